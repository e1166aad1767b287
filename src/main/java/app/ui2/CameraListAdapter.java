/*
 * Shows the available cameras in a RecyclerView list, and adds one extra row at the top for the
 * first back-facing camera, labelled as the default choice. Binding works out a title from the
 * lens direction and focal lengths, and a subtitle from autofocus and flash support. Each row gets
 * a ClickHandler holding a camera id; the default row's id is "". A row's container is shown only
 * when its id matches the CAMERA_DEVICE_ID value saved in persistence, and a missing value counts
 * as "", so the default row is marked when nothing has been saved.
 */
package app.ui2;

import app.billing.ActionFunction;
import app.billing.ApiHelper;
import app.binding.ItemBinding;
import app.ui.ClickHandler;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.camera2.interop.Camera2CameraInfo;
import androidx.camera.core.CameraInfo;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.minifigscan.R;
import com.dorbetor.minifigscan.helpers.Persistance;

import java.util.Iterator;
import java.util.List;

import kotlin.Triple;
import kotlin.jvm.internal.Ref;

import kotlin.jvm.internal.Intrinsics;

public final class CameraListAdapter extends RecyclerView.Adapter {
    /**
     * May be null; getItemCount and onBindViewHolder check for that.
     */
    public final List<CameraInfo> cameras;
    public final ActionFunction selectionListener;
    /**
     * Null when the list is null or has no back-facing camera, and then no default row is added.
     */
    public final CameraInfo backCamera;

    public CameraListAdapter(List<CameraInfo> cameras, ActionFunction selectionListener) {
        super();

        this.cameras = cameras;
        this.selectionListener = selectionListener;

        // If the device has a back camera, add the 'automatic' choice.
        CameraInfo backCamera = null;

        // A missing LENS_FACING is read as 0 (front), so such a camera is never chosen. Only the
        // first match is kept.
        if (this.cameras != null) {
            Iterator iterator = cameras.iterator();

            while (iterator.hasNext()) {
                Object next = iterator.next();
                CameraInfo cameraInfo = (CameraInfo)next;
                Camera2CameraInfo camera2Info = Camera2CameraInfo.from(cameraInfo);

                Integer facing = camera2Info.getCameraCharacteristic(CameraCharacteristics.LENS_FACING);
                int lensFacing = facing != null ? facing : 0;
                if (lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    backCamera = cameraInfo;
                    break;
                }
            }
        }

        this.backCamera = backCamera;
    }

