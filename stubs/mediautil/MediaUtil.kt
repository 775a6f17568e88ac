// Stand-in for CameraX AudioConfigUtil's sample-rate resolution and media3's precondition check.
package mediautil

import android.util.Rational
import rates.SampleRates

object MediaUtil {
    /** The capture rate is the target; the encode rate is it scaled by [captureToEncodeRatio] when one is given. */
    @JvmStatic
    fun resolveSampleRates(targetSampleRate: Int, channelCount: Int, captureToEncodeRatio: Rational?): SampleRates {
        val encodeRate = if (captureToEncodeRatio == null) targetSampleRate
        else (targetSampleRate.toLong() * captureToEncodeRatio.numerator / captureToEncodeRatio.denominator).toInt()
        return SampleRates(targetSampleRate, encodeRate)
    }

    @JvmStatic
    fun checkState(expression: Boolean) {
        if (!expression) throw IllegalStateException()
    }
}
