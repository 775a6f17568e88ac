/*
 * Runs one of many small deferred jobs, chosen by the integer tag given at construction, on two
 * untyped arguments. Each branch of run casts first and second to the types it expects, so a
 * caller must pair each tag with matching argument types or the cast throws ClassCastException
 * before any work starts. The jobs include completing channel results and event sinks, copying
 * cached media into shared storage and reporting back on the UI thread, starting an engine for an
 * incoming caller notice, preparing a thread before running a task, and handling messages of an
 * RTSP client. Tag 13 creates a new runner with tag 7 and hands it to the loader, so a caller
 * notice moves from the arrival branch to the engine-start branch. Both of those branches read and
 * replace MainThreading.activeSession, which holds the single active session.
 */
package app.conecta.background

import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import app.camera.ColdCallSession
import app.channels.ChannelHandler
import com.google.android.gms.tasks.TaskCompletionSource
import com.belverex.conecta.MainActivity
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.loader.FlutterLoader
import io.flutter.plugin.common.MethodChannel
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Callable
import app.notice.SystemNoticeChannel
import app.notice.NoticeEntry
import app.notice.MainThreading
import app.notice.PendingAudioSave
import app.notice.PendingDocumentSave
import app.notice.PendingGallerySave
import app.notice.PendingVideoSave
import app.notice.CallNotice
import app.notice.SystemNoticeManager
import org.apache.tika.parser.external.ExternalParser
import org.apache.tika.pipes.async.AsyncProcessor
import org.apache.tika.pipes.pipesiterator.TotalCounter
import org.json.JSONObject

/** Runs one of several deferred actions, selected by [tag], on [first] and [second]. */
class TaskRunner(val tag: Int, val first: Any?, val second: Any?) : Runnable {

