// Stand-in for a future's success/failure/cancel listener (CameraX FutureCallback with GMS
// OnCanceledListener).
package callback

interface SuccessListener {
    fun onSuccess(p0: Any?)

    fun onFailure(p0: Throwable)

    fun onCanceled()
}
