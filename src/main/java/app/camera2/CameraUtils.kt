/*
 * Gathers standalone static helpers in the companion of an abstract listener class: reading typed
 * arguments from channel calls, building AES-CMAC primitives, reading and writing encrypted
 * keysets, querying camera metadata for compatibility and flash, parsing notification maps,
 * locating an emoji metadata table inside a mapped font buffer, merging text styles, wiring
 * Flutter message channels and completing Tasks from a Status. The helpers share no state and need
 * no call order. A few are used in pairs: toOption stores the capture request key as the Option
 * token that toCaptureRequestMap later reads back. writeKeyset produces the same
 * EncryptedKeysetProto message type that readKeyset parses.
 */
package app.camera2

import android.content.Context
import android.content.SharedPreferences
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.camera.camera2.compat.quirk.FlashAvailabilityBufferUnderflowQuirk
import androidx.datastore.preferences.protobuf.f_2

import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.TaskCompletionSource

import aead.MasterKey
import auth.ActionCodeLink
import auth.EmailCredential
import camera.CameraIds
import camerax.CameraInfoApi
import camerax.CameraInfoHandler
import app.bridge.ObjectCodec
import camerax.RecorderApi
import camerax.RecorderHandler
import channels.MessageChannel
import compat.CameraMetadataImpl
import config.Option
import config.OptionBundle
import crypto.Aead
import crypto.CmacKey
import devices.CameraDevices
import encoding.Hex
import errors.CameraUnavailableException
import fonts.MetadataTable
import info.CameraProperties
import keysets.KeysetContainer
import app.util.AudioLog
import logging.Logger
import mac.PrfMac
import io.flutter.plugin.common.BinaryMessenger
import fc.n_2 as MessageCodec
import io.flutter.plugin.common.MethodCall
import app.notice.CallNotice
import app.notice.ObjectIdPatterns
import prf.AesCmacPrf
import prf.ConscryptAesCmacPrf
import proto.EncryptedKeysetProto
import proto.KeysetProto
import queues.SendFailure
import queues.SendQueue
import queues.SendResult
import app.registry.Registry
import secrets.SecretBytes
import state.StateListener
import storage.KeysetInfos
import storage.KeysetSource
import subtitles.TextStyle
import app.platform.channels.ChannelHandler
import support.ConscryptProviders
import tasks.BlockingSendTask
import app.ids.IdFormat

import java.io.ByteArrayInputStream
import java.io.IOException
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.security.GeneralSecurityException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Objects
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.Mac
import javax.crypto.NoSuchPaddingException
import javax.crypto.ShortBufferException

abstract class CameraUtils : StateListener, Aead {

    /**
     * Default is a no-op, so subclasses override it only when they react to activity changes.
     */
    open fun onActiveChanged(value: Boolean) {}
    abstract fun setActive(value: Boolean)

