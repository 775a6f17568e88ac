/*
 * ChannelHandler routes many unrelated callbacks through one object: each override casts the
 * stored target to the type it needs and delegates to it. The integer kind chooses a branch only
 * in onMethodCall (2 to 8, with anything else going to the voice note recorder), in complete (1 or
 * otherwise) and in onSuccess (14 or otherwise). Every other method ignores kind, so the caller
 * must pair a target with the interface it will actually be invoked through, or the cast throws
 * ClassCastException. Apart from the target itself, no state is shared between calls; long-lived
 * state sits in the target objects such as the backup session, the voice recorder or the notice
 * helper.
 */
package app.channels

import android.app.Activity
import android.app.LocaleManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.util.Log
import android.view.View
import appcore.App
import billing.AlternativeBillingDetails
import billing.BillingCallbackApi
import billing.ProductType
import billing.ReplyHandler
import billing.UserChoiceProduct
import bytes.ParsableBytes
import callbacks.CallbackFunction
import callbacks.SurfaceProducerCallback
import callbacks.SurfaceReleaser
import camera.DeferredTask
import location.PositionService
import camera.SurfaceProvider
import camera.SurfaceRequest
import camera.TransformationInfo
import camera.TransformationInfoListener
import fc.n_2 as MessageCodec
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel
import choices.UserChoiceDetails
import collect.ImmutableList
import collect.RegularImmutableList
import com.google.android.datatransport.runtime.logging.Logging
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions
import components.ComponentContainer
import components.ComponentFactory
import components.QualifiedKey
import consumers.KindedCallback
import convert.Conversions
import core.DefaultCameraController
import core.HttpResponse
import encodeerrors.EncodingException
import extractor.SeiReader
import failures.MessageCallback
import app.notice.SystemNoticeChannel
import app.notice.MainThreading
import app.notice.SystemNoticeManager
import app.notice.NoticeOptions
import app.notice.ActionRunnable
import app.camera.ColdCallSession
import app.ids.IdFormat
import app.notice.ExportRequest
import app.notice.CountryCodes
import auth.BackupSession
import features.Resampler
import features.LeaseState
import features.LeaseStateGetter
import app.notice.AppException
import app.notice.VoiceNoteRecorder
import flash.ScreenFlashWrapper
import functions.VoidFunction
import futures.FutureResult
import heartbeat.HeartBeatConsumer
import heartbeat.HeartBeatController
import holders.Holder
import io.flutter.view.TextureRegistry
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import jsonwriter.EncoderConfig
import jsonwriter.JsonValueWriter
import leases.LeaseRegistry
import logging.CameraLog
import logrequests.BatchedLogRequest
import logrequests.LogResponse
import matchers.ViewMatcher
import org.json.JSONObject
import playbilling.ChoiceProduct
import preview.PreviewSurface
import restricted.RestrictedContainer
import app.common.resolveTone
import scanner.CameraNotReadyException
import scanner.CameraSession
import scanner.ScannerView
import scanner.SuccessCallback
import sei.SeiUtil
import shared.MessageChannelHolder
import shared.SeiConsumer
import signals.ResumeTarget
import state.StateHolder
import trackselection.SelectionParameters
import trackselection.TrackInfo
import trackselection.TrackInfoFactory
import tracks.TrackGroup
import transform.AsyncTransform
import transport.TransportConfig
import useragent.UserAgentPublisher
import util.Support

/**
 * Shared callback object; [kind] selects which behaviour applies to [target].
 */
