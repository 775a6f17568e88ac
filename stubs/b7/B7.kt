// Stand-in for the flutter_contacts plugin's is-primary predicate over a row's batch position.
package b7

fun interface b_2 : (Int) -> Any?
