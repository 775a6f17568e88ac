// Stand-in for CameraX's PreviewView surface provider state under the name the code uses.
package preview

import camera.TransformationInfo

class PreviewSurface {
    @Volatile
    var transformationInfo: TransformationInfo? = null
}
