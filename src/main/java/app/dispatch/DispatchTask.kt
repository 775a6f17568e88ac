/*
 * Runs one of many small deferred actions, picked by the integer kind, against a target and an
 * argument that the caller packs in untyped. Each branch casts both to the types it expects, so a
 * kind paired with the wrong objects fails with a ClassCastException only when run. Most branches
 * forward the argument to one method on the target. A few carry real logic: building
 * SurfaceTexture-backed surfaces, moving a recorder's video source between states, diffing stream
 * version maps into a change list, and turning the active network into a type code. Any kind
 * without its own branch falls through to the wake-lock branch, and all state lives on the target
 * objects.
 */
package app.dispatch

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.IntentFilter
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.location.Location
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import android.view.Surface
import app.camera2.CameraCaptureCallbacks
import audiosource.DualSurfaceProcessor
import bridge.ResultSink
import callbacks.AudioSourceRequestCallback
import cameracore.OutputRequest
import cameracore.SharedState
import cameracore.SharedStateOwner
import cameracore.SurfaceRequestResult
import capture.ResultData
import capture.ResultDispatcher
import changes.ChangeList
import changeset.Change
import changeset.ChangeType
import channels.CloseableHandle
import channels.HandleCloser
import channels.MessageReceiver
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import common.ChangeSets
import consumers.LocationConsumer
import events.Event
import semaphore.ChangeInvoker
import glutil.SurfaceHelper
import handlers.EventHandler
import lazyvalue.LazyValue
import app.util.AudioLog
import messages.ChannelMessage
import names.NameSet
import player.HandlerHolder
import player.NetworkTypeObserver
import player.NetworkTypeCallback
import player.ValueConsumer
import player.ValueUpdate
import player.WakeLockHolder
import player.WakeLockRunnable
import plugin.NetworkCallbackHolder
import plugin.StreamController
import providers.ProviderSurfaceCallback
import recorder.RecorderController
import recorder.RecorderImpl
import recorder.RecordingSession
import recorder.RecordingStats
import recorder.SourceState
import recorder.VideoSourceEntry
import requests.SurfaceRequestCallback
import snapshot.StreamSnapshot
import state.ValueHolder
import streams.BaseRegistry
import streams.EntryRegistry
import streams.StreamHandle
import transforms.ValueTransform
import videosource.FrameListener
import videosource.SurfaceListener
import videosource.SurfaceProvider
import videosource.DefaultSurfaceProcessor
import z2.ConditionVariable
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

/**
 * The three constructor values are fixed for each instance, so a given DispatchTask does the same
 * action every time run is called.
 */
