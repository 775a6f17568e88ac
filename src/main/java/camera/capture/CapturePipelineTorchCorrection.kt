/*
 * Delegates every capture call to one lazily created CaptureSessionImpl and adds a torch
 * correction after submitting. Before each submit it remaps each surface's kind using the cached
 * flash availability and the template type. If any surface ends up as kind 2 while the torch state
 * reads 1, it launches a coroutine on the thread holder's scope that passes the submit outputs to
 * restoreTorch. That coroutine is not awaited, so submit returns before the restore runs.
 */
package camera.capture

import androidx.camera.camera2.compat.quirk.TorchIsClosedAfterImageCapturingQuirk
import core.Config
import core.StreamInfo
import dispatch.CameraStateHolder
import dispatch.CaptureSession
import dispatch.CaptureSessionImpl
import dispatch.DispatchContext
import dispatch.PendingCapture
import dispatch.ThreadFlagHolder
import kotlinx.coroutines.launch
import provider.ContextProvider
import app.registry.Registry

class CapturePipelineTorchCorrection(
    dispatchContext: DispatchContext,
    val contextProvider: ContextProvider,
    val threadFlagHolder: ThreadFlagHolder,
    val stateObserver: CameraStateHolder,
) : CaptureSession {

    companion object {
        /**
         * Evaluated once, when the class is first loaded: true only if the registry returns a
         * non-null entry for the torch quirk class.
         */
        @JvmField
        val hasTorchQuirk =
            Registry.getInstance().get(TorchIsClosedAfterImageCapturingQuirk::class.java) != null
    }

    /**
     * Asked of dispatchContext on the first submit only and cached after that.
     */
    val torchEnabled =
        lazy { dispatchContext.isFlashAvailable() }

    /**
     * Receives this wrapper and is shared by setMode, submit and createCapture, so the mode set
     * here applies to later submits and pending captures.
     */
    val processor =
        lazy { CaptureSessionImpl(this) }

    override fun setMode(streamUseCase: Int) {
        processor.value.mode = streamUseCase
    }

    override suspend fun submit(
        surfaces: List<StreamInfo>,
        templateType: Int,
        captureConfig: Config,
        flashMode: Int,
        aeMode: Int,
        afMode: Int
    ): List<*> {
        // Maps a surface kind to the kind actually used; 2 marks a still capture.
        fun Int.effectiveKind(): Int {
            val flashAvailable = torchEnabled.value

            return when {
                // This branch is checked first, so with templateType 3 and no flash every kind
                // becomes 4, even -1 and 5, and no still capture is detected.
                templateType == 3 && !flashAvailable -> 4
                this == -1 || this == 5 -> 2
                else -> this
            }
        }
        // An empty surface list gives false, so no restore is launched.
        val stillCapture =
            surfaces.asSequence().map { it.kind.effectiveKind() }.any { it == 2 }
        // A still capture while the torch is on needs the torch state restored afterwards.
        val restoreTorch =
            stillCapture && stateObserver.torchState.currentValue() == 1
        // The submit finishes before the restore is launched, so restoreTorch always receives the
        // outputs of this same submit.
        val outputs = processor.value
            .submit(surfaces, templateType, captureConfig, flashMode, aeMode, afMode)
        if (restoreTorch) {
            threadFlagHolder.scope.launch {
                stateObserver.restoreTorch(outputs)
            }
        }

        return outputs
    }

    override fun createCapture(templateType: Int, flashMode: Int): PendingCapture {
        return PendingCapture(processor.value, templateType, flashMode)
    }
}
