// Stand-ins for a picker plugin's pending requests under the names the code uses.
package picker

class CameraRequest(val requestCode: Int)

class EditRequest(val requestCode: Int)
