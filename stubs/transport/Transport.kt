// Stand-in for datatransport's CctTransportBackend settings under the name the code uses.
package transport

import jsonwriter.JsonDataEncoder

class TransportConfig(val readTimeout: Int, val encoder: JsonDataEncoder)
