// Stand-in for a Flutter renderer-aware component and its holder.
package render

import io.flutter.embedding.engine.renderer.m_2

interface RendererAware {
    fun onAttachedToRenderer(p0: m_2)

    fun onDetachedFromRenderer()
}

class RendererHolder {
    @JvmField
    var renderer: m_2? = null
}
