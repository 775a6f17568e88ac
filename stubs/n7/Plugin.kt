// Stand-in for a Flutter plugin class under its obfuscated name n7.k_2: its MethodChannel b, set
// while the plugin is attached.
package n7

import io.flutter.plugin.common.MethodChannel

class k_2(@JvmField var b: MethodChannel?)
