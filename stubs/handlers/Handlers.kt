// Stand-in for a library event handler.
package handlers

fun interface EventHandler {
    fun handle(event: events.Event?)
}
