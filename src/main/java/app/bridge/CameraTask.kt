/*
 * Answers channel messages, choosing the operation by the type given at construction: type 0
 * unwraps a camera handle and registers the result with the owner's instance manager under a
 * numeric identifier, type 1 replies with a property of a decoded object, and every other type
 * reads a camera characteristic through CameraOwner.read. Each branch decodes its arguments from a
 * list, runs the work inside a try, and passes the outcome to reply.reply.
 */
package app.bridge

import android.hardware.camera2.CameraCharacteristics
import android.util.Log
import camera.CameraHandle
import channel.MessageHandler
import interop.Interop
import log.Logger
import reply.ReplyCallback
import t.b_2

class CameraTask(
    val owner: CameraOwner,
    val type: Int,
) : MessageHandler {
    override fun accept(message: Any?, reply: ReplyCallback) {
        when (type) {
            0 -> {
                // The casts run before the try, so a message of the wrong shape throws out of
                // accept instead of becoming an error reply.
                val (deviceId, cameraInfoHandle) = message as List<*>
                val identifier = deviceId as Long
                val handle = cameraInfoHandle as CameraHandle
                val res = try {
                    val instanceManager = owner.registrar.instanceManager
                    // A handle that cannot be unwrapped is registered as null.
                    val cameraInfo = Interop.unwrap(handle, b_2::class) as b_2? ?: run {
                        Logger.log("Could not unwrap ", handle, " as Camera2CameraInfo!")
                        null
                    }
                    instanceManager.add(identifier, cameraInfo)
                    // A success reply with no value is a one-element list holding null.
                    listOf(null)
                } catch (e: Throwable) {
                    // Errors are replied as a list of code, message and details.
                    if (e is ChannelError) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        // Any other throwable uses its simple class name as the code, and its
                        // cause and stack trace as details.
                        listOf(e.javaClass.simpleName, e.toString(), "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e))
                    }
                }
                reply.reply(res)
            }
            1 -> {
                val (cameraInfoHandle) = message as List<*>
                val cameraInfo = cameraInfoHandle as b_2
                val res = try {
                    listOf(cameraInfo.b)
                } catch (e: Throwable) {
                    if (e is ChannelError) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(e.javaClass.simpleName, e.toString(), "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e))
                    }
                }
                reply.reply(res)
            }
            else -> {
                // Any type other than 0 and 1 lands here and is treated as a characteristic read.
                val (cameraInfoHandle, keyHandle) = message as List<*>
                val cameraInfo = cameraInfoHandle as b_2
                val key = keyHandle as CameraCharacteristics.Key<*>
                val res = try {
                    listOf(CameraOwner.read(cameraInfo, key))
                } catch (e: Throwable) {
                    if (e is ChannelError) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(e.javaClass.simpleName, e.toString(), "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e))
                    }
                }
                reply.reply(res)
            }
        }
    }
}
