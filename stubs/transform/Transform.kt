// Stand-in for CameraX's AsyncFunction under the name the code uses.
package transform

import futures.FutureResult

interface AsyncTransform {
    fun apply(input: Any?): FutureResult
}
