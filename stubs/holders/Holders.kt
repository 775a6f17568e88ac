// Stand-in for a library's value holders under the name the code uses: a three-slot holder
// (datatransport's CCT request: api key, URL, body; the notification-state lease handle:
// state getter and setter) and a single-value holder (media3's default audio processor chain,
// the Flutter settings channel's configuration queue).
package holders

class Holder(@JvmField var primary: Any?, @JvmField var secondary: Any?, @JvmField var tertiary: Any?) {
    @JvmField var contents: Any? = null

    constructor(contents: Any?) : this(null, null, null) {
        this.contents = contents
    }
}
