// Stand-in for ExoPlayer's TtmlStyle (inherit = chain: unset attributes are taken from the other).
package subtitles

class TextStyle {
    @JvmField var color: Int? = null
    @JvmField var fontSize: Float? = null
    @JvmField var bold: Boolean? = null
    @JvmField var italic: Boolean? = null

    fun inherit(other: TextStyle?): TextStyle {
        if (other != null) {
            if (color == null) color = other.color
            if (fontSize == null) fontSize = other.fontSize
            if (bold == null) bold = other.bold
            if (italic == null) italic = other.italic
        }
        return this
    }
}
