// Stand-in for kotlin.jvm.functions.Function2 under its R8 name (Java implements invoke).
package jd

interface p_2 : (Any?, Any?) -> Any?
