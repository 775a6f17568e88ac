/*
 * Checks that ChannelHandler answers getKeyboardState with the pressed keys of the first responder
 * of the KeyboardManager set on holder. While there is no manager, the answer is an empty map. Any
 * other method gets notImplemented.
 */
package app.platform.channels

import androidx.lifecycle.i0_2
import io.flutter.embedding.engine.dart.DartSide
import io.flutter.plugin.common.MethodCall
import keyboard.KeyboardManager
import keyboard.KeyResponder
import keyboard.KeyStateResponder
import org.junit.Assert.assertEquals
import org.junit.Test

class ChannelHandlerTest {
    /**
     * Each call gets a fresh Reply, so its kind and value show only that call's answer.
     */
    private fun call(handler: ChannelHandler, method: String): DartSide.Reply =
        DartSide.Reply().also { handler.onMethodCall(MethodCall(method, null), it) }

    @Test
    fun keyboardStateAnswersThePressedKeysOfTheFirstResponder() {
        // Without a keyboard manager every call gets the empty snapshot.
        val holder = i0_2<Any?>(null, 0)
        val handler = ChannelHandler(holder)
        assertEquals("success {}", call(handler, "getKeyboardState").toString())

        val responder = KeyStateResponder()
        // The single entry set here must come back unchanged in the answer map.
        responder.pressedKeys[0x70004L] = 0x61L
        holder.b = KeyboardManager(arrayOf<KeyResponder>(responder))
        assertEquals(mapOf(0x70004L to 0x61L), call(handler, "getKeyboardState").value)
        assertEquals("notImplemented", call(handler, "other").kind)
    }
}
