// Stand-ins for androidx.emoji2's DefaultEmojiCompatConfig under the name the code uses (finds the
// system app that provides the emoji font and makes a loader for it) and its MetadataList table (its
// buffer, position and vtable).
package fonts

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.provider.FontRequest
import emoji.FontLoader

class FontSource(val loader: FontLoader)

object FontProviders {
    @JvmStatic
    fun findProvider(context: Context): FontSource? {
        val packageManager = context.packageManager
        val provider = packageManager.queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
            .mapNotNull { it.providerInfo }
            .firstOrNull { it.applicationInfo != null && it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0 }
            ?: return null
        @Suppress("DEPRECATION")
        val signatures = packageManager.getPackageInfo(provider.packageName, PackageManager.GET_SIGNATURES).signatures
            ?: return null
        val certificates = listOf(signatures.map { it.toByteArray() })
        val request = FontRequest(provider.authority, provider.packageName, "emojicompat-emoji-font", certificates)
        return FontSource(FontLoader(context, request))
    }
}

class MetadataTable {
    @JvmField var buffer: Any? = null
    @JvmField var position = 0
    @JvmField var vtableStart = 0
    @JvmField var vtableSize = 0
}
