// Stand-in for the connectivity_plus plugin's Connectivity: its context and the capabilities'
// transport names.
package connectivity

import android.net.NetworkCapabilities

class ConnectivityHolder(@JvmField val context: Any?) {
    companion object {
        @JvmStatic
        fun capabilitiesToList(capabilities: NetworkCapabilities?): List<String> {
            val types = ArrayList<String>()
            if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                types.add("none")
                return types
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
            ) types.add("wifi")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) types.add("ethernet")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) types.add("vpn")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) types.add("mobile")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) types.add("bluetooth")
            if (types.isEmpty()) types.add("other")
            return types
        }
    }
}
