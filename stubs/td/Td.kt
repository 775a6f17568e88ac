// Stand-in for kotlinx-coroutines under R8 names: Job (h0_2), Deferred (s_2), JobSupport (q1_2), and
// ContinuationInterceptor (y_2) as Java code casts to it.
package td

typealias h0_2 = kotlinx.coroutines.Job
typealias s_2 = kotlinx.coroutines.Deferred<*>
typealias q1_2 = kotlinx.coroutines.Job

interface y_2 : zc.e_2
