/*
 * Checks the rule by which PluginHandler.updateState replaces its state: a DataState gives way
 * only to one with a higher third argument, any state replaces a ReadFailedState, and a
 * ClosedState is never replaced.
 */
package app.plugins

import org.junit.Assert.assertSame
import org.junit.Test
import states.ClosedState
import states.DataState
import states.ReadFailedState

class PluginHandlerTest {
    @Test
    fun dataStoreStateIsReplacedOnlyByANewerVersionAndNeverAfterClosing() {
        val handler = PluginHandler()
        val first = DataState("a", 1, 1)
        handler.updateState(first)
        assertSame(first, handler.getState())

        // An equal version is kept, a higher one replaces it.
        handler.updateState(DataState("b", 2, 1))
        assertSame(first, handler.getState())
        val second = DataState("c", 3, 2)
        handler.updateState(second)
        assertSame(second, handler.getState())

        // A failed read is always replaced, even by an older version.
        handler.updateState(ReadFailedState(RuntimeException(), 5))
        val older = DataState("d", 4, 0)
        handler.updateState(older)
        assertSame(older, handler.getState())

        // Closing is final: the DataState after it is dropped although its third argument, 9, is
        // the highest so far.
        val closed = ClosedState(RuntimeException(), 1)
        handler.updateState(closed)
        handler.updateState(DataState("e", 5, 9))
        assertSame(closed, handler.getState())
    }
}
