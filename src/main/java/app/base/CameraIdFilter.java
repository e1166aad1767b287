/*
 * Narrows a list of CameraX camera infos to those whose camera id matches a target, using one of
 * three modes chosen at construction. Modes 0 and 1 compare against a String id read through
 * Camera2CameraInfo. Any other mode takes the id from a CameraInfoInternal target. Mode 0 keeps
 * every match, while the other modes return only the first match and throw when there is none.
 */
package app.base;

import kotlin.jvm.internal.Intrinsics;

import androidx.camera.camera2.interop.Camera2CameraInfo;
import androidx.camera.core.CameraFilter;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.Identifier;
import androidx.core.util.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class CameraIdFilter implements CameraFilter {
    public final int mode;
    /**
     * Holds a String id in modes 0 and 1 and a CameraInfoInternal in any other mode; the wrong
     * type fails with ClassCastException when filtering.
     */
    public final Object target;

    public CameraIdFilter(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override // androidx.camera.core.CameraFilter
    public final Identifier getIdentifier() {
        // Every mode returns the interface's default identifier.
        switch (this.mode) {
            case 0:
                return CameraFilter.super.getIdentifier();
            case 1:
                return CameraFilter.super.getIdentifier();
            default:
                return CameraFilter.super.getIdentifier();
        }
    }

    @Override // androidx.camera.core.CameraFilter
    public final List filter(List list) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(list, "cameraInfos");
                ArrayList arrayList = new ArrayList();
                for (Object obj : list) {
                    if (Intrinsics.areEqual(Camera2CameraInfo.from((CameraInfo) obj).getCameraId(), (String) this.target)) {
                        arrayList.add(obj);
                    }
                }
                // The list is empty when no id matches, so mode 0 never throws for a missing
                // camera.
                return arrayList;
            case 1:
                Iterator it = list.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        // This is reached only after the whole list has been scanned, so an empty
                        // list also throws.
                        throw new IllegalArgumentException("No camera can be find for id: " + (String) this.target);
                    }
                    CameraInfo cameraInfo = (CameraInfo) it.next();
                    if (((String) this.target).equals(Camera2CameraInfo.from(cameraInfo).getCameraId())) {
                        return Collections.singletonList(cameraInfo);
                    }
                }
            default:
                String cameraId = ((CameraInfoInternal) this.target).getCameraId();
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    CameraInfo cameraInfo2 = (CameraInfo) it2.next();
                    // Each entry checked before the match must be a CameraInfoInternal, or
                    // IllegalStateException is thrown, so a foreign entry ahead of the match fails
                    // the whole call.
                    Preconditions.checkState(cameraInfo2 instanceof CameraInfoInternal);
                    if (((CameraInfoInternal) cameraInfo2).getCameraId().equals(cameraId)) {
                        return Collections.singletonList(cameraInfo2);
                    }
                }
                throw new IllegalStateException("Unable to find camera with id " + cameraId + " from list of available cameras.");
        }
    }
}
