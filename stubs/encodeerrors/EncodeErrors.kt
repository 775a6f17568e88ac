// Stand-in for firebase-encoders' EncodingException under the name the code uses.
package encodeerrors

class EncodingException(message: String) : RuntimeException(message)
