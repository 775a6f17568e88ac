package features

/**
 * The resampler channel's target (ChannelHandler kind 6): [resample] runs the open [session]'s
 * resampling; with no session open there is nothing to resample.
 */
class Resampler {
    var session: Runnable? = null

    fun resample() {
        session?.run()
    }
}
