// Stand-in for firebase-common's DelegatingScheduledFuture completer under its obfuscated name
// p.f_2: it holds the future a (a pa.DelegatingScheduledFuture) that it completes.
package p

class f_2(@JvmField val a: Any?)
