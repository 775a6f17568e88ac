package app.notice

import app.conecta.background.TaskRunner
import com.belverex.conecta.MainActivity

// The direct save paths of MediaChannelHandler run the same jobs that MainActivity starts after
// the storage permission: TaskRunner tags 11, 8, 10 and 9. Each runs on the calling thread.

fun saveImageToGallery(activity: MainActivity, pending: PendingGallerySave) =
    TaskRunner(11, activity, pending).run()

fun saveDocumentToShared(activity: MainActivity, pending: PendingDocumentSave) =
    TaskRunner(8, activity, pending).run()

fun saveVideoToShared(activity: MainActivity, pending: PendingVideoSave) =
    TaskRunner(10, activity, pending).run()

fun saveAudioToShared(activity: MainActivity, pending: PendingAudioSave) =
    TaskRunner(9, activity, pending).run()
