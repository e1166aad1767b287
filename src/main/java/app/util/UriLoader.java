/*
 * Starts a view intent from a fragment that is held only weakly. When the fragment has been
 * collected or has no context, the call returns without starting anything.
 */
package app.util;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Opens a link address from a fragment with an ACTION_VIEW intent. With preferBrowser the
 * intent is limited to apps that handle browsable web addresses, so it opens in the browser
 * rather than in an app claiming the address.
 */
public abstract class UriLoader {
    public static void load(WeakReference targetRef, Uri uri, boolean preferBrowser) {
        Fragment fragment = (Fragment) targetRef.get();
        // getContext is null once the fragment is detached, and startActivity would then throw
        // IllegalStateException.
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (preferBrowser) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
        }
        fragment.startActivity(intent);
    }
}
