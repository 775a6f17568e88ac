// Stand-in for GMS remote-call pieces under a client API's names: the client with its service
// proxy, the call's config (a Parcelable), the factory, and the status callback binder that
// completes the task (kind 1).
package remote

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.tasks.TaskCompletionSource

class ServiceClient(@JvmField val service: Any?)

interface ServiceFactory

class ClientConfig(@JvmField val modules: ArrayList<String>) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(modules)
    }
}

class ResultCallback(@JvmField val source: TaskCompletionSource<*>, @JvmField val kind: Int) : Binder(), IInterface {
    override fun asBinder(): IBinder = this
}
