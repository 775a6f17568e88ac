/*
 * Opens IncomingCallActivity with the intent that PendingIntents builds for each of the three
 * actions and checks that the screen finishes during create, because a fresh app has no live
 * notice for the key.
 */
package app.notice

import android.content.Context
import org.robolectric.RuntimeEnvironment
import app.intent.PendingIntents
import com.belverex.conecta.IncomingCallActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IncomingCallScreenTest {
    @Test
    fun theScreenClosesForAKeyWithNoLiveNotice() {
        val context: Context = RuntimeEnvironment.getApplication()
        val key = "1".repeat(32)
        for (action in listOf("conecta.incoming.DECLINE", "conecta.incoming.SHOW", "conecta.incoming.VIEW")) {
            // savedIntent is the intent the pending intent wraps, and its data ends in the key.
            val intent = shadowOf(PendingIntents.create(context, key, action)).savedIntent
            assertEquals(key, intent.data!!.lastPathSegment)
            // Only create is run, so the screen must decide to finish before it resumes.
            val screen = Robolectric.buildActivity(IncomingCallActivity::class.java, intent).create().get()
            assertTrue(action, screen.isFinishing)
        }
    }
}
