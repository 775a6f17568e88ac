// Stand-in for Tink's keyset reader input (KeysetSource.stream) and Util.getKeysetInfo (KeysetInfos.from).
package storage

import java.io.InputStream

class KeysetSource(@JvmField val stream: InputStream)

class KeysetInfo(@JvmField val keyCount: Int)

object KeysetInfos {
    @JvmStatic
    fun from(keyset: proto.KeysetProto): KeysetInfo = KeysetInfo(keyset.keyCount)
}
