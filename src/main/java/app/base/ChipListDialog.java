/*
 * Bottom sheet that builds its whole view in code from an activity-scoped ListViewModel: an
 * optional title row, one tappable row per item, then a close button. The title and item rows
 * stack as one group with only its outer corners rounded and no gap between rows. Each row's
 * position and the row count are passed to createItemBackground, and margins are chosen to match.
 * Colours come from the theme: primary for text and icons, and the background colour nudged by
 * shiftLightness for fills and borders. onCreateDialog starts a coroutine on the fragment's
 * lifecycle scope, and onViewCreated attaches a show listener to the bottom sheet dialog.
 */
package app.base;

import app.actions.ItemClickAction;
import app.billing.ViewClickListener;
import com.dorbetor.minifigscan.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.lifecycle.ViewModelLazy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.LifecycleOwnerKt;

import java.util.List;

public final class ChipListDialog extends BottomSheetDialogFragment {
    // Tag the dialog is shown under in the fragment manager.
    public final String dialogTag = "ChipListDialog";

    /**
     * Uses the activity's view model store, creation extras and factory (ProviderGetter kinds 0, 1
     * and 2, passed in ViewModelLazy's store, factory, extras order). The dialog therefore gets
     * the same ListViewModel instance as any other user of the activity's store.
     */
    public final ViewModelLazy viewModel =
            new ViewModelLazy(Reflection.getOrCreateKotlinClass(ListViewModel.class),
                    new ProviderGetter(this, 0),
                    new ProviderGetter(this, 2),
                    new ProviderGetter(this, 1));

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        Dialog current = getDialog();
        // The instanceof check guards the cast; any other dialog type gets no show listener.
        if (current instanceof BottomSheetDialog) {
            BottomSheetDialog dialog = (BottomSheetDialog) current;
            dialog.setOnShowListener(new SheetShowListener(dialog));
        }
    }

    /**
     * items and title are read once in onCreateView, so they must be set before the view is built;
     * left at their defaults, the sheet shows only the close button.
     */
    public static final class ListViewModel extends ViewModel {
        /**
         * Each element must be a Triple of (primary text String, icon resource Number, secondary
         * text String); anything else fails with ClassCastException in onCreateView.
         */
        public List items = CollectionsKt.emptyList();
        public String title;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        LinearLayout rootLayout = new LinearLayout(requireContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setPadding(40, 40, 40, 40);
        rootLayout.setBackground(null);

        List items = ((ListViewModel) viewModel.getValue()).items;
        String title = ((ListViewModel) viewModel.getValue()).title;

        // offset becomes 1 when a title is shown, so the header counts as row 0 and items start at
        // row 1; index counts items only.
        int offset = 0;
        int index = 0;

        if (title != null) {
            offset = 1;
            int totalCount = items.size() + offset;

            LinearLayout headerLayout = new LinearLayout(requireContext());
            headerLayout.setOrientation(LinearLayout.HORIZONTAL);
            headerLayout.setPadding(30, 40, 30, 40);
            headerLayout.setGravity(Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams headerParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // This is true only when the item list is empty, which makes the header the lone row,
            // with margins on both sides.
            if (totalCount == 1) {
                headerParams.setMargins(20, 10, 20, 10);
            } else {
                headerParams.setMargins(20, 10, 20, 0);
            }

            headerLayout.setLayoutParams(headerParams);
            headerLayout.setElevation(8.0F);

            TextView headerText = new TextView(requireContext());
            headerText.setText(title);
            headerText.setTextSize(14.0F);
            headerText.setAlpha(0.8F);
            headerText.setGravity(Gravity.CENTER);
            headerText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            headerText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            headerLayout.addView(headerText);

            // The header is always row 0 of the group, so it gets rounded top corners, or all four
            // corners when it is the only row.
            GradientDrawable background =
                    createItemBackground(0, totalCount, headerText);

            headerLayout.setBackground(background);
            rootLayout.addView(headerLayout);
        }

        for (Object entry : items) {
            Triple item = (Triple) entry;
            String primaryText = (String) item.getFirst();
            int iconRes = ((Number) item.getSecond()).intValue();
            String secondaryText = (String) item.getThird();

            // Example: a title plus two items gives totalCount 3, so the items get rows 1 and 2.
            // The first has square corners and no vertical margins; the second gets rounded bottom
            // corners and a bottom margin of 10.
            int itemIndex = index + offset;
            int totalCount = items.size() + offset;

            // A listener is built for each row with that row's texts; the secondary text goes only
            // to this listener and is never displayed.
            ItemClickAction listener = new ItemClickAction(this, primaryText, secondaryText);

            LinearLayout itemLayout = new LinearLayout(requireContext());
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.setPadding(30, 40, 30, 40);
            itemLayout.setGravity(Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams itemParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Outer edges of the group get a margin of 10 and inner edges get 0, so adjacent rows
            // touch and form one block.
            if (totalCount == 1) {
                itemParams.setMargins(20, 10, 20, 10);
            } else if (itemIndex == 0) {
                itemParams.setMargins(20, 10, 20, 0);
            } else if (itemIndex == totalCount - 1) {
                itemParams.setMargins(20, 0, 20, 10);
            } else {
                itemParams.setMargins(20, 0, 20, 0);
            }

            itemLayout.setLayoutParams(itemParams);
            itemLayout.setElevation(8.0F);
            itemLayout.setOnClickListener(new ViewClickListener(3, listener));

            TextView label = new TextView(requireContext());
            label.setText(primaryText);
            label.setTextSize(18.0F);
            label.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams labelParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The end margin of 100 equals the icon's width of 80 plus its end margin of 20, so
            // the centred text is centred across the whole row.
            labelParams.setMarginEnd(100);
            label.setLayoutParams(labelParams);

            label.setTextColor(getPrimaryColor(label));
            label.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            ImageView icon = new ImageView(requireContext());
            icon.setImageResource(iconRes);
            icon.setColorFilter(getPrimaryColor(label));

            LinearLayout.LayoutParams iconParams =
                    new LinearLayout.LayoutParams(80, 80);
            iconParams.setMarginEnd(20);
            icon.setLayoutParams(iconParams);

            itemLayout.addView(icon);
            itemLayout.addView(label);

            GradientDrawable background =
                    createItemBackground(itemIndex, totalCount, label);

            itemLayout.setBackground(background);

            rootLayout.addView(itemLayout);

            index++;
        }

        // The close button is a TextView with its own fully rounded fill and border, kept outside
        // the row group with a margin of 20 on every side.
        TextView closeButton = new TextView(requireContext());
        closeButton.setText(closeButton.getContext().getString(R.string.close_dialog));
        closeButton.setTextSize(18.0F);
        closeButton.setPadding(20, 40, 20, 40);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setTypeface(closeButton.getTypeface(), Typeface.BOLD);

        GradientDrawable closeBackground = new GradientDrawable();
        closeBackground.setColor(getSurfaceColor(closeButton));
        closeBackground.setCornerRadius(50.0F);

        android.util.TypedValue typedValue = new android.util.TypedValue();
        Context context = closeButton.getContext();
        context.getTheme().resolveAttribute(
                android.R.attr.textColor,
                typedValue,
                true
        );

        closeBackground.setStroke(2, shiftLightness(getSurfaceColor(closeButton), 0.2F));

        closeButton.setBackground(closeBackground);
        closeButton.setTextColor(getPrimaryColor(closeButton));

        LinearLayout.LayoutParams closeParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        closeParams.setMargins(20, 20, 20, 20);

        closeButton.setLayoutParams(closeParams);
        // ViewClickListener kind 2 receives the dialog itself rather than an item listener.
        closeButton.setOnClickListener(new ViewClickListener(2, this));

        rootLayout.addView(closeButton);

        return rootLayout;
    }

    /**
     * Picks corner radii from the row's position: 50 on the group's outer edge and 0 where rows
     * meet. The array holds x,y pairs for top-left, top-right, bottom-right and bottom-left in
     * GradientDrawable order. So index 0 rounds only the top, the last index only the bottom, a
     * lone row all four corners, and middle rows none. The fill and the 2-pixel border are both
     * the surface colour moved further toward mid lightness.
     */
    public static GradientDrawable createItemBackground(int index, int total, TextView view) {
        float[] radii;

        if (total == 1) {
            radii = new float[]{
                    50, 50, 50, 50,
                    50, 50, 50, 50
            };
        } else if (index == 0) {
            radii = new float[]{
                    50, 50, 50, 50,
                    0, 0, 0, 0
            };
        } else if (index == total - 1) {
            radii = new float[]{
                    0, 0, 0, 0,
                    50, 50, 50, 50
            };
        } else {
            radii = new float[]{
                    0, 0, 0, 0,
                    0, 0, 0, 0
            };
        }

        GradientDrawable drawable = new GradientDrawable();
        // getSurfaceColor has already shifted the colour by 0.05, so for a background well away
        // from mid lightness the fill ends up about 0.1 from it.
        drawable.setColor(shiftLightness(getSurfaceColor(view), 0.05F));
        drawable.setCornerRadii(radii);

        android.util.TypedValue typedValue = new android.util.TypedValue();
        Context context = view.getContext();

        context.getTheme().resolveAttribute(
                android.R.attr.textColor,
                typedValue,
                true
        );

        drawable.setStroke(2, shiftLightness(getSurfaceColor(view), 0.2F));

        return drawable;
    }

    /**
     * Moves a colour's HSL lightness toward the middle by amount: the amount is added when
     * lightness is below 0.5 and subtracted otherwise, then the result is clamped to 0..1, keeping
     * hue and saturation. Example: white has lightness 1 and saturation 0, so with 0.05 it drops
     * to 0.95 and comes back as rgb(242,242,242), while black rises to 0.05 and becomes
     * rgb(13,13,13). The result is built with Color.rgb, so it is always opaque.
     */
    public static int shiftLightness(int color, float amount) {
        float[] hsl = new float[3];

        // RGB to HSL
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        float r = red / 255.0F;
        float g = green / 255.0F;
        float b = blue / 255.0F;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float delta = max - min;
        float lightness = (max + min) / 2.0F;
        float hue;
        float saturation;
        // A grey has no hue or saturation; setting both to 0 also avoids dividing by a zero delta.
        if (max == min) {
            hue = 0.0F;
            saturation = 0.0F;
        } else {
            // Hue is measured in sixths of the colour wheel; the red branch can go negative, which
            // the wrap below corrects.
            hue = max == r ? (g - b) / delta % 6.0F
                    : max == g ? (b - r) / delta + 2.0F
                    : (r - g) / delta + 4.0F;
            saturation = delta / (1.0F - Math.abs(lightness * 2.0F - 1.0F));
        }
        float degrees = hue * 60.0F % 360.0F;
        if (degrees < 0.0F) {
            degrees += 360.0F;
        }
        int outRed = 0;
        hsl[0] = degrees < 0.0F ? 0.0F : Math.min(degrees, 360.0F);
        hsl[1] = saturation < 0.0F ? 0.0F : Math.min(saturation, 1.0F);
        hsl[2] = lightness < 0.0F ? 0.0F : Math.min(lightness, 1.0F);

        hsl[2] += hsl[2] < 0.5F ? amount : -amount;

        if (hsl[2] < 0.0F) {
            hsl[2] = 0.0F;
        } else if (hsl[2] > 1.0F) {
            hsl[2] = 1.0F;
        }

        // HSL back to RGB
        float chroma = (1.0F - Math.abs(hsl[2] * 2.0F - 1.0F)) * hsl[1];
        // chroma is the colour's intensity, base is the amount added to every channel, and
        // secondary is the middle channel's share.
        float base = hsl[2] - 0.5F * chroma;
        float secondary = (1.0F - Math.abs(hsl[0] / 60.0F % 2.0F - 1.0F)) * chroma;
        int outGreen;
        int outBlue;
        // Hue sectors 0 to 5 decide which channel gets chroma, which gets secondary and which gets
        // only base. Sector 6 occurs only when the wrap above yields exactly 360, and it is
        // handled like sector 5.
        switch ((int) hsl[0] / 60) {
            case 0:
                outRed = Math.round((chroma + base) * 255.0F);
                outGreen = Math.round((secondary + base) * 255.0F);
                outBlue = Math.round(base * 255.0F);
                break;
            case 1:
                outRed = Math.round((secondary + base) * 255.0F);
                outGreen = Math.round((chroma + base) * 255.0F);
                outBlue = Math.round(base * 255.0F);
                break;
            case 2:
                outRed = Math.round(base * 255.0F);
                outGreen = Math.round((chroma + base) * 255.0F);
                outBlue = Math.round((secondary + base) * 255.0F);
                break;
            case 3:
                outRed = Math.round(base * 255.0F);
                outGreen = Math.round((secondary + base) * 255.0F);
                outBlue = Math.round((chroma + base) * 255.0F);
                break;
            case 4:
                outRed = Math.round((secondary + base) * 255.0F);
                outGreen = Math.round(base * 255.0F);
                outBlue = Math.round((chroma + base) * 255.0F);
                break;
            case 5:
            case 6:
                outRed = Math.round((chroma + base) * 255.0F);
                outGreen = Math.round(base * 255.0F);
                outBlue = Math.round((secondary + base) * 255.0F);
                break;
            default:
                outGreen = 0;
                outBlue = 0;
                break;
        }

        // Each channel is clamped to 0..255 to absorb rounding at the edges.
        return Color.rgb(Math.max(0, Math.min(255, outRed)), Math.max(0, Math.min(255, outGreen)),
                Math.max(0, Math.min(255, outBlue)));
    }

    /**
     * Reads the theme's colorBackground, resolving references, and returns it already shifted by
     * 0.05 in lightness.
     */
    public static int getSurfaceColor(TextView textView) {
        android.util.TypedValue typedValue = new android.util.TypedValue();

        textView.getContext().getTheme().resolveAttribute(
                android.R.attr.colorBackground,
                typedValue,
                true
        );

        return shiftLightness(typedValue.data, 0.05F);
    }

    /**
     * Returns the theme's colorPrimary as a raw colour int taken from the resolved TypedValue
     * data.
     */
    public static int getPrimaryColor(TextView textView) {
        android.util.TypedValue typedValue = new android.util.TypedValue();

        textView.getContext().getTheme().resolveAttribute(
                android.R.attr.colorPrimary,
                typedValue,
                true
        );

        return typedValue.data;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Launched on the fragment's lifecycle scope right after the dialog is created, so the
        // coroutine is cancelled when that scope ends.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new LifecycleObserverCoroutine(this, null));

        return dialog;
    }
}
