// Stand-in for a view's styled options (two ints, two flags) read by AudioLog.readStyleOptions.
package p5

class b_2 {
    @JvmField var a = 0
    @JvmField var b = 0
    @JvmField var c = false
    @JvmField var d = false
}
