/*
 * Adapts one object to many callback and handler interfaces. Each method casts the untyped
 * delegate to the type it expects and forwards the work to it. The constructor sets both kind and
 * delegate. onFailure and onSuccess branch on kind to pick their reply, and the other methods only
 * work when the delegate has their type. getInstance reaches the context constructor, which loads
 * stored sign-in data into a SignInStorage delegate. The messenger constructors register platform
 * channel handlers, and the no-argument constructor starts a state holder that updateState
 * advances. A method whose cast does not match the current delegate fails with a
 * ClassCastException.
 */
package app.plugins

import android.content.Context
import android.media.MediaCodec
import android.text.TextUtils
import android.text.method.KeyListener
import android.text.method.NumberKeyListener
import android.util.Log

import androidx.lifecycle.i0_2
import androidx.profileinstaller.ProfileInstallReceiver

import auth.CodeResult
import auth.CodeSettings
import auth.CodeSettingsBuilder

import authimpl.AuthUserImpl

import camera.CancelledOperationException
import camera.CloseableResource

import cameraplugin.Replies
import cameraplugin.ReplyCallback

import checks.Checks

import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.internal.play_billing.zzc
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth

import common.BasicChannel

import controllers.RefreshController

import crypto.ProviderFactory

import dash.SegmentIndex

import emoji.EmojiInputFilter
import emoji.EmojiKeyListener

import emojicompat.EmojiRegistry

import engines.EngineCreator
import engines.ErrorReporter

import errors.Failures

import firebasecore.AppRegistry

import flows.Sentinels

import flowstate.StateHolder
import flowstate.StateHolders

import functions.Mapper

import futures.AsyncTransform
import futures.FutureUtils
import futures.ResultCallback

import callhandlers.ChannelCallHandler

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.nio.ByteBuffer
import java.security.Provider
import java.security.Security

import listenable.FutureListener
import listenable.ObservableFuture

import manifest.SegmentUri

import messaging.JsonCodec
import messaging.JsonMessageCodec
import messaging.StandardCodec

import org.json.JSONException

import platform.ViewChannel

import platformviews.CreationRequest
import platformviews.TouchEvent

import profiles.DiagnosticsListener

import results.ActivityOutcome
import results.ResultHandler

import states.ClosedState
import states.DataState
import states.ReadFailedState
import states.StateValue
import states.UninitializedState

import values.CompositeValue

import views.TextViewHost


class PluginHandler : ResultCallback, MethodChannel.MethodCallHandler, SegmentIndex, ProviderFactory, io.flutter.plugin.editing.a_2, FutureListener, ResultHandler, AsyncTransform, Continuation<Any?, Any?>, DiagnosticsListener {

    /**
     * Set by the constructor and never changed afterwards. onFailure and onSuccess switch on it,
     * so it must agree with the delegate's type: for example 1 for a CloseableResource, and 18 or
     * 19 for a ReplyCallback.
     */
    val kind: Int
    /**
     * Untyped target of almost every method. Each method casts it to the single type it needs, so
     * one instance can serve only the interfaces whose type matches what was stored here.
     */
    var delegate: Any? = null