    /**
     * Every helper below is independent; none reads or writes a field of the class.
     */
    companion object {

        @JvmStatic
        fun readBoolean(call: MethodCall, key: String, default: Boolean): Boolean {
            // A call whose arguments are not a map yields the default. So does a missing key,
            // which returns null from the map and falls through to else.
            val map = call.arguments as? Map<*, *> ?: return default
            // Numbers count as booleans when non-zero, so Int 2 gives true and Long 0 gives false.
            // Any other type, such as a Double or String, returns the default.
            return when (val value = map[key]) {
                is Boolean -> value
                is Int -> value != 0
                is Long -> value != 0L
                else -> default
            }
        }

        @JvmStatic
        fun buildAesCmacPrimitive(config: CmacKey): Aead {
            val keyData = config.keyData
            // This plain PRF is the fallback, returned alone whenever the Conscrypt path below
            // fails.
            val inner = AesCmacPrf((keyData.secret as SecretBytes).toByteArray())

            try {
                // Static read kept for class initialisation
                val fipsStatus = ConscryptAesCmacPrf.FIPS_STATUS
                // Prefer the Conscrypt AES-CMAC implementation when it is available
                val conscrypt = ConscryptProviders.get() ?: throw GeneralSecurityException("Conscrypt not available")
                // Probes that the provider really offers AESCMAC; a NoSuchAlgorithmException here
                // is a GeneralSecurityException and drops to the fallback.
                Mac.getInstance("AESCMAC", conscrypt)
                val javaDelegate = ConscryptAesCmacPrf((keyData.secret as SecretBytes).toByteArray(), conscrypt)
                // Both implementations are built from the same key bytes and combined into one
                // PrfMac.
                return PrfMac(inner, javaDelegate, 8, false)
            } catch (e: GeneralSecurityException) {
                // Reached when Conscrypt is missing or rejects the algorithm, so callers always
                // get a working primitive without seeing the exception.
                return inner
            }
        }

        @JvmStatic
        fun toOption(key: CaptureRequest.Key<*>): Option {
            // The option id is the key name with a fixed prefix, e.g. a key named
            // android.control.aeMode becomes camera2.captureRequest.option.android.control.aeMode.
            // The key itself is kept as the token that toCaptureRequestMap casts back.
            return Option("camera2.captureRequest.option." + key.name, Any::class.java, key)
        }

        @JvmStatic
        fun escapeBytes(f: f_2): String {
            // Capacity is only a starting size; escapes make the result longer than the input.
            val builder = StringBuilder(f.size())
            for (i in 0 until f.size()) {
                val a = f.a(i)
                // Control characters, quotes and backslash get C-style two-character escapes;
                // every other printable ASCII byte is copied as is.
                when (a.toInt()) {
                    7 -> builder.append("\\a")
                    8 -> builder.append("\\b")
                    9 -> builder.append("\\t")
                    10 -> builder.append("\\n")
                    11 -> builder.append("\\v")
                    12 -> builder.append("\\f")
                    13 -> builder.append("\\r")
                    34 -> builder.append("\\\"")
                    39 -> builder.append("\\\'")
                    92 -> builder.append("\\\\")
                    else -> if (a >= 0x20 && a <= 0x7e) {
                        builder.append(a.toInt().toChar())
                    } else {
                        // Non-printable bytes become a backslash and three octal digits built from
                        // bit groups 7-6, 5-3 and 2-0. For example, byte 1 gives \001 and value
                        // 200 (binary 11001000) gives \310.
                        builder.append('\\')
                        // Masking the top group with 0x3 keeps only the low eight bits, so a
                        // sign-extended negative byte such as -1 still yields \377.
                        builder.append(((a.toInt() ushr 6 and 0x3) + 0x30).toChar())
                        builder.append(((a.toInt() ushr 3 and 0x7) + 0x30).toChar())
                        builder.append(((a.toInt() and 0x7) + 0x30).toChar())
                    }
                }
            }
            return builder.toString()
        }

        @JvmStatic
        fun toBundle(map: Map<String, String>): Bundle {
            val bundle = Bundle()
            for (entry in map.entries) {
                // Each entry becomes a String extra under the same key; an existing key in the
                // bundle would be overwritten.
                bundle.putString(entry.key, entry.value)
            }
            return bundle
        }

        @JvmStatic
        fun parseEmailLink(email: String?, link: String?): EmailCredential? {
            val empty = TextUtils.isEmpty(link)
            var isEmailLink = false
            // An empty or null link skips parsing entirely, so checkNotEmpty below never sees an
            // empty value.
            if (!empty) {
                // Static read kept for class initialisation
                val operations = ActionCodeLink.OPERATIONS
                com.google.android.gms.common.internal.Preconditions.checkNotEmpty(link)
                var actionCodeLink: ActionCodeLink? = null
                try {
                    // A link the constructor rejects leaves actionCodeLink null and the result
                    // falls through to the rejection path.
                    actionCodeLink = ActionCodeLink(link)
                } catch (e: IllegalArgumentException) {
                    // Not an action code link
                }
                if (actionCodeLink != null) {
                    val modes = ActionCodeLink.OPERATIONS
                    val operation = actionCodeLink.operation
                    // An operation missing from the table counts as 3; only an operation mapped to
                    // 4 marks the link as an email link.
                    if ((if (modes.containsKey(operation)) (modes.get(operation) as Int) else 3) == 4) {
                        isEmailLink = true
                    }
                }
            }
            if (isEmailLink) {
                // The email is passed through unchecked and may be null; only the link was
                // validated.
                return EmailCredential(email, null, link, null, false)
            }
            // Every rejected link is logged before returning null, including empty links.
            Logger.log(
                "Given link is not a valid email link. Please use FirebaseAuth#isSignInWithEmailLink(String) to determine this before calling this function"
            )
            return null
        }

        @JvmStatic
        @Throws(CameraUnavailableException::class)
        fun isBackwardCompatible(cameraId: String, cameraManager: CameraDevices): Boolean {
            // Under Robolectric no real camera metadata exists, so the check is skipped and true
            // is returned.
            if (Build.FINGERPRINT == "robolectric") {
                if (AudioLog.isVerboseLoggable("CXCP")) {
                    Log.d("CXCP", "isBackwardCompatible method returns true because robolectric build detected.")
                }
                return true
            }
            return try {
                // Validation runs before the metadata lookup, so a bad id fails before any camera
                // access.
                CameraIds.validate(cameraId)
                val characteristics = CameraDevices.getMetadata(cameraId, cameraManager)
                // The cast assumes the metadata is a CameraMetadataImpl; any other implementation
                // throws ClassCastException, which is not caught here.
                val capabilities = (characteristics as CameraMetadataImpl)
                    .get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES) as IntArray?
                capabilities?.contains(0) == true
            } catch (e: CameraAccessException) {
                // Only CameraAccessException is translated into CameraUnavailableException, after
                // an optional error log; other exceptions propagate unchanged.
                if (AudioLog.isErrorLoggable()) {
                    Log.e("CXCP", "Error while accessing metadata for cameraID: ".plus(cameraId), e)
                }
                throw CameraUnavailableException(e)
            }
        }

