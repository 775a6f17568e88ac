// Stand-in for CameraX's AudioSource.AudioSourceCallback under the name the code uses.
package recording

interface WakeLock
