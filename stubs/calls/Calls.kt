// Stand-in for a contacts plugin's incoming method call under the name the code uses.
package calls

class IncomingCall(val methodName: String, val arguments: Any?)
