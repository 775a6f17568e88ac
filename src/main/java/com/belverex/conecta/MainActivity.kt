/*
 * Hosts the Flutter UI and links it to Android. configureFlutterEngine registers method and event
 * channels and keeps the helper objects behind them in fields. Requests that need the user, such
 * as permission prompts or the picker, leave a pending save or result in a field.
 * onRequestPermissionsResult and onActivityResult match the returned request code, clear that
 * field, and then either answer with an error or start a background thread. The public export
 * methods copy a file into a Conecta folder under Downloads, Movies or Music, either directly or
 * through MediaStore, and reportSaveSuccess and reportSaveFailure answer the waiting result.
 * onStart and onStop maintain a launcher counter shared by all instances and the started flag that
 * the voice recorder reads.
 */
package com.belverex.conecta

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import auth.BackupSession
import app.conecta.background.TaskRunner
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import app.camera.TaskRunnable
import java.io.File
import java.io.IOException
import location.PositionService
import app.notice.ExportRequest
import app.notice.LauncherIconManager
import app.notice.MediaChannelHandler
import app.notice.NetworkMonitor
import app.notice.PendingAudioSave
import app.notice.PendingDocumentSave
import app.notice.PendingGallerySave
import app.notice.PendingVideoSave
import app.notice.SystemNoticeManager
import app.notice.SystemNoticeChannel
import app.notice.VoiceNoteRecorder
import session.SessionHandler
import app.channels.ChannelHandler
import features.Resampler
import fc.w_2
import io.flutter.plugin.common.EventChannel
import leases.LeaseRegistry
import shared.MessageChannelHolder
import state.StateHolder

class MainActivity : FlutterActivity() {
    /**
     * Built on first access of launcher, which is normally in onStart. Kotlin's default lazy is
     * synchronized, so each activity gets one manager.
     */
    val launcherLazy = lazy {
        LauncherIconManager(this)
    }
    val launcher: LauncherIconManager get() = launcherLazy.value
    /**
     * Set in configureFlutterEngine and cleared in cleanUpFlutterEngine. While it is null, new
     * intents and notification permission results are not passed to it.
     */
    var intentHandler: SystemNoticeChannel? = null
    /**
     * True between onStart and onStop. The recorder gets a lambda that reads this field each time
     * it is called, not a copy of its value at construction.
     */
    var started = false
    var pendingSave: MethodChannel? = null
    /**
     * Each media kind has one waiting export. onRequestPermissionsResult reads and clears each
     * slot under its own code (gallery 7301, documents 7400, video 7500, audio 7600), so a
     * repeated result with the same code finds null and does nothing.
     */
    var pendingGalleryExport: PendingGallerySave? = null
    var pendingDocumentExport: PendingDocumentSave? = null
    var pendingVideoExport: PendingVideoSave? = null
    var pendingAudioExport: PendingAudioSave? = null
    /**
     * The backup session whose pendingRequest onActivityResult completes for request code 17218.
     */
    var pendingPicker: BackupSession? = null
    var locationRequest: PositionService? = null
    var audioRecorder: VoiceNoteRecorder? = null
    var networkMonitor: NetworkMonitor? = null
    var sessionHandler: SessionHandler? = null