        @JvmStatic
        fun hasFlashUnit(camera: CameraProperties): Boolean {
            val result = try {
                (camera.metadata as CameraMetadataImpl).get(CameraCharacteristics.FLASH_INFO_AVAILABLE)
            } catch (e: BufferUnderflowException) {
                // Some devices throw while reading this key; the device is then treated as having no flash unit.
                if (Registry.getInstance().get(FlashAvailabilityBufferUnderflowQuirk::class.java) != null) {
                    // Logging differs between known and unknown devices, but both branches end
                    // with false.
                    if (AudioLog.isVerboseLoggable("CXCP")) {
                        Log.d("CXCP",
                            "Device is known to throw an exception while checking flash availability. " +
                                "Flash is not available. " +
                                "[Manufacturer: " +
                                Build.MANUFACTURER +
                                ", Model: " +
                                Build.MODEL +
                                ", API Level: " +
                                Build.VERSION.SDK_INT +
                                "]."
                        )
                    }
                } else {
                    // The unexpected case is logged as an error with the exception attached, yet
                    // the result is still false and nothing is rethrown.
                    if (AudioLog.isErrorLoggable()) {
                        Log.e("CXCP",
                            "Exception thrown while checking for flash availability on device not " +
                                "known to throw exceptions during this check. " +
                                "Please file an issue at " +
                                "https://issuetracker.google.com/issues/new?component=618491&" +
                                "template=1257717 with this error message [Manufacturer: " +
                                Build.MANUFACTURER +
                                ", Model: " +
                                Build.MODEL +
                                ", API Level: " +
                                Build.VERSION.SDK_INT +
                                "]. Flash is not available.",
                            e
                        )
                    }
                }
                // The catch yields false as the expression value, so the nullable check below sees
                // false, not null.
                false
            }

            // A missing key leaves null here, which is warned about and then treated as no flash.
            val available = result as Boolean?
            if (available == null) {
                if (AudioLog.isWarnLoggable()) {
                    Log.w("CXCP",
                        "Characteristics did not contain key FLASH_INFO_AVAILABLE. Flash is not available."
                    )
                }
            }
            // Comparing with true maps both null and false to false.
            return available == true
        }

