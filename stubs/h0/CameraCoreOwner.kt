// Stand-in for a CameraX (camera-core) class under its obfuscated name h0.x1_2: its two fields e
// (an object holding a lock, m3.f_2) and f (m3.l_2), read through casts.
package h0

class x1_2(@JvmField var e: Any?, @JvmField var f: Any?)
