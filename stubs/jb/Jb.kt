// Stand-in for the audioswitch library's AudioDevice.
package jb

open class h_2(@JvmField val name: String)
