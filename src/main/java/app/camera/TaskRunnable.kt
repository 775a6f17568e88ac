/*
 * Runs one of many small deferred actions through a single Runnable, choosing the action by taskId
 * and casting the three untyped argument fields to whatever that action expects. The secondary
 * constructors reorder their parameters into the slots that the matching branch of run() reads. A
 * taskId paired with the wrong arguments fails with a cast exception only when run() executes. The
 * branches cover audio callback registration, stopping and restarting encoders, starting
 * activities, media queue tracking, plugin method replies, emoji font loading and renderer
 * hand-offs. Any taskId outside 0 to 28 falls through to the plugin bridge branch.
 */
package app.camera

import android.app.Activity
import android.content.Intent
import android.media.AudioTrack
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.util.Log
import analytics.MediaPeriodQueueTracker
import apps.AppInstances
import audiosink.DefaultAudioSink
import authutil.AuthUsers
import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk
import androidx.lifecycle.d0_2
import androidx.lifecycle.f0_2
import calls.IncomingCall
import cameracore.CallbackBox
import cameracore.StateObserver
import cameracore.TagItem
import io.flutter.plugin.common.MethodChannel
import app.notice.BackupCopyTask
import app.notice.ExportRequest
import app.notice.PendingAudioSave
import app.notice.PendingDocumentSave
import app.notice.PendingGallerySave
import app.notice.PendingVideoSave
import app.notice.VoiceNoteRecorder
import collect.ImmutableList
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import common.Converters
import common.ResultNotifier
import compat.AudioRecordApi29
import concurrent.MetadataRepoLoaderCallback
import concurrent.SerialExecutor
import contacts.MethodCallSink
import contactsext.MethodSink
import contactsext.PermissionRequest
import core.AuthUserImpl
import auth.BackupSession
import dispatch.ActivityTask
import emoji.FontCallback
import emoji.FontLoader
import emoji.FontLoaderConfig
import encoder.CodecState
import encoder.MediaCodecCallback
import encoder.ListenerNotifier
import encoder.EncodeException
import encoder.EncoderCallback
import encoder.ByteBufferInput
import encoder.EncoderImpl
import encoder.SurfaceCodec
import errors.AuthErrors
import fonts.FontProviders
import java.io.InputStream
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadPoolExecutor
import app.util.AudioLog
import media.MediaPeriodId
import org.apache.tika.metadata.Metadata
import org.apache.tika.parser.external.ExternalParser
import org.webrtc.EglRenderer
import org.webrtc.VideoFileRenderer
import org.webrtc.VideoFrame
import permissions.PermissionHelper
import picker.CameraRequest
import picker.EditRequest
import player.MediaPeriodQueue
import player.TimelinePlayer
import playback.PeriodInfo
import app.plugins.PluginHandler
import quirks.QuirkRegistry
import callbacks.AudioSourceCallback
import result.FailureBox
import result.Outcomes
import sink.TrackReleaseCallback
import tracks.BridgeEvent
import tracks.BridgeState
import tracks.PluginBridge

/**
 * Runnable that performs one of several deferred actions, chosen by [taskId], on its three arguments.
 */
