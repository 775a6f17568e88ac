// Stand-in for the Flutter embedding's TextureRegistry: a SurfaceProducer is the surface a plugin
// draws frames into for a Flutter texture (no Flutter texture exists here).
package io.flutter.view

import android.view.Surface

interface TextureRegistry {
    interface SurfaceProducer {
        /** Surface lifecycle callbacks of the producer. */
        interface Callback

        val surface: Surface

        fun setCallback(callback: Callback?)

        fun setSize(width: Int, height: Int)
    }
}
