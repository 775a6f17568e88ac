package app.intent

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.belverex.conecta.IncomingCallActivity

/** The call notification's intents that open the incoming call screen. */
object PendingIntents {
    /** Opens IncomingCallActivity with [action]; the notice [key] is the data URI's last path segment. */
    @JvmStatic
    fun create(context: Context, key: String, action: String): PendingIntent =
        PendingIntent.getActivity(
            context,
            0,
            Intent(context, IncomingCallActivity::class.java)
                .setAction(action)
                .setData(Uri.Builder().scheme("conecta-system-notice").authority("").appendPath(key).build())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
}
