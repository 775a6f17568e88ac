// Stand-in for media3's MediaSource.MediaPeriodId under the name the code uses (CallNotice here is
// a media period, not a push notice).
package media

data class CallNotice(val periodUid: Any?)
