/*
 * Serves a Flutter method channel that records one voice note at a time from the microphone into
 * an M4A file in the cache directory, checks it and plays it back. beginRecording claims a session
 * by setting recordingId and, if RECORD_AUDIO is missing, keeps the channel result in
 * pendingResult while permission is requested. startRecording takes audio focus and starts
 * MediaRecorder under a five-minute limit. stopRecording validates size, tracks and duration and
 * stores lastResult, and startPlayback and stopPlayback run a MediaPlayer over the same file.
 * State sits in mutable fields shared with the listener and task objects built here, and
 * resetState releases everything, deletes the file and fails any pending result.
 */
package app.notice

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.channels.ChannelHandler
import com.belverex.conecta.MainActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.IOException

/** AAC/M4A встроенный MediaRecorder; duration проверяет MediaMetadataRetriever. */
class VoiceNoteRecorder(
  val activity: MainActivity,
  messenger: BinaryMessenger,
  val featureGate: FeatureGate,
) {
  private val channel = MethodChannel(messenger, "conecta/voice_notes")
  /**
   * Posted tasks and audio focus callbacks run on the main thread through this handler.
   */
  val handler = Handler(Looper.getMainLooper())
  private val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
  private val audioAttributes = AudioAttributes.Builder()
    .setUsage(AudioAttributes.USAGE_MEDIA)
    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
    .build()
  @JvmField var recorder: MediaRecorder? = null
  @JvmField var player: MediaPlayer? = null
  var focusListener: AudioFocusListener? = null
  var focusRequest: AudioFocusRequest? = null
  /**
   * Non-null from beginRecording until resetState; this is what makes a second beginRecording fail
   * with "busy".
   */
  var recordingId: String? = null
  var outputFile: File? = null
  var pendingResult: MethodChannel.Result? = null
  var pendingPermissionRequest: Int? = null
  /**
   * Non-null only after stopRecording has validated a file; onInterrupted uses it to decide
   * whether to keep the recording.
   */
  var lastResult: Map<String, Any>? = null
  var worker: Thread? = null
  var cancelled = false
  var isStarted = false

  /**
   * Both task objects receive this instance; they are posted on handler and removed again by
   * stopRecording, stopPlayback and resetState.
   */
  private val recordingLimitTask = RecordingLimitTask(this)

  private val pollTask = TaskRunnable(this)

  init {
    channel.setMethodCallHandler(ChannelHandler(this, 0))
  }

  fun beginRecording(id: String, result: MethodChannel.Result) {
    if (recordingId != null || pendingPermissionRequest != null) throw AppException("busy")
    // Any audio mode other than MODE_NORMAL, or a failure to read the mode, counts as unavailable.
    if (
      !featureGate() ||
      try { audioManager.mode != AudioManager.MODE_NORMAL } catch (_: RuntimeException) { true }
    ) {
      throw AppException("audio_unavailable")
    }
    recordingId = id
    if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
      startRecording(result)
      return
    }

    // Request codes cycle through 16,384 to 32,767, shared by all instances under the lock.
    // Example: after 32,767 is handed out, the next code is 16,384.
    val request = synchronized(lock) {
      val current = requestCodeCounter
      requestCodeCounter = if (current == 32_767) 16_384 else current + 1
      current
    }
    pendingPermissionRequest = request
    pendingResult = result
    try {
      activity.requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), request)
    } catch (_: RuntimeException) {
      // The pending fields are cleared before resetState, so the result is not also answered with
      // "cancelled" on top of the thrown error.
      pendingPermissionRequest = null
      pendingResult = null
      resetState()
      throw AppException("permission_denied")
    }
  }

  /** Запрашивает аудиофокус; без него бросает audio_unavailable. */
  fun requestAudioFocus() {
    // The same gate check as in beginRecording runs again because playback also comes through
    // here.
    if (
      !featureGate() ||
      try { audioManager.mode != AudioManager.MODE_NORMAL } catch (_: RuntimeException) { true }
    ) {
      throw AppException("audio_unavailable")
    }
    val listener = AudioFocusListener(this)
    // Stored before the request, so abandonAudioFocus can release the listener even when focus is
    // denied.
    focusListener = listener
    val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val request = PlatformUtils.createAudioFocusRequestBuilder()
        .setAudioAttributes(audioAttributes)
        .setOnAudioFocusChangeListener(listener, handler)
        .also(PlatformUtils::applyPauseWhenDucked)
        .build()
      focusRequest = request
      audioManager.requestAudioFocus(request)
    } else {
      @Suppress("DEPRECATION")
      audioManager.requestAudioFocus(
        listener,
        AudioManager.STREAM_MUSIC,
        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE,
      )
    }
    // On denial the listener stays set; the catch blocks of startRecording and startPlayback
    // release it.
    if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) throw AppException("audio_unavailable")
  }

  fun startRecording(result: MethodChannel.Result) {
      try {
        requestAudioFocus()
        val directory = File(activity.cacheDir, "conecta-voice-notes")
        if (!directory.isDirectory && !directory.mkdirs()) {
          throw IOException("Cache unavailable")
        }
        // Deletes leftover voice-*.m4a files older than 24 hours (86,400,000 ms) before creating a
        // new one.
        val cutoff = System.currentTimeMillis() - 24 * 60 * 60 * 1000L
        directory.listFiles()
          ?.filter { it.name.startsWith("voice-") && it.name.substringAfterLast('.', "") == "m4a" && it.lastModified() < cutoff }
          ?.forEach { if (it.isFile) it.delete() }
        val file = File.createTempFile("voice-", ".m4a", directory)
        outputFile = file
        val createdRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
          MediaRecorder(activity)
        else
          @Suppress("DEPRECATION") MediaRecorder()
        recorder = createdRecorder
        // MediaRecorder needs source, then format, then encoder before the other settings and
        // prepare. At 64 kbit/s, 300,000 ms of mono audio is about 2,400,000 bytes, well under the
        // file size cap.
        createdRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        createdRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        createdRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        createdRecorder.setAudioChannels(1)
        createdRecorder.setAudioSamplingRate(44_100)
        createdRecorder.setAudioEncodingBitRate(64_000)
        createdRecorder.setOutputFile(file.absolutePath)
        createdRecorder.setMaxDuration(300_000)
        createdRecorder.setMaxFileSize(10_420_224L)
        createdRecorder.setOnErrorListener(RecorderErrorListener(this))
        createdRecorder.setOnInfoListener(RecorderInfoListener(this))
        createdRecorder.prepare()
        // start() находится внутри try: при RuntimeException resetState() вернет
        // запрошенный focus и обработчик ответит failure.
        createdRecorder.start()
        // The limit task fires 250 ms before the recorder's own 300,000 ms maximum.
        handler.postDelayed(recordingLimitTask, 299_750L)
        handler.postDelayed(pollTask, 450)
      } catch (error: Exception) {
        // Whatever fails, everything is released and the result is answered once with a mapped
        // code, so success is never sent after an error.
        resetState()
        result.error(
          when (error) {
            is AppException -> error.code
            is SecurityException -> "permission_denied"
            else -> "recording_failed"
          },
          "Unable to start microphone.",
          null,
        )
        return
      }
    result.success(null)
  }

  /**
   * Останавливает запись и проверяет файл; при ошибке удаляет его
   * и бросает AppException.
   */
  fun stopRecording(): Map<String, Any> {
    val current = recorder ?: throw AppException("no_recording")
    val file = outputFile ?: throw AppException("no_recording")
    // Clearing recorder first makes a repeated stop or a late limit callback find nothing;
    // recordingId and outputFile stay so the file can be played.
    recorder = null
    handler.removeCallbacks(recordingLimitTask)
    handler.removeCallbacks(pollTask)
    try {
      // stop() throws when no valid audio was written; that is ignored here because the file
      // checks below report it as too_short.
      current.stop()
    } catch (_: RuntimeException) {
    } finally {
      try {
        current.release()
      } catch (_: RuntimeException) {
      }
      abandonAudioFocus()
    }
    return try {
      val size = file.length()
      if (size <= 0L) throw AppException("too_short")
      // 10,485,760 bytes is 10 MiB, a little above the recorder's own 10,420,224-byte cap.
      if (size > 10_485_760L) throw AppException("size_limit")
      val retriever = MediaMetadataRetriever()
      val durationMs = try {
        retriever.setDataSource(file.absolutePath)
        // Без аудиодорожки или с видеодорожкой результат не принимается как голосовая заметка.
        if (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) != "yes" ||
          retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) == "yes") {
          throw AppException("too_short")
        }
        // A missing or non-numeric duration becomes 0 and so reports too_short.
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
      } finally {
        retriever.release()
      }
      if (durationMs <= 0L) throw AppException("too_short")
      if (durationMs > 300_000L) throw AppException("duration_limit")
      mapOf("path" to file.absolutePath, "durationMs" to durationMs.toInt(), "size" to size)
        .also { stopped -> lastResult = stopped }
    } catch (error: Exception) {
      // Any other failure, such as an unreadable file, becomes too_short; resetState deletes the
      // file in either case.
      resetState()
      throw if (error is AppException) error else AppException("too_short")
    }
  }

  /** Останавливает запись по достижении лимита длительности. */
  fun onRecordingLimitReached() {
    val id = recordingId ?: return
    // A recording already stopped is not reported again. If stopRecording fails, it has already
    // reset the state, so only "interrupted" with the error code is sent.
    if (recorder == null) return
    try { stopRecording() } catch (error: AppException) {
      channel.invokeMethod(
        "interrupted",
        mapOf("id" to id, "reason" to error.code),
      )
      return
    }
    channel.invokeMethod("limitReached", mapOf("id" to id))
  }

  fun startPlayback() {
    val id = recordingId ?: throw AppException("no_recording")
    val file = outputFile ?: throw AppException("no_recording")
    // Ends an earlier player first, so repeated calls restart playback instead of stacking
    // players.
    stopPlayback()
    try {
      requestAudioFocus()
      val createdPlayer = MediaPlayer().also {
        // player is assigned before prepare, so the catch block's stopPlayback can release a
        // half-built player.
        player = it
        it.setAudioAttributes(audioAttributes)
        it.setDataSource(file.absolutePath)
        it.setOnCompletionListener(PlaybackCompletionListener(this, id))
        it.setOnErrorListener(PlayerErrorListener(this, id))
        it.prepare()
      }
      createdPlayer.start()
      handler.postDelayed(pollTask, 450)
    } catch (error: Exception) {
      stopPlayback()
      abandonAudioFocus()
      throw if (error is AppException) error else AppException("playback_failed")
    }
  }

  fun stopPlayback() {
    val current = player ?: return
    // Clearing the field before release makes repeated calls do nothing; the focus taken for
    // playback is released here too.
    player = null
    handler.removeCallbacks(pollTask)
    try { 
      current.release() 
    } catch (_: RuntimeException) {
    }
    abandonAudioFocus()
  }

  /** Останавливает воспроизведение и сообщает playbackEnded. */
  fun notifyPlaybackEnded(id: String) {
    stopPlayback()
    channel.invokeMethod("playbackEnded", mapOf("id" to id))
  }

  fun onInterrupted(reason: String) {
    val id = recordingId ?: return
    // Before a recording is validated, an interruption discards the whole session. Afterwards the
    // file is kept and only active playback ends, with "playbackEnded".
    if (lastResult == null) {
      resetState()
      channel.invokeMethod("interrupted", mapOf("id" to id, "reason" to reason))
      return
    }
    if (player != null) {
      notifyPlaybackEnded(id)
    }
  }

  /**
   * Сбрасывает запись и воспроизведение, удаляет временный файл
   * и отменяет ожидающий result.
  */
  fun resetState() {
    // Captured before clearing, so the pending result is answered only once and only after every
    // resource is released.
    val result = pendingResult
    recordingId = null
    pendingResult = null
    handler.removeCallbacks(recordingLimitTask)
    handler.removeCallbacks(pollTask)
    val current = recorder
    recorder = null
    if (current != null) {
      try {
        current.release()
      } catch (_: RuntimeException) {
      }
    }
    stopPlayback()
    abandonAudioFocus()
    lastResult = null
    outputFile?.delete()
    outputFile = null
    result?.error("cancelled", "Recording cancelled.", null)
  }

  fun abandonAudioFocus() {
    // Both fields are cleared before AudioManager is called, so repeated calls do nothing.
    // focusRequest exists only from the API 26 path; otherwise the legacy listener call is used.
    val listener = focusListener ?: return
    focusListener = null
    val request = focusRequest
    focusRequest = null
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && request != null) {
        audioManager.abandonAudioFocusRequest(request)
      } else {
        @Suppress("DEPRECATION") audioManager.abandonAudioFocus(listener)
      }
    } catch (_: RuntimeException) {
    }
  }

  companion object {
    /**
     * Kept in the companion, so the counter and its lock are shared by every instance in the
     * process.
     */
    private var requestCodeCounter = 16_384
    private val lock = Any()
  }
}