    companion object {
        /**
         * Object cached by getInstance. Because it is a public var, whatever is stored here is
         * what getInstance returns from then on.
         */
        @JvmField
        var instance: PluginHandler? = null

        /**
         * Returns the cached object and builds it on the first call. The null check is repeated
         * inside the class lock, so concurrent first calls still create only one object.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): PluginHandler {
            // Only the application context reaches the constructor, so the process-wide object is
            // built from a context that lives as long as the process.
            val appContext = context.applicationContext

            return instance ?: synchronized(PluginHandler::class.java) {
                instance ?: PluginHandler(appContext).also {
                    instance = it
                }
            }
        }
    }

    /**
     * Fixed SegmentIndex answers: no timeout, and scaleOne and pick always give 1 whatever the
     * arguments.
     */
    override fun getTimeout() = 0L

    override fun scaleOne(l1: Long) = 1L

    override fun pick(l1: Long, l3: Long) = 1L

    /**
     * Always 0, whatever the argument.
     */
    override fun position(l1: Long) = 0L

    /**
     * Runs the delegate Mapper synchronously on the input. It returns a future that is already
     * complete with the mapped value, so anything chained on it continues without waiting.
     */
    override fun apply(input: Any?): ObservableFuture<Void?> {
        val mapped = (delegate as Mapper).map(input)

        return FutureUtils.immediate(mapped)
    }

    /**
     * Handles the result of the external offer dialog opened by the delegate activity. The billing
     * response code is read from the returned intent and sent, with the intent's extras, to the
     * activity's receiver when one is set.
     */
    override fun onOfferResult(value: Any?) {
        val activity = delegate as ProxyBillingActivityV2
        val outcome = value as ActivityOutcome
        val intent = outcome.data
        val responseCode = zzc.zzh(intent, "ProxyBillingActivityV2").responseCode
        val receiver = activity.N

        receiver?.send(responseCode, intent?.extras)

        // -1 is Activity.RESULT_OK. Any other result code, or a nonzero billing code, is passed to
        // zzc.zzn with both values. For example, resultCode 0 with responseCode 0 still reaches
        // it.
        if (outcome.resultCode != -1 || responseCode != 0) {
            zzc.zzn(
                "ProxyBillingActivityV2",
                "External offer dialog finished with resultCode: ${outcome.resultCode} and billing's responseCode: $responseCode"
            )
        }

        // The activity is finished in every case, after the receiver has been notified.
        activity.finish()
    }

    /**
     * Turns an asynchronous failure into what the kind calls for: closing a resource, reporting to
     * an ErrorReporter, or answering a ReplyCallback.
     */
    override fun onFailure(e: Throwable) {
        when (kind) {
            1 -> (delegate as CloseableResource).close()

            9 -> {
                val reporter = (delegate as i0_2<*>).b as ErrorReporter

                // Codec failures are reported with 1 and every other throwable with 0. The message
                // is the throwable's own and may be null.
                if (e is MediaCodec.CodecException) {
                    reporter.report(e.message, 1, e)
                } else {
                    reporter.report(e.message, 0, e)
                }
            }

            18 -> Replies.error(e, delegate as ReplyCallback)

            19 -> Replies.error(e, delegate as ReplyCallback)

            else -> {
                // Kinds without their own branch treat a cancellation as a successful empty reply;
                // only other failures become error replies.
                val callback = delegate as ReplyCallback

                if (e is CancelledOperationException) {
                    Replies.success(null, callback)
                } else {
                    Replies.error(e, callback)
                }
            }
        }
    }

    /**
     * Returns the second argument unchanged and ignores the first.
     */
    override fun choose(l1: Long, l3: Long) = l3

    override fun logDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Logs the profile installer's result under a readable name, then passes the code on to the
     * receiver delegate.
     */
    override fun onResult(resultCode: Int, extras: Any?) {
        var message = ""

        // Codes with no branch, such as 9 or 12, leave the message empty but are still logged and
        // forwarded.
        when (resultCode) {
            1 -> message = "RESULT_INSTALL_SUCCESS"

            2 -> message = "RESULT_ALREADY_INSTALLED"

            3 -> message = "RESULT_UNSUPPORTED_ART_VERSION"

            4 -> message = "RESULT_NOT_WRITABLE"

            5 -> message = "RESULT_DESIRED_FORMAT_UNSUPPORTED"

            6 -> message = "RESULT_BASELINE_PROFILE_NOT_FOUND"

            7 -> message = "RESULT_IO_EXCEPTION"

            8 -> message = "RESULT_PARSE_EXCEPTION"

            10 -> message = "RESULT_INSTALL_SKIP_FILE_SUCCESS"

            11 -> message = "RESULT_DELETE_SKIP_FILE_SUCCESS"
        }

        // Only codes 6, 7 and 8 are logged as errors, with extras taken as the causing Throwable,
        // which may be null. Extras of any other type make this cast fail.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", message, extras as Throwable?)
        } else {
            Log.d("ProfileInstaller", message)
        }

        (delegate as ProfileInstallReceiver).setResultCode(resultCode)
    }

    /**
     * Ignores both arguments and returns 0.
     */
    override fun compare(l1: Long, l3: Long) = 0L

