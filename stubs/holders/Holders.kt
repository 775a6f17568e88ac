// Stand-in for a library's single-value holder (media3's default audio processor chain, the Flutter
// settings channel's configuration queue).
package holders

class Holder(@JvmField var contents: Any?)
