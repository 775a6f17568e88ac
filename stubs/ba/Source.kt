// Stand-in for a library class under its obfuscated name ba.g0_2: the source value handed to
// m3.q_2.y; no caller reads a member of it.
package ba

class g0_2
