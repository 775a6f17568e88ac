// Stand-in for CameraX video's Recorder pieces under DispatchTask's names: the recorder
// (RecorderImpl) with its video source state, the recording session, the controller that refreshes
// on its stream handle, and a video source entry.
package recorder

import java.util.concurrent.Future

enum class SourceState { ACTIVE_STREAMING, ACTIVE_NON_STREAMING, INACTIVE }

class PendingTask(@JvmField var future: Future<*>?) {
    @JvmField
    var cancelled = false
}

class Recording(@JvmField val paused: Boolean)

class RecordingStats(@JvmField val recordedBytes: Long)

open class RecorderImpl {
    @JvmField var sourceState = SourceState.INACTIVE
    @JvmField var pendingStop: Any? = null
    @JvmField var pendingTask: PendingTask? = null
    @JvmField var pendingStopRequested = false
    @JvmField var recording: Recording? = null
    @JvmField var activeFuture: Future<*>? = null
    @JvmField var listener: Runnable? = null
    @JvmField var stopped = false
    @JvmField var finished: Int? = null

    fun stopInternal(force: Boolean) {
        stopped = true
    }

    fun finishRecording(recording: Recording, error: Int, cause: Throwable?) {
        this.recording = null
        finished = error
    }

    companion object {
        @JvmStatic
        fun notifyListener(listener: Runnable) = listener.run()
    }
}

class RecordingSession(@JvmField val statsConsumer: java.util.function.Consumer<RecordingStats?>)

open class RecorderController(@JvmField var streamHandle: streams.StreamHandle?) {
    @JvmField
    var refreshes = 0

    fun refresh() {
        refreshes++
    }
}

class VideoSourceEntry
