// Stand-in for CameraX's resolved capture and encode sample rates.
package rates

class SampleRates(@JvmField val captureRate: Int, @JvmField val encodeRate: Int)