    @Override
    public int getItemCount() {
        int n = 0;
        if (cameras != null) {
            n = cameras.size();
        }
        if (backCamera != null)
            ++n;
        return n;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int position) {
        CameraInfo cameraInfo = backCamera;
        boolean isDefault = false;
        if (cameraInfo != null) {
            // The first row shows the back camera as the default choice.
            if (position == 0) {
                isDefault = true;
            }
            else cameraInfo = null;
            // Turns the adapter position into a list index: with a back camera, position 2 reads
            // cameras.get(1).
            --position;
        }

        if (cameraInfo == null && cameras != null) {
            cameraInfo = cameras.get(position);
        }

        CameraItemHolder viewHolder = (CameraItemHolder)baseViewHolder;

        Triple row;
        if (cameraInfo != null) {
            Camera2CameraInfo camera2Info = Camera2CameraInfo.from(cameraInfo);
            Intrinsics.checkNotNullExpressionValue(camera2Info, "from(...)");
            String cameraId = camera2Info.getCameraId();
            Intrinsics.checkNotNullExpressionValue(cameraId, "getCameraId(...)");
            Integer lensFacing = camera2Info.getCameraCharacteristic(CameraCharacteristics.LENS_FACING);
            String title;

            // A null or unrecognised LENS_FACING falls through to the generic picker title rather
            // than to a front, back or external label.
            if (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                Context context = viewHolder.itemView.getContext();
                title = context.getString(R.string.camera_front);
            }
            else if (lensFacing == null || lensFacing != CameraCharacteristics.LENS_FACING_BACK) {
                if (lensFacing == null || lensFacing != CameraCharacteristics.LENS_FACING_EXTERNAL) {
                    Context context = viewHolder.itemView.getContext();
                    title = context.getString(R.string.camera_picker_title);
                }
                else {
                    Context context = viewHolder.itemView.getContext();
                    title = context.getString(R.string.camera_external);
                }
            }
            else {
                Context context = viewHolder.itemView.getContext();
                title = context.getString(R.string.camera_back);
            }

            Intrinsics.checkNotNull(title);

            float[] focalLengths = camera2Info.getCameraCharacteristic(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
            // Focal lengths are joined with ", " as String.valueOf prints floats; a back lens
            // reporting 4.25 and 6.0 gives "<back> / 4.25, 6.0 mm".
            if (focalLengths != null && focalLengths.length != 0) {
                StringBuilder sb = new StringBuilder();
                StringBuilder builder = sb.append((CharSequence)"");
                int index = 0;

                float focalLength;
                // The increment clause appends each length after the separator check inside the
                // body, so a separator only comes before the second and later entries.
                for(int length = focalLengths.length; index < length; builder.append((CharSequence)String.valueOf(focalLength))) {
                    focalLength = focalLengths[index];
                    index++;
                    if (index > 1) {
                        builder.append((CharSequence)", ");
                    }
                }

                builder.append((CharSequence)"");

                title = title + " / " + sb.toString() + " mm";
            }

            Boolean hasFlash = camera2Info.getCameraCharacteristic(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            int[] afModes = camera2Info.getCameraCharacteristic(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);

            // Counts as having focus control if the lens offers AUTO or MACRO autofocus.
            boolean autoAF = false;
            if(afModes != null)
                for (int mode : afModes) {
                    if (mode == CaptureRequest.CONTROL_AF_MODE_AUTO || mode == CaptureRequest.CONTROL_AF_MODE_MACRO) {
                        autoAF = true;
                        break;
                    }
                }
            // Continuous autofocus for pictures or video is checked on its own; the AF feature
            // label needs both this and autoAF.
            boolean contAF = false;
            if(afModes != null)
                for (int mode : afModes) {
                    if (mode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE || mode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO) {
                        contAF = true;
                        break;
                    }
                }
            Integer maxAfRegions = camera2Info.getCameraCharacteristic(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
            // A missing CONTROL_MAX_REGIONS_AF is read as 0, meaning no regions.
            boolean hasAFRegions = (maxAfRegions != null ? maxAfRegions : 0) > 0;
            String subtitle = "";
            if (autoAF && contAF) {
                subtitle = subtitle.concat(viewHolder.itemView.getContext().getString(R.string.camera_feature_af));
            }
            if (autoAF && hasAFRegions) {
                if (subtitle.length() > 0) {
                    subtitle = subtitle + ", ";
                }
                subtitle = subtitle.concat(viewHolder.itemView.getContext().getString(R.string.camera_feature_af_regions));
            }
            if (Intrinsics.areEqual(hasFlash, Boolean.TRUE)) {
                if (subtitle.length() > 0) {
                    subtitle = subtitle + ", ";
                }
                subtitle = subtitle.concat(viewHolder.itemView.getContext().getString(R.string.camera_feature_flash));
            }
            // When no feature applies, the subtitle is null rather than "".
            row = new Triple(cameraId, title,
                    subtitle.length() > 0 ? subtitle : null);

        } else {
            // Used only when there is no camera to show, giving an empty row.
            row = new Triple("", "", null);
        }

        Ref.ObjectRef id = new Ref.ObjectRef();
        id.element = row.getFirst();
        String title = (String)row.getSecond();
        String subtitle = (String)row.getThird();
        // The default row shows the back camera's details under the default label, and its id is
        // "", so choosing it stores no particular camera.
        if (isDefault) {
            String defaultMode = viewHolder.itemView.getContext().getString(R.string.camera_default);
            title = defaultMode + " :\n" + title;
            id.element = "";
        }
        // The ObjectRef is only handed to the ClickHandler after its element has its final value
        // for this row.
        viewHolder.itemView.setOnClickListener(new ClickHandler(this, id, 1));
        // Any saved value that is not a String counts as nothing saved.
        Object savedValue = ApiHelper.requirePersistence().getRawValue(Persistance.DefaultsKey.CAMERA_DEVICE_ID);
        String savedId = savedValue instanceof String ? (String) savedValue : null;
        viewHolder.container.setVisibility(
                Intrinsics.areEqual(id.element, savedId != null ? savedId : "") ? View.VISIBLE : View.GONE
        );
        viewHolder.titleView.setText(title);
        viewHolder.subtitleView.setText(subtitle);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera, parent, false);
        // id always holds the view looked up last, so the NullPointerException message names the
        // first required view that is missing.
        int id = R.id.container;
        RelativeLayout container = itemView.findViewById(R.id.container);
        if (container != null) {
            id = R.id.subtitle_view;
            TextView subtitleView = itemView.findViewById(R.id.subtitle_view);
            if (subtitleView != null) {
                id = R.id.title_view;
                TextView titleView = itemView.findViewById(R.id.title_view);
                if (titleView != null) {
                    LinearLayout root = (LinearLayout)itemView;
                    ItemBinding binding = new ItemBinding(root, container, subtitleView, titleView, 6);
                    return new CameraItemHolder(binding);
                }
            }
        }
        String message = "Missing required view with ID: ".concat(itemView.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }
}
