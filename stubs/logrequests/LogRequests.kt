// Stand-ins for datatransport's CCT request and response under the names the code uses.
package logrequests

import android.util.JsonReader
import android.util.JsonToken
import java.io.IOException
import java.io.Reader

class BatchedLogRequest(val logRequests: List<Any?>)

class LogResponse(val nextRequestMillis: Long) {
    companion object {
        /** Reads the response body: the wait before the next request, in milliseconds. */
        @JvmStatic
        fun parse(reader: Reader): LogResponse {
            val json = JsonReader(reader)
            try {
                json.beginObject()
                while (json.hasNext()) {
                    if (json.nextName() == "nextRequestWaitMillis") {
                        return LogResponse(
                            if (json.peek() == JsonToken.STRING) json.nextString().toLong() else json.nextLong(),
                        )
                    }
                    json.skipValue()
                }
                throw IOException("Response is missing nextRequestWaitMillis field.")
            } finally {
                json.close()
            }
        }
    }
}