    /**
     * Ignores both arguments and returns one above Long.MIN_VALUE.
     */
    override fun fallback(l1: Long, l3: Long) = Long.MIN_VALUE + 1L

    /**
     * Every segment number maps to the same SegmentUri held in the delegate.
     */
    override fun getSession(l1: Long) = delegate as SegmentUri

    /**
     * Builds an engine for the algorithm from the first installed provider that accepts it. The
     * candidates are tried in the order GmsCore_OpenSSL, AndroidOpenSSL, then Conscrypt.
     */
    override fun findProvider(algorithm: String): Any? {
        val names = arrayOf("GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt")
        val providers = mutableListOf<Provider>()

        // Providers not installed on the device are skipped, so the list holds between zero and
        // three entries.
        for (i in 0..2) {
            val provider = Security.getProvider(names[i])

            if (provider != null) {
                providers.add(provider)
            }
        }

        // Only the first failure is kept, so the cause passed on comes from the most preferred
        // provider that failed. With no providers installed it stays null.
        var firstError: Exception? = null

        for (provider in providers) {
            try {
                return (delegate as EngineCreator).create(algorithm, provider)
            } catch (error: Exception) {
                if (firstError == null) {
                    firstError = error
                }
            }
        }

        Failures.raise("No good Provider found.", firstError)

        return null
    }

    /**
     * Current value of the delegate holder, which starts at UninitializedState and is advanced by
     * updateState.
     */
    fun getState() = (delegate as StateHolder).current() as StateValue

    /**
     * NumberKeyListener and EmojiKeyListener instances come back unchanged, and null stays null.
     * Any other listener is wrapped, so a plain text listener L becomes EmojiKeyListener(L).
     */
    fun wrapKeyListener(keyListener: KeyListener?): KeyListener? {
        if (keyListener !is NumberKeyListener) {
            return if (keyListener is EmojiKeyListener) {
                keyListener
            } else if (keyListener == null) {
                null
            } else if (keyListener is NumberKeyListener) {
                keyListener
            } else {
                EmojiKeyListener(keyListener)
            }
        }

        return keyListener
    }

    fun refresh() {
        (delegate as RefreshController).target.refresh()
    }

    /**
     * Switches emoji processing for the filter reached through the delegate. Nothing happens when
     * the filter already has the requested state.
     */
    fun setEnabled(enabled: Boolean) {
        val filter = ((delegate as i0_2<*>).b as CompositeValue).helper as EmojiInputFilter

        if (filter.enabled != enabled) {
            // A pending init callback is removed from the shared registry before the flag changes.
            // This happens under the registry's write lock, which the finally block releases even
            // if the removal throws.
            if (filter.initCallback != null) {
                val registry = EmojiRegistry.get()
                val callback = filter.initCallback

                Checks.requireNonNull(callback, "initCallback cannot be null")

                val lock = registry.lock

                lock.writeLock().lock()

                try {
                    registry.initCallbacks.remove(callback)
                } finally {
                    lock.writeLock().unlock()
                }
            }

            filter.enabled = enabled

            // Enabling updates the text view at once with the registry's current load state;
            // disabling only clears the flag.
            if (enabled) {
                EmojiInputFilter.applyEnabled(filter.textView, EmojiRegistry.get().loadState())
            }
        }
    }

    /**
     * Moves the holder towards newState. It calls holder.updateState with the pair read in the
     * same pass and retries with a fresh read until the call returns true.
     */
    fun updateState(newState: StateValue) {
        val holder = delegate as StateHolder
        var current: Any?
        var next: Any?

        do {
            current = holder.current()

            val state = current as StateValue?

            next = state

            // Failed-read and uninitialized states are always replaced. A DataState gives way only
            // to a higher version: current version 3 is replaced by 4 but not by 3. A ClosedState
            // is written back unchanged.
            if (next is ReadFailedState) {
                next = newState
            } else if (next == UninitializedState.INSTANCE) {
                next = newState
            } else if (next is DataState) {
                if (newState.version > state!!.version) {
                    next = newState
                }
            } else if (next !is ClosedState) {
                throw NoWhenBranchMatchedException()

                return
            }

            // Null values are stored as a sentinel in the holder
            val nullValue = Sentinels.NULL_VALUE

            // current must use the same representation the holder stores, so it is swapped as well
            // as next.
            if (current == null) {
                current = nullValue
            }

            if (next == null) {
                next = nullValue
            }
        } while (!holder.updateState(current, next))
    }

