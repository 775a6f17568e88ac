// Stand-in for Guava's ListenableFuture under the name the code uses.
package futures

import java.util.concurrent.Future

interface FutureResult : Future<Any?>
