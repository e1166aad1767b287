/*
 * Turns each incoming push message into a news hand-off and a system notification, and forwards
 * new messaging tokens for topic re-subscription. A news id in the data payload is parsed and
 * passed with its prefix to the scheduler holder. The notification's tap intent reopens
 * MainActivity carrying the same id and prefix. When the notification has an image URL, posting
 * waits for a background bitmap fetch; otherwise it posts at once.
 */
package com.dorbetor.minifigscan.helpers

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dorbetor.minifigscan.MainActivity
import com.dorbetor.minifigscan.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.billing.getBitmapFromUrl
import app.util.ExecutorHolder
import app.util.SchedulerHolder

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Only an exception thrown while reading the instance stops handling here; a value that
        // reads without throwing lets the message through.
        if (runCatching { MainActivity.instance }.isFailure) return

        val prefix: String? = remoteMessage.data["prefix"]
        var newsId: String? = null

        //a news id in the payload is handed over together with its topic prefix
        if (remoteMessage.data.isNotEmpty()) {
            newsId = remoteMessage.data["newsId"]
            if (newsId != null) {
                // A non-numeric id such as "12a" makes parseInt throw, so the method ends before
                // any notification is built.
                val nId = Integer.parseInt(newsId)
                val newsPrefix = remoteMessage.data["prefix"] ?: ""

                //send to the manager
                SchedulerHolder.getInstance().addHeadline(nId, newsPrefix, false)
            }
        }

        //prepare to create a notification that opens the app with the news id and prefix
        val notificationHelper = ExecutorHolder.getInstance()
        val context: Context = applicationContext
        val notification = remoteMessage.notification

        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        if (newsId != null) {
            intent.putExtra("newsId", newsId)
        }
        if (prefix != null) {
            intent.putExtra("prefix", prefix)
        }
        // This assignment replaces the flags added earlier, so the final set is CLEAR_TOP plus
        // SINGLE_TOP, which lets a running top MainActivity receive the intent instead of being
        // recreated.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so the latest
        // message's newsId and prefix overwrite the extras of any earlier one.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val channelId = context.getString(R.string.default_channel_id)
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val builder = NotificationCompat.Builder(context, channelId)
            .setColor(context.getColor(R.color.notification_accent))
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(notification?.title ?: "Notification")
            .setContentText(notification?.body ?: "")
            .setAutoCancel(true)
            .setSound(soundUri)
            .setContentIntent(pendingIntent)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val imageUrl: String? = notification?.imageUrl?.toString()

        //with an image the notification is shown once the image is loaded in the background
        if (!imageUrl.isNullOrEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                val bitmap = getBitmapFromUrl(imageUrl)
                // A null bitmap from a failed download still posts the notification, just without
                // the large icon and picture style.
                if (bitmap != null) {
                    builder.setLargeIcon(bitmap)
                    builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                }
                // Notification id 0 is shared with the text-only path, so each new message
                // replaces the previously shown notification.
                notificationManager.notify(0, builder.build())
            }
            return
        }
        notificationManager.notify(0, builder.build())
    }

    override fun onNewToken(token: String) {
        ExecutorHolder.getInstance().refreshTopicSubscription(applicationContext, token, false)
    }
}
