// Stand-in for kotlinx-coroutines' ContinuationInterceptor under its R8 name (y_2), as Java code
// casts to it.
package td

interface y_2 : zc.e_2
