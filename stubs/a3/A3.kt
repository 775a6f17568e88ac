// Stand-in for an R8-merged class with several roles: Flutter's BasicMessageChannel
// (messenger, name, codec, task queue, 14; J = setMessageHandler), Firebase Auth's reCAPTCHA
// continuations (kinds 21 and 22), and CameraX's use-case-adapter provider (fields b..e). Also
// a3.ShadowTag, an argument LambdaDispatcher ignores.
package a3

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class ShadowTag

class r_2 private constructor(@JvmField val kind: Int) : Continuation<Any?, Task<Any?>> {
    @JvmField var messenger: fc.f_2? = null
    @JvmField var name: String? = null
    @JvmField var codec: fc.n_2? = null
    @JvmField var handler: Any? = null
    @JvmField var flag = false
    @JvmField var b: Any? = null
    @JvmField var c: Any? = null
    @JvmField var d: Any? = null
    @JvmField var e: Any? = null

    constructor(messenger: fc.f_2, name: String, codec: fc.n_2, taskQueue: Any?, kind: Int) : this(kind) {
        this.messenger = messenger
        this.name = name
        this.codec = codec
    }

    constructor(email: String?, manager: Any?, action: Any?, continuation: Any?, kind: Int) : this(kind) {
        d = email
        c = manager
        b = action
        e = continuation
    }

    constructor(kind: Int, flag: Boolean) : this(kind) {
        this.flag = flag
    }

    constructor() : this(0)

    fun J(handler: Any?) {
        this.handler = handler
    }

    // Passes the previous step's result on: a failed step fails the chain.
    override fun then(task: Task<Any?>): Task<Any?> =
        if (task.isSuccessful) Tasks.forResult(task.result) else Tasks.forException(task.exception ?: IllegalStateException())
}
