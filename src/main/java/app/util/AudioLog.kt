/*
 * Gathers static helpers behind an abstract base: level-gated Android logging, lazily created
 * shared singletons, Contacts provider operation builders, number and byte parsing, temp-file
 * copying for fonts, and a few camera, audio and coroutine bridges. Every log helper first
 * shortens the tag with truncateTag and then asks isLoggable, so the shared logLevel field can
 * override the platform's per-tag setting. The companion keeps mutable shared state in
 * audioManager, logLevel and cameraUseCaseProvider, and cameraUseCaseProvider must be assigned
 * before simulateAddUseCases is called. Contact inserts pass one counter through addOperation and
 * evaluateCondition, so each row's flag is decided by its position in the batch. Subclasses supply
 * decoding, task creation and listener wiring, and decodeBuffer and
 * verifyPasswordProviderWithRecaptcha are built on those.
 */
package app.util

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.res.Resources
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.os.Process
import android.os.StrictMode
import android.provider.ContactsContract
import android.util.AttributeSet
import android.util.Log
import android.util.Range
import app.bridge.ObjectCodec
import app.dispatch.DispatchTask
import com.valsaza.webrtc.audio.LambdaDispatcher
import com.google.android.gms.common.internal.safeparcel.SafeParcelable
import com.google.android.gms.internal.firebase_auth_api.zzahk
import com.google.android.gms.tasks.Task
import com.google.android.recaptcha.RecaptchaAction
import com.google.firebase.auth.FirebaseAuth
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.nio.ByteBuffer
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.Arrays
import java.util.Collections
import java.util.LinkedHashSet
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Subclasses must implement createWithListener, decodeFrame, computeResult and createTask; the two
 * open instance methods are built on decodeFrame and createTask.
 */
abstract class AudioLog() {

    /**
     * The variant argument is ignored and construction goes to the no-argument constructor, so
     * both constructors give the same state.
     */
    constructor(variant: Int) : this()

