// Stand-in for the audioswitch library's AudioDevice.
package jb

open class AudioDevice(@JvmField val name: String)
