// Stand-in for firebase-common's DelegatingScheduledFuture.Completer: it holds the future a (a
// pa.DelegatingScheduledFuture) that it completes.
package p

class Completer(@JvmField val a: Any?)