class ChannelHandler(
    val target: Any,
    val kind: Int,
) : MethodCallHandler,
    SurfaceProvider,
    OnSuccessListener<Any?>,
    OnFailureListener,
    OnCompleteListener<Any?>,
    ZoomSuggestionOptions.ZoomCallback,
    AsyncTransform,
    SeiConsumer,
    ComponentFactory,
    TrackInfoFactory,
    ViewMatcher,
    VoidFunction,
    TransformationInfoListener {

    /**
     * Stores the producer as target with kind 13, the form used when this object serves as the
     * camera SurfaceProvider.
     */
    constructor(camera: CameraSession, producer: TextureRegistry.SurfaceProducer) : this(producer, 13)

    /**
     * Answers a camera surface request from the Flutter surface producer stored as target.
     */
    override fun onSurfaceRequested(request: SurfaceRequest) {
        val producer = target as TextureRegistry.SurfaceProducer
        // The producer callback is registered before resizing and taking the surface, so producer
        // events during the rest of the setup already reach the request.
        producer.setCallback(SurfaceProducerCallback(request, 1))
        val resolution = request.resolution
        // The producer is sized to the requested resolution first, so the surface handed over
        // matches what the camera will write.
        producer.setSize(resolution.width, resolution.height)
        val surface = producer.surface
        // Each request gets its own new single-thread executor; the SurfaceReleaser receives the
        // same surface so it can be released once the camera reports it is done with it.
        request.provideSurface(surface, Executors.newSingleThreadExecutor(), SurfaceReleaser(surface, 1))
    }

    /**
     * Runs the target function on the input and casts the result to FutureResult; a function
     * returning another type throws ClassCastException here.
     */
    override fun apply(input: Any?): FutureResult {
        return (target as (Any?) -> Any?).invoke(input) as FutureResult
    }

    /**
     * Passes each SEI payload at the given timestamp to SeiUtil together with the outputs of the
     * SeiReader held as target.
     */
    override fun consume(timeUs: Long, buffer: ParsableBytes) {
        SeiUtil.consume(timeUs, buffer, (target as SeiReader).outputs)
    }

    /**
     * Returns true as soon as any Class in the target array accepts the view; an empty array
     * matches nothing and returns false.
     */
    override fun matchesAnyClass(view: View): Boolean {
        val target = target as Array<*>
        target.forEach {
            if ((it as Class<*>).isInstance(view)) return true
        }
        return false
    }

    /**
     * Builds a HeartBeatController from the component container; the target is the qualified key
     * used to look up the executor.
     */
    override fun create(container: ComponentContainer): Any {
        val executorKey = target as QualifiedKey<*>
        val restricted = container as RestrictedContainer
        // Inputs come from the restricted container: the Context, the App's persistence key, every
        // registered HeartBeatConsumer, a provider for UserAgentPublisher and the executor
        // registered under the target key.
        return HeartBeatController(
            restricted.get(Context::class.java) as Context,
            (restricted.get(App::class.java) as App).persistenceKey(),
            restricted.setOf(QualifiedKey.unqualified(HeartBeatConsumer::class.java)),
            restricted.getProvider(UserAgentPublisher::class.java),
            restricted.getQualified(executorKey) as Executor,
        )
    }

    /**
     * Stores each new transformation info on the PreviewSurface target, replacing the previous
     * one.
     */
    override fun onTransformationInfoUpdate(info: TransformationInfo) {
        (target as PreviewSurface).transformationInfo = info
    }

    /**
     * Creates one TrackInfo per track of the group, in index order, with the target selection
     * parameters and that track's support flag.
     */
    override fun createTrackInfos(rendererIndex: Int, group: TrackGroup, support: IntArray): RegularImmutableList {
        val parameters = target as SelectionParameters
        val builder = ImmutableList.builder()
        for (trackIndex in 0 until group.length) {
            // support must hold at least group.length entries, because it is indexed by
            // trackIndex; for a group of 3 tracks it reads support[0] to support[2].
            builder.add(TrackInfo(rendererIndex, group, trackIndex, parameters, support[trackIndex]))
        }
        return builder.build()
    }

    /**
     * Posts a batched log request as gzipped JSON and turns every outcome into an HttpResponse
     * instead of throwing for connection or encoding failures.
     */
    @Throws(IOException::class)
    fun upload(request: Holder): HttpResponse {
        val config = target as TransportConfig
        // The Holder carries the URL in secondary, an optional API key in primary and the
        // BatchedLogRequest in tertiary.
        val url = request.secondary as URL
        val requestTag = Support.tag("CctTransportBackend")
        if (Log.isLoggable(requestTag, 4)) {
            Log.i(requestTag, String.format("Making request to: %s", url))
        }
        val connection = url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30000 ms, while the read timeout comes from the
        // TransportConfig target.
        connection.connectTimeout = 30000
        connection.readTimeout = config.readTimeout
        connection.doOutput = true
        // Redirects are not followed automatically; a 301, 302 or 307 is returned to the caller
        // with the Location URL instead.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/")
        // The body is always gzipped, so Content-Encoding is always gzip; Accept-Encoding lets the
        // server compress its reply, which is decoded further down.
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        // The API key header is sent only when the Holder has a non-null key.
        val apiKey = request.primary as String?
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            // Both streams are closed by use, and closing the GZIPOutputStream writes the gzip
            // trailer before the output stream closes.
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { stream ->
                    val encoder = config.encoder
                    val logRequest = request.tertiary as BatchedLogRequest
                    val writer = BufferedWriter(OutputStreamWriter(stream))
                    val encoderConfig = encoder.config as EncoderConfig
                    // The JSON writer is built from the encoder config's object encoders, value
                    // encoders, fallback encoder and null-ignoring flag, so those decide how the
                    // log request is serialised.
                    val jsonWriter = JsonValueWriter(
                        writer,
                        encoderConfig.objectEncoders,
                        encoderConfig.valueEncoders,
                        encoderConfig.fallbackEncoder,
                        encoderConfig.ignoreNulls,
                    )
                    jsonWriter.add(logRequest)
                    // Closing the JSON writer and flushing its output push the buffered text into
                    // the gzip stream before the gzip stream closes.
                    jsonWriter.close()
                    jsonWriter.output.flush()
                }
            }
        } catch (e: ConnectException) {
            Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return HttpResponse(500, null, 0L)
        } catch (e: UnknownHostException) {
            Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return HttpResponse(500, null, 0L)
        } catch (e: EncodingException) {
            Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return HttpResponse(400, null, 0L)
        } catch (e: IOException) {
            Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return HttpResponse(400, null, 0L)
        }
        // Reading responseCode sends the request and waits for the reply status.
        val responseCode = connection.responseCode
        val statusTag = Support.tag("CctTransportBackend")
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode))
        }
        Logging.d("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
        Logging.d("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"))
        // Codes 301, 302 and 307 skip this block and go to the redirect return at the end. Every
        // other code other than 200 returns with no body read, for example 404 gives
        // HttpResponse(404, null, 0).
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return HttpResponse(responseCode, null, 0L)
            }
            connection.inputStream.use { inputStream ->
                val stream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                    GZIPInputStream(inputStream)
                } else {
                    inputStream
                }
                stream.use {
                    // For a 200 reply, the nextRequestMillis parsed from the LogResponse body
                    // becomes the third field of the HttpResponse.
                    val nextRequestMillis =
                        LogResponse.parse(BufferedReader(InputStreamReader(it))).nextRequestMillis
                    return HttpResponse(responseCode, null, nextRequestMillis)
                }
            }
        }
        // For a redirect, the Location header becomes the URL in the response, and the wait time
        // is 0.
        val location = connection.getHeaderField("Location")
        return HttpResponse(responseCode, URL(location), 0L)
    }

    /**
     * With kind 1 it finishes a pending screen-flash apply; with any other kind it resumes the
     * target with Unit.
     */
    fun complete() {
        when (kind) {
            1 -> {
                val wrapper = target as ScreenFlashWrapper
                // The wrapper's lock guards pendingListener, so the null check and completePending
                // cannot interleave with another thread that sets or clears the listener.
                synchronized(wrapper.lock) {
                    if (wrapper.pendingListener == null) {
                        // A missing listener is only logged; completePending still runs.
                        CameraLog.warn("ScreenFlashWrapper", "apply: pendingListener is null!")
                    }
                    wrapper.completePending()
                }
            }
            else -> (target as ResumeTarget).resume(Unit)
        }
    }

    /**
     * Converts the user's alternative-billing choice into AlternativeBillingDetails and sends it
     * to Dart over a message channel.
     */
    fun onUserSelectedAlternativeBilling(details: UserChoiceDetails) {
        val api = target as BillingCallbackApi
        val json = details.json as JSONObject
        // optString returns an empty string for a missing key, and ifEmpty turns that into null,
        // so an absent original transaction id is sent as null rather than "".
        val originalId = json.optString("originalExternalTransactionId").ifEmpty { null }
        val token = json.optString("externalTransactionToken")
        val products = details.products as ArrayList<*>
        val list = products.map { item ->
            val product = item as ChoiceProduct
            // Only "subs" maps to SUBS; "inapp" and any unrecognised type both map to INAPP.
            val type = when (product.type) {
                "inapp" -> ProductType.INAPP
                "subs" -> ProductType.SUBS
                else -> ProductType.INAPP
            }
            UserChoiceProduct(product.id, product.offerToken, type)
        }
        val billingDetails = AlternativeBillingDetails(originalId, list, token)
        // The reply to the channel message is handled by a CallbackFunction wrapped in a
        // ReplyHandler tied to the same channel name.
        val callback = CallbackFunction(1, KindedCallback(12))
        val channelName =
            "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.userSelectedalternativeBilling"
        val messenger = api.messenger
        val codec = BillingCallbackApi.codec.value as MessageCodec
        // The details are sent as a one-element list, encoded with the billing API's shared codec.
        MessageChannelHolder(messenger, channelName, codec, null, 14)
            .send(Conversions.wrapInList(billingDetails), ReplyHandler(callback, channelName, 2))
    }

    /**
     * Closes the barcode scanner once its task finishes, whether the task succeeded or failed.
     */
    override fun onComplete(task: Task<Any?>) {
        val scanner = target as BarcodeScanner
        scanner.close()
    }

    override fun onFailure(exception: Exception) {
        val callback = target as MessageCallback
        // Reports the localized message, falling back to toString() when the exception has no
        // localized message.
        callback.invoke(exception.localizedMessage ?: exception.toString())
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(IOException::class)
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Each kind expects its own target type, and unknown method names answer notImplemented in
        // every branch.
        when (kind) {
            // Backup export and import: a request is checked and then a system document picker is
            // opened for it.
            2 -> {
                val session = target as BackupSession
                val method = call.method
                // "exportText" counts as an export, so exporting is true for both "export" and
                // "exportText".
                val exportText = method == "exportText"
                val exporting = method == "export" || exportText
                if (!exporting && method != "import") {
                    result.notImplemented()
                    return
                }
                val pending = session.pendingRequest as ExportRequest?
                val activity = session.host
                // Only one picker may be open at a time; a second request while one is pending is
                // answered with "busy".
                if (pending != null) {
                    result.error("busy", "O seletor de backup est\u00e1 aberto.", null)
                    return
                }
                val path = call.argument<String>("path")
                // Canonicalising resolves ".." and symbolic links before the directory checks, so
                // the path cannot escape the cache directory through relative segments.
                val file = if (path != null) File(path).canonicalFile else null
                val parent = file?.parentFile
                // Only files inside a matching folder directly under the cache directory are accepted.
                if (file != null && parent != null &&
                    parent.parentFile == activity.cacheDir.canonicalFile &&
                    parent.name.startsWith(if (exportText) "chat-export-" else "chat-backup-") &&
                    parent.isDirectory &&
                    (if (exportText) Regex("conversa-[0-9]+\\.txt") else Regex("historico-[0-9]+\\.backup"))
                        .matches(file.name) &&
                    (!exporting || (file.isFile && file.length() in 1L..1073741824L)) &&
                    (exporting || !file.exists())
                ) {
                    // Export uses CREATE_DOCUMENT, so the user picks where to write; import uses
                    // OPEN_DOCUMENT, so the user picks what to read. Plain text is typed
                    // text/plain, a binary backup application/octet-stream, and import accepts any
                    // type.
                    val intent = Intent(
                        if (exporting) "android.intent.action.CREATE_DOCUMENT" else "android.intent.action.OPEN_DOCUMENT"
                    )
                        .addCategory("android.intent.category.OPENABLE")
                        .setType(if (exportText) "text/plain" else if (exporting) "application/octet-stream" else "*/*")
                    if (exporting) {
                        // The suggested name in the picker is the local file name, for example
                        // historico-12.backup.
                        intent.putExtra("android.intent.extra.TITLE", file.name)
                    }
                    // The request is recorded before the picker starts, so the busy check above
                    // applies at once. The stored result is left for the activity-result handling
                    // for request code 17218 to answer.
                    session.pendingRequest = ExportRequest(file, exporting, result)
                    try {
                        activity.startActivityForResult(intent, 17218)
                    } catch (e: RuntimeException) {
                        // If no activity can handle the intent, the pending request is cleared so
                        // later calls are not refused as busy.
                        session.pendingRequest = null
                        result.error("picker_unavailable", "O seletor de arquivos est\u00e1 indispon\u00edvel.", null)
                    }
                    return
                }
                // Any failed check, including a missing path, ends here with invalid_file.
                result.error("invalid_file", "Arquivo de backup inv\u00e1lido.", null)
            }
            3 -> {
                // Position requests: the boolean passed to requestPosition is false for
                // positionIfAuthorized and true for currentPosition.
                val positions = target as PositionService
                when (call.method) {
                    "positionIfAuthorized" -> positions.requestPosition(result, false)
                    "currentPosition" -> positions.requestPosition(result, true)
                    "cancel" -> {
                        // A cancel finishes any running position request with "cancelled" and then
                        // reports success itself.
                        positions.finish("cancelled", null)
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
            4 -> {
                // The call screen for a cold call uses a payload that exists only while this
                // session is the active one and the notice may still be shown.
                val state = target as ColdCallSession
                val notice = state.notice
                val context = state.context
                val request: Map<String, Any?>? =
                    if (MainThreading.activeSession === state && SystemNoticeManager.canShowNotice(context, notice)) {
                        // The payload is the call's own map plus its noticeKey; it is computed
                        // before the method switch, so "request" and "identity" see the same
                        // value.
                        notice.call.payload() + ("noticeKey" to notice.key)
                    } else {
                        null
                    }
                when (call.method) {
                    "request" -> result.success(request)
                    "done" -> {
                        // "done" answers Dart first and then posts the follow-up action to the
                        // main thread, so the reply does not wait for it.
                        result.success(null)
                        MainThreading.MAIN_HANDLER.post(ActionRunnable(state, 1))
                    }
                    "identity" -> {
                        val identity = call.arguments as? Map<*, *>
                        // The identity update happens only when the payload exists and the
                        // arguments are a map. Then name, kind (stored as callKind) and thumbnail
                        // are laid over the payload, and the boolean from updateCallNotice is
                        // returned; otherwise false is returned.
                        val updated = request != null && identity != null &&
                            SystemNoticeManager.updateCallNotice(
                                context,
                                request + mapOf(
                                    "name" to identity["name"],
                                    "callKind" to identity["kind"],
                                    "thumbnail" to identity["thumbnail"],
                                ),
                            )
                        result.success(updated)
                    }
                    else -> result.notImplemented()
                }
            }
            5 -> {
                // Reports the device region as an upper-case country code, or null when none can
                // be found.
                val context = target as Context
                if (call.method == "getRegion") {
                    // Android 13 and later read the system locales from LocaleManager; older
                    // versions use the system Resources configuration. Only the first locale is
                    // used.
                    val locales = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        context.getSystemService(LocaleManager::class.java)?.systemLocales
                    } else {
                        Resources.getSystem().configuration.locales
                    }
                    val locale = locales?.get(0)
                    var region: String? = null
                    if (locale != null) {
                        // A valid "rg" extension overrides the locale's own country.
                        val regionOverride = locale.getUnicodeLocaleType("rg")
                        // With no "rg" extension, the locale's country is used. With a valid one,
                        // its first two characters are used: if the pattern accepts "gbzzzz", "gb"
                        // is taken and becomes "GB". An invalid value gives null, with no fallback
                        // to the country.
                        val country = if (regionOverride == null) {
                            locale.country
                        } else if (CountryCodes.LOCALE_CODE_PATTERN.matches(regionOverride)) {
                            regionOverride.take(2)
                        } else {
                            null
                        }
                        if (country != null) {
                            val upper = country.uppercase(Locale.ROOT)
                            // The result is null unless the upper-cased code is in CountryCodes.ISO_COUNTRIES.
                            if (CountryCodes.ISO_COUNTRIES.contains(upper)) {
                                region = upper
                            }
                        }
                    }
                    result.success(region)
                } else {
                    result.notImplemented()
                }
            }
            6 -> {
                // "available" reports true from Android 10 on; "resample" runs only when the
                // sampler has a session, but always answers success.
                val sampler = target as Resampler
                when (call.method) {
                    "available" -> result.success(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    "resample" -> {
                        if (sampler.session != null) {
                            sampler.resample()
                        }
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
            7 -> {
                // Lease and notification-state calls; any exception in a handler is reported as
                // notification_state_unavailable.
                val holder = target as MessageChannelHolder
                val state = holder.state as StateHolder
                try {
                    when (call.method) {
                        "stop" -> {
                            val lease = call.argument<String>("lease")
                            // Only a stop without a lease argument revokes the activity's lease.
                            // Its state moves to REVOKING only while it is ISSUED, so a stop that
                            // arrives while already revoking does not restart the change. A stop
                            // with a lease answers success with no other effect.
                            if (lease == null) {
                                LeaseRegistry.revoke(holder.host as Activity)
                                val leaseHandle = state.lease as Holder
                                if ((leaseHandle.secondary as LeaseStateGetter).invoke() == LeaseState.ISSUED) {
                                    (leaseHandle.tertiary as (Any?) -> Any?).invoke(LeaseState.REVOKING)
                                }
                            }
                            result.success(null)
                        }
                        "begin" -> {
                            val lease = call.argument<String>("lease")
                            val ask = call.argument<Boolean>("ask")
                            val accountId = call.argument<String>("accountId")
                            // The lease must be non-blank, "ask" must be present and the account
                            // id must pass IdFormat.isValid. A valid request always answers
                            // "unknown".
                            if (lease != null && !lease.isBlank() && ask != null && accountId != null &&
                                IdFormat.isValid(accountId)
                            ) {
                                result.success("unknown")
                            } else {
                                result
                                    .error("invalid_arguments", "Invalid account, lease or request.", null)
                            }
                        }
                        "configured" -> result.success(false)
                        "takePending" -> result.success(null)
                        "installation" -> result.success(state.installationId())
                        else -> result.notImplemented()
                    }
                } catch (e: Exception) {
                    result
                        .error("notification_state_unavailable", "Notification state unavailable.", null)
                }
            }
            8 -> {
                // System notification settings and calls. Missing or non-map arguments become an
                // empty map, and any exception, including a failed require, is answered with
                // notice_unavailable.
                val bridge = target as SystemNoticeChannel
                val args = call.arguments as? Map<String, Any?> ?: emptyMap()
                try {
                    when (call.method) {
                        "updateCaller" ->
                            result.success(SystemNoticeManager.updateCallNotice(bridge.activity, args))
                        "fullScreenAllowed" ->
                            result.success(SystemNoticeManager.canShowFullScreen(bridge.activity))
                        "configure" -> {
                            val accountId = args["accountId"] as? String
                            // accountId must be present as a key; null is allowed and means
                            // default options, while a non-null id must pass IdFormat.isValid.
                            require(
                                args.containsKey("accountId") &&
                                    (args["accountId"] == null || IdFormat.isValid(accountId))
                            )
                            val options = if (accountId == null) {
                                NoticeOptions()
                            } else {
                                // The last argument of each getBoolean call is its default:
                                // messages, calls and preview default to false; lockContent,
                                // sounds and vibration default to true.
                                val messages = SystemNoticeChannel.getBoolean("messages", args, false)
                                val calls = SystemNoticeChannel.getBoolean("calls", args, false)
                                val preview = SystemNoticeChannel.getBoolean("preview", args, false)
                                val lockContent = SystemNoticeChannel.getBoolean("lockContent", args, true)
                                val messageSound = SystemNoticeChannel.getBoolean("messageSound", args, true)
                                val callSound = SystemNoticeChannel.getBoolean("callSound", args, true)
                                val messageVibrate = SystemNoticeChannel.getBoolean("messageVibrate", args, true)
                                val callVibrate = SystemNoticeChannel.getBoolean("callVibrate", args, true)
                                // A missing quietUntil counts as "0". A non-numeric value throws,
                                // and a negative one fails require; both end in
                                // notice_unavailable, for example "-5" is rejected.
                                val quietUntil = ((args["quietUntil"] as? String) ?: "0").toLong()
                                require(quietUntil >= 0L)
                                val callTone = resolveTone((args["callTone"] as? String).orEmpty())
                                // callToneUntil is more forgiving: a missing, non-numeric or
                                // negative value becomes 0 instead of failing the call.
                                val callToneUntil = (args["callToneUntil"] as? String)
                                    ?.toLongOrNull()
                                    ?.takeIf { it >= 0L } ?: 0L
                                NoticeOptions(
                                    accountId, messages, calls, preview, lockContent, messageSound, callSound,
                                    messageVibrate, callVibrate, quietUntil, callTone, callToneUntil,
                                )
                            }
                            // The new options are applied to the system notices and to the
                            // ringtone helper. A tone already playing is started again so it uses
                            // the new settings.
                            SystemNoticeManager.applySettings(bridge.activity, options)
                            val ringtone = bridge.noticeHelper
                            ringtone.settings = options
                            if (ringtone.activeTone != null) {
                                ringtone.start()
                            }
                            result.success(null)
                        }
                        "permission" -> bridge.requestPermission(result, args["ask"] == true)
                        "openSettings" -> {
                            // runCatching turns a failure to open the settings screen into a false
                            // answer instead of an error.
                            val opened = runCatching {
                                val activity = bridge.activity
                                activity.startActivity(
                                    SystemNoticeManager.getSettingsIntent(activity, (args["category"] as? String).orEmpty())
                                )
                            }
                            result.success(opened.isSuccess)
                        }
                        "show" -> {
                            SystemNoticeManager.handlePushMessage(bridge.activity, args)
                            result.success(null)
                        }
                        "takePending" -> result.success(
                            (args["accountId"] as? String)?.let { SystemNoticeManager.nextCallPayload(bridge.activity, it) }
                        )
                        "foregroundRingtone" -> {
                            val ringtone = bridge.noticeHelper
                            val settings = ringtone.settings
                            // The tone comes from the current settings, the arguments, the allowed
                            // tone list and the current time.
                            val tone = settings.resolveTone(args, NoticeOptions.ALLOWED_TONES, System.currentTimeMillis())
                            // Playback stops only when the tone changes; after that the chosen
                            // tone is stored and, if not null, started, so a null tone leaves the
                            // ringtone silent.
                            if (tone != ringtone.activeTone) {
                                ringtone.stop()
                            }
                            ringtone.activeTone = tone
                            if (tone != null) {
                                ringtone.start()
                            }
                            result.success(null)
                        }
                        "cancelCall" -> {
                            val callId = args["callId"] as? String
                            if (callId != null) {
                                val activity = bridge.activity
                                // Locking on SystemNoticeManager keeps the load, endCall and
                                // applyStateChange sequence from interleaving with other changes
                                // that take the same lock.
                                synchronized(SystemNoticeManager) {
                                    if (IdFormat.isValid(callId)) {
                                        val registry = SystemNoticeManager.loadState(activity)
                                        SystemNoticeManager.applyStateChange(
                                            activity,
                                            registry,
                                            registry.endCall(System.currentTimeMillis(), callId) ?: registry,
                                        )
                                    }
                                }
                            }
                            // cancelCall answers success even when callId is missing or invalid
                            // and nothing changed.
                            result.success(null)
                        }
                        else -> result.notImplemented()
                    }
                } catch (e: Exception) {
                    result.error(
                        "notice_unavailable",
                        "N\u00e3o foi poss\u00edvel acessar as notifica\u00e7\u00f5es.",
                        null,
                    )
                }
            }
            else -> {
                // Voice notes: readWaveform is handled first and needs no id, while every other
                // method requires a valid id.
                val recorder = target as VoiceNoteRecorder
                if (call.method == "readWaveform") {
                    val path = call.argument<String>("path")
                    val durationMs = call.argument<Int>("durationMs")
                    // Only one waveform worker may run at a time; with a worker already set, or
                    // with path or duration missing, the answer is null at once. Otherwise the
                    // result goes to the DeferredTask on a new thread, and that thread is stored
                    // as the recorder's worker.
                    if (path != null && durationMs != null && recorder.worker == null) {
                        val thread = Thread(
                            DeferredTask(path, recorder, durationMs, result, 12),
                            "ConectaWaveform",
                        )
                        thread.start()
                        recorder.worker = thread
                    } else {
                        result.success(null)
                    }
                    return
                }
                val id = (call.arguments as? Map<*, *>)?.get("id") as? String
                // An id must be a non-blank string of at most 128 characters; for example a
                // 129-character id is rejected with invalid_id.
                if (id == null || id.isBlank() || id.length > 128) {
                    result.error("invalid_id", "Invalid voice note id.", null)
                    return
                }
                try {
                    when (call.method) {
                        "cancel", "discard" -> {
                            // Cancel, discard and stopPlayback act only on the current recording
                            // id and otherwise just answer success.
                            if (id == recorder.recordingId) {
                                recorder.resetState()
                            }
                            result.success(null)
                        }
                        "play" -> {
                            // Playback needs the matching recording id and a finished result;
                            // otherwise no_recording is raised and answered as an error.
                            if (id != recorder.recordingId || recorder.lastResult == null) {
                                throw AppException("no_recording")
                            }
                            recorder.startPlayback()
                            result.success(null)
                        }
                        "stop" -> {
                            if (id != recorder.recordingId) {
                                throw AppException("no_recording")
                            }
                            // Stop returns the finished result when there is one and otherwise
                            // stops the recording and returns its result.
                            result.success(recorder.lastResult ?: recorder.stopRecording())
                        }
                        "start" -> recorder.beginRecording(id, result)
                        "stopPlayback" -> {
                            if (id == recorder.recordingId) {
                                recorder.stopPlayback()
                            }
                            result.success(null)
                        }
                        else -> result.notImplemented()
                    }
                } catch (e: AppException) {
                    // The AppException code becomes the error code sent to Dart, for example
                    // no_recording, with a fixed message.
                    result.error(e.code, "Voice note operation failed.", null)
                }
            }
        }
    }

    override fun onSuccess(value: Any?) {
        // Kind 14 passes the value to a SuccessCallback; any other kind passes it to a
        // CallbackFunction.
        when (kind) {
            14 -> (target as SuccessCallback).invoke(value)
            else -> (target as CallbackFunction).invoke(value)
        }
    }

    /**
     * Returns false only when the scanner camera has no bound camera yet; it returns true even
     * when the bound camera has no controller and the zoom ratio was not applied.
     */
    override fun setZoom(zoomRatio: Float): Boolean {
        val view = target as ScannerView
        return try {
            val camera = view.camera
            val bound = camera.boundCamera ?: throw CameraNotReadyException()
            val control = bound.controller()
            if (control != null) {
                (control as DefaultCameraController).setZoomRatio(zoomRatio)
            }
            true
        } catch (e: CameraNotReadyException) {
            false
        }
    }

    override fun applyVoid(input: Any?): Void? {
        // Runs the target function and casts its result to Void?, so a function returning a
        // non-null non-Void value throws ClassCastException.
        return (target as (Any?) -> Any?).invoke(input) as Void?
    }
}
