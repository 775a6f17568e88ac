// Stand-in for CameraX's FutureCallback.
package app.tasks

interface ResultCallback {
    fun onSuccess(value: Any?)

    fun onFailure(t: Throwable)
}
