// Stand-ins for mobile_scanner's classes: the BarcodeHandler with its event sink c; MobileScanner
// with its pending analyzeImage result x; and the start errors AlreadyStarted, CameraError and
// NoCamera.
package qb

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

class BarcodeHandler(@JvmField var c: EventChannel.EventSink?)

class MobileScanner(@JvmField var x: MethodChannel.Result?)

class AlreadyStarted : Exception()

class CameraError : Exception()

class NoCamera : Exception()