        // Returns null unless recipientId passes IdFormat and equals the map's exactly, and type is
        // one of the two handled values.
        @JvmStatic
        fun parseNotification(map: Map<*, *>, recipientId: String, timestamp: Long): CallNotice? {
            // Static read kept for class initialisation
            val idPattern = ObjectIdPatterns.OBJECT_ID_PATTERN
            // A map value that is not a String, or is missing, never equals recipientId, so the
            // notice is dropped.
            if (!IdFormat.isValid(recipientId) || map["recipientId"] != recipientId) {
                return null
            }
            return when (map["type"]) {
                "chat.message" -> {
                    // Non-String ids become null through the safe cast, and the IdFormat check
                    // below then rejects them.
                    val conversationId = map["conversationId"] as? String
                    val messageId = map["messageId"] as? String
                    if (!IdFormat.isValid(conversationId) || !IdFormat.isValid(messageId)) {
                        null
                    } else {
                        // Chat notices carry no expiry, so 0 is stored in the first field.
                        CallNotice(0L, Objects.requireNonNull(recipientId), Objects.requireNonNull(messageId), Objects.requireNonNull(conversationId))
                    }
                }
                "call.invite" -> {
                    val callId = map["callId"] as? String
                    // A missing or non-numeric expiry string returns null from the whole function,
                    // not just this branch.
                    val expiresAt = (map["expiresAt"] as? String)?.toLongOrNull()
                        ?: return null
                    // An invite is only accepted while it expires within the next five minutes
                    if (!IdFormat.isValid(callId) || expiresAt <= timestamp || expiresAt > timestamp + 300_000L) {
                        // The window is exclusive at the start and inclusive at the end. With
                        // timestamp 1000000, an expiresAt from 1000001 to 1300000 is accepted,
                        // while 1000000 or 1300001 is rejected.
                        null
                    } else {
                        // An invite stores its expiry and call id and leaves the last field null,
                        // which separates it from a chat notice.
                        CallNotice(expiresAt, Objects.requireNonNull(recipientId), Objects.requireNonNull(callId), null)
                    }
                }
                else -> null
            }
        }

