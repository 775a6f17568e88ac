// Stand-in for the Flutter embedding's PlatformViewsChannel2: the channel's handler (a
// PlatformViewsController2), or null before one is set.
package platform

class ViewChannel {
    @JvmField var handler: Any? = null
}