    /**
     * Dispatches platform-view requests from the channel to its handler. Calls are answered only
     * when the channel has a handler. An IllegalStateException from the handler becomes an error
     * reply carrying the stack trace.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val channel = delegate as ViewChannel

        if (channel.handler != null) {
            when (call.method as String) {
                "create" -> {
                    val args = call.arguments as Map<*, *>
                    var byteBuffer: ByteBuffer? = null

                    // params is optional. When present, its bytes are wrapped without copying;
                    // otherwise the request gets null.
                    if (args.containsKey("params")) {
                        byteBuffer = ByteBuffer.wrap(args["params"] as ByteArray)
                    }

                    try {
                        // The four double fields are passed as 0.0. Only id, view type, direction
                        // and params come from the call.
                        val request = CreationRequest(
                            args["id"] as Int, args["viewType"] as String?, 0.0, 0.0, 0.0, 0.0, args["direction"] as Int, null, byteBuffer
                        )

                        (channel.handler as io.flutter.plugin.platform.m_2).b(request)
                        result.success(null)
                    } catch (e: IllegalStateException) {
                        result.error("error", Log.getStackTraceString(e), null)
                    }
                }

                "clearFocus" -> {
                    val id = call.arguments as Int

                    try {
                        (channel.handler as io.flutter.plugin.platform.m_2).G(id)
                        result.success(null)
                    } catch (e: IllegalStateException) {
                        result.error("error", Log.getStackTraceString(e), null)
                    }
                }

                "touch" -> {
                    // Expects at least 16 numbers in fixed positions. Entries 9 and 10 must be
                    // Doubles and are narrowed to Float, and entry 15 is widened to Long.
                    val args = call.arguments as List<Number?>
                    val event = TouchEvent(
                        args[0] as Int?,
                        args[1],
                        args[2],
                        args[3] as Int?,
                        args[4] as Int?,
                        args[5],
                        args[6],
                        args[7] as Int?,
                        args[8] as Int?,
                        (args[9] as Double).toFloat(),
                        (args[10] as Double).toFloat(),
                        args[11] as Int?,
                        args[12] as Int?,
                        args[13] as Int?,
                        args[14] as Int?,
                        args[15]!!.toLong()
                    )

                    try {
                        (channel.handler as io.flutter.plugin.platform.m_2).f(event)
                        result.success(null)
                    } catch (e: IllegalStateException) {
                        result.error("error", Log.getStackTraceString(e), null)
                    }
                }

                "setDirection" -> {
                    val args = call.arguments as Map<*, *>
                    val id = args["id"] as Int
                    val direction = args["direction"] as Int

                    try {
                        (channel.handler as io.flutter.plugin.platform.m_2).l(id, direction)
                        result.success(null)
                    } catch (e: IllegalStateException) {
                        result.error("error", Log.getStackTraceString(e), null)
                    }
                }

                "isSurfaceControlEnabled" -> {
                    // The answer is false when e is null; otherwise it is whatever
                    // IsSurfaceControlEnabled returns.
                    val jni = ((channel.handler as io.flutter.plugin.platform.m_2).b as io.flutter.plugin.platform.p_2).e

                    result.success(jni?.IsSurfaceControlEnabled() ?: false)
                }

                "dispose" -> {
                    val args = call.arguments as Map<*, *>
                    val id = args["id"] as Int

                    try {
                        (channel.handler as io.flutter.plugin.platform.m_2).M(id)
                        result.success(null)
                    } catch (e: IllegalStateException) {
                        result.error("error", Log.getStackTraceString(e), null)
                    }
                }

                else -> result.notImplemented()
            }
        }
    }

    /**
     * Success counterpart of onFailure. Kinds 1 and 9 send nothing, 18 and 19 answer with null,
     * and every other kind sends the result, which must be an Int, as a Long.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            1 -> {}

            9 -> {}

            18 -> Replies.success(null, delegate as ReplyCallback)

            19 -> Replies.success(null, delegate as ReplyCallback)

            else -> Replies.success((result as Int).toLong(), delegate as ReplyCallback)
        }
    }

    /**
     * Holds both this object's monitor and the storage lock while clearing. Every entry in those
     * preferences is removed, not only sign-in keys.
     */
    @Synchronized
    fun clearStorage() {
        val storage = delegate as SignInStorage
        val lock = storage.lock

        lock.lock()

        try {
            storage.preferences.edit().clear().apply()
        } finally {
            lock.unlock()
        }
    }

