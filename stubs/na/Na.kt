// Stand-in for a GMS Task continuation under its R8 name (kind 4: its b holds the owner); it
// passes the previous step's result on.
package na

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class o_2(@JvmField val kind: Int) : Continuation<Any?, Task<Any?>> {
    @JvmField
    var b: Any? = null

    override fun then(task: Task<Any?>): Task<Any?> =
        if (task.isSuccessful) Tasks.forResult(task.result) else Tasks.forException(task.exception ?: IllegalStateException())
}
