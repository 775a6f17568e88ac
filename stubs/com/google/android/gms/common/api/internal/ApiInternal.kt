// Stand-in for GMS BackgroundDetector.BackgroundStateChangeListener (b_2.a = onBackgroundStateChanged).
package com.google.android.gms.common.api.internal

interface b_2 {
    fun a(background: Boolean)
}