    /**
     * Every branch reads first and second through unchecked casts. Any tag not listed, including
     * negative values and values above 28, falls into the last branch, which expects an Exception
     * and a reply object.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (tag) {
            // Tag 0 sends second as the success value. First must already be the result type, or
            // the cast fails.
            0 -> (first as MethodChannel.Result).success(second)
            1 -> {
                val appCheckResourceName = first as String
                val completionSource =
                    second as TaskCompletionSource<Void>
                // After both casts pass, any Exception from the lookup or the calls below goes to
                // the completion source as its exception instead of leaving run, so the waiting
                // task finishes either way.
                try {
                    val open = ja.FirebaseApp.d(appCheckResourceName)
                    // An IllegalStateException from b is swallowed on purpose, so the source still
                    // gets a null result in that case.
                    try {
                        open.b()
                    } catch (e: IllegalStateException) {
                        // ignored
                    }
                    completionSource.setResult(null)
                } catch (e: Exception) {
                    completionSource.setException(e)
                }
            }
            2 -> (first as x1.Consumer<b0.f_2>).accept(second as b0.f_2)
            3 -> {
                val owner = first as h0.x1_2
                val next = second as TaskRunner

                val comparablesList = owner.f as m3.l_2
                // The list update happens before the lock is taken. Only lockOwner.b and the
                // nested runner run while holding lockOwner.a.
                comparablesList.h()

                val lockOwner = owner.e as m3.f_2

                // Code elsewhere that synchronizes on the same object cannot run between
                // lockOwner.b and next.run. The nested runner runs on this thread, inside the
                // lock.
                synchronized(lockOwner.a) {
                    lockOwner.b()
                    next.run()
                }
            }
            4 -> {
                val target = first as m3.q_2
                val source = second as ba.g0_2
                // T gets a new value computed from the source, N and 0, and set replaces whatever
                // T held before.
                target.T.set(target.y(source, target.N, 0))
            }
            5 -> {
                val handler = first as fb.h_2
                handler.b.success(second)
            }
            6 -> {
                val plugin = first as n7.k_2
                val error = second as JSONObject

                val channel = plugin.b
                // With no channel attached the error is dropped silently. Otherwise it is sent as
                // a JSON string under notifyError, with no reply callback.
                if (channel != null) {
                    channel.invokeMethod("notifyError", error.toString(), null)
                }
            }
            7 -> {
                val holder = first as ColdCallSession
                val context = holder.context
                val loader = second as FlutterLoader
                // The holder is dropped if tag 13 has since made another holder active, or if the
                // notice is no longer allowed. That way no engine is started for a stale notice.
                if (MainThreading.activeSession != holder || !SystemNoticeManager.canShowNotice(
                        context,
                        holder.notice
                    )
                ) {
                    holder.dispose()
                    return
                }
                try {
                    // The engine is stored on the holder before the channel is set up, so if a
                    // later step throws, the dispose in the catch runs on a holder that already
                    // refers to it.
                    val engine =
                        FlutterEngine(context)
                    val dartExecutor = engine.dartExecutor
                    holder.engine = engine

                    engine.plugins.add(fb.i_2())

                    val channel = MethodChannel(dartExecutor.binaryMessenger, "conecta/cold_call_identity")
                    holder.channel = channel

                    // The handler is set before the entrypoint starts, so calls made as soon as
                    // that code runs find it in place.
                    channel.setMethodCallHandler(ChannelHandler(holder, 4))

                    // Starts the coldCallIdentityMain entrypoint with a path taken from the
                    // loader. Any Throwable during setup disposes the holder instead of leaving a
                    // half-built session active.
                    dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint(loader.findAppBundlePath(), "coldCallIdentityMain"), null)
                } catch (ignored: Throwable) {
                    holder.dispose()
                }
            }
            8 -> {
                val activity = first as MainActivity
                val pendingSave = second as PendingDocumentSave
                // A null result means the cached file can't be used. Every report in these save
                // branches goes through runOnUiThread, so the report methods run on the main
                // thread whatever thread executes this job.
                val source = activity.resolveAppFile(pendingSave.sourcePath)
                if (source == null) {
                    activity.runOnUiThread {
                        activity.reportSaveFailure(
                            pendingSave,
                            "cache_unavailable",
                            "Document unavailable.",
                        )
                    }
                    return
                }
                try {
                    // API 29 (Q) and later save through MediaStore, and older releases use the
                    // legacy path. Any Exception from either becomes downloads_write_failed, so
                    // the caller gets exactly one success or failure report.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        activity.exportDocumentToMediaStore(source, pendingSave)
                    } else {
                        activity.exportDocumentToDownloads(source, pendingSave)
                    }
                    activity.runOnUiThread {
                        activity.reportSaveSuccess(pendingSave)
                    }
                } catch (error: Exception) {
                    activity.runOnUiThread {
                        activity.reportSaveFailure(
                            pendingSave,
                            "downloads_write_failed",
                            "Unable to save document.",
                        )
                    }
                }
            }
            9 -> {
                val activity = first as MainActivity
                val pendingSave = second as PendingAudioSave
                val source = activity.resolveAppFile(pendingSave.sourcePath)
                // Unlike documents, an empty cached file counts as unavailable for audio. Since
                // File.length returns 0 for a missing file, a 0-byte or vanished file both report
                // cache_unavailable without attempting a save.
                if (source == null || source.length() <= 0L) {
                    activity.runOnUiThread {
                        activity.reportSaveFailure(
                            pendingSave,
                            "cache_unavailable",
                            "Audio unavailable.",
                        )
                    }
                    return
                }

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        activity.exportAudioToMediaStore(source, pendingSave)
                    } else {
                        activity.exportAudioToMusic(source, pendingSave)
                    }
                    activity.runOnUiThread { activity.reportSaveSuccess(pendingSave) }
                } catch (_: Exception) {
                    activity.runOnUiThread {
                        activity.reportSaveFailure(
                            pendingSave,
                            "music_write_failed",
                            "Unable to save audio.",
                        )
                    }
                }
            }
            10 -> {
                val activity = first as MainActivity
                val pendingSave = second as PendingVideoSave
                val source = activity.resolveAppFile(pendingSave.sourcePath)
                // Same guard as audio. A zero-length or missing file never reaches the save
                // methods.
                if (source == null || source.length() <= 0L) {
                    activity.runOnUiThread {
                        activity.reportSaveFailure(
                            pendingSave,
                            "cache_unavailable",
                            "Video unavailable.",
                        )
                    }
                    return
                }

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        activity.exportVideoToMediaStore(source, pendingSave)
                    } else {
                        activity.exportVideoToMovies(source, pendingSave)
                    }
                    activity.runOnUiThread { activity.reportSaveSuccess(pendingSave) }
                } catch (_: Exception) {
                    activity.runOnUiThread {
                        activity.reportSaveFailure(
                            pendingSave,
                            "gallery_write_failed",
                            "Unable to save video.",
                        )
                    }
                }
            }
            11 -> {
                val activity = first as MainActivity
                val request = second as PendingGallerySave
                val sourcePath = request.sourcePath
                val mimeType = request.mimeType
                val source = activity.resolveAppFile(sourcePath)
                if (source == null) {
                    activity.runOnUiThread {
                        activity.reportSaveFailure(
                            request,
                            "cache_unavailable",
                            "A imagem não está disponível.",
                        )
                    }
                    return
                }

                // Only these four MIME types are accepted, each mapped to the extension used in
                // the display name. Anything else, including a null type, is reported as
                // invalid_image before MediaStore is touched.
                val extension = when (mimeType) {
                    "image/jpeg" -> "jpg"
                    "image/png" -> "png"
                    "image/gif" -> "gif"
                    "image/webp" -> "webp"
                    else -> null
                }
                if (extension == null) {
                    activity.runOnUiThread {
                        activity.reportSaveFailure(
                            request,
                            "invalid_image",
                            "A imagem não é válida.",
                        )
                    }
                    return
                }

                // Inside, every character outside letters, digits, underscore and hyphen becomes
                // an underscore, then leading and trailing underscores are removed. For example,
                // "my photo!" becomes "my_photo_" and then "my_photo". The result then goes to take
                // with 80.
                val stem = request.fileName.substringBeforeLast('.')
                    .replace(Regex("[^A-Za-z0-9_-]"), "_")
                    .trim('_')
                    .take(80)
                // Whether the stem is blank decides between conecta_image and the stem. A random
                // UUID is always appended, so saving the same name twice gives two different
                // display names, e.g. my_photo_<uuid>.jpg.
                val displayName =
                    "${if (stem.isBlank()) "conecta_image" else stem}_${UUID.randomUUID()}.$extension"
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
                    put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                    // On Q and later the row goes into a subfolder of Pictures and is marked
                    // IS_PENDING, which keeps it hidden from other apps until the flag is cleared
                    // after the copy.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val relativePath = Environment.DIRECTORY_PICTURES + "/Conecta"
                        put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
                        put(MediaStore.Images.Media.IS_PENDING, 1)
                    }
                }

                // Declared outside the try so the catch can delete a row that was inserted before
                // a later step failed.
                var insertedUri: Uri? = null
                try {
                    // A null insert result is turned into an IOException, so it reaches the same
                    // cleanup and failure report as any other error.
                    insertedUri = activity.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values,
                    ) ?: throw IOException("MediaStore insert failed")
                    (activity.contentResolver.openOutputStream(insertedUri, "w") ?: throw IllegalArgumentException(
                        "MediaStore output unavailable",
                    )).use { output ->
                        FileInputStream(source).use { input -> input.copyTo(output) }
                        output.flush()
                    }
                    // Clearing IS_PENDING publishes the image. Any update count other than exactly
                    // 1 is treated as a failure, which sends the row to the delete in the catch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val values = ContentValues().apply {
                            put(MediaStore.Images.Media.IS_PENDING, 0)
                        }
                        val updatedRows = activity.contentResolver.update(insertedUri, values, null, null)
                        if (updatedRows != 1) {
                            throw IOException("MediaStore completion failed")
                        }
                    }
                    activity.runOnUiThread { activity.reportSaveSuccess(request) }
                } catch (_: Exception) {
                    // Removes the partly written or still-pending row so it does not stay in the
                    // gallery. A failure of the delete itself is ignored, so the failure report is
                    // still sent.
                    insertedUri?.let { uri ->
                        try {
                            activity.contentResolver.delete(uri, null, null)
                        } catch (ignored: Throwable) {
                        }
                    }
                    activity.runOnUiThread {
                        activity.reportSaveFailure(
                            request,
                            "gallery_write_failed",
                            "Não foi possível guardar a imagem.",
                        )
                    }
                }
            }
            12 -> {
                val manager = first as NotificationManager
                val notice = second as CallNotice
                // NotificationManager.cancel matches on both the tag and the id, so this removes
                // only the notification posted for this notice with id 1.
                manager.cancel(notice.id(), 1)
            }
            13 -> {
                val notice = first as NoticeEntry
                val context = second as Context
                // When an activity session is live and its activity is neither destroyed nor
                // finishing, the notice goes to it as callerRequested, with noticeKey added to the
                // argument map. No system-level session is started in that case.
                val live = SystemNoticeChannel.instance.get()
                if (live != null && !live.activity.isDestroyed && !live.activity.isFinishing) {
                    live.channel.invokeMethod(
                        "callerRequested",
                        notice.call.payload() + ("noticeKey" to notice.key),
                        null,
                    )
                    return
                }

                val mainHandler = MainThreading.MAIN_HANDLER
                val appContext = context.applicationContext.applicationContext
                val manager = SystemNoticeManager
                // A notice that is not allowed is dropped. A notice whose key equals the active
                // session's key is a duplicate and is dropped too, so one notice never starts two
                // sessions.
                if (!manager.canShowNotice(appContext, notice)) return
                val currentKey = MainThreading.activeSession?.notice?.key
                if (currentKey == notice.key) return
                // The old session is disposed before the replacement becomes active, so at most
                // one holder is active. Tag 7 compares against this field to detect a stale
                // holder.
                MainThreading.activeSession?.dispose()
                val replacement = ColdCallSession(appContext, notice)
                MainThreading.activeSession = replacement

                val expiresAt = notice.call.until
                // The timeout fires when the notice expires, capped at 12 seconds. For example,
                // 30000 ms left gives 12000, 5000 ms left gives 5000, and an expiry already in the
                // past gives 0, so the timeout is posted to run immediately.
                val delay = (expiresAt - System.currentTimeMillis()).coerceIn(0L, 12000L)
                mainHandler.postDelayed(replacement.timeout, delay)
                try {
                    val flutterLoader = FlutterInjector.instance().flutterLoader()
                    flutterLoader.startInitialization(appContext)
                    // Passes the main handler and a tag-7 runner carrying this holder and the
                    // loader. If anything here throws, the replacement is disposed.
                    flutterLoader.ensureInitializationCompleteAsync(appContext, null, mainHandler, TaskRunner(7, replacement, flutterLoader))
                } catch (ignored: Throwable) {
                    replacement.dispose()
                }
            }
            14 -> {
                run {
                    (first as ViewGroup).endViewTransition(second as View?)
                }
            }
            15 -> {
                val holder = first as oa.OptionalProvider<Any?>
                val provider =
                    second as wa.Provider<Any?>

                if (holder.b == oa.OptionalProvider.d) {
                    // The read and the writes of a and b happen together under the holder's lock,
                    // so code that also synchronizes on the holder sees both fields change at
                    // once.
                    val handler = synchronized(holder) {
                        val handler = holder.a
                        holder.a = null
                        holder.b = provider
                        handler
                    }
                    handler!!.handle(provider)
                } else {
                    throw IllegalStateException("provide() can be called only once.")
                }
            }
            16 -> {
                val holder = first as oa.LazySet<Any?>
                val provider =
                    second as wa.Provider<Any?>

                // Under the holder's lock: while b is null the provider itself is queued in a.
                // Once b exists, get is called at once and its value is added to b.
                synchronized(holder) {
                    if (holder.b == null) {
                        holder.a.add(provider)
                    } else {
                        holder.b.add(provider.get())
                    }
                }
            }
            17 -> {
                run {
                    val process = first as Process
                    val inputStream = second as InputStream
                    ExternalParser.b(process, inputStream)
                }
            }
            18 -> {
                AsyncProcessor.b(
                    first as AsyncProcessor,
                    second as TotalCounter,
                )
            }
            19 -> handleRtspMessage()
            20 -> {
                val threadConfig = first as pa.CustomThreadFactory
                val runnable = second as Runnable
                // The priority and, when present, the StrictMode policy are applied to the current
                // thread before the wrapped task runs. They are not restored afterwards, so they
                // remain on the thread.
                android.os.Process.setThreadPriority(threadConfig.c)
                val policy = threadConfig.d
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                runnable.run()
            }
            21 -> {
                val callable = first as Callable<*>
                val completer = second as p.Completer
                val originalTask = (completer.a as pa.DelegatingScheduledFuture<Any?>)
                try {
                    // The callable's value goes to j. An Exception from call goes to k instead, so
                    // exactly one of them runs unless an Error is thrown.
                    originalTask.j(callable.call())
                } catch (e: Exception) {
                    originalTask.k(e)
                }
            }
            22 -> {
                val handler = first as pb.c_2
                val results = second as ArrayList<*>
                handler.b.success(results)
            }
            23 -> {
                val callback = first as g.FontCallback
                val typeface = second as Typeface
                callback.d(
                    typeface,
                )
            }
            24 -> {
                val handler = first as qb.BarcodeHandler
                val eventSink = handler.c
                // The value is sent only when a sink is attached. With c null it is dropped.
                eventSink?.success(second)
            }
            25 -> {
                val handler = first as qb.BarcodeHandler
                val message = second as String
                val eventSink = handler.c
                eventSink?.error("MOBILE_SCANNER_BARCODE_ERROR", message, null)
            }
            26 -> {
                val scanner = first as qb.MobileScanner
                val barcodes = second as List<*>
                val result = scanner.x
                result?.success(
                    mapOf(
                        "name" to "barcode",
                        "data" to barcodes,
                    ),
                )
                // The pending result is answered once and then cleared, so a later barcode or
                // error for the same holder finds x null and sends nothing.
                scanner.x = null
            }
            27 -> {
                val scanner = first as qb.MobileScanner
                val message = second as String
                val result = scanner.x
                result?.error("MOBILE_SCANNER_BARCODE_ERROR", message, null)
                // Cleared after the error for the same reason as in tag 26: a method result can be
                // answered only once.
                scanner.x = null
            }
            28 -> {
                val result = first as MethodChannel.Result
                val parameters = second as rb.MobileScannerStartParameters
                // The receiver reads these keys by name. Width and height are nested under size
                // rather than placed at the top level.
                result.success(
                    mapOf(
                        "textureId" to parameters.g,
                        "size" to mapOf(
                            "width" to parameters.a,
                            "height" to parameters.b,
                        ),
                        "naturalDeviceOrientation" to parameters.c,
                        "handlesCropAndRotation" to parameters.e,
                        "sensorOrientation" to parameters.d,
                        "currentTorchState" to parameters.f,
                        "numberOfCameras" to parameters.h,
                        "cameraDirection" to parameters.i,
                    ),
                )
            }
            else -> {
                val error = first as Exception
                val result = second as MethodChannel.Result
                // The exception's type selects the error code sent back. Any type not listed gets
                // the generic error, so the reply is always answered.
                when (error) {
                    is qb.AlreadyStarted -> {
                        result.error(
                            "MOBILE_SCANNER_ALREADY_STARTED_ERROR",
                            "The scanner was already started.",
                            null,
                        )
                    }

                    is qb.CameraError -> {
                        result.error(
                            "MOBILE_SCANNER_CAMERA_ERROR",
                            "An error occurred when opening the camera.",
                            null,
                        )
                    }

                    is qb.NoCamera -> {
                        result.error(
                            "MOBILE_SCANNER_NO_CAMERA_ERROR",
                            "No cameras available.",
                            null,
                        )
                    }

                    else -> {
                        result.error(
                            "MOBILE_SCANNER_GENERIC_ERROR",
                            "An unknown error occurred.",
                            null,
                        )
                    }
                }
            }
        }
    }

    /**
     * Handles one RTSP message: a response is matched to its pending request by CSeq,
     * a request from the server is answered with 405.
     */
    @Suppress("UNCHECKED_CAST")
    private fun handleRtspMessage() {
        val listener = first as n.a_2
        val lines = second as n9.ImmutableList<String>
        val client = listener.c as p3.RtspClient
        val messageSender = client.w
        val pendingRequests = client.f
        val statusLinePattern = p3.RtspMessageUtil.STATUS_LINE_PATTERN
        // A first line that matches the status-line pattern is a response to one of our requests.
        // Anything else is treated as a request from the server.
        if (statusLinePattern.matcher(lines[0]).matches()) {
            val matcher = statusLinePattern.matcher(lines[0])
            require(matcher.matches())
            val status = matcher.group(1)!!.toInt()
            // Headers end at the first empty line, and require rejects a message without one. For
            // example, lines [status, "CSeq: 3", "", "x"] give bodyStart 2, headers from index 1
            // only, and a body of "x".
            val bodyStart = lines.indexOf("")
            require(bodyStart > 0)
            val headerBuilder = vb.Builder(29)
            headerBuilder.h(lines.subList(1, bodyStart))
            val headers = p3.RtspHeaders(headerBuilder)
            val body = ab.Joiner(p3.RtspMessageUtil.CRLF).join(lines.subList(bodyStart + 1, lines.size))
            // A missing CSeq header throws here through !!. A CSeq with no pending request makes
            // the method return without doing anything.
            val cSeq = headers.b("CSeq")!!.toInt()
            val sessionListener = client.a
            val request = pendingRequests.get(cSeq) as p3.RtspRequest?
            if (request == null) return
            // Removed before handling, so a second response with the same CSeq finds nothing
            // pending and is ignored.
            pendingRequests.remove(cSeq)
            val method = request.b
            try {
                when (status) {
                    200 -> when (method) {
                        // A 200 for these method codes needs no further step.
                        1, 3, 7, 8, 9, 11, 12 -> {}
                        2 -> listener.Q(n.a_2(13, headers, p3.SessionDescriptionParser.parse(body)))
                        4 -> {
                            // An empty Public list is treated as allowing everything. A non-empty
                            // list without method code 2 stops with an error. This check runs only
                            // while C is unset, and C is set only by the method-6 branch below.
                            val publicMethods = n9.ImmutableList.copyOf(p3.RtspMessageUtil.parsePublicHeader(headers.b("Public")))
                            if (client.C == null) {
                                if (!publicMethods.isEmpty() && !publicMethods.contains(2)) {
                                    sessionListener.e("DESCRIBE not supported.", null)
                                } else {
                                    messageSender.k(
                                        messageSender.e(
                                            2,
                                            client.A,
                                            n9.RegularImmutableMap.create(1, arrayOf<Any>("Accept", "application/sdp"), null),
                                            client.x,
                                        ),
                                    )
                                }
                            }
                        }
                        5 -> listener.R()
                        6 -> {
                            val range = headers.b("Range")
                            val timing = if (range == null) p3.RtspSessionTiming.DEFAULT else p3.RtspSessionTiming.parseTiming(range)
                            val trackTimings = try {
                                val rtpInfo = headers.b("RTP-Info")
                                if (rtpInfo == null) n9.RegularImmutableList.EMPTY else p3.RtspTrackTiming.parseTrackTiming(client.x, rtpInfo)
                            } catch (e: w2.ParserException) {
                                n9.RegularImmutableList.EMPTY
                            }
                            val trackTimingList = n9.ImmutableList.copyOf(trackTimings)
                            val state = client.E
                            // A method-6 success is accepted only in state 1 or 2 and moves the
                            // state to 2. The IllegalStateException from check is not one of the
                            // caught types, so it leaves this method.
                            check(state == 1 || state == 2)
                            client.E = 2
                            if (client.C == null) {
                                // The repeating job runs every half of B, the value the method-10
                                // branch took from the Session header. B of 60000 gives 30000. The
                                // c flag stops it from being posted twice.
                                val interval = client.B / 2L
                                val keepAlive = p3.KeepAliveMonitor(client, interval)
                                client.C = keepAlive
                                if (!keepAlive.c) {
                                    keepAlive.c = true
                                    keepAlive.a.postDelayed(keepAlive, interval)
                                }
                            }
                            client.I = -9223372036854775807L
                            client.b.d(z2.d0_2.M(timing.a), trackTimingList)
                        }
                        10 -> {
                            val session = headers.b("Session")
                            val transport = headers.b("Transport")
                            // A method-10 success needs both headers. Otherwise the resulting
                            // exception is caught below and passed to p3.RtspClient.dispatchRtspError.
                            if (session == null || transport == null) {
                                throw w2.ParserException.createForMalformedManifest("Missing mandatory session or transport header", null)
                            }
                            val sessionHeader = p3.RtspMessageUtil.parseSessionHeader(session)
                            check(client.E != -1)
                            // State must not be -1 and becomes 1. The session id and B are stored
                            // before client.c is called, so that call already sees them.
                            client.E = 1
                            client.A = sessionHeader.b as String
                            client.B = sessionHeader.a
                            client.c()
                        }
                        else -> throw IllegalStateException()
                    }
                    301, 302 -> {
                        // A redirect resets the state to 0 unless it is -1. It takes credentials
                        // from the new URI when present, then sends method code 2 with Accept:
                        // application/sdp to the new location.
                        if (client.E != -1) {
                            client.E = 0
                        }
                        val location = headers.b("Location")
                        if (location == null) {
                            sessionListener.e("Redirection without new location.", null)
                            return
                        }
                        client.x = Uri.parse(location)
                        val userInfo = p3.RtspMessageUtil.parseUserInfo(client.x)
                        if (userInfo != null) {
                            client.z = userInfo
                        }
                        messageSender.k(
                            messageSender.e(
                                2,
                                client.A,
                                n9.RegularImmutableMap.create(1, arrayOf<Any>("Accept", "application/sdp"), null),
                                client.x,
                            ),
                        )
                    }
                    // The first 401 with stored credentials re-sends after reading every
                    // WWW-Authenticate header. D keeps the last parsed entry, and the loop stops
                    // early at one whose a equals 2. Setting G sends any later 401 to the error
                    // branch, so a repeated 401 cannot loop.
                    401 -> if (client.z != null && !client.G) {
                        val authHeaders = headers.a.h(p3.RtspHeaders.convertToStandardHeaderName("WWW-Authenticate"))
                        if (authHeaders.isEmpty()) {
                            throw w2.ParserException.createForMalformedManifest("Missing WWW-Authenticate header in a 401 response.", null)
                        }
                        for (i in 0 until authHeaders.size) {
                            val authInfo = p3.RtspMessageUtil.parseWwwAuthenticateHeader(authHeaders[i] as String)
                            client.D = authInfo
                            if (authInfo.a == 2) break
                        }
                        messageSender.j()
                        client.G = true
                    } else {
                        p3.RtspClient.dispatchRtspError(
                            client,
                            androidx.datastore.preferences.protobuf.RtspPlaybackException(p3.RtspMessageUtil.toMethodString(method) + " " + status),
                        )
                    }
                    461 -> {
                        val message = p3.RtspMessageUtil.toMethodString(method) + " " + status
                        // A 461 for method code 10 whose request Transport header lacks TCP gets
                        // the p3.RtspUdpUnsupportedTransportException error. Every other 461 gets the general error.
                        val transport = request.c.b("Transport")!!
                        p3.RtspClient.dispatchRtspError(
                            client,
                            if (method == 10 && !transport.contains("TCP")) {
                                p3.RtspUdpUnsupportedTransportException(message)
                            } else {
                                androidx.datastore.preferences.protobuf.RtspPlaybackException(message)
                            },
                        )
                    }
                    else -> p3.RtspClient.dispatchRtspError(
                        client,
                        androidx.datastore.preferences.protobuf.RtspPlaybackException(p3.RtspMessageUtil.toMethodString(method) + " " + status),
                    )
                }
            } catch (e: w2.ParserException) {
                p3.RtspClient.dispatchRtspError(client, androidx.datastore.preferences.protobuf.RtspPlaybackException(e))
            } catch (e: IllegalArgumentException) {
                p3.RtspClient.dispatchRtspError(client, androidx.datastore.preferences.protobuf.RtspPlaybackException(e))
            }
        } else {
            // A server request is parsed and checked the same way, but its method, URI and body
            // are not acted on. The reply is always 405 carrying the request's CSeq.
            val matcher = p3.RtspMessageUtil.REQUEST_LINE_PATTERN.matcher(lines[0])
            require(matcher.matches())
            p3.RtspMessageUtil.parseMethodString(matcher.group(1)!!)
            Uri.parse(matcher.group(2)!!)
            val bodyStart = lines.indexOf("")
            require(bodyStart > 0)
            val headerBuilder = vb.Builder(29)
            headerBuilder.h(lines.subList(1, bodyStart))
            val headers = p3.RtspHeaders(headerBuilder)
            ab.Joiner(p3.RtspMessageUtil.CRLF).join(lines.subList(bodyStart + 1, lines.size))
            var cSeq = headers.b("CSeq")!!.toInt()
            val owner = messageSender.d as p3.RtspClient
            val response = e3.RtspResponse(405, p3.RtspHeaders(vb.Builder(owner.c, owner.A, cSeq)), "")
            val responseHeaders = response.c as p3.RtspHeaders
            val status = response.b
            require(responseHeaders.b("CSeq") != null)
            val lineBuilder = n9.ImmutableList.Builder(4)
            // Only 405 can occur here, so the line written is "RTSP/1.0 405 Method Not Allowed".
            // The other entries cover other statuses.
            val reasonPhrase = when (status) {
                200 -> "OK"
                301 -> "Move Permanently"
                302 -> "Move Temporarily"
                400 -> "Bad Request"
                401 -> "Unauthorized"
                404 -> "Not Found"
                405 -> "Method Not Allowed"
                454 -> "Session Not Found"
                455 -> "Method Not Valid In This State"
                456 -> "Header Field Not Valid"
                457 -> "Invalid Range"
                461 -> "Unsupported Transport"
                500 -> "Internal Server Error"
                505 -> "RTSP Version Not Supported"
                else -> null
            }
            val message = if (reasonPhrase == null) {
                throw IllegalArgumentException()
            } else {
                // RTSP framing: the status line, then one line per header value, an empty line,
                // and the body, joined by f into a single message.
                lineBuilder.b("RTSP/1.0 $status $reasonPhrase")
                val headerMap = responseHeaders.a
                for (key in headerMap.d.keySet()) {
                    val name = key as String
                    val values = headerMap.h(name)
                    for (i in 0 until values.size) {
                        lineBuilder.b(String.format(Locale.US, "%s: %s", name, values[i]))
                    }
                }
                lineBuilder.b("")
                lineBuilder.b(response.d as String)
                lineBuilder.f()
            }
            owner.y.c(message)
            // b is raised to at least the incoming CSeq plus one. For example, b of 4 and CSeq 7
            // give 8, while b of 9 and CSeq 7 leave 9.
            val previous = messageSender.b
            cSeq++
            messageSender.b = Math.max(previous, cSeq)
        }
    }
}
