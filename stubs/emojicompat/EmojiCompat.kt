// Stand-in for androidx.emoji2's EmojiCompat singleton: its lock, pending init callbacks and load
// state (0 loading, 1 succeeded, 2 failed, 3 default). Nothing loads emoji data here, so the state
// stays at loading.
package emojicompat

import java.util.concurrent.locks.ReentrantReadWriteLock

class EmojiRegistry private constructor() {
    @JvmField val lock = ReentrantReadWriteLock()
    @JvmField val initCallbacks: MutableSet<Any?> = HashSet()
    private var state = 0

    fun loadState(): Int {
        lock.readLock().lock()
        try {
            return state
        } finally {
            lock.readLock().unlock()
        }
    }

    companion object {
        private val instance = EmojiRegistry()

        @JvmStatic
        fun get(): EmojiRegistry = instance
    }
}
