// Stand-in for a CameraX (camera-core) value type under its obfuscated name b0.f_2: the value
// handed to a Consumer on an executor; no caller reads a member of it.
package b0

class f_2
