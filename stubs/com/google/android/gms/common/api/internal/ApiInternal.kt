// Stand-in for GMS common.api.internal's RemoteCall (t_2), whose parameters are nullable here.
package com.google.android.gms.common.api.internal

// GMS RemoteCall (accept(client, taskCompletionSource)).
interface t_2 {
    fun accept(p0: Any?, p1: Any?)
}
