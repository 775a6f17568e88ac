// Stand-in for outlined Android calls (API 26+ notification channel and API 28+ Person helpers)
// that the build placed under io.flutter.view.
// Stand-in for the Flutter embedding's io.flutter.view.TextureRegistry: a SurfaceProducer is the
// surface a plugin draws frames into for a Flutter texture. No Flutter texture exists here.
package io.flutter.view

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Person
import android.graphics.drawable.Icon
import android.view.Surface

object s_2 {
    /** A fresh channel, whose settings are the defaults. */
    fun b(): NotificationChannel =
        NotificationChannel(NotificationChannel.DEFAULT_CHANNEL_ID, "", NotificationManager.IMPORTANCE_DEFAULT)

    /** The fixed incoming call channel. */
    fun B(manager: NotificationManager): NotificationChannel? = manager.getNotificationChannel("conecta_calls")

    fun c(importance: Int, id: String, name: CharSequence): NotificationChannel = NotificationChannel(id, name, importance)

    fun r(builder: Notification.Builder, durationMs: Long): Notification.Builder = builder.setTimeoutAfter(durationMs)
}

object b_2 {
    fun c(): Person.Builder = Person.Builder()

    fun s(builder: Person.Builder, icon: Icon?): Person.Builder = builder.setIcon(icon)
}

interface TextureRegistry {
    interface SurfaceProducer {
        /** Surface lifecycle callbacks of the producer. */
        interface Callback

        val surface: Surface

        fun setCallback(callback: Callback?)

        fun setSize(width: Int, height: Int)
    }
}
