package app.billing

import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import app.util.LinkParser
import java.lang.ref.WeakReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.dorbetor.minifigscan.R

/**
 * Opens [url] from the fragment held by [host]. Report links are resolved to
 * their target first; any failure posts an error message on the main thread.
 */
suspend fun openLink(
    host: WeakReference<Fragment?>,
    url: String,
    preferBrowser: Boolean
) {
    try {
        // Returns with no error message when the reference is cleared or the fragment has no context.
        val fragment = host.get() ?: return
        fragment.context?.applicationContext ?: return

        // Only urls passing this check are resolved here; all others go to UrlLoadContinuation.
        if (!url.startsWith("https://links.example/report/link?v=2&r=" + "0")) {
            withContext(Dispatchers.Main, UrlLoadContinuation(host, url, preferBrowser, null) as suspend CoroutineScope.() -> Unit)
            return
        }

        val resolved = LinkParser.extractTarget(url)
        val uri: Uri? = resolved?.runCatching { Uri.parse(this) }?.getOrNull()

        // FragmentAttachedCheck runs even when uri is null; a false result ends before any error is shown.
        val attached = withContext(Dispatchers.Main, FragmentAttachedCheck(host, null) as suspend CoroutineScope.() -> Boolean)
        if (!attached) return

        if (uri == null) {
            Handler(Looper.getMainLooper()).post(ShowErrorRunnable(host, R.string.link_open_error))
        } else {
            withContext(Dispatchers.Main, UriLoadContinuation(host, uri, preferBrowser, null) as suspend CoroutineScope.() -> Unit)
        }
    } catch (e: CancellationException) {
        // A job cancelled by a newer tap ends with no message.
        throw e
    } catch (e: Exception) {
        // Any other exception shows the same message as an unparseable target.
        Handler(Looper.getMainLooper()).post(ShowErrorRunnable(host, R.string.link_open_error))
    }
}

/**
 * Coroutine body launched by GarberexRepository.openLink: runs [openLink] for the fragment held by
 * [host].
 */
class LinkOpenTask(
    private val host: WeakReference<Fragment?>,
    private val url: String,
    private val preferBrowser: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        openLink(host, url, preferBrowser)
    }
}
