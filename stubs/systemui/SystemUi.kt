// Stand-in for the Flutter embedding's PlatformChannel.SystemChromeStyle (system bar colours and icon brightness).
package systemui

import platformchannels.IconBrightness

class SystemBarStyle(
    @JvmField val statusBarColor: Int?,
    @JvmField val statusBarIconBrightness: IconBrightness?,
    @JvmField val systemStatusBarContrastEnforced: Boolean?,
    @JvmField val systemNavigationBarColor: Int?,
    @JvmField val systemNavigationBarIconBrightness: IconBrightness?,
    @JvmField val systemNavigationBarDividerColor: Int?,
    @JvmField val systemNavigationBarContrastEnforced: Boolean?,
    @JvmField val mask: Int,
)
