// Stand-in for media3's Timeline.Period under the name the code uses.
package playback

class PeriodInfo
