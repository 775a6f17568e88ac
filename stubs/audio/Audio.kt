// Stand-in for CameraX video's AudioSource (only its identity is used).
package audio

open class AudioSource