        // An empty ciphertext, a decrypted payload that fails protobuf parsing and a payload that
        // parses but holds no keys all throw GeneralSecurityException.
        @JvmStatic
        @Throws(IOException::class, GeneralSecurityException::class)
        fun readKeyset(source: KeysetSource, encryption: MasterKey, pattern: ByteArray): KeysetContainer? {
            // The source stream must be a ByteArrayInputStream; use closes it once the encrypted
            // message is parsed.
            val message: EncryptedKeysetProto = (source.stream as ByteArrayInputStream).use {
                EncryptedKeysetProto.parseFrom(it, com.google.crypto.tink.shaded.protobuf.o_2.a())
            }
            // The empty check runs before decryption, so an empty ciphertext never reaches the
            // master key.
            if (message.ciphertext.size() == 0) {
                throw GeneralSecurityException("empty keyset")
            }
            val keyset = try {
                // Decryption failures from the master key propagate as thrown; only protobuf parse
                // errors are rewrapped below.
                val parsed = KeysetProto.parseFrom(
                    encryption.decrypt(message.ciphertext.g(), pattern),
                    com.google.crypto.tink.shaded.protobuf.o_2.a()
                )
                // A parsed keyset with no keys is rejected, so every returned container holds at
                // least one key.
                if (parsed == null || parsed.keyCount <= 0) {
                    throw GeneralSecurityException("empty keyset")
                }
                parsed
            } catch (e: com.google.crypto.tink.shaded.protobuf.g0_2) {
                throw GeneralSecurityException("invalid keyset, corrupted key material")
            }
            // Reached only after a non-empty ciphertext was decrypted and parsed into at least one
            // key.
            return KeysetContainer.fromKeyset(keyset)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readMetadata(mappedByteBuffer: MappedByteBuffer): MetadataTable? {
            // Working on a duplicate leaves the caller's buffer position and byte order untouched.
            val buffer = mappedByteBuffer.duplicate()
            buffer.order(ByteOrder.BIG_ENDIAN)
            // Skips the first four header bytes to reach the table count.
            buffer.position(buffer.position() + 4)

            // The count is read as unsigned 16-bit; more than 100 tables is treated as a corrupt
            // header.
            val entryCount = buffer.short.toInt() and 0xFFFF
            if (entryCount > 100) {
                throw IOException("Cannot read metadata.")
            }

            // Skips the remaining six header bytes, placing the position at the first 16-byte
            // table record.
            buffer.position(buffer.position() + 6)
            var nameListOffset = -1L
            // Each record is read as tag, four skipped bytes, unsigned offset and four more
            // skipped bytes. The loop stops at the first matching tag.
            for (i in 0 until entryCount) {
                val entryHash = buffer.int
                buffer.position(buffer.position() + 4)
                val entryOffset = buffer.int.toLong() and 0xFFFFFFFFL
                buffer.position(buffer.position() + 4)
                // 'meta' table tag
                if (1835365473 == entryHash) {
                    nameListOffset = entryOffset
                    break
                }
            }
            // No matching table among the records means the buffer has no usable metadata.
            if (nameListOffset == -1L) {
                throw IOException("Cannot read metadata.")
            }

            val skipBytes = (nameListOffset - buffer.position()).toInt()
            // This moves the position to nameListOffset itself, so the offset is taken from index
            // 0 of the buffer and not from the caller's start position.
            buffer.position(0 + (skipBytes + buffer.position()))
            // Skips twelve bytes of the table header to reach its entry count.
            buffer.position(buffer.position() + 12)

            val count = buffer.int.toLong() and 0xFFFFFFFFL
            var strPosition = 0
            var strOffset = 0L
            var found = false
            // Each 12-byte entry holds a tag, an offset relative to the table start and a third
            // value that is read and ignored.
            while (strPosition < count) {
                val magic = buffer.int
                strOffset = buffer.int.toLong() and 0xFFFFFFFFL
                buffer.int
                // 'Emji' or 'emji' tag
                if (1164798569 == magic || 1701669481 == magic) {
                    found = true
                    break
                }
                strPosition++
            }
            if (found) {
                // The offset is relative to the found table. For example, nameListOffset 400 and
                // strOffset 60 place the position at 460.
                buffer.position((strOffset + nameListOffset).toInt())
                val table = MetadataTable()
                // Everything from here is little-endian, unlike the big-endian header above.
                buffer.order(ByteOrder.LITTLE_ENDIAN)
                val rootOffset = buffer.getInt(buffer.position())
                // The first int is a forward offset to the root table. For example, 12 read at
                // position 460 puts the table at 472.
                val tablePosition = buffer.position() + rootOffset
                table.buffer = buffer
                table.position = tablePosition
                // The int stored at the table start is subtracted to find its vtable. The first
                // short there is stored as the vtable size.
                val vtableStart = tablePosition - buffer.getInt(tablePosition)
                table.vtableStart = vtableStart
                table.vtableSize = (table.buffer as ByteBuffer).getShort(vtableStart).toInt()
                return table
            }
            throw IOException("Cannot read metadata.")
        }

        @JvmStatic
        fun merge(query: TextStyle?, projections: Array<String>?, projectionMap: Map<String, TextStyle>): TextStyle? {
            // Styles are combined through inherit in array order; a non-null query is mutated and
            // returned rather than copied.
            return when {
                query == null -> when {
                    projections == null -> null
                    // A single projection returns the mapped style itself, which may be null if
                    // the name is not in the map.
                    projections.size == 1 -> projectionMap[projections[0]]
                    // Several projections are folded into a fresh TextStyle, so no mapped style is
                    // mutated.
                    projections.size > 1 -> TextStyle().also { result ->
                        for (name in projections) result.inherit(projectionMap[name])
                    }
                    else -> null
                }
                // With a query, a null or empty projection array returns the query unchanged.
                projections == null || projections.size != 1 ->
                    if (projections != null && projections.size > 1) {
                        for (name in projections) {
                            query.inherit(projectionMap[name])
                        }
                        query
                    } else query
                else -> { query.inherit(projectionMap[projections[0]]); query }
            }
        }

        @JvmStatic
        @Throws(
            IOException::class,
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class,
            ShortBufferException::class
        )
        fun writeKeyset(container: KeysetContainer, keysetWriter: ChannelHandler, masterKey: MasterKey, pattern: ByteArray) {
            val keyset = container.keyset
            // The serialized keyset is encrypted with the same pattern bytes that must later be
            // passed to decrypt when the keyset is read back.
            val encrypted = masterKey.encrypt(keyset.e(), pattern)
            val builder = EncryptedKeysetProto.newBuilder()
            val ciphertext = com.google.crypto.tink.shaded.protobuf.i_2.d(encrypted, 0, encrypted.size)
            // builder.e() is called before each setter on builder.b; each setter call follows one
            // such call.
            builder.e()
            EncryptedKeysetProto.setCiphertext(builder.b as EncryptedKeysetProto, ciphertext)
            // The keyset info is derived from the plaintext keyset and stored next to the
            // ciphertext in the same message.
            val keysetInfo = KeysetInfos.from(keyset)
            builder.e()
            EncryptedKeysetProto.setKeysetInfo(builder.b as EncryptedKeysetProto, keysetInfo)
            // The finished message is serialized and hex-encoded so it fits in a String
            // preference.
            val message: com.google.crypto.tink.shaded.protobuf.a_2 = builder.b() as EncryptedKeysetProto
            // commit writes synchronously. A false result throws IOException.
            val committed = (keysetWriter.primary as SharedPreferences.Editor)
                .putString(keysetWriter.secondary as String, Hex.encode(message.e()))
                .commit()
            // A failed commit is surfaced as IOException so callers never assume the keyset was
            // persisted.
            if (!committed) {
                throw IOException("Failed to write to SharedPreferences")
            }
        }

        @JvmStatic
        fun setTaskResult(status: Status, value: Any?, taskCompletionSource: TaskCompletionSource<Any?>) {
            // A successful status completes the task with value, even when value is null.
            if (status.isSuccess) {
                taskCompletionSource.setResult(value)
            } else {
                // Any non-success status fails the task with an exception built from that status.
                taskCompletionSource.setException(com.google.android.gms.common.internal.ApiExceptionUtil.fromStatus(status))
            }
        }

        @JvmStatic
        fun setUpCameraInfo(binaryMessenger: BinaryMessenger, cameraInfo: CameraInfoApi?) {
            // Without a camera info API a default codec is used; the channels are still created so
            // their handlers can be cleared.
            val messageChannelCodec: MessageCodec =
                if (cameraInfo != null) cameraInfo.registrar.getCodec() else ObjectCodec(0)

            // The index given to each CameraInfoHandler pairs with its channel name, so channels
            // and indices must change together.
            val getCameraStateHandler = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraInfo.getCameraState",
                messageChannelCodec, null, 14)
            if (cameraInfo != null) {
                getCameraStateHandler.setMessageHandler(CameraInfoHandler(cameraInfo, 0))
            } else {
                // Passing null unregisters any handler left from an earlier setup on this channel
                // name.
                getCameraStateHandler.setMessageHandler(null)
            }

            val getZoomStateHandler = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraInfo.getZoomState",
                messageChannelCodec, null, 14)
            if (cameraInfo != null) {
                getZoomStateHandler.setMessageHandler(CameraInfoHandler(cameraInfo, 1))
            } else {
                getZoomStateHandler.setMessageHandler(null)
            }

