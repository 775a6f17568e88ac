package app.notice

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Clips a view to the oval inside its bounds (the caller's round picture). */
class RoundOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setOval(0, 0, view.width, view.height)
    }
}
