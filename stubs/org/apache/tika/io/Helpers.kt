// Stand-in for tika-core's BoundedInputStream.
package org.apache.tika.io

// Apache Tika's BoundedInputStream, which PlatformUtils takes only as a stream to copy from.
abstract class BoundedInputStream : java.io.InputStream()
