/*
 * Answers Flutter method-channel calls for one group picked by the constructor's kind: roaming
 * status, saving an image, document, video or audio, or launcher-icon settings. Each handler
 * checks the method name itself and answers notImplemented for anything else. Save handlers check
 * the arguments against MainActivity's type tables and wrap them, together with the Result, in a
 * Pending* record. They then either start a named thread to save, or, below Android 10 without
 * write permission, park the record on the activity and request the permission without answering
 * yet. A parked request is refused while activity.hasPendingExport() reports one.
 */
package app.notice

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.belverex.conecta.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Kinds 0 to 4 select the specific handlers; any other value, negative included, selects the
 * launcher-icon handler.
 */
class MediaChannelHandler(
    private val activity: MainActivity,
    private val kind: Int,
) : MethodChannel.MethodCallHandler {
    /**
     * Routing is by kind rather than method name, so a kind-1 handler answers "saveDocument" with
     * notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) =
        when (kind) {
            0 -> onRoamingStatus(call, result)
            1 -> onSaveImage(call, result)
            2 -> onSaveDocument(call, result)
            3 -> onSaveVideo(call, result)
            4 -> onSaveAudio(call, result)
            else -> onLauncherIcon(call, result)
        }

    /**
     * Always answers success with "roaming", "notRoaming" or "unknown", except for a wrong method
     * name.
     */
    private fun onRoamingStatus(call: MethodCall, result: MethodChannel.Result) {
        if (call.method != "getRoamingStatus") {
            result.notImplemented()
            return
        }
        // Any RuntimeException from these queries, SecurityException among them, becomes "unknown"
        // instead of a channel error.
        val status = try {
            if (!activity.hasTelephony()) {
                "unknown"
            } else {
                // Android 11 and later report the active data subscription; earlier versions fall
                // back to the default data subscription.
                val subscription =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        SubscriptionManager.getActiveDataSubscriptionId()
                    } else {
                        SubscriptionManager.getDefaultDataSubscriptionId()
                    }
                // Before Android 10 there is no validity call, so any non-negative id is accepted.
                val validSubscription =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        SubscriptionManager.isValidSubscriptionId(subscription)
                    } else {
                        subscription >= 0
                    }
                if (!validSubscription) {
                    "unknown"
                } else {
                    val manager =
                        activity.getSystemService(Context.TELEPHONY_SERVICE)
                            as? TelephonyManager
                    // createForSubscriptionId scopes the roaming query to the data subscription
                    // chosen above.
                    if (manager == null) {
                        "unknown"
                    } else if (manager.createForSubscriptionId(subscription).isNetworkRoaming) {
                        "roaming"
                    } else {
                        "notRoaming"
                    }
                }
            }
        } catch (_: RuntimeException) {
            "unknown"
        }
        result.success(status)
    }

    /**
     * The MIME type must appear in MainActivity.imageMimeTypes. Unlike the other save handlers,
     * the file name's extension is not compared.
     */
    private fun onSaveImage(call: MethodCall, result: MethodChannel.Result) {
        if (call.method != "saveImage") {
            result.notImplemented()
            return
        }

        val sourcePath = call.argument<String>("sourcePath")
        val fileName = call.argument<String>("fileName")
        val mimeType = call.argument<String>("mimeType")
        if (
            sourcePath.isNullOrBlank() ||
            fileName.isNullOrBlank() ||
            mimeType == null ||
            mimeType !in MainActivity.imageMimeTypes
        ) {
            result.error("invalid_image", "A imagem não é válida.", null)
            return
        }

        // The record carries the Result, so whatever finishes the save is the one that answers the
        // Dart caller.
        val pending = PendingGallerySave(
            sourcePath = sourcePath,
            fileName = fileName,
            mimeType = mimeType,
            result = result,
        )
        // Before Android 10, writing to shared storage needs the storage permission.
        if (
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
        ) {
            // Fails at once instead of overwriting a record that is still waiting.
            if (activity.hasPendingExport()) {
                result.error(
                    "save_in_progress",
                    "Já existe uma imagem a ser guardada.",
                    null,
                )
                return
            }
            // Parked before the request so the record already exists whenever the permission
            // outcome arrives.
            activity.pendingGalleryExport = pending
            try {
                activity.requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    7301,
                )
            } catch (_: RuntimeException) {
                // Clears the parked record when the request could not even start, and answers the
                // caller now.
                activity.pendingGalleryExport = null
                result.error("permission_request_failed", "Permission request failed.", null)
                return
            }
            // Returns with the Result still open; it is answered only when the parked save is
            // handled.
            return
        }

        // With permission granted, or not needed on Android 10 and later, the copy runs on a new
        // thread, and the record passes the Result along.
        Thread({ saveImageToGallery(activity, pending) }, "conecta-gallery-export").start()
    }

    /**
     * The text after the last dot, lowercased, must equal documentTypes[mimeType]. "Report.PDF"
     * yields "pdf", a name without a dot yields "", and an unknown MIME type yields null, which
     * never matches.
     */
    private fun onSaveDocument(call: MethodCall, result: MethodChannel.Result) {
        if (call.method != "saveDocument") {
            result.notImplemented()
            return
        }

        val sourcePath = call.argument<String>("sourcePath")
        val fileName = call.argument<String>("fileName")
        val mimeType = call.argument<String>("mimeType")
        val extension = fileName?.substringAfterLast('.', "")?.lowercase()
        if (
            sourcePath.isNullOrBlank() ||
            fileName.isNullOrBlank() ||
            mimeType == null ||
            extension != MainActivity.documentTypes[mimeType]
        ) {
            result.error("invalid_document", "Documento inválido.", null)
            return
        }

        val pending = PendingDocumentSave(
            sourcePath = sourcePath,
            fileName = fileName,
            mimeType = mimeType,
            result = result,
        )
        if (
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
        ) {
            // Shares the single pending-export check with the other save kinds but reports its own
            // error code.
            if (activity.hasPendingExport()) {
                result.error(
                    "permission_request_in_progress",
                    "Permission request in progress.",
                    null,
                )
                return
            }
            activity.pendingDocumentExport = pending
            try {
                activity.requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    7400,
                )
            } catch (_: RuntimeException) {
                activity.pendingDocumentExport = null
                result.error("permission_request_failed", "Permission request failed.", null)
                return
            }
            return
        }

        Thread({ saveDocumentToShared(activity, pending) }, "conecta-document-export").start()
    }

    /**
     * Same flow as documents, but checked against MainActivity.videoTypes and run on its own
     * thread.
     */
    private fun onSaveVideo(call: MethodCall, result: MethodChannel.Result) {
        if (call.method != "saveVideo") {
            result.notImplemented()
            return
        }

        val sourcePath = call.argument<String>("sourcePath")
        val fileName = call.argument<String>("fileName")
        val mimeType = call.argument<String>("mimeType")
        val extension = fileName?.substringAfterLast('.', "")?.lowercase()
        if (
            sourcePath.isNullOrBlank() ||
            fileName.isNullOrBlank() ||
            mimeType == null ||
            extension != MainActivity.videoTypes[mimeType]
        ) {
            result.error("invalid_video", "Invalid video.", null)
            return
        }

        val pending = PendingVideoSave(
            sourcePath = sourcePath,
            fileName = fileName,
            mimeType = mimeType,
            result = result,
        )
        if (
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
        ) {
            if (activity.hasPendingExport()) {
                result.error(
                    "permission_request_in_progress",
                    "Permission request in progress.",
                    null,
                )
                return
            }
            // Parked in the activity's video slot; the failure path below clears only that slot.
            activity.pendingVideoExport = pending
            try {
                activity.requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    7500,
                )
            } catch (_: RuntimeException) {
                activity.pendingVideoExport = null
                result.error("permission_request_failed", "Permission request failed.", null)
                return
            }
            return
        }

        Thread({ saveVideoToShared(activity, pending) }, "conecta-video-export").start()
    }

    /**
     * Same flow as documents, but checked against MainActivity.audioTypes.
     */
    private fun onSaveAudio(call: MethodCall, result: MethodChannel.Result) {
        if (call.method != "saveAudio") {
            result.notImplemented()
            return
        }

        val sourcePath = call.argument<String>("sourcePath")
        val fileName = call.argument<String>("fileName")
        val mimeType = call.argument<String>("mimeType")
        val extension = fileName?.substringAfterLast('.', "")?.lowercase()
        if (
            sourcePath.isNullOrBlank() ||
            fileName.isNullOrBlank() ||
            mimeType == null ||
            extension != MainActivity.audioTypes[mimeType]
        ) {
            result.error("invalid_audio", "Invalid audio.", null)
            return
        }

        val pending = PendingAudioSave(
            sourcePath = sourcePath,
            fileName = fileName,
            mimeType = mimeType,
            result = result,
        )
        if (
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
        ) {
            if (activity.hasPendingExport()) {
                result.error(
                    "permission_request_in_progress",
                    "Permission request in progress.",
                    null,
                )
                return
            }
            // Parked in the activity's audio slot; a failed request clears it and answers at once.
            activity.pendingAudioExport = pending
            try {
                activity.requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    7600,
                )
            } catch (_: RuntimeException) {
                activity.pendingAudioExport = null
                result.error("permission_request_failed", "Permission request failed.", null)
                return
            }
            return
        }

        Thread({ saveAudioToShared(activity, pending) }, "conecta-audio-export").start()
    }

    /**
     * Dispatches on the method name. Any RuntimeException, including failed require checks, is
     * reported as "launcher_icon_failed".
     */
    private fun onLauncherIcon(call: MethodCall, result: MethodChannel.Result) {
        try {
            when (call.method) {
                "selectIcon" -> {
                    val manager = activity.launcher
                    // A missing "id" throws from requireNotNull and comes back as the channel
                    // error.
                    val alias = requireNotNull(call.argument<String>("id"))
                    require(LauncherIconManager.aliases.contains(alias)) {
                        "Unknown launcher icon"
                    }
                    // Aliases are updated before the selection is saved, so if the update throws,
                    // nothing is stored and the shortcut is not refreshed.
                    manager.updateAliasStates(alias)
                    manager.prefs.edit().putString("selected", alias).apply()
                    manager.refreshAssistantShortcut(alias)
                    result.success(null)
                }

                "getSelectedIcon" -> result.success(activity.launcher.getSelectedAlias())
                "setInactivityEnabled" -> {
                    val manager = activity.launcher
                    // A missing "enabled" argument is reported as an error, not treated as false.
                    val enable = requireNotNull(call.argument<Boolean>("enabled"))
                    manager.setEnabled(enable)
                    result.success(null)
                }

                "isInactivityEnabled" -> result.success(activity.launcher.isEnabled())
                "consumeRestoration" -> {
                    // Read-and-clear: the first call after the flag is set returns true and
                    // removes it, and later calls return false.
                    val prefs = activity.launcher.prefs
                    val restored = prefs.getBoolean("restored", false)
                    if (restored) {
                        prefs.edit().remove("restored").apply()
                    }
                    result.success(restored)
                }
                else -> result.notImplemented()
            }
        } catch (error: RuntimeException) {
            // The message can be null; an unknown alias yields "Unknown launcher icon".
            result.error("launcher_icon_failed", error.message, null)
        }
    }

}