class TaskRunnable(
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val thirdArg: Any?,
    @JvmField val taskId: Int,
) : Runnable {

    /**
     * Puts the executor in the second slot and the observer in the third, the order branch 9 reads
     * them in, and fixes taskId at 9.
     */
    constructor(registry: ByteBufferInput?, observer: StateObserver?, executor: Executor?) :
        this(registry, executor, observer, 9)

    /**
     * The Int parameter is dropped; code and error fill the second and third slots, which branch 7
     * wraps in an EncodeException for the listener.
     */
    constructor(listener: EncoderCallback?, unused: Int, code: String?, error: Throwable?) :
        this(listener, code, error, 7)

    /**
     * Everything runs on the thread that executes this runnable; a branch moves work elsewhere
     * only where it posts to an executor, a handler or the UI thread.
     */
    override fun run() {
        when (taskId) {
            0 -> {
                val session = firstArg as AudioSource
                val executor = secondArg as Executor?
                val callback = thirdArg as AudioSourceCallback?
                val state = session.state
                // The callback is stored only while the session is in its first state; ordinals 1
                // and 2 throw AssertionError with the must-register-before-start message, and other
                // ordinals change nothing.
                when (state.ordinal) {
                    0 -> {
                        session.callbackExecutor = executor
                        session.callback = callback
                    }

                    1, 2 -> throw AssertionError(
                        "The audio recording callback must be registered before the audio source is started.",
                    )
                }
            }

            1 -> {
                val stream = firstArg as BufferedAudioStream
                val callback = secondArg as PluginHandler?
                val state = thirdArg as SerialExecutor?
                val store = stream.audioStream
                // The callback may be replaced only before the stream starts; the started flag is
                // read atomically, and a started stream fails this check.
                AudioLog.checkCondition("AudioStream can not be started when setCallback.", !store.started.get())
                store.checkNotReleased()
                store.callback = callback
                store.callbackExecutor = state
                // Platform recording callbacks on AudioRecord exist only from API 29, so older
                // devices just keep the callback and executor fields.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Any earlier registration of the shared callback object is removed first, so
                    // re-setting the callback never leaves two registrations of it active.
                    store.recordingCallback?.let { AudioRecordApi29.unregisterCallback(store.audioRecord, it) }
                    if (store.recordingCallback == null) {
                        store.recordingCallback = AudioRecordingApi29Callback(store)
                    }
                    // Platform recording callbacks are delivered on the executor just stored; a
                    // null callback only unregisters.
                    if (callback != null) AudioRecordApi29.registerCallback(store.audioRecord, state, store.recordingCallback)
                }
            }

            // The CameraRequest's request code is what the activity later receives in
            // onActivityResult to match this launch.
            2 -> {
                (firstArg as Activity).startActivityForResult(
                    secondArg as Intent,
                    (thirdArg as CameraRequest).requestCode,
                )
            }

            3 -> {
                val activity = firstArg as Activity
                val uri = secondArg as Uri
                val request = thirdArg as EditRequest
                // The action string is the standard Intent.ACTION_EDIT, which asks another app to
                // edit the content at the uri.
                activity.startActivityForResult(Intent("android.intent.action.EDIT", uri), request.requestCode)
            }

            4 -> {
                val mediaPeriodQueue = firstArg as MediaPeriodQueue
                val tracker = secondArg as ImmutableList.Builder
                val notice = thirdArg as MediaPeriodId?
                val cache = mediaPeriodQueue.analyticsCollector
                // Builds the queued period ids once, and the tracker keeps its own ImmutableList
                // copy as the queue.
                val items = tracker.build()
                val state = cache.queueTracker
                val player = cache.player
                Objects.requireNonNull(player)
                Objects.requireNonNull(state)
                state.queue = ImmutableList.copyOf(items)
                // With a non-empty queue the head becomes the playing period and the passed id the
                // reading period; with an empty queue both keep their earlier values.
                if (!items.isEmpty()) {
                    state.playingPeriod = items.get(0) as MediaPeriodId?
                    Objects.requireNonNull(notice)
                    state.readingPeriod = notice
                }
                // The current period is derived only when none is set yet, from the player, the
                // new queue, the playing period and the stored period info.
                if (state.currentPeriod == null) {
                    state.currentPeriod = MediaPeriodQueueTracker.findCurrentPeriod(
                        player,
                        state.queue as ImmutableList?,
                        state.playingPeriod as MediaPeriodId?,
                        state.period as PeriodInfo?,
                    )
                }
                // Timelines are refreshed from the player's current timeline after the queue
                // fields are updated.
                state.updateTimelines((player as TimelinePlayer).currentTimeline())
            }

            // Starts the activity from the sink's context, then replies to the Flutter call with a
            // null success value; branches 14 and 17 do the same.
            5 -> {
                val sink = firstArg as MethodSink
                val intent = secondArg as Intent
                val result = thirdArg as MethodChannel.Result
                sink.context.startActivity(intent)
                sink.reply(result, null)
            }

            // The PermissionRequest's request code identifies this request when the permission
            // result comes back.
            6 -> {
                PermissionHelper.requestPermissions(
                    firstArg as Activity,
                    secondArg as Array<String>,
                    (thirdArg as PermissionRequest).requestCode,
                )
            }

            7 -> {
                (firstArg as EncoderCallback).onError(
                    EncodeException(secondArg as String?, thirdArg as Throwable?),
                )
            }

            8 -> {
                val state = firstArg as EncoderImpl
                val buffers = secondArg as ArrayList<*>
                val callback = thirdArg as Runnable
                // Codec calls are skipped in the ERROR state, but the callback and the state
                // transition below still run.
                if (state.codecState != CodecState.ERROR) {
                    if (buffers.isNotEmpty()) {
                        AudioLog.logDebug(state.logTag, "encoded data and input buffers are returned")
                    }
                    // Surface-input encoders are only flushed or stopped and marked halted, unless
                    // a stop was forced or the registry lists the surface-removal crash quirk, in
                    // which case the codec is plainly stopped.
                    if (state.encoderInput is SurfaceCodec && !state.forceStop &&
                        QuirkRegistry.quirks.get(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk::class.java) == null
                    ) {
                        if (state.stopInsteadOfFlush) {
                            AudioLog.logDebug(state.logTag, "mMediaCodec.stop()")
                            state.mediaCodec.stop()
                        } else {
                            AudioLog.logDebug(state.logTag, "mMediaCodec.flush()")
                            state.mediaCodec.flush()
                        }
                        // Marking the codec halted lets the restart paths below skip reset().
                        state.codecHalted = true
                    } else {
                        AudioLog.logDebug(state.logTag, "mMediaCodec.stop()")
                        state.mediaCodec.stop()
                    }
                }

                // The callback runs after the codec is stopped or flushed, and before the encoder
                // moves to its next state.
                callback.run()
                // The state seen before reconfiguring decides whether to release or restart.
                val previous = state.codecState
                // Example: PENDING_START_PAUSED resets the codec if it was not halted, moves to
                // CONFIGURED, starts, then pauses; PENDING_RELEASE only releases.
                when (previous) {
                    CodecState.PENDING_RELEASE -> state.doRelease()
                    CodecState.PENDING_START, CodecState.PENDING_START_PAUSED -> {
                        if (!state.codecHalted) state.reset()
                        state.setState(CodecState.CONFIGURED)
                        state.start()
                        if (previous == CodecState.PENDING_START_PAUSED) {
                            state.pause()
                        }
                    }

                    else -> {
                        if (!state.codecHalted) state.reset()
                        state.setState(CodecState.CONFIGURED)
                    }
                }
            }

            9 -> {
                firstArg as ByteBufferInput
                val key = thirdArg as StateObserver
                val executor = secondArg as Executor
                firstArg.observers.put(key, executor)
                // Right after registering, an ActivityTask built from the observer and the current
                // value is posted to that observer's executor.
                executor.execute(ActivityTask(25, key, firstArg.currentValue))
            }

            10 -> {
                val tag = firstArg as MediaCodecCallback
                val executor = secondArg as Executor
                val listener = thirdArg as EncoderCallback?
                val state = tag.encoder
                // The listener is notified only if the encoder is not in ERROR; a null listener
                // throws NullPointerException, which the catch does not handle.
                if (state.codecState != CodecState.ERROR) {
                    try {
                        Objects.requireNonNull(listener)
                        executor.execute(ListenerNotifier(listener, 1))
                    } catch (e: RejectedExecutionException) {
                        // An executor that refuses the task, for example because it has shut down,
                        // is only logged, so the encoder carries on.
                        AudioLog.logWarnThrowable(state.logTag, "Unable to post to the supplied executor.", e)
                    }
                }
            }

            11 -> {
                val track = firstArg as AudioTrack
                val handler = secondArg as Handler
                val focus = thirdArg as TrackReleaseCallback?
                try {
                    track.flush()
                    track.release()
                } finally {
                    // Posting to a handler whose looper thread has died would never run, so the
                    // callback is posted only while that thread is alive.
                    if (handler.looper.thread.isAlive) {
                        handler.post(f0_2(focus, 15))
                    }
                    synchronized(DefaultAudioSink.releaseExecutorLock) {
                        // The shared release executor lives only while releases are pending; for
                        // example, with two pending the first leaves 1 and the second reaches 0,
                        // shuts it down and clears it.
                        if (--DefaultAudioSink.pendingReleaseCount == 0) {
                            DefaultAudioSink.releaseExecutor!!.shutdown()
                            DefaultAudioSink.releaseExecutor = null
                        }
                    }
                }
            }

            12 -> {
                val error = firstArg as Throwable?
                val box = secondArg as CallbackBox
                val results = thirdArg as List<*>?
                if (error != null) {
                    box.callback.onError(error)
                } else {
                    box.callback.onSuccess(results)
                }
            }

            13 -> {
                try {
                    val items = firstArg as ArrayList<*>
                    val owner = secondArg as d0_2<Any?>
                    val target = thirdArg as String
                    var found: TagItem? = null
                    // Picks the first TagItem whose cameraId equals the target string; if none
                    // matches, nothing happens.
                    for (item in items) {
                        if ((item as TagItem).cameraId() == target) {
                            found = item
                            break
                        }
                    }
                    found?.stateData()?.j(owner)
                } catch (ignored: IllegalArgumentException) {
                }
            }

            14 -> {
                val sink = firstArg as MethodSink
                val intent = secondArg as Intent
                val result = thirdArg as MethodChannel.Result
                sink.context.startActivity(intent)
                sink.reply(result, null)
            }

            15 -> {
                val handler = firstArg as io.flutter.plugins.firebase.auth.p_2
                val callback = secondArg as io.flutter.plugins.firebase.auth.r_2
                val forceRefresh = thirdArg as Boolean?
                val user = AuthUsers.currentUser(handler)
                // Without a signed-in user the callback gets a no-current-user error and no token
                // request is made.
                if (user == null) {
                    callback.a(AuthErrors.noCurrentUser())
                    return
                }
                try {
                    // A null forceRefresh throws NullPointerException here, which the catch below
                    // turns into an auth error like any other failure.
                    val booleanValue: Boolean = forceRefresh!!
                    // Tasks.await blocks this thread until the task finishes and rethrows failure
                    // as an exception, so this branch must not run on the main thread.
                    val tokenData = Tasks.await(
                        FirebaseAuth.getInstance(AppInstances.forName((user as AuthUserImpl).appName))
                            .i(user, booleanValue),
                    )
                    callback.c(Converters.tokenResultToMap(tokenData))
                } catch (e: Exception) {
                    callback.a(AuthErrors.fromException(e))
                }
            }

            16 -> {
                val provider = firstArg as FontLoaderConfig
                val loaderCallback = secondArg as MetadataRepoLoaderCallback
                val executor = thirdArg as ThreadPoolExecutor
                try {
                    // A missing provider throws into the catch, which fails the loader callback and
                    // shuts the executor down.
                    val source = FontProviders.findProvider(provider.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val loader = source.loader as FontLoader
                    // The executor is set under the loader's lock, so it is in place before load
                    // starts.
                    synchronized(loader.lock) {
                        loader.executor = executor
                    }
                    source.loader.load(FontCallback(loaderCallback, executor))
                } catch (throwable: Throwable) {
                    // Any failure, including a missing provider, fails the loader callback and
                    // shuts the executor down, so a failed load leaves no pool running.
                    loaderCallback.fail(throwable)
                    executor.shutdown()
                }
            }

            17 -> {
                val sink = firstArg as MethodSink
                val intent = secondArg as Intent
                val result = thirdArg as MethodChannel.Result
                sink.context.startActivity(intent)
                sink.reply(result, null)
            }

            18 -> {
                val sink = firstArg as MethodCallSink
                val call = secondArg as IncomingCall
                val result = thirdArg as MethodChannel.Result
                // The outcome is Unit on success or a FailureBox wrapping whatever the handler
                // threw, so no throwable escapes this runnable.
                val outcome = try {
                    sink.handle(call, result)
                    Unit
                } catch (throwable: Throwable) {
                    FailureBox(throwable)
                }
                Outcomes.failureOf(outcome)?.let { throwable ->
                    Log.w("FlutterContacts", "Failed to handle ${call.methodName}", throwable)
                    // The failure is handed to the sink's handler, together with the result, the
                    // sink and the call, in a ResultNotifier.
                    sink.handler.post(ResultNotifier(result, throwable, sink, call, 8))
                }
            }

            19 -> {
                val request = firstArg as ExportRequest
                val session = secondArg as BackupSession
                val uri = thirdArg as Uri
                val success = try {
                    // exporting chooses the direction: true copies the request's file out to the
                    // uri, false copies from the uri into that file.
                    if (request.exporting) {
                        session.copyToUri(uri, request.file)
                    } else {
                        session.copyFromUri(uri, request.file)
                    }
                    true
                } catch (exception: Exception) {
                    // Any exception during the copy is reduced to a false flag and is not
                    // rethrown.
                    false
                }
                (session.host as Activity).runOnUiThread(BackupCopyTask(session, request, success))
            }

            // Branches 20 to 23 differ only in the pending save type; each reports the code and
            // message as an error with null details.
            20 -> {
                val pending = firstArg as PendingDocumentSave
                val code = secondArg as String
                val message = thirdArg as String?
                pending.result.error(code, message, null)
            }

            21 -> {
                val pending = firstArg as PendingAudioSave
                val code = secondArg as String
                val message = thirdArg as String?
                pending.result.error(code, message, null)
            }

            22 -> {
                val pending = firstArg as PendingGallerySave
                val code = secondArg as String
                val message = thirdArg as String?
                pending.result.error(code, message, null)
            }

            23 -> {
                val pending = firstArg as PendingVideoSave
                val code = secondArg as String
                val message = thirdArg as String?
                pending.result.error(code, message, null)
            }

            24 -> {
                val recorder = firstArg as VoiceNoteRecorder
                val result = secondArg as MethodChannel.Result
                val data = thirdArg as ByteArray?
                recorder.worker = null
                // A cancelled recorder sends no success here; otherwise the bytes, possibly null,
                // are returned to the Flutter call.
                if (!recorder.cancelled) {
                    result.success(data)
                }
            }

            // Branches 25 to 28 only forward their three cast arguments to static methods of
            // ExternalParser, EglRenderer and VideoFileRenderer.
            25 -> {
                ExternalParser.c(firstArg as ExternalParser, secondArg as InputStream, thirdArg as Metadata)
            }

            26 -> {
                EglRenderer.f(firstArg as EglRenderer, secondArg as CountDownLatch, thirdArg as EglRenderer.FrameListener)
            }

            27 -> {
                EglRenderer.b(firstArg as EglRenderer, secondArg as CountDownLatch, thirdArg as EglRenderer.RenderListener)
            }

            28 -> {
                VideoFileRenderer.d(firstArg as VideoFileRenderer, secondArg as VideoFrame.I420Buffer, thirdArg as VideoFrame)
            }

            else -> {
                // Reached by every taskId not matched above, so a wrong id with other argument
                // types fails on this cast.
                val bridge = firstArg as PluginBridge
                val channel = secondArg as String?
                val event = thirdArg as BridgeEvent
                val state = bridge.holder.state as BridgeState
                val binder = state.binder
                // The channel is stored even when null, which clears any earlier value.
                state.channel = channel
                // A listener is registered under the event's id, replacing any earlier one there,
                // and the binder is marked dirty; refresh runs in either case.
                event.listener()?.let { listener ->
                    binder.manager.registry.entries.put(event.id(), listener)
                    binder.dirty = true
                }
                binder.refresh()
            }
        }
    }
}