    companion object {

        // Equal to Long.MIN_VALUE + 1. parseTimestamp returns it whenever no timestamp can be
        // read, so callers must test for it before using the result as a time.
        private const val TIME_UNSET = -9223372036854775807L

        @JvmStatic
        fun toSnakeCase(text: String): String {
            return text.replace("(.)(\\p{Upper})".toRegex(), "$1_$2")
                .replace("(.) (.)".toRegex(), "$1_$2")
                .uppercase(Locale.ROOT)
        }

        @JvmField
        var audioManager: AudioManager? = null

        @JvmField
        var logLevel = Log.DEBUG

        @JvmField
        var cameraUseCaseProvider: a3.r_2? = null

        @JvmStatic
        @Synchronized
        fun getAudioManager(context: Context): AudioManager {
            val appContext = context.getApplicationContext()
            if (appContext != null) {
                this.audioManager = null
            }
            val cached = audioManager
            if (cached != null) {
                return cached
            }
            // A thread that owns a Looper other than the main one goes down the executor path. The
            // main thread, and threads with no Looper, fetch the service directly below.
            val looper = Looper.myLooper()
            if (
                looper != null
                && looper !== Looper.getMainLooper()
            ) {
                // Off the main thread a background task fills the cached manager while this thread waits.
                val latch = z2.ConditionVariable()
                z2.BackgroundExecutor.get().execute(DispatchTask(17, appContext, latch))
                latch.blockUninterruptible()
                // The `!!` throws NullPointerException if the background task did not store a
                // manager before this thread resumed.
                return audioManager!!
            }
            // The direct path calls getSystemService on the application context and caches the
            // result for later calls.
            val systemService = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager = systemService
            return systemService
        }

        @JvmStatic
        fun readStyleOptions(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): p5.b_2 {
            val options = p5.b_2()
            val obtainStyledAttributes =
                context.obtainStyledAttributes(attrs, o5.a_2.a,
                    defStyleAttr, defStyleRes)
            options.a = obtainStyledAttributes.getInt(0, 1)
            options.b = obtainStyledAttributes.getInt(9, 1)
            options.c = obtainStyledAttributes.getBoolean(8, false)
            options.d = obtainStyledAttributes.getBoolean(10, false)
            obtainStyledAttributes.recycle()
            return options
        }

        @JvmStatic
        fun createTempFontFile(context: Context): File? {
            val cacheDir = context.cacheDir
            if (cacheDir == null) {
                return null
            }

            val prefix =
                ".font" +
                        Process.myPid() +
                        "-" +
                        Process.myTid() +
                        "-"
            for (i in 0..99) {
                val file = File(cacheDir, prefix + i)
                try {
                    if (file.createNewFile()) {
                        return file
                    }
                } catch (unused: IOException) {
                }
            }
            return null
        }

        @JvmStatic
        fun getFontRequestCache(): l0.f_2 {
            if (l0.f_2.c != null) {
                return l0.f_2.c!!
            }
            synchronized(l0.f_2::class.java) {
                if (l0.f_2.c == null) {
                    l0.f_2.c = l0.f_2()
                }
            }
            return l0.f_2.c!!
        }

        @JvmStatic
        fun logInfo(tag: String, msg: String) {
            val tag = truncateTag(tag)
            if (isLoggable(Log.INFO, tag)) {
                Log.i(tag, msg)
            }
        }

        @JvmStatic
        fun indexOfInt(array: IntArray, value: Int, start: Int, end: Int): Int {
            for (i in start..<end) {
                if (array[i] == value) {
                    return i
                }
            }

            return -1
        }

        @JvmStatic
        fun getSharedCache(): l0.g_2 {
            if (l0.g_2.c != null)
                return l0.g_2.c!!
            synchronized(l0.g_2::class.java) {
                if (l0.g_2.c == null)
                    l0.g_2.c = l0.g_2()
            }
            return l0.g_2.c!!
        }

        @JvmStatic
        fun isVerboseLoggable(tag: String): Boolean {
            return isLoggable(Log.DEBUG, truncateTag(tag))
        }

        @JvmStatic
        fun isManufacturerOrBrand(name: String): Boolean {
            return Build.MANUFACTURER.equals(name, ignoreCase = true) ||
                    Build.BRAND.equals(name, ignoreCase = true)
        }

        @JvmStatic
        fun isErrorLoggable(): Boolean {
            return isLoggable(Log.ERROR, truncateTag("CXCP"))
        }

        @JvmStatic
        fun isInfoLoggable(): Boolean {
            return isLoggable(Log.INFO, truncateTag("CXCP"))
        }

        /** Returns true if messages at [level] should be logged for [tag]. */
        @JvmStatic
        fun isLoggable(level: Int, tag: String): Boolean {
            // The shared logLevel is checked first. For example, with logLevel DEBUG (3), INFO (4)
            // passes without consulting the system, while VERBOSE (2) depends on Log.isLoggable
            // for the tag.
            return logLevel <= level || Log.isLoggable(tag, level)
        }

        @JvmStatic
        fun isUnisocDevice(): Boolean {
            return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && "Spreadtrum".equals(
                Build.SOC_MANUFACTURER,
                ignoreCase = true
            )) || Build.HARDWARE.lowercase(Locale.ROOT).startsWith(
                "ums"
            )) || (isManufacturerOrBrand("Itel") && Build.HARDWARE.lowercase(Locale.ROOT).startsWith(
                "sp"
            ))
        }

        @JvmStatic
        fun isWarnLoggable(): Boolean {
            return isLoggable(Log.WARN, truncateTag("CXCP"))
        }

        @JvmStatic
        fun getMainThreadExecutor(): l0.HandlerScheduledExecutorService {
            if (l0.MainThreadExecutor.instance != null) {
                return l0.MainThreadExecutor.instance!!
            }
            synchronized(l0.MainThreadExecutor::class.java) {
                if (l0.MainThreadExecutor.instance == null) {
                    l0.MainThreadExecutor.instance = l0.HandlerScheduledExecutorService(Handler(Looper.getMainLooper()))
                }
            }
            return l0.MainThreadExecutor.instance!!
        }

        /**
         * Maps a {@link Uri} to memory.
         *
         * @param context The context to load resources.
         * @param uri The URI to load.
         * @return a MappedByteBuffer containing the resource content, or null if the content
         *   can't be opened or read.
         */
        @JvmStatic
        fun mapUriToBuffer(context: Context, uri: Uri): MappedByteBuffer? {
            try {
                // openFileDescriptor throws FileNotFoundException, which is an IOException, for a
                // missing or unreadable URI. The catch below turns that into null, just like a
                // null descriptor.
                val pfd = context.getContentResolver().openFileDescriptor(uri, "r", null) ?: return null
                // Both use blocks close the descriptor and the stream once mapping returns. A
                // mapped buffer stays valid after its channel is closed, so the buffer can be
                // returned safely. The whole file, from 0 to size, is mapped read-only.
                return pfd.use { pfd ->
                    FileInputStream(pfd.fileDescriptor).use { inputStream ->
                        val channel = inputStream.channel
                        val size = channel.size()
                        channel.map(FileChannel.MapMode.READ_ONLY, 0, size)
                    }
                }
            } catch (e: IOException) {
                // Return null if there's any reading error.
                return null
            }
        }

        @JvmStatic
        fun bindJobCompletion(job: Job, target: Deferred<*>) {
            // Registers one completion handler on job, built from job, target and the tag 0. The
            // handler runs whenever job completes, whether normally, by failure or by
            // cancellation.
            job.invokeOnCompletion(m.a0_2(0, job, target))
        }

        @JvmStatic
        fun putTrimmedValue(
            contentValues: ContentValues,
            columnName: String,
            value: String?,
        ) {
            if (value == null) {
                return
            }
            val trimmed = value.trim()
            if (trimmed.isNullOrEmpty()) {
                return
            }
            contentValues.put(columnName, trimmed)
        }

        @JvmStatic
        fun putDataValues(contentValues: ContentValues, defaultType: Int, typeLabel: String, existingType: Int?) {
            contentValues.put(ContactsContract.CommonDataKinds.Organization.TYPE, defaultType)
            if (typeLabel.isNotEmpty() && (existingType == null || defaultType == existingType)) {
                contentValues.put(ContactsContract.CommonDataKinds.Organization.LABEL, typeLabel)
            }
        }

        @JvmStatic
        fun parseTimestamp(data: z2.ParsableByteArray, index: Int, id: Int): Long {
            data.setPosition(index)
            if (data.bytesLeft() < 5) {
                return TIME_UNSET
            } else {
                val readInt: Int = data.readInt()
                // The mask 0x1fff00 keeps 13 bits. For example, readInt 0x001000 gives 0x1000 >> 8
                // = 16, so it matches only when id is 16 and bit 23 (0x800000) is clear.
                if ((0x800000 and readInt) == 0 && (0x1fff00 and readInt) shr 8 == id) {
                    if ((readInt and 32) != 0 && data.readUnsignedByte() >= 7 && data.bytesLeft() >= 7 && (data.readUnsignedByte() and 16) == 16) {
                        val bytes: ByteArray = ByteArray(6)
                        data.readBytes(bytes, 0, 6)
                        // Each byte is masked with 255 first so that negative bytes do not
                        // sign-extend. Bytes 00 00 00 01 80 give (1 << 1) | (0x80 >> 7) = 3. The
                        // largest result is 2^33 - 1, and the sixth byte is read but not used.
                        return (bytes[0].toLong() and 255L) shl 25 or
                                ((bytes[1].toLong() and 255L) shl 17) or
                                ((bytes[2].toLong() and 255L) shl 9) or
                                ((bytes[3].toLong() and 255L) shl 1) or
                                ((bytes[4].toLong() and 255L) shr 7)
                    } else {
                        return TIME_UNSET
                    }
                } else {
                    return TIME_UNSET
                }
            }
        }

        @JvmStatic
        fun toIntClamped(value: Long): Int {
            return when {
                value > Int.MAX_VALUE -> Int.MAX_VALUE
                value < Int.MIN_VALUE -> Int.MIN_VALUE
                else -> value.toInt()
            }
        }

        @JvmStatic
        fun createAudioContext(call: MethodCall): se.AudioContextAndroid? {
            val speakerphoneOn = call.argument<Boolean>("isSpeakerphoneOn") ?: throw IllegalStateException("isSpeakerphoneOn is required")
            val stayAwake = call.argument<Boolean>("stayAwake") ?: throw IllegalStateException("stayAwake is required")
            val contentType = call.argument<Int>("contentType") ?: throw IllegalStateException("contentType is required")
            val usageType = call.argument<Int>("usageType") ?: throw IllegalStateException("usageType is required")
            val audioFocus = call.argument<Int>("audioFocus") ?: throw IllegalStateException("audioFocus is required")
            val audioMode = call.argument<Int>("audioMode") ?: throw IllegalStateException("audioMode is required")
            return se.AudioContextAndroid(
                speakerphoneOn,
                stayAwake,
                contentType,
                usageType,
                audioFocus,
                audioMode
            )
        }

        @JvmStatic
        fun setUpImageAnalysisMessages(messenger: BinaryMessenger, listenerRegisterer: kc.PigeonApiImageAnalysis?) {
            // With a registerer, its codec is used; otherwise it falls back to ObjectCodec(0), so
            // channels still get a codec when there is nothing to register.
            val codec: fc.n_2 = if (listenerRegisterer != null) listenerRegisterer.pigeonRegistrar.codec else ObjectCodec(0)
            // Creates four Flutter message channels, one for each ImageAnalysis call name. Each
            // channel receives kc.l1_2 with the registerer and its own index from 0 to 3. When the
            // registerer is null, each channel is given null instead.
            a3.r_2(messenger, "dev.flutter.pigeon.camera_android_camerax.ImageAnalysis.pigeon_defaultConstructor", codec, null, 14)
                .also { channel ->
                    if (listenerRegisterer != null) {
                        channel.J(
                            kc.l1_2(
                                listenerRegisterer,
                                0
                            )
                        )
                    } else {
                        channel.J(null)
                    }
                }

            a3.r_2(messenger, "dev.flutter.pigeon.camera_android_camerax.ImageAnalysis.setAnalyzer", codec, null, 14)
                .also { channel ->
                    if (listenerRegisterer != null) {
                        channel.J(
                            kc.l1_2(
                                listenerRegisterer,
                                1
                            )
                        )
                    } else {
                        channel.J(null)
                    }
                }

            a3.r_2(messenger, "dev.flutter.pigeon.camera_android_camerax.ImageAnalysis.clearAnalyzer", codec, null, 14)
                .also { channel ->
                    if (listenerRegisterer != null) {
                        channel.J(
                            kc.l1_2(
                                listenerRegisterer,
                                2
                            )
                        )
                    } else {
                        channel.J(null)
                    }
                }

            a3.r_2(messenger, "dev.flutter.pigeon.camera_android_camerax.ImageAnalysis.setTargetRotation", codec, null, 14)
                .also { channel ->
                    if (listenerRegisterer != null) {
                        channel.J(
                            kc.l1_2(
                                listenerRegisterer,
                                3
                            )
                        )
                    } else {
                        channel.J(null)
                    }
                }
        }

        /**
         * Lets [api] collect the follow-up actions, then runs every one of them; the first failure
         * is rethrown after all have run, later failures are attached to it.
         */
        @JvmStatic
        suspend fun invokeAllSuspending(migrations: List<*>, api: f2.InitializerApi) {
            // The f2.h_2 block passed to api.updateData adds actions to cleanUps. They run only
            // after api.updateData returns, in the order they were added.
            val cleanUps = ArrayList<suspend () -> Unit>()
            api.updateData(f2.h_2(migrations, cleanUps, null))
            var failure: Throwable? = null
            for (cleanUp in cleanUps) {
                try {
                    cleanUp()
                } catch (e: Throwable) {
                    val first = failure
                    if (first == null) {
                        failure = e
                    } else {
                        first.addSuppressed(e)
                    }
                }
            }
            val thrown = failure
            if (thrown != null) {
                throw thrown
            }
        }

        @JvmStatic
        @Throws(n0.CameraException::class)
        fun simulateAddUseCases(cameraInfo: h0.CameraInfoInternal, useCaseGroup: b0.UseCaseGroup, featureGroup: d0.ResolvedFeatureGroup?) {
            val provider = cameraUseCaseProvider
            if (provider == null) {
                throw IllegalStateException("mCameraUseCaseAdapterProvider must be initialized first!")
            }
            val cameraId = cameraInfo.e()
            val lifecycleCamera = (provider.b as h0.CameraRepository).b(cameraId)
            val cameraConfig = h0.AdapterCameraInfo(lifecycleCamera.p(), h0.CameraConfigs.defaultConfig)
            val defaultConfig = b0.CompositionSettings.DEFAULT
            val cameraUseCaseAdapter = n0.CameraUseCaseAdapter(lifecycleCamera, null, cameraConfig, null, defaultConfig, defaultConfig,
                provider.c as m.CameraCoordinator?, provider.e as n.a_2?, provider.d as h0.UseCaseConfigFactory?)
            synchronized(cameraUseCaseAdapter.A) {
            }
            val captureTypes = useCaseGroup.c as List<*>?
            synchronized(cameraUseCaseAdapter.A) {
                cameraUseCaseAdapter.x = captureTypes
            }
            synchronized(cameraUseCaseAdapter.A) {
            }
            val frameRate = useCaseGroup.f as Range<*>?
            synchronized(cameraUseCaseAdapter.A) {
                cameraUseCaseAdapter.y = frameRate
            }
            val appUseCasesToAdd = useCaseGroup.e as List<*>?
            logDebug(
                "CameraUseCaseAdapter",
                "simulateAddUseCases: appUseCasesToAdd = $appUseCasesToAdd, featureGroup = $featureGroup"
            )
            // Everything below holds lock A, so the attach calls, the merge, s and the finally
            // block are never interleaved with other users of this adapter.
            synchronized(cameraUseCaseAdapter.A) {
                val camera = cameraUseCaseAdapter.a
                val attachment = cameraUseCaseAdapter.z
                camera.h(attachment)
                cameraUseCaseAdapter.b?.h(attachment)
                // The LinkedHashSet keeps the adapter's existing use cases first and in order, and
                // drops any requested use case that is already present. The `!!` on the next line
                // throws when the group's list e is null.
                val useCases = LinkedHashSet<Any?>(cameraUseCaseAdapter.e)
                useCases.addAll(appUseCasesToAdd!!)
                val extractValidAppUseCases = n0.CameraUseCaseAdapter.q(useCases, featureGroup)
                try {
                    cameraUseCaseAdapter.s(
                        useCases,
                        cameraUseCaseAdapter.b != null
                    )
                } catch (e: IllegalArgumentException) {
                    throw n0.CameraException(e)
                } finally {
                    // Runs whether s succeeds or throws, always with the result computed from the
                    // merged set before s was called.
                    n0.CameraUseCaseAdapter.B(extractValidAppUseCases)
                }
            }
        }

        @JvmStatic
        fun asIntList(vararg values: Int): List<Int> =
            if (values.isEmpty()) Collections.emptyList() else q9.IntArrayAsList(values, 0, values.size)

        @JvmStatic
        fun toIntArray(collection: Collection<*>): IntArray {
            if (collection is q9.IntArrayAsList) {
                return Arrays.copyOfRange(collection.array, collection.start, collection.end)
            }
            val array: Array<Any?> = collection.toTypedArray()
            val length = array.size
            val result = IntArray(length)
            for (i in 0..<length) {
                result[i] = (array[i] as Number).toInt()
            }
            return result
        }

        @JvmStatic
        fun asListenableFuture(deferred: Deferred<*>): r9.ListenableFuture {
            val completer = l1.Completer()
            completer.c = l1.ResolvableFuture()
            val future = l1.SafeFuture(completer)
            completer.b = future
            completer.a = m.b0_2::class.java
            return try {
                deferred.invokeOnCompletion(m.a0_2(completer, deferred))
                completer.a = "Deferred.asListenableFuture"
                future
            } catch (e: Exception) {
                future.b(e)
                future
            }
        }

        /** Returns false if [job] does not finish within [timeoutMillis]. */
        @JvmStatic
        suspend fun delayThenCheck(job: Job, timeoutMillis: Long): Boolean {
            // withTimeoutOrNull returns null when time runs out, and returns immediately when
            // timeoutMillis is 0 or less. So the result is true only if the block finishes in time
            // with a non-null value.
            @Suppress("UNCHECKED_CAST")
            val block = m.e0_2(job, null, 0) as suspend CoroutineScope.() -> Any?
            return withTimeoutOrNull(timeoutMillis, block) != null
        }

        /** Tags longer than 23 characters are cut on API 25 and lower. */
        @JvmStatic
        fun truncateTag(tag: String): String {
            // On API 25 and lower, Log.isLoggable rejects tags longer than 23 characters. A
            // 30-character tag keeps its first 23 characters there, and on API 26 and later it is
            // passed through unchanged.
            return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && 23 < tag.length) tag.substring(0, 23) else tag
        }

        @JvmStatic
        fun buildContactUpdate(contactId: Long, contact: p6.Contact): ContentProviderOperation? {
            val builder = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId))
            var needsUpdate = false

            contact.n?.let {
                it.a?.let { starred ->
                    builder.withValue(ContactsContract.Contacts.STARRED, if (starred) 1 else 0)
                    needsUpdate = true
                }
                it.b?.let { ringtone ->
                    builder.withValue(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtone)
                    needsUpdate = true
                }
                it.c?.let { sendToVoicemail ->
                    builder.withValue("send_to_voicemail", if (sendToVoicemail) 1 else 0)
                    needsUpdate = true
                }
            }

            return if (needsUpdate) builder.build() else null
        }

        /** Parses a base-10 integer made of ASCII digits with an optional leading '-'; null if invalid or out of range. */
        @JvmStatic
        fun parseIntOrNull(string: String): Int? {
            val parsed: Long? = run {
                if (string.isEmpty()) {
                    return@run null
                }
                // A lone "-" returns null at the next check. A leading '+' is not a digit in the
                // table, so "+5" also returns null.
                val negative = string[0] == '-'
                var index = if (negative) 1 else 0
                if (index == string.length) {
                    return@run null
                }
                val firstChar = string[index++]
                // Characters at or above 128 count as -1, so the lookup table q9.AsciiDigits.asciiDigits is only
                // indexed below 128. Only table values 0 to 9 are accepted as digits.
                val firstDigit = if (firstChar < '\u0080') q9.AsciiDigits.asciiDigits[firstChar.code].toInt() else -1
                if (firstDigit < 0 || firstDigit >= 10) {
                    return@run null
                }
                // Accumulates negatively so that Long.MIN_VALUE can be reached without overflow.
                var accum = -firstDigit.toLong()
                val cap = Long.MIN_VALUE / 10
                while (index < string.length) {
                    val c = string[index++]
                    val digit = if (c < '\u0080') q9.AsciiDigits.asciiDigits[c.code].toInt() else -1
                    // The check accum < cap comes before multiplying, because any value below
                    // Long.MIN_VALUE / 10 would overflow when multiplied by 10.
                    if (digit < 0 || digit >= 10 || accum < cap) {
                        return@run null
                    }
                    accum *= 10
                    // After multiplying, subtracting digit must not go below Long.MIN_VALUE. For
                    // example, accum -9223372036854775800 with digit 9 is rejected.
                    if (accum < digit + Long.MIN_VALUE) {
                        return@run null
                    }
                    accum -= digit
                }
                if (negative) {
                    accum
                } else if (accum == Long.MIN_VALUE) {
                    null
                } else {
                    -accum
                }
            }
            // The Long result is then narrowed to Int. "2147483648" fails this round trip and
            // returns null, while "-2147483648" passes and returns Int.MIN_VALUE.
            if (parsed != null && parsed == parsed.toInt().toLong()) {
                return parsed.toInt()
            }
            return null
        }

        @Suppress("CognitiveComplexMethod")
        @JvmStatic
        fun buildInsertOperations(contact: p6.Contact, ringtone: i6.Account?, key: Int, full: Int, ringMode: b7.b_2?): ArrayList<ContentProviderOperation> {
            val operations = ArrayList<ContentProviderOperation>()
            val index = Ref.IntRef()
            index.element = full

            val rawContactBuilder =
                ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
            rawContactBuilder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, ringtone?.a)
            rawContactBuilder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, ringtone?.b)
            addOperation(operations, index,  operation = rawContactBuilder.build())

            val name = contact.d
            if (name != null) {
                // The name uses one flag for one or two rows. The second row is added only when
                // r6.Name.trimmedNickname(name.nickname) is non-null, and the index is then advanced by the number of
                // name rows added.
                val isPrimary = evaluateCondition(ringMode, index)
                val nameOps = ArrayList<ContentProviderOperation>()
                nameOps.add(name.insertOperation(null, key, isPrimary))
                if (r6.Name.trimmedNickname(name.nickname) != null) {
                    nameOps.add(name.nicknameInsertOperation(null, key, isPrimary))
                }
                operations.addAll(nameOps)
                index.element = index.element + nameOps.size
            }

            for (phone in contact.e) {
                // The flag is computed before addOperation advances the index. Reversing these two
                // steps would ask about the next row's position instead of this one.
                val isPrimary = evaluateCondition(ringMode, index)
                addOperation(operations, index,  r6.Phone.insertOperationWithDefaults(phone as r6.Phone, null, key, isPrimary, 1))
            }

            for (email in contact.f) {
                val isPrimary = evaluateCondition(ringMode, index)
                addOperation(operations, index,  r6.Email.insertOperationWithDefaults(email as r6.Email, null, key, isPrimary, 1))
            }

            for (address in contact.g) {
                val isPrimary = evaluateCondition(ringMode, index)
                addOperation(operations, index,  r6.Address.insertOperationWithDefaults(address as r6.Address, null, key, isPrimary, 1))
            }

            for (organization in contact.h) {
                val isPrimary = evaluateCondition(ringMode, index)
                addOperation(operations, index,  r6.Organization.insertOperationWithDefaults(organization as r6.Organization, null, key, isPrimary, 1))
            }

            for (website in contact.i) {
                val isPrimary = evaluateCondition(ringMode, index)
                addOperation(operations, index,  r6.Website.insertOperationWithDefaults(website as r6.Website, null, key, isPrimary, 1))
            }

            for (socialMedia in contact.j) {
                val isPrimary = evaluateCondition(ringMode, index)
                addOperation(operations, index,  r6.SocialMedia.insertOperationWithDefaults(socialMedia as r6.SocialMedia, null, key, isPrimary, 1))
            }

            for (event in contact.k) {
                val isPrimary = evaluateCondition(ringMode, index)
                addOperation(operations, index,  r6.Event.insertOperationWithDefaults(event as r6.Event, null, key, isPrimary, 1))
            }

            for (relation in contact.l) {
                val isPrimary = evaluateCondition(ringMode, index)
                addOperation(operations, index,  r6.Relation.insertOperationWithDefaults(relation as r6.Relation, null, key, isPrimary, 1))
            }

            // Notes are passed through the qd chain, with 3 and p6.c_2(19), before rows are built.
            // Each note's flag is also read before its row advances the index.
            val notes = qd.c_2(qd.d_2(qd.f_2(contact.m, 3), p6.c_2(19)))
            while (notes.hasNext()) {
                addOperation(operations, index,  r6.Note.insertOperationWithDefaults(notes.next() as r6.Note, null, key, evaluateCondition(ringMode, index), 1))
            }

            return operations
        }

        @JvmStatic
        fun buildUpdateOperations(
            resolver: ContentResolver,
            contact: p6.Contact,
            updated: p6.Contact,
            fields: Set<String>,
            rawContactId: Long
        ): ArrayList<ContentProviderOperation> {
            val options = contact.n
            val operations = ArrayList<ContentProviderOperation>()
            val updateName = s6.b_2(updated, contact, rawContactId, operations)
            if (fields.contains("name")) {
                updateName.invoke()
            }
            if (fields.contains("phone")) {
                te.b_2.H(operations, contact.e, updated.e, rawContactId, s6.h_2(3), LambdaDispatcher(10), s6.s_2.a, s6.t_2.a_3)
            }
            if (fields.contains("email")) {
                te.b_2.H(operations, contact.f, updated.f, rawContactId, p6.c_2(28), LambdaDispatcher(4), s6.k_2.a, s6.l_2.a_3)
            }
            if (fields.contains("address")) {
                te.b_2.H(operations, contact.g, updated.g, rawContactId, p6.c_2(26), LambdaDispatcher(2), s6.i_2.a, s6.j_2.a_3)
            }
            if (fields.contains("organization")) {
                te.b_2.H(operations, contact.h, updated.h, rawContactId, p6.c_2(27), LambdaDispatcher(3), s6.q_2.a, s6.r_2.a_3)
            }
            if (fields.contains("website")) {
                te.b_2.H(operations, contact.i, updated.i, rawContactId, s6.h_2(2), LambdaDispatcher(9), s6.y_2.a, s6.z_2.a_3)
            }
            if (fields.contains("socialMedia")) {
                te.b_2.H(operations, contact.j, updated.j, rawContactId, p6.c_2(29), LambdaDispatcher(5), s6.w_2.a, s6.x_2.a_3)
            }
            if (fields.contains("event")) {
                te.b_2.H(operations, contact.k, updated.k, rawContactId, s6.h_2(0), LambdaDispatcher(7), s6.m_2.a, s6.n_2.a_3)
            }
            if (fields.contains("relation")) {
                te.b_2.H(operations, contact.l, updated.l, rawContactId, p6.c_2(25), LambdaDispatcher(6), s6.u_2.a, s6.v_2.a_3)
            }
            if (fields.contains("note")) {
                te.b_2.H(operations, contact.m, updated.m, rawContactId, s6.h_2(1), LambdaDispatcher(8), s6.o_2.a, s6.p_2.a_3)
            }

            // The options update targets the aggregate Contacts row by contact.a, not the raw
            // contact id used above.
            val contactId = contact.a.toLong()
            val builder = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId))
            val newOptions = updated.n
            var needsUpdate = false

            val starred = newOptions?.a
            // An option is written only when it is requested, has changed from the old value and
            // is non-null. For example, requesting "favorite" with an old value of false and a new
            // value of true writes STARRED = 1. A new value of null never clears a stored one.
            if (fields.contains("favorite") && starred != options?.a && starred != null) {
                builder.withValue(ContactsContract.Contacts.STARRED, if (starred) 1 else 0)
                needsUpdate = true
            }
            val ringtone = newOptions?.b
            if (fields.contains("ringtone") && ringtone != options?.b && ringtone != null) {
                builder.withValue(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtone)
                needsUpdate = true
            }
            val sendToVoicemail = newOptions?.c
            if (fields.contains("sendToVoicemail") && sendToVoicemail != options?.c && sendToVoicemail != null) {
                builder.withValue("send_to_voicemail", if (sendToVoicemail) 1 else 0)
                needsUpdate = true
            }
            // The single options update, if any, is appended after every data operation.
            if (needsUpdate) {
                operations.add(builder.build())
            }
            return operations
        }

        @JvmStatic
        fun checkArgument(message: String, condition: Boolean) {
            if (condition) {
                return
            }
            throw IllegalArgumentException(message)
        }

        @JvmStatic
        fun checkState(condition: Boolean) {
            if (condition) {
                return
            }
            throw IllegalArgumentException()
        }

        @JvmStatic
        fun checkInRange(name: String, value: Int, lower: Int, higher: Int) {
            require(value >= lower) { "$name is out of range of [$lower, $higher] (too low)" }
            require(value <= higher) { "$name is out of range of [$lower, $higher] (too high)" }
        }

        @JvmStatic
        fun checkNotNull(value: Any?, message: String) {
            if (value != null) {
                return
            }
            throw NullPointerException(message)
        }

        @JvmStatic
        fun checkCondition(message: String, theCondition: Boolean) {
            if (theCondition) {
                return
            }
            throw IllegalStateException(message)
        }

        @JvmStatic
        fun addOperation(
            operations: ArrayList<ContentProviderOperation>,
            index: Ref.IntRef,
            operation: ContentProviderOperation
        ) {
            operations.add(operation)
            index.element++
        }

        @JvmStatic
        fun evaluateCondition(
            ringMode: ((Int) -> Any?)?,
            index: Ref.IntRef
        ): Boolean = ringMode != null && ringMode.invoke(index.element) as Boolean

        @JvmStatic
        fun toIntExact(value: Long): Int {
            val intValue = value.toInt()
            k0.Preconditions.c(value, "Out of range: %s", intValue.toLong() == value)
            return intValue
        }

        /**
         * Returns [comparing][Comparable.compareTo] [a] with [b].
         *
         * @param a First object to compare.
         * @param b Second object to compare.
         * @param <T> Object type.
         * @return 0 if the objects are equal, a negative number if a is less than b, or a positive
         *   number if a is greater than b.
         */
        @kotlin.jvm.JvmStatic
        fun <T : Comparable<T>?> compareNullable(a: T, b: T): Int {
            // Identical references, including two nulls, give 0 without calling compareTo. A null
            // sorts before any non-null value, so compareNullable(null, "a") is -1 and
            // compareNullable("a", null) is 1.
            return if (a === b) {
                0
            } else if (a == null) {
                -1
            } else if (b == null) {
                1
            } else {
                a.compareTo(b)
            }
        }

        /**
         * Copies the given raw resource to the target file.
         *
         * @param target The file to write the data to.
         * @param resources The resources from which the raw font resource is loaded.
         * @param resourceId A resource id to the raw font resource.
         */
        @JvmStatic
        fun copyRawResource(
            target: File,
            resources: Resources,
            resourceId: Int,
        ): Boolean {
            var inputStream: InputStream? = null
            return try {
                // openRawResource throws Resources.NotFoundException for an unknown id. That
                // exception is not caught here, so it reaches the caller after the finally block
                // runs.
                inputStream = resources.openRawResource(resourceId)
                copyStreamToFile(target, inputStream)
            } finally {
                // The stream is closed even when copying throws. An IOException from close is
                // ignored, so it never replaces the copy result.
                if (inputStream != null) {
                    try {
                        inputStream.close()
                    } catch (e: IOException) {
                    }
                }
            }
        }

        /**
         * Copy the content from input stream into the given file.
         *
         * @param file The target file.
         * @param inputStream The source input stream.
         * @return true if success.
         */
        @JvmStatic
        fun copyStreamToFile(file: File, inputStream: InputStream): Boolean {
            // allowThreadDiskWrites returns the caller's policy, which finally restores. The
            // caller's StrictMode settings therefore hold again after the copy, whether it
            // succeeds or fails.
            val oldPolicy = StrictMode.allowThreadDiskWrites()
            var outputStream: FileOutputStream? = null
            try {
                // Opening with append set to false truncates any existing content, so the file
                // ends up holding only this stream's bytes. Data is copied in 1024-byte chunks
                // until read returns -1.
                outputStream = FileOutputStream(file, false)
                val buffer = ByteArray(1024)
                while (true) {
                    val read = inputStream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    outputStream.write(buffer, 0, read)
                }
                return true
            } catch (e: IOException) {
                Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: ${e.message}")
                return false
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close()
                    } catch (e: IOException) {
                    }
                }
                StrictMode.setThreadPolicy(oldPolicy)
            }
        }

        @JvmStatic
        fun createHandler(looper: Looper): Handler? { return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Handler.createAsync(looper) else {
            try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                ).newInstance(looper, null, true)
            } catch (e: IllegalAccessException) {
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                return Handler(looper)
            } catch (e: InstantiationException) {
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                return Handler(looper)
            } catch (e: NoSuchMethodException) {
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                return Handler(looper)
            } catch (e: InvocationTargetException) {
                // An InvocationTargetException means the constructor itself threw. A
                // RuntimeException or Error cause is rethrown unchanged; any other cause is
                // wrapped in a RuntimeException.
                val cause = e.cause
                if (cause is RuntimeException) {
                    throw cause
                } else if (cause is Error) {
                    throw cause
                } else {
                    throw RuntimeException(cause)
                }
            }
        } }

        @JvmStatic
        fun logDebug(tag: String, msg: String) {
            // Same gating as logInfo, at DEBUG level. simulateAddUseCases logs its merge request
            // through this.
            val tag = truncateTag(tag)
            if (isLoggable(Log.DEBUG, tag)) {
                Log.d(tag, msg)
            }
        }

        @JvmStatic
        fun getLooperHolder(): l0.a_2 {
            if (l0.a_2.a != null) {
                return l0.a_2.a!!
            }
            synchronized(l0.a_2::class.java) {
                if (l0.a_2.a == null) {
                    l0.a_2.a = l0.a_2()
                }
            }
            return l0.a_2.a!!
        }

        @JvmStatic
        fun logError(tag: String, msg: String) {
            // The message is written only when ERROR passes isLoggable for the shortened tag.
            val tag = truncateTag(tag)
            if (isLoggable(Log.ERROR, tag)) {
                Log.e(tag, msg)
            }
        }

        @JvmStatic
        fun logErrorThrowable(tag: String, msg: String, tr: Throwable) {
            // Same as logError, with the throwable passed to Log.e so its stack trace is logged
            // too.
            val tag = truncateTag(tag)
            if (isLoggable(Log.ERROR, tag)) {
                Log.e(tag, msg, tr)
            }
        }

        @JvmStatic
        fun parseParcelable(bytes: ByteArray, creator: Parcelable.Creator<*>): SafeParcelable {
            com.google.android.gms.common.internal.Preconditions.checkNotNull(creator)
            val obtain: Parcel = Parcel.obtain()
            obtain.unmarshall(bytes, 0, bytes.size)
            obtain.setDataPosition(0)
            val created = creator.createFromParcel(obtain) as SafeParcelable
            obtain.recycle()
            return created
        }

        @JvmStatic
        fun packBytes(byte0: Byte, byte1: Byte, byte2: Byte, byte3: Byte): Int =
            (byte0.toInt() shl 24) or ((byte1.toInt() and 0xFF) shl 16) or ((byte2.toInt() and 0xFF) shl 8) or (byte3.toInt() and 0xFF)

        @JvmStatic
        fun readInt(bytes: ByteArray): Int {
            // Passes the length check and both sizes to k0.Preconditions.g. Only the first four bytes are
            // used, and any bytes after them are ignored.
            k0.Preconditions.g(
                bytes.size >= 4,
                "array too small: %s < %s",
                bytes.size,
                4
            )
            return packBytes(bytes[0], bytes[1], bytes[2], bytes[3])
        }

        @JvmStatic
        fun logWarn(tag: String, msg: String) {
            val tag = truncateTag(tag)
            if (isLoggable(Log.WARN, tag)) {
                Log.w(tag, msg)
            }
        }

        @JvmStatic
        fun logWarnThrowable(tag: String, msg: String, tr: Throwable) {
            val tag = truncateTag(tag)
            if (isLoggable(Log.WARN, tag)) {
                Log.w(tag, msg, tr)
            }
        }
    }

    abstract fun createWithListener(thisMapType: String, workerExceptionHandler: (Any) -> Boolean): AudioLog

    open fun decodeBuffer(input: k4.MetadataInputBuffer): w2.Metadata? {
        // The `!!` throws when input.e is null. The check then needs position 0, an accessible
        // backing array and array offset 0, so buffer.array() index 0 is the buffer's first byte.
        val buffer = input.e!!
        k0.Preconditions.f(buffer.position() == 0 && buffer.hasArray() && buffer.arrayOffset() == 0)
        return decodeFrame(input, buffer)
    }

    abstract fun decodeFrame(input: k4.MetadataInputBuffer, byteBuffer: ByteBuffer): w2.Metadata?

    open fun verifyPasswordProviderWithRecaptcha(
        auth: FirebaseAuth,
        email: String?,
        action: RecaptchaAction?,
    ): Task<*> {
        // The continuation is created first and holds this, so both the reCAPTCHA path and the
        // fallback path share it.
        val continuation = na.o_2(4)
        continuation.b = this
        val recaptchaManager = auth.n()
        if (recaptchaManager != null) {
            // The config is read and tested while holding the manager's lock a. The result is
            // false when no config has been loaded yet, which sends the call down the fallback
            // path.
            val enabled = synchronized(recaptchaManager.a) {
                val config = recaptchaManager.c as zzahk?
                config != null && config.zzc("EMAIL_PASSWORD_PROVIDER")
            }
            if (enabled) {
                // When email-password reCAPTCHA is enabled, the chain is: the manager's C call
                // with forceRefresh false, then the continuation, then the a3.r_2 step built with
                // tag 22.
                val task = recaptchaManager.C(email, false, action)
                val next = a3.r_2(email, recaptchaManager, action, continuation, 22)
                return task.continueWithTask(continuation).continueWithTask(next)
            }
        }
        // The fallback chain starts from this instance's createTask(null). The next step is an
        // a3.r_2 built with tag 21, which is given the action, auth, email and continuation
        // through its fields before it is chained.
        val task = createTask(null)
        val next = a3.r_2(21, false)
        next.b = action
        next.c = auth
        next.d = email
        next.e = continuation
        return task.continueWithTask(next)
    }

    abstract fun computeResult(): Any?

    abstract fun createTask(taskHolder: String?): Task<Any?>
}
