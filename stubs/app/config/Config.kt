// Stand-in for CameraX camera2-pipe integration config types: a custom operating mode and a
// feature flag.
package app.config

class CustomMode(@JvmField val mode: Int)

class FeatureFlag(private val enabled: Boolean) {
    fun isEnabled(): Boolean = enabled
}
