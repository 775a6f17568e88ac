/*
 * Runs TaskRunner, DispatchTask and TaskRunnable on the test thread and checks what they leave
 * behind. The checks cover a view transition that ends, a provider handed once to a waiting
 * handler, version diffs sent by a StreamController, and an audio stream whose callback is
 * cleared. Each task picks its work by an integer tag, so the tag and the order of its arguments
 * must match the tasks' own switch.
 */
package app.conecta.background

import android.app.Activity
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.view.View
import android.widget.FrameLayout
import app.camera.AudioStreamImpl
import app.camera.BufferedAudioStream
import app.camera.TaskRunnable
import app.dispatch.DispatchTask
import bridge.ResultSink
import lazyvalue.LazyValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import plugin.StreamController
import snapshot.StreamSnapshot

/** The deferred library tasks of the dispatcher classes, run as their posters run them. */
@RunWith(RobolectricTestRunner::class)
class DeferredTasksTest {
    @Test
    fun viewTransitionEndsForItsViewAndAProviderReachesItsWaitingHandlerOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity).also(activity::setContentView)
        val leaving = View(activity).also(container::addView)
        // startViewTransition keeps the view attached after removeView, so it stays attached until
        // tag 14 ends the transition.
        container.startViewTransition(leaving)
        container.removeView(leaving)
        assertTrue(leaving.isAttachedToWindow)
        TaskRunner(14, container, leaving).run()
        assertFalse(leaving.isAttachedToWindow)

        // Records every provider the handler receives, so its size counts the hand-offs.
        val handed = ArrayList<wa.Provider<Any?>>()
        val holder = oa.OptionalProvider<Any?>(wa.DeferredHandler { handed.add(it) }, oa.OptionalProvider.d)
        val provider = wa.Provider<Any?> { "value" }
        TaskRunner(15, holder, provider).run()
        assertEquals(listOf(provider), handed)
        assertSame(provider, holder.b)
        // A second run of tag 15 on the same holder throws IllegalStateException, and the handler
        // gets no second provider.
        assertThrows(IllegalStateException::class.java) { TaskRunner(15, holder, wa.Provider<Any?> { null }).run() }
        assertEquals(1, handed.size)
    }

    @Test
    fun streamVersionsSavedByOneDiffAreTheNextDiffsPrevious() {
        // The snapshot's lambda reads this variable on each run, so reassigning it changes what
        // the next diff sees.
        var current: Map<String, Long> = mapOf("a" to 1L)
        val sent = ArrayList<Any?>()
        val controller = StreamController(LazyValue { StreamSnapshot { current } }, ResultSink { sent.add(it) })
        // First run: nothing is saved yet, so a is ADDED. Second run: a went from 1 to 2 and is
        // UPDATED, and b is ADDED. Third run: nothing changed since the versions the second run
        // saved, and sent shows that no list went out.
        DispatchTask(23, controller, controller.versions).run()
        current = mapOf("a" to 2L, "b" to 1L)
        DispatchTask(23, controller, controller.versions).run()
        DispatchTask(23, controller, controller.versions).run()
        assertEquals(
            listOf(
                listOf(mapOf("type" to "ADDED", "key" to "a")),
                listOf(mapOf("type" to "UPDATED", "key" to "a"), mapOf("type" to "ADDED", "key" to "b")),
            ),
            sent,
        )
    }

    @Test
    fun clearingAnAudioStreamsCallbackLeavesNoPlatformCallback() {
        // A real AudioRecord, built under Robolectric, for BufferedAudioStream to wrap.
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096)
        val stream = BufferedAudioStream(AudioStreamImpl(record))
        // Tag 1 with a null callback and a null executor clears both on the wrapped
        // AudioStreamImpl.
        TaskRunnable(stream, null, null, 1).run()
        assertNull(stream.audioStream.callback)
        assertNull(stream.audioStream.callbackExecutor)
    }
}
