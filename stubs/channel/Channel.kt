// Stand-in for the Flutter embedding's MessageCodec, under the name the code uses. Messages are
// not encoded here: a codec only names the encoding a channel was opened with.
package channel

interface MessageCodec