class DispatchTask(
    val kind: Int,
    val target: Any?,
    val argument: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val callbacks = target as CameraCaptureCallbacks
                val session = argument as CameraCaptureSession
                // The abort is reported with -1 as the sequence id rather than an id taken from
                // the session.
                callbacks.callback.onCaptureSequenceAborted(session, -1)
            }

            1 -> {
                val dispatcher = target as ResultDispatcher
                val result = argument as ResultData?
                dispatcher.deliver(result)
            }

            2 -> {
                val surface = target as Surface
                val texture = argument as SurfaceTexture
                // The Surface is released before the SurfaceTexture it was built on.
                surface.release()
                texture.release()
            }

            25 -> {
                val service: JobService = target as JobInfoSchedulerService
                // Passing false as the reschedule flag tells the platform scheduler that this job
                // is done and should not be run again.
                val parameters = argument as JobParameters?
                service.jobFinished(parameters, false)
            }

            3 -> {
                val flagHolder = target as ThreadFlagHolder
                val block = argument as Runnable
                // The thread-local flag reads true only while block runs on this thread, and the
                // finally removes it even when block throws, so later work on a reused thread
                // never sees a leftover true.
                val flag = flagHolder.threadLocal
                flag.set(true)
                try {
                    block.run()
                } finally {
                    flag.remove()
                }
            }

            4 -> {
                val source = target as DefaultSurfaceProcessor
                val listener = argument as SurfaceListener?
                source.listeners.add(listener)
            }

            5 -> {
                val source = target as DefaultSurfaceProcessor
                val provider = argument as SurfaceProvider
                // The provider builds a surface for the session config with a kind-2 callback
                // carrying this source and provider. The surface is then set on the config and
                // stored under its provider, so a second call for the same provider replaces that
                // map entry.
                val surface = provider.createSurface(
                    source.sessionConfig,
                    ProviderSurfaceCallback(2, source, provider)
                )
                source.config.setSurface(surface)
                source.surfaces[provider] = surface
            }

            6 -> {
                val source = target as DefaultSurfaceProcessor
                val request = argument as OutputRequest
                // The counter is bumped first, before the display and context checks run.
                source.frameCount = source.frameCount + 1
                val config = source.config
                val display = config.display
                SurfaceHelper.checkDisplay(display, true)
                val eglContext = config.eglContext
                SurfaceHelper.checkContext(eglContext)
                val textureId = config.textureId
                // A new SurfaceTexture is made on the configured texture id and sized to the
                // request's resolution, for example 1920 by 1080, before the Surface that wraps it
                // is created.
                val texture = SurfaceTexture(textureId)
                val resolution = request.resolution
                texture.setDefaultBufferSize(resolution.width, resolution.height)
                val surface = Surface(texture)
                val sessionConfig = source.sessionConfig
                // The info listener is attached before the surface is handed over, and only after
                // that are the texture's frames routed to source through its frameHandler.
                request.setInfoListener(sessionConfig, SurfaceRequestCallback(12, source, request))
                request.provideSurface(surface, sessionConfig, FrameListener(source, request, texture, surface))
                texture.setOnFrameAvailableListener(source, source.frameHandler)
            }

            7 -> {
                val provider = target as SurfaceProvider
                // The reference is read when the task runs, not when it is built, so whichever
                // consumer it holds at that moment gets the result; an empty reference fails the
                // cast.
                val consumer = (argument as AtomicReference<*>).get() as LocationConsumer
                consumer.accept(SurfaceRequestResult(provider))
            }

            8 -> {
                val source = target as DualSurfaceProcessor
                val request = argument as OutputRequest
                source.frameCount = source.frameCount + 1
                val config = source.config
                val useFirst = request.first
                val resolution = request.resolution
                val display = config.display
                SurfaceHelper.checkDisplay(display, true)
                val eglContext = config.eglContext
                SurfaceHelper.checkContext(eglContext)
                // request.first picks which of the two configured texture ids backs this surface.
                // Only the second texture gets a frame-available listener, while the first is just
                // stored on the source.
                val textureId = if (useFirst) config.firstTextureId else config.secondTextureId
                val texture = SurfaceTexture(textureId)
                texture.setDefaultBufferSize(resolution.width, resolution.height)
                val surface = Surface(texture)
                request.provideSurface(surface, source.sessionConfig, AudioSourceRequestCallback(source, texture, surface))
                if (useFirst) {
                    source.firstTexture = texture
                } else {
                    source.secondTexture = texture
                    texture.setOnFrameAvailableListener(source, source.frameHandler)
                }
            }

            9 -> {
                val source = target as DualSurfaceProcessor
                val provider = argument as SurfaceProvider
                val surface = provider.createSurface(
                    source.sessionConfig,
                    ProviderSurfaceCallback(3, source, provider)
                )
                source.config.setSurface(surface)
                source.surfaces[provider] = surface
            }

            10 -> (target as AudioSourceRequestCallback).accept(argument as Location?)

            11 -> (target as LocationConsumer).accept(argument as Location?)

            12 -> (target as ValueConsumer).accept(argument)

            13 -> (target as EventHandler).handle(argument as Event?)

            14 -> {
                val receiver = target as MessageReceiver
                val message = argument as ChannelMessage?
                receiver.receive(message)
            }

            15 -> {
                val emptyRef = target as Ref.ObjectRef<*>
                val renderedRef = argument as Ref.ObjectRef<*>
                // The two handles are closed in order, the first ref's element before the
                // second's.
                HandleCloser.close(emptyRef.element as CloseableHandle?)
                HandleCloser.close(renderedRef.element as CloseableHandle?)
            }

            16 -> {
                val changed = target as NameSet?
                val state = argument as SharedState
                val display = mutableSetOf<Any?>()
                changed?.let { display.addAll(it.names) }
                val stateOwner = state.owner as SharedStateOwner
            }

            17 -> {
                val audio = target as Context
                val latch = argument as ConditionVariable
                // The lookup may return null. The field is assigned either way, and open
                // is always called afterwards.
                val localManager = audio.getSystemService("audio") as AudioManager?
                AudioLog.audioManager = localManager
                latch.open()
            }

            18 -> {
                val recorder = target as RecorderImpl
                val requested = argument as SourceState
                val previous = recorder.sourceState
                recorder.sourceState = requested
                // The new state is stored before the comparison, so even a repeated state is
                // written, and a repeat only logs.
                if (previous == requested) {
                    AudioLog.logDebug("Recorder", "Video source transitions to the same state: " + requested)
                } else {
                    AudioLog.logDebug("Recorder", "Video source has transitioned to state: " + requested)
                    if (requested == SourceState.INACTIVE) {
                        // With no stop pending, any pending task is cancelled once: it is marked
                        // cancelled, its future is cancelled without interrupting and cleared, the
                        // task is dropped, and the recorder then stops internally with false.
                        if (recorder.pendingStop == null) {
                            val pending = recorder.pendingTask
                            if (pending != null) {
                                if (!pending.cancelled) {
                                    pending.cancelled = true
                                    val future = pending.future
                                    if (future != null) {
                                        future.cancel(false)
                                        pending.future = null
                                    }
                                }
                                recorder.pendingTask = null
                            }
                            recorder.stopInternal(false)
                        } else {
                            // When a stop is already pending, the request is only flagged, and a
                            // current recording that is not paused is finished with the argument 4
                            // and no error.
                            recorder.pendingStopRequested = true
                            val record = recorder.recording
                            if (record != null && !record.paused) {
                                recorder.finishRecording(record, 4, null)
                            }
                        }
                    } else if (requested == SourceState.ACTIVE_NON_STREAMING) {
                        val future = recorder.activeFuture
                        // The listener is notified only when cancel returns true, so a future that
                        // could not be cancelled triggers no notification.
                        if (future != null && future.cancel(false)) {
                            recorder.listener?.let { listener ->
                                RecorderImpl.notifyListener(listener)
                            }
                        }
                    }
                }
            }

            19 -> {
                val executor = target as Executor
                val command = argument as Runnable
                executor.execute(command)
            }

            20 -> {
                val session = target as RecordingSession
                val stats = argument as RecordingStats?
                session.statsConsumer.accept(stats)
            }

            21 -> {
                val controller = target as RecorderController
                // The comparison is by identity: the controller refreshes only when the argument
                // is the very handle object it holds now, so an older handle is ignored.
                if (argument as StreamHandle? === controller.streamHandle) {
                    controller.refresh()
                }
            }

            22 -> {
                val entry = target as VideoSourceEntry
                val registry: BaseRegistry = argument as EntryRegistry
                @Suppress("UNCHECKED_CAST")
                val snapshot = registry.holder.entries as ArrayList<Any?>
                // The entry leaves both the holder's list and the registry's own list;
                // ArrayList.remove drops only the first equal element.
                snapshot.remove(entry)
                registry.entries.remove(entry)
            }

            23 -> {
                val controller = target as StreamController
                @Suppress("UNCHECKED_CAST")
                val previous = argument as Map<String, *>
                val streamSnapshot = (controller.snapshotProvider as LazyValue).value as StreamSnapshot
                val invoker = ChangeInvoker(controller, 19)
                val current = streamSnapshot.current()
                val changes = ChangeSets.newList()
                // Keys that are new or whose version differs from the previous map.
                for (entry in current.entries) {
                    // Example: with previous {a=1, b=2} and current {a=1, b=3, c=1}, c becomes
                    // ADDED, b becomes UPDATED and a adds nothing.
                    val key = entry.key as String
                    val version = (entry.value as Number).toInt()
                    if (!previous.containsKey(key)) {
                        changes.add(Change(ChangeType.ADDED, key))
                        continue
                    }
                    val stored = (previous[key] as Number?)?.toInt()
                    if (stored == null || stored != version) {
                        changes.add(Change(ChangeType.UPDATED, key))
                    }
                }
                // Keys that are no longer present.
                val removed = ArrayList<Any?>()
                // Removals are gathered after the add and update pass, so they come last in the
                // list; in the example, if previous also held d, a REMOVED change for d would
                // follow the others.
                for (key in previous.keys) {
                    if (!current.containsKey(key)) {
                        removed.add(key)
                    }
                }
                var index = 0
                val size = removed.size
                while (index < size) {
                    val key = removed[index]
                    index++
                    changes.add(Change(ChangeType.REMOVED, key as String))
                }
                // An empty built list leaves result null, so the invoker runs only when something
                // changed. The versions map is replaced either way, so the next diff compares
                // against the current map.
                val built = ChangeSets.build(changes)
                var result: ChangeList? = null
                if (!built.isEmpty()) {
                    result = built
                }
                if (result != null) {
                    invoker.invoke(result)
                }
                controller.versions = current
            }

            24 -> {
                val controller = target as StreamController
                val message = argument as String?
                val sink = controller.sink as ResultSink?
                sink?.success(message)
            }

            26 -> {
                val holder = target as ValueHolder
                // The transform is applied to the current value, and the holder is updated before
                // any posting. The new value is kept even when the handler's thread has died; only
                // the ValueUpdate post is skipped then.
                val transformed = (argument as ValueTransform).apply(holder.value)
                holder.value = transformed
                val update = ValueUpdate(holder, transformed, 1)
                val handlerHolder = holder.handler as HandlerHolder
                if (handlerHolder.handler.looper.thread.isAlive) {
                    handlerHolder.post(update)
                }
            }

            27 -> {
                val monitor = target as NetworkTypeObserver
                val context = argument as Context
                val filter = IntentFilter()
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
                // Every run registers a fresh receiver object for connectivity changes, built with
                // monitor and kind 3.
                context.registerReceiver(NetworkCallbackHolder(monitor, 3), filter)
            }

            28 -> {
                val holder = target as NetworkCallbackHolder
                val context = argument as Context
                val monitor = holder.owner as NetworkTypeObserver
                // A missing ConnectivityManager, or a SecurityException while reading the active
                // network, yields 0, and a network that is absent or not connected yields 1.
                val connectivity = context.getSystemService("connectivity") as ConnectivityManager?
                // Maps the active network to a connection type code.
                val networkType = run {
                    if (connectivity == null) {
                        return@run 0
                    }
                    val info: NetworkInfo? = try {
                        connectivity.activeNetworkInfo
                    } catch (e: SecurityException) {
                        return@run 0
                    }
                    if (info == null || !info.isConnected) {
                        return@run 1
                    }
                    // Trace: a connected network of type 0 with subtype 13 gives 5, and type 1
                    // gives 2 whatever its subtype. Type 0 with subtype 20 gives 9 from Android Q
                    // on and 0 before it.
                    when (info.type) {
                        0, 4, 5 -> when (info.subtype) {
                            1, 2 -> 3
                            3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4
                            13 -> 5
                            18 -> 2
                            20 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) 9 else 0
                            else -> 6
                        }
                        1 -> 2
                        6 -> 5
                        9 -> 7
                        else -> 8
                    }
                }
                // From Android S on, a result of 5 is not reported here directly: a
                // NetworkTypeCallback is registered and at once unregistered, and 5 is reported
                // only if that throws a RuntimeException. Every other result goes straight to
                // updateNetworkType.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && networkType == 5) {
                    try {
                        val telephony = context.getSystemService("phone") as TelephonyManager
                        val callback = NetworkTypeCallback(monitor)
                        telephony.registerTelephonyCallback(monitor.executor, callback)
                        telephony.unregisterTelephonyCallback(callback)
                    } catch (e: RuntimeException) {
                        monitor.updateNetworkType(5)
                    }
                } else {
                    monitor.updateNetworkType(networkType)
                }
            }

            else -> {
                val holder = target as WakeLockHolder
                val enabled = argument as AtomicBoolean
                val wakeLock = holder.wakeLock
                // The thread starts only if the flag is true when the task runs, and it receives
                // the same AtomicBoolean, so it can see later changes to the flag.
                if (enabled.get()) {
                    val runnable = WakeLockRunnable(0, wakeLock, enabled)
                    Thread(runnable, "ExoPlayer:WakeLockManager").start()
                }
            }
        }
    }
}
