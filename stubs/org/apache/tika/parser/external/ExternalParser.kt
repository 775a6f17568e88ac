// Stand-in for tika-core's ExternalParser: b is the body of its sendInput thread, which copies the
// input stream to the process's standard input and ignores I/O errors; c is the body of its
// extractMetadata thread, which reads the tool's output line by line and adds what the metadata
// patterns match.
package org.apache.tika.parser.external

import java.io.IOException
import java.io.InputStream
import java.util.regex.Pattern
import org.apache.tika.metadata.Metadata

class ExternalParser {
    /** Each pattern and the metadata name its first group goes to; with no name, groups 1 and 2 are name and value. */
    @JvmField var metadataPatterns: Map<Pattern, String?> = emptyMap()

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

        @JvmStatic
        fun c(parser: ExternalParser, stream: InputStream, metadata: Metadata) {
            try {
                stream.bufferedReader(Charsets.UTF_8).use { reader ->
                    while (true) {
                        val line = reader.readLine() ?: break
                        for ((pattern, name) in parser.metadataPatterns) {
                            val m = pattern.matcher(line)
                            if (m.find()) {
                                if (!name.isNullOrEmpty()) metadata.add(name, m.group(1)) else metadata.add(m.group(1), m.group(2))
                            }
                        }
                    }
                }
            } catch (e: IOException) {
                // ignored, as in extractMetadata
            }
        }
    }
}
