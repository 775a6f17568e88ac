// Stand-in for media3 exoplayer-rtsp's RtspPlaybackException, which R8 put under the name
// androidx.datastore.preferences.protobuf.l_2.
package androidx.datastore.preferences.protobuf

import java.io.IOException

open class l_2 : IOException {
    constructor(message: String) : super(message)

    constructor(cause: Throwable) : super(cause)
}
