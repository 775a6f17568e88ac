package location

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import io.flutter.plugin.common.MethodChannel

/**
 * The location channel's request (MainActivity `locationRequest`, the target of ChannelHandler kind
 * 3): one pending result at a time, answered by [finish] with a map of `status` and `position`.
 */
class PositionService(val activity: Activity) : LocationListener {
    /** Set while the permission prompt is open; MainActivity clears it when the answer arrives on 7842. */
    var waiting = false
    var pendingResult: Any? = null
    private var listening = false

    private val locationManager: LocationManager
        get() = activity.getSystemService(LocationManager::class.java)!!

    fun hasPermission(permission: String): Boolean =
        activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Answers [result] with the current position. Without a location permission it answers
     * "denied", unless [ask] lets it prompt first. A request still pending is answered "cancelled".
     */
    fun requestPosition(result: MethodChannel.Result, ask: Boolean) {
        finish("cancelled", null)
        pendingResult = result
        if (hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ||
            hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        ) {
            startLocationUpdates(result)
            return
        }
        if (!ask) {
            finish("denied", null)
            return
        }
        // A prompt already open answers this request too.
        if (waiting) return
        waiting = true
        activity.requestPermissions(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            7842,
        )
    }

    /** Listens for the next position on GPS (with the fine permission) or the network provider. */
    fun startLocationUpdates(result: MethodChannel.Result) {
        pendingResult = result
        val manager = locationManager
        val provider = listOfNotNull(
            LocationManager.GPS_PROVIDER.takeIf { hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) },
            LocationManager.NETWORK_PROVIDER,
        ).firstOrNull { manager.isProviderEnabled(it) }
        if (provider == null) {
            finish("unavailable", null)
            return
        }
        listening = true
        manager.requestLocationUpdates(provider, 0L, 0f, this, Looper.getMainLooper())
    }

    override fun onLocationChanged(location: Location) {
        finish(
            "granted",
            mapOf(
                "latitude" to location.latitude,
                "longitude" to location.longitude,
                "accuracy" to location.accuracy.toDouble(),
                "timestamp" to location.time,
            ),
        )
    }

    /** Stops listening and answers the pending result, if any, with [status] and [position]. */
    fun finish(status: String, position: Any?) {
        if (listening) {
            listening = false
            locationManager.removeUpdates(this)
        }
        val result = pendingResult as MethodChannel.Result? ?: return
        pendingResult = null
        result.success(mapOf("status" to status, "position" to position))
    }
}
