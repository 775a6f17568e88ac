// Stand-in for tika-core's ExternalParser: b is the body of its sendInput thread, which copies the
// input stream to the process's standard input and ignores I/O errors.
package org.apache.tika.parser.external

import java.io.IOException
import java.io.InputStream

class ExternalParser {
    companion object {
        @JvmStatic
        fun b(process: Process, stream: InputStream) {
            val stdin = process.outputStream
            try {
                stream.copyTo(stdin)
            } catch (e: IOException) {
                // ignored, as in sendInput
            }
        }
    }
}