    override fun compute(l1: Long, l3: Long) = 0L

    /**
     * Takes the code from the finished task and hands it, with optional settings, to auth.e.zza.
     * Reading task.result rethrows if the task failed.
     */
    override fun then(task: Task<Any?>): Any? {
        val result = task.result as CodeResult
        val auth = FirebaseAuth.getInstance(AppRegistry.getApp((delegate as AuthUserImpl).appName))
        val code = result.code

        // The code must be present and non-empty before it is used.
        com.google.android.gms.common.internal.Preconditions.checkNotNull(code)
        com.google.android.gms.common.internal.Preconditions.checkNotEmpty(code)

        var settings: CodeSettings? = null
        val languageCode = auth.i

        // Settings are built only when a language code is set; otherwise null is passed.
        if (languageCode != null) {
            settings = CodeSettings(CodeSettingsBuilder())
            settings.languageCode = languageCode
        }

        return auth.e.zza(auth.a, settings, code)
    }

    override fun isActive() = true

    /**
     * Builds the shared sign-in object: kind 0, a SignInStorage delegate, and an attempt to parse
     * the options stored for the default account.
     */
    constructor(context: Context) {
        kind = 0

        val storage = SignInStorage.getInstance(context)

        delegate = storage

        storage.prepare()

        val accountKey = storage.readValue("defaultGoogleSignInAccount")

        // Nothing is parsed when there is no default account or no options under its scoped key.
        // Malformed JSON is ignored, so construction still succeeds.
        if (!TextUtils.isEmpty(accountKey)) {
            val options = storage.readValue(SignInStorage.scopedKey("googleSignInOptions", accountKey!!))

            if (options != null) {
                try {
                    GoogleSignInOptions.g(options)
                } catch (e: JSONException) {
                }
            }
        }
    }

    /**
     * General form for kinds that need only a delegate, such as the callback kinds 1, 9, 18 and
     * 19.
     */
    constructor(value: Any?, kind: Int) {
        this.kind = kind
        delegate = value
    }

    /**
     * Kind 10 starts the holder at UninitializedState, which updateState always replaces on its
     * first call.
     */
    constructor() {
        kind = 10
        delegate = StateHolders.create(UninitializedState.INSTANCE)
    }

    /**
     * The kind selects the channel: 7 gives the JSON scribe channel, 8 the spellcheck channel, and
     * anything else the mouse cursor channel. The ChannelCallHandler kind (8, 9 or 6) is separate from
     * this object's kind.
     */
    constructor(messenger: BinaryMessenger, kind: Int) {
        // No delegate is set here; the registered ChannelCallHandler holds the link back to this
        // object.
        this.kind = kind

        when (kind) {
            7 -> {
                val handler = ChannelCallHandler(this, 8)

                MethodChannel(messenger, "flutter/scribe", JsonCodec.INSTANCE).setMethodCallHandler(handler)
            }

            8 -> {
                val handler = ChannelCallHandler(this, 9)

                MethodChannel(messenger, "flutter/spellcheck", StandardCodec.INSTANCE).setMethodCallHandler(handler)
            }

            else -> {
                val handler = ChannelCallHandler(this, 6)

                MethodChannel(messenger, "flutter/mousecursor", StandardCodec.INSTANCE).setMethodCallHandler(handler)
            }
        }
    }

    /**
     * Kind 4 keeps a key-event channel that uses the JSON message codec as its delegate.
     */
    constructor(messenger: BinaryMessenger) {
        kind = 4
        delegate = BasicChannel(messenger, "flutter/keyevent", JsonMessageCodec.INSTANCE, null, 14)
    }

    /**
     * Kind 11 wraps the text view host in i0_2 as the delegate.
     */
    constructor(host: TextViewHost) {
        kind = 11
        delegate = i0_2(host)
    }
}
