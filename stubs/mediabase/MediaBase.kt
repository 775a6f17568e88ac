// Stand-in for media3's AudioProcessor.
package mediabase

interface AudioProcessor
