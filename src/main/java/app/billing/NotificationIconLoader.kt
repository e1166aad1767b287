package app.billing

import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads the image at [url] and, when it decodes, attaches it to [builder]
 * through a style and as large icon; then posts the notification on the main
 * thread.
 */
suspend fun loadNotificationIcon(
    url: String,
    builder: NotificationCompat.Builder,
    manager: NotificationManager
) {
    val icon: Bitmap? = getBitmapFromUrl(url)

    if (icon != null) {
        val style = NotificationCompat.BigPictureStyle().bigPicture(icon).bigLargeIcon(null as Bitmap?)
        builder.setStyle(style)
        builder.setLargeIcon(icon)
    }

    // Posting happens in every case, so a failed download only leaves out the picture.
    @Suppress("UNCHECKED_CAST")
    withContext(Dispatchers.Main, NotificationPostContinuation(manager, builder, null) as suspend CoroutineScope.() -> Unit)
}

/**
 * Downloads and decodes the image at [url].
 */
fun getBitmapFromUrl(url: String): Bitmap? =
    // Any connect or read failure becomes null, as does data BitmapFactory cannot decode.
    try {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.doInput = true
        connection.connect()
        val input = connection.inputStream
        try {
            BitmapFactory.decodeStream(input)
        } finally {
            input.close()
            connection.disconnect()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
