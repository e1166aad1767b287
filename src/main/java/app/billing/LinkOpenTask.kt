package app.billing

import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.util.LinkParser
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Opens [url] from the fragment held by [host]. Report links are resolved to
 * their target first; any failure posts an error message on the main thread.
 */
suspend fun openLink(
    host: WeakReference<M0.A_2?>,
    url: String,
    preferBrowser: Boolean
) {
    try {
        // Returns with no error message when the reference is cleared or A() gives null.
        val fragment = host.get() ?: return
        fragment.A()?.applicationContext ?: return

        // Only urls passing this check are resolved here; all others go to CheckLinkJob.
        if (!x5.o_2.h(url, "https://links.example/report/link?v=2&r=" + "0")) {
            withContext(Dispatchers.Main, CheckLinkJob(host, url, preferBrowser))
            return
        }

        val resolved = LinkParser.extractTarget(url)
        val uri: Uri? = resolved?.runCatching { Uri.parse(this) }?.getOrNull()

        // ResolveUriJob runs even when uri is null; a false result ends before any error is shown.
        val resolutionSucceeded = withContext(Dispatchers.Main, ResolveUriJob(host))
        if (!resolutionSucceeded) return

        if (uri == null) {
            Handler(Looper.getMainLooper()).post(ShowErrorRunnable(host, 2131886204))
        } else {
            withContext(Dispatchers.Main, OpenLinkJob(host, uri, preferBrowser))
        }
    } catch (e: Exception) {
        // Any exception shows the same message as an unparseable target.
        Handler(Looper.getMainLooper()).post(ShowErrorRunnable(host, 2131886204))
    }
}
