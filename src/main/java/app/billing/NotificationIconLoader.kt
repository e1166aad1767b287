package app.billing

import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.graphics.drawable.IconCompat
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads the image at [url] and, when it decodes, attaches it to [notifier]
 * through a style and as large icon; then posts the notification on the main
 * thread.
 */
suspend fun loadNotificationIcon(
    url: String,
    notifier: j0.n_2,
    manager: NotificationManager
) {
    // Any connect or read failure becomes null, as does data BitmapFactory cannot decode.
    val icon: Bitmap? = try {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.doInput = true
        connection.connect()
        val input = connection.inputStream
        BitmapFactory.decodeStream(input)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    if (icon != null) {
        val params = j0.k_2().apply {
            r = IconCompat.createWithBitmap(icon)
            s = null
            t = true
        }
        notifier.e(params)
        notifier.d(icon)
    }

    // Posting happens in every case, so a failed download only leaves out the picture.
    withContext(Dispatchers.Main, PostNotificationJob(manager, notifier))
}
