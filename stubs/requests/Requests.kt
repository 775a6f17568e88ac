// Stand-in for CameraX's audio spec request.
package requests

open class AudioRequest
