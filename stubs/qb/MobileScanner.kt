// Stand-ins for mobile_scanner's classes under their obfuscated names (package qb): d_2, the
// BarcodeHandler with its event sink c; v_2, the scanner with its pending analyzeImage result x;
// and the start errors b_2 (AlreadyStarted), e_2 (CameraError) and y_2 (NoCamera).
package qb

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

class d_2(@JvmField var c: EventChannel.EventSink?)

class v_2(@JvmField var x: MethodChannel.Result?)

class b_2 : Exception()

class e_2 : Exception()

class y_2 : Exception()
