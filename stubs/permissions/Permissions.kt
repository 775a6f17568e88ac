// Stand-in for androidx.core's ActivityCompat.requestPermissions under the name the code uses.
package permissions

import android.app.Activity

object PermissionHelper {
    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        activity.requestPermissions(permissions, requestCode)
    }
}
