// Stand-in for GMS common.api.internal pieces: BackgroundStateChangeListener (b_2.a) and RemoteCall (t_2).
package com.google.android.gms.common.api.internal

interface b_2 {
    fun a(background: Boolean)
}

// GMS RemoteCall (accept(client, taskCompletionSource)).
interface t_2 {
    fun accept(p0: Any?, p1: Any?)
}