    /**
     * True while any one of the four export slots still waits for a permission answer; a single
     * pending gallery save is enough.
     */
    fun hasPendingExport(): Boolean =
        pendingGalleryExport != null || pendingDocumentExport != null || pendingVideoExport != null || pendingAudioExport != null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        // The intent that launched the activity goes to the handler as soon as it exists; later
        // intents arrive through onNewIntent.
        intentHandler = SystemNoticeChannel(this, messenger).also { it.handleIntent(intent) }
        audioRecorder = VoiceNoteRecorder(this, messenger) { started }
        // The list index becomes the handler's kind: roaming 0, gallery 1, documents 2, videos 3,
        // audio_files 4, launcher_icon 5. Inserting or reordering a name shifts the kind of every
        // channel after it.
        listOf(
            "conecta/roaming", "conecta/gallery", "conecta/documents",
            "conecta/videos", "conecta/audio_files", "conecta/launcher_icon",
        ).forEachIndexed { kind, name ->
            MethodChannel(messenger, name).setMethodCallHandler(MediaChannelHandler(this, kind))
        }
        pendingPicker = BackupSession(this).also {
            MethodChannel(messenger, "conecta/backup").setMethodCallHandler(ChannelHandler(it, 2))
        }
        locationRequest = PositionService(this).also {
            MethodChannel(messenger, "conecta/location").setMethodCallHandler(ChannelHandler(it, 3))
        }
        MethodChannel(messenger, "conecta/region").setMethodCallHandler(ChannelHandler(this, 5))
        MethodChannel(messenger, "conecta/resampler").setMethodCallHandler(ChannelHandler(Resampler(), 6))
        val notificationState = MessageChannelHolder(messenger, "conecta/notification_state", w_2(), null, 0)
        // state and host are filled before the method handler is registered, so the first call on
        // the channel finds both set. The StateHolder's lease is also registered against this
        // activity.
        notificationState.state = StateHolder(this).also { LeaseRegistry.register(this, it.lease) }
        notificationState.host = this
        MethodChannel(messenger, "conecta/notification_state").setMethodCallHandler(ChannelHandler(notificationState, 7))
        // The monitor is the stream handler itself, so Dart listening and cancelling on
        // network_status reach it directly.
        networkMonitor = NetworkMonitor(this).also {
            EventChannel(messenger, "conecta/network_status").setStreamHandler(it)
        }
        sessionHandler = SessionHandler(this)
    }

    /**
     * Teardown runs before super while the messenger is still reachable. The recorder is reset but
     * kept, and the network monitor is detached and dropped.
     */
    override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {
        intentHandler?.dispose()
        intentHandler = null
        // The engine is gone: a waveform still being read is not answered.
        audioRecorder?.cancelled = true
        audioRecorder?.resetState()
        // Registering a null stream handler under the same channel name removes the handler set in
        // configureFlutterEngine. onCancel(null) then stops the monitor as if Dart had cancelled.
        EventChannel(flutterEngine.dartExecutor.binaryMessenger, "conecta/network_status").setStreamHandler(null)
        networkMonitor?.onCancel(null)
        networkMonitor = null
        super.cleanUpFlutterEngine(flutterEngine)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val session = pendingPicker
        // Only code 17218 with a live backup session is handled here; other codes go to super. A
        // session with no pending request returns without calling super.
        if (session != null && requestCode == 17218) {
            val request = session.pendingRequest as ExportRequest? ?: return
            val uri = data?.data
            if (resultCode == RESULT_OK && uri != null && uri.scheme == "content") {
                Thread(TaskRunnable(request, session, uri, 19)).start()
                return
            }
            session.pendingRequest = null
            request.result.success(false)
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intentHandler?.handleIntent(intent)
        sessionHandler?.handleNewIntent()
    }

    override fun onPause() {
        SystemNoticeManager.paused = false
        intentHandler?.noticeHelper?.pause()
        super.onPause()
    }

    /**
     * Branches are tried in fixed order: location then notifications on 7842, 7841 swallowed while
     * a session handler exists, the recorder's stored code, then 7400, 7500, 7600 and 7301. Each
     * matching branch returns, so one result reaches at most one of them.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val locationRequest = locationRequest
        // Code 7842 is also the notification branch's code: this branch takes the result only
        // while the location prompt is open, and any other 7842 result goes on to the notifications.
        if (locationRequest != null && locationRequest.waiting && requestCode == 7842) {
            // waiting is cleared first, so a 7842 result with no stored MethodChannel.Result is
            // still consumed here and does not fall through to notifications.
            locationRequest.waiting = false
            val result = locationRequest.pendingResult as MethodChannel.Result? ?: return
            // Either coarse or fine access is enough to start updates. Only when both are missing
            // is denied reported through finish.
            if (!locationRequest.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                !locationRequest.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            ) {
                locationRequest.finish("denied", null)
            } else {
                locationRequest.startLocationUpdates(result)
            }
            return
        }
        val handler = intentHandler
        if (handler != null && requestCode == 7842) {
            // The answer comes from the current notification state rather than grantResults. The
            // result is then dropped, so a second 7842 answers nothing.
            handler.pendingResult?.success(
                if (SystemNoticeManager.canPostNotifications(handler.activity)) "granted" else "denied",
            )
            handler.pendingResult = null
            return
        }
        // While a session handler exists, 7841 is consumed here and nothing is answered.
        if (sessionHandler != null && requestCode == 7841) {
            return
        }
        val recorder = audioRecorder
        if (recorder != null) {
            val pendingRequest = recorder.pendingPermissionRequest
            // The recorder chooses its request code at runtime, so the result code is compared
            // with the stored value rather than a constant.
            if (pendingRequest != null && requestCode == pendingRequest) {
                recorder.pendingPermissionRequest = null
                val result = recorder.pendingResult ?: return
                recorder.pendingResult = null
                // Both the first grant entry and a fresh RECORD_AUDIO check must pass. An empty
                // grantResults, as when the dialog is dismissed, gives null and counts as denied.
                val granted =
                    grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED &&
                        recorder.activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) ==
                        PackageManager.PERMISSION_GRANTED
                if (!granted) {
                    recorder.resetState()
                    result.error("permission_denied", "Microphone permission denied.", null)
                    return
                }
                recorder.startRecording(result)
                return
            }
        }
        if (requestCode == 7400) {
            // The slot is cleared before either outcome, so the request is answered exactly once,
            // and a repeated 7400 result stops at this line.
            val request = pendingDocumentExport ?: return
            pendingDocumentExport = null
            val granted = grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
            if (!granted) {
                request.result.error("permission_denied", "Permission denied.", null)
                return
            }
            // The copy runs off the main thread on a named thread; the document task uses
            // TaskRunner kind 8.
            Thread(TaskRunner(8, this, request), "conecta-document-export").start()
            return
        }
        if (requestCode == 7500) {
            val request = pendingVideoExport ?: return
            pendingVideoExport = null
            val granted = grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
            if (!granted) {
                request.result.error("permission_denied", "Permission denied.", null)
                return
            }
            // Same pattern as documents, with TaskRunner kind 10 for video.
            Thread(TaskRunner(10, this, request), "conecta-video-export").start()
            return
        }
        if (requestCode == 7600) {
            val request = pendingAudioExport ?: return
            pendingAudioExport = null
            val granted = grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
            if (!granted) {
                request.result.error("permission_denied", "Permission denied.", null)
                return
            }
            // Same pattern, with TaskRunner kind 9 for audio.
            Thread(TaskRunner(9, this, request), "conecta-audio-export").start()
            return
        }
        // Any code not matched above ends here without an answer.
        if (requestCode != 7301) return
        val request = pendingGalleryExport ?: return
        pendingGalleryExport = null
        val granted =
            grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
        if (!granted) {
            // The gallery branch uses the same error code as the others but a Portuguese message.
            request.result.error("permission_denied", "Permissão não concedida.", null)
            return
        }
        Thread(TaskRunner(11, this, request), "conecta-gallery-export").start()
    }

    override fun onResume() {
        super.onResume()
        SystemNoticeManager.paused = true
    }

    override fun onStart() {
        super.onStart()
        // suspendDepth is shared by all instances and grows even when this method returns early.
        // That keeps it paired with the decrement in onStop.
        started = true
        val manager = launcher
        // Only the first started activity refreshes the launcher state.
        if (++LauncherIconManager.suspendDepth > 1) return
        try {
            // An enabled manager cancels the inactivity check that the last onStop scheduled.
            if (manager.isEnabled()) manager.cancelInactivityCheck()
            // While the "inactive" alias is on, the selected alias is reapplied. If the manager is
            // enabled, "restored" is also recorded in its prefs.
            if (manager.isAliasEnabled("inactive")) {
                manager.updateAliasStates(manager.getSelectedAlias())
                if (manager.isEnabled()) manager.prefs.edit().putBoolean("restored", true).apply()
            }
            manager.refreshAssistantShortcut(manager.getSelectedAlias())
        } catch (error: RuntimeException) {
            Log.w("LauncherIcon", "Could not refresh the launcher on return", error)
        }
    }

    override fun onStop() {
        started = false
        // Any open location request is answered "cancelled" on every stop.
        locationRequest?.finish("cancelled", null)
        val manager = launcher
        // A check is scheduled only when the last started activity stops. For example, with two
        // activities started the depth is 2; the first stop leaves 1 and nothing happens, and the
        // second leaves 0 and schedules a check if enabled.
        if (--LauncherIconManager.suspendDepth == 0 && manager.isEnabled()) manager.scheduleInactivityCheck()
        // A recording in progress is told it was interrupted because the app went to the
        // background.
        audioRecorder?.onInterrupted("background")
        super.onStop()
    }

    /**
     * On API 33 and later the radio-access feature is checked; earlier versions check the general
     * telephony feature.
     */
    fun hasTelephony(): Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val radioAccess = "android" + ".hardware.telephony.radio.access"
        packageManager.hasSystemFeature(radioAccess)
    } else {
        packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
    }

    /**
     * Writes straight into the public Downloads/Conecta folder with file I/O. A directory that
     * cannot be created throws IOException to the caller.
     */
    fun exportDocumentToDownloads(source: File, pendingSave: PendingDocumentSave) {
        val publicDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Conecta").apply {
            if (!exists() && !mkdirs()) {
                throw IOException("Directory unavailable")
            }
        }
        // uniqueFile picks the first free name, for example "notes (1).txt" when "notes.txt"
        // already exists.
        val target = uniqueFile(publicDir, pendingSave.fileName)
        try {
            source.inputStream().use { input -> target.outputStream().use { output -> input.copyTo(output) } }
            // After the copy, the media scanner is given the new path and MIME type. Its callback
            // is null, so the scan is not awaited.
            MediaScannerConnection.scanFile(this, arrayOf(target.path), arrayOf(pendingSave.mimeType), null)
        } catch (error: Exception) {
            // On any failure the partial file is deleted, ignoring errors from delete, and the
            // original exception is rethrown.
            runCatching { target.delete() }
            throw error
        }
    }

    /**
     * Same steps as exportDocumentToDownloads, but under Movies/Conecta.
     */
    fun exportVideoToMovies(source: File, pendingSave: PendingVideoSave) {
        val publicDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Conecta").apply {
            if (!exists() && !mkdirs()) {
                throw IOException("Directory unavailable")
            }
        }
        val target = uniqueFile(publicDir, pendingSave.fileName)
        try {
            source.inputStream().use { input -> target.outputStream().use { output -> input.copyTo(output) } }
            MediaScannerConnection.scanFile(this, arrayOf(target.path), arrayOf(pendingSave.mimeType), null)
        } catch (error: Exception) {
            runCatching { target.delete() }
            throw error
        }
    }

    /**
     * Same steps as exportDocumentToDownloads, but under Music/Conecta.
     */
    fun exportAudioToMusic(source: File, pendingSave: PendingAudioSave) {
        val publicDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Conecta").apply {
            if (!exists() && !mkdirs()) {
                throw IOException("Directory unavailable")
            }
        }
        val target = uniqueFile(publicDir, pendingSave.fileName)
        try {
            source.inputStream().use { input -> target.outputStream().use { output -> input.copyTo(output) } }
            MediaScannerConnection.scanFile(this, arrayOf(target.path), arrayOf(pendingSave.mimeType), null)
        } catch (error: Exception) {
            runCatching { target.delete() }
            throw error
        }
    }

    fun exportDocumentToMediaStore(source: File, pendingSave: PendingDocumentSave) {
        // IS_PENDING hides the entry until the copy is complete; a name that is
        // already taken gets a numbered suffix.
        val relativePath = "${Environment.DIRECTORY_DOWNLOADS}/Conecta/"
        // The counter grows until no row has that display name in the same relative path. If
        // "report.pdf" is taken the next try is "report (1).pdf", then "report (2).pdf".
        var copySequence = 0
        while (true) {
            val displayName = withCopySuffix(copySequence, pendingSave.fileName)
            // A null cursor counts as no existing row.
            val exists = contentResolver.query(
                MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Downloads._ID),
                "${MediaStore.Downloads.DISPLAY_NAME} = ? AND ${MediaStore.Files.FileColumns.RELATIVE_PATH} = ?",
                arrayOf(displayName, relativePath),
                null,
            )?.use { it.moveToFirst() } ?: false
            if (exists) {
                copySequence += 1
                continue
            }
            val values = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, displayName)
                put(MediaStore.Downloads.MIME_TYPE, pendingSave.mimeType)
                put(MediaStore.Files.FileColumns.RELATIVE_PATH, relativePath)
                put(MediaStore.Downloads.IS_PENDING, 1)
            }
            var target: Uri? = null
            try {
                target = contentResolver.insert(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                    values,
                ) ?: throw IOException("MediaStore insert failed")
                // A null output stream throws, and the catch removes the row that was just
                // inserted.
                contentResolver.openOutputStream(target, "w")?.use { output ->
                    source.inputStream().use { input -> input.copyTo(output) }
                } ?: throw IllegalArgumentException("MediaStore output unavailable")
                val completion = ContentValues().apply {
                    put(MediaStore.Downloads.IS_PENDING, 0)
                }
                // The update must change exactly one row to clear IS_PENDING; any other count
                // throws and the row is deleted.
                if (contentResolver.update(target, completion, null, null) != 1) {
                    throw IOException("MediaStore completion failed")
                }
                return
            } catch (error: Exception) {
                target?.let { runCatching { contentResolver.delete(it, null, null) } }
                throw error
            }
        }
    }

    /**
     * Same flow as exportDocumentToMediaStore, using the Video.Media collection under
     * Movies/Conecta.
     */
    fun exportVideoToMediaStore(source: File, pendingSave: PendingVideoSave) {
        val relativePath = "${Environment.DIRECTORY_MOVIES}/Conecta/"
        var copySequence = 0
        while (true) {
            val displayName = withCopySuffix(copySequence, pendingSave.fileName)
            val exists = contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Video.Media._ID),
                "${MediaStore.Video.Media.DISPLAY_NAME} = ? AND ${MediaStore.Video.Media.RELATIVE_PATH} = ?",
                arrayOf(displayName, relativePath),
                null,
            )?.use { it.moveToFirst() } ?: false
            if (exists) {
                copySequence += 1
                continue
            }
            val values = ContentValues().apply {
                put(MediaStore.Video.Media.DISPLAY_NAME, displayName)
                put(MediaStore.Video.Media.MIME_TYPE, pendingSave.mimeType)
                put(MediaStore.Video.Media.RELATIVE_PATH, relativePath)
                put(MediaStore.Video.Media.IS_PENDING, 1)
            }
            var target: Uri? = null
            try {
                target = contentResolver.insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    values,
                ) ?: throw IOException("MediaStore insert failed")
                contentResolver.openOutputStream(target, "w")?.use { output ->
                    source.inputStream().use { input -> input.copyTo(output) }
                } ?: throw IllegalArgumentException("MediaStore output unavailable")
                val completion = ContentValues().apply {
                    put(MediaStore.Video.Media.IS_PENDING, 0)
                }
                if (contentResolver.update(target, completion, null, null) != 1) {
                    throw IOException("MediaStore completion failed")
                }
                return
            } catch (error: Exception) {
                target?.let { runCatching { contentResolver.delete(it, null, null) } }
                throw error
            }
        }
    }

    /**
     * Same flow as exportDocumentToMediaStore, using the Audio.Media collection under
     * Music/Conecta.
     */
    fun exportAudioToMediaStore(source: File, pendingSave: PendingAudioSave) {
        val relativePath = "${Environment.DIRECTORY_MUSIC}/Conecta/"
        var copySequence = 0
        while (true) {
            val displayName = withCopySuffix(copySequence, pendingSave.fileName)
            val exists = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Audio.Media._ID),
                "${MediaStore.Audio.Media.DISPLAY_NAME} = ? AND ${MediaStore.Audio.Media.RELATIVE_PATH} = ?",
                arrayOf(displayName, relativePath),
                null,
            )?.use { it.moveToFirst() } ?: false
            if (exists) {
                copySequence += 1
                continue
            }
            val values = ContentValues().apply {
                put(MediaStore.Audio.Media.DISPLAY_NAME, displayName)
                put(MediaStore.Audio.Media.MIME_TYPE, pendingSave.mimeType)
                put(MediaStore.Audio.Media.RELATIVE_PATH, relativePath)
                put(MediaStore.Audio.Media.IS_PENDING, 1)
            }
            var target: Uri? = null
            try {
                target = contentResolver.insert(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    values,
                ) ?: throw IOException("MediaStore insert failed")
                contentResolver.openOutputStream(target, "w")?.use { output ->
                    source.inputStream().use { input -> input.copyTo(output) }
                } ?: throw IllegalArgumentException("MediaStore output unavailable")
                val completion = ContentValues().apply { put(MediaStore.Audio.Media.IS_PENDING, 0) }
                if (contentResolver.update(target, completion, null, null) != 1) {
                    throw IOException("MediaStore completion failed")
                }
                return
            } catch (error: Exception) {
                target?.let { runCatching { contentResolver.delete(it, null, null) } }
                throw error
            }
        }
    }

    /** Answers a finished save; TaskRunner calls it on the main thread. */
    fun reportSaveSuccess(pendingSave: PendingDocumentSave) = pendingSave.result.success(null)

    /**
     * The audio, gallery and video overloads answer in the same way, with success and a null
     * payload.
     */
    fun reportSaveSuccess(pendingSave: PendingAudioSave) = pendingSave.result.success(null)

    fun reportSaveSuccess(pendingSave: PendingGallerySave) = pendingSave.result.success(null)

    fun reportSaveSuccess(pendingSave: PendingVideoSave) = pendingSave.result.success(null)

    /** Answers a failed save through TaskRunnable tasks 20 to 23, on the calling (main) thread. */
    fun reportSaveFailure(pendingSave: PendingDocumentSave, code: String, message: String) =
        TaskRunnable(pendingSave, code, message, 20).run()

    fun reportSaveFailure(pendingSave: PendingAudioSave, code: String, message: String) =
        TaskRunnable(pendingSave, code, message, 21).run()

    fun reportSaveFailure(pendingSave: PendingGallerySave, code: String, message: String) =
        TaskRunnable(pendingSave, code, message, 22).run()

    fun reportSaveFailure(pendingSave: PendingVideoSave, code: String, message: String) =
        TaskRunnable(pendingSave, code, message, 23).run()

    fun resolveAppFile(path: String): File? {
        // canonicalFile resolves ".", ".." and symbolic links first, so
        // "files/../shared_prefs/x.xml" is judged by its real place outside filesDir. A path that
        // cannot be resolved gives null.
        val file = runCatching { File(path).canonicalFile }.getOrNull() ?: return null
        // Only existing regular files pass; directories and missing paths give null.
        if (!file.isFile) return null
        // Only files inside the app's private files or cache directory are accepted.
        val roots = listOf(filesDir, cacheDir).mapNotNull { dir ->
            runCatching { dir.canonicalFile }.getOrNull()
        }
        // The separator suffix stops a sibling such as ".../files2/a" from matching the root
        // ".../files".
        val inside = roots.any { root ->
            file.path == root.path || file.path.startsWith(root.path + File.separator)
        }
        return if (inside) file else null
    }

    companion object {
        /**
         * Lookups here and in the maps below use exact strings, so "image/jpg" or a type with
         * parameters does not match.
         */
        val imageMimeTypes = setOf("image/jpeg", "image/png", "image/webp", "image/gif")
        /**
         * Maps each accepted document MIME type to its file extension; the video and audio maps
         * below work the same way.
         */
        val documentTypes = mapOf(
            "application/pdf" to "pdf",
            "text/plain" to "txt",
            "application/json" to "json",
            "application/msword" to "doc",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document" to "docx",
            "application/vnd.ms-excel" to "xls",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" to "xlsx",
            "application/vnd.ms-powerpoint" to "ppt",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation" to "pptx",
            "application/vnd.oasis.opendocument.text" to "odt",
            "application/vnd.oasis.opendocument.spreadsheet" to "ods",
            "application/vnd.oasis.opendocument.presentation" to "odp",
        )
        val videoTypes = mapOf(
            "video/mp4" to "mp4",
            "video/webm" to "webm",
            "video/quicktime" to "mov",
        )
        val audioTypes = mapOf(
            "audio/mp4" to "m4a",
            "audio/mpeg" to "mp3",
            "audio/ogg" to "ogg",
        )

        /**
         * Sequence 0 returns the name unchanged; otherwise " (n)" goes before the last dot, so
         * "archive.tar.gz" with 2 gives "archive.tar (2).gz". Since dot must be above 0,
         * ".nomedia" gives ".nomedia (1)" and "README" gives "README (1)".
         */
        fun withCopySuffix(copySequence: Int, fileName: String): String {
            if (copySequence == 0) return fileName
            val dot = fileName.lastIndexOf('.')
            return if (dot > 0) {
                "${fileName.substring(0, dot)} ($copySequence)${fileName.substring(dot)}"
            } else {
                "$fileName ($copySequence)"
            }
        }

        /**
         * Tries sequence 0, 1, 2 and so on, and returns the first path that does not exist. The
         * file is not created here; the caller's output stream creates it.
         */
        fun uniqueFile(directory: File, fileName: String): File {
            var copySequence = 0
            while (true) {
                val candidate = File(directory, withCopySuffix(copySequence, fileName))
                if (!candidate.exists()) return candidate
                copySequence += 1
            }
        }
    }
}