            val isZslSupportedHandler = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraInfo.isZslSupported",
                messageChannelCodec, null, 14)
            if (cameraInfo != null) {
                isZslSupportedHandler.setMessageHandler(CameraInfoHandler(cameraInfo, 2))
            } else {
                isZslSupportedHandler.setMessageHandler(null)
            }
        }

        @JvmStatic
        fun setUpRecorder(binaryMessenger: BinaryMessenger, recorder: RecorderApi?) {
            // As with camera info, a null recorder still creates the channels but only to clear
            // their handlers.
            val messageChannelCodec: MessageCodec =
                if (recorder != null) recorder.registrar.getCodec() else ObjectCodec(0)
            // The RecorderHandler indices 0 to 4 follow the order of the five channels below and
            // must stay paired with their names.
            val pigeon_defaultConstructorHandler = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.Recorder.pigeon_defaultConstructor",
                messageChannelCodec, null, 14)
            if (recorder != null) {
                pigeon_defaultConstructorHandler.setMessageHandler(RecorderHandler(recorder, 0))
            } else {
                pigeon_defaultConstructorHandler.setMessageHandler(null)
            }

            val getAspectRatioHandler = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.Recorder.getAspectRatio",
                messageChannelCodec, null, 14)
            if (recorder != null) {
                getAspectRatioHandler.setMessageHandler(RecorderHandler(recorder, 1))
            } else {
                getAspectRatioHandler.setMessageHandler(null)
            }

            val getTargetVideoEncodingBitRateHandler = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.Recorder.getTargetVideoEncodingBitRate",
                messageChannelCodec, null, 14)
            if (recorder != null) {
                getTargetVideoEncodingBitRateHandler.setMessageHandler(RecorderHandler(recorder, 2))
            } else {
                getTargetVideoEncodingBitRateHandler.setMessageHandler(null)
            }

            val getQualitySelectorHandler = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.Recorder.getQualitySelector",
                messageChannelCodec, null, 14)
            if (recorder != null) {
                getQualitySelectorHandler.setMessageHandler(RecorderHandler(recorder, 3))
            } else {
                getQualitySelectorHandler.setMessageHandler(null)
            }

            val prepareRecordingHandler = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.Recorder.prepareRecording",
                messageChannelCodec, null, 14)
            if (recorder != null) {
                prepareRecordingHandler.setMessageHandler(RecorderHandler(recorder, 4))
            } else {
                prepareRecordingHandler.setMessageHandler(null)
            }
        }

        @JvmStatic
        fun resolveAttrResourceId(context: Context, attr: Int): Int {
            // The attribute is resolved against the platform Animation_Activity style, not the
            // context theme.
            val ta = context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attr))
            // Returns -1 when the style does not define the attribute.
            val value = ta.getResourceId(0, -1)
            // Recycling must come after the read; the TypedArray cannot be used afterwards.
            ta.recycle()
            return value
        }

        @JvmStatic
        fun toCaptureRequestMap(parameters: OptionBundle): LinkedHashMap<CaptureRequest.Key<*>, Any> {
            // A LinkedHashMap keeps the iteration order of the bundle's options.
            val result = LinkedHashMap<CaptureRequest.Key<*>, Any>()
            for (item in parameters.getOptions() as Set<Option>) {
                // Options whose token is not a capture request key, such as those not made by
                // toOption, are skipped.
                val key = item.token as? CaptureRequest.Key<*> ?: continue
                // Options with a null value are skipped, so every map value is non-null.
                result[key] = parameters.getValue(item) ?: continue
            }
            return result
        }

        @JvmStatic
        fun operatingModeToString(mode: Int): String {
            // For example, mode 1 gives OperatingMode(mode=1).
            return "OperatingMode(mode=$mode)"
        }

        // Falls back to a blocking send when the immediate attempt fails
        @JvmStatic
        fun <T> runSuspend(queue: SendQueue, element: T): Any? = queue.trySend(element).let { hint ->
            if (hint is SendFailure) {
                (runBlocking(EmptyCoroutineContext, BlockingSendTask(queue, element, null, 9)) as SendResult).value
            } else {
                // An immediate send success returns Unit. Only the blocking path returns a
                // SendResult value.
                Unit
            }
        }

        // Unlike setTaskResult, this returns false instead of throwing when the task is already
        // complete.
        @JvmStatic
        fun <T> trySetTaskResult(status: Status, value: T?, tcs: TaskCompletionSource<T>): Boolean {
            // Success sets the value and failure sets the status exception; the boolean reports
            // whether this call completed the task.
            return if (status.isSuccess) {
                tcs.trySetResult(value)
            } else {
                tcs.trySetException(com.google.android.gms.common.internal.ApiExceptionUtil.fromStatus(status))
            }
        }
    }
}
