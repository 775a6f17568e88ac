// Stand-in for a Flutter plugin's reply holder under its obfuscated name pb.c_2: the pending
// MethodChannel.Result b.
package pb

import io.flutter.plugin.common.MethodChannel

class c_2(@JvmField val b: MethodChannel.Result)
