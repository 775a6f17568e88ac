package com.valsaza.webrtc.audio;

import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.TrackChangeEvent;

/**
 * Static pass-throughs to the android.media.metrics builders. Each setter changes the given
 * builder in place.
 */
public abstract class MediaMetricsBuilders {
    public static void setSampleMimeType(TrackChangeEvent.Builder builder, String value) {
        builder.setSampleMimeType(value);
    }

    public static void setTrackWidth(TrackChangeEvent.Builder builder, int value) {
        builder.setWidth(value);
    }

    public static void setContainerMimeType(TrackChangeEvent.Builder builder, String value) {
        builder.setContainerMimeType(value);
    }

    public static void setTrackHeight(TrackChangeEvent.Builder builder, int value) {
        builder.setHeight(value);
    }

    public static void setVideoFrameRate(TrackChangeEvent.Builder builder, float value) {
        builder.setVideoFrameRate(value);
    }

    public static NetworkEvent.Builder newNetworkEventBuilder() {
        return new NetworkEvent.Builder();
    }

    public static PlaybackErrorEvent.Builder newPlaybackErrorEventBuilder() {
        return new PlaybackErrorEvent.Builder();
    }

    public static void setTrackBitrate(TrackChangeEvent.Builder builder, int value) {
        builder.setBitrate(value);
    }

    /**
     * Always reports the same fixed player name and returns the builder for chaining.
     */
    public static PlaybackMetrics.Builder applyPlayerName(PlaybackMetrics.Builder builder) {
        return builder.setPlayerName("AndroidXMedia3");
    }

    /**
     * Maps "stopped" to TRACK_STATE_OFF. `setTrackStateActive` maps to TRACK_STATE_ON.
     */
    public static void setTrackStateStopped(TrackChangeEvent.Builder builder) {
        builder.setTrackState(TrackChangeEvent.TRACK_STATE_OFF);
    }

    public static void setDrmType(PlaybackMetrics.Builder builder, int value) {
        builder.setDrmType(value);
    }

    public static void setTrackCodecName(TrackChangeEvent.Builder builder, String value) {
        builder.setCodecName(value);
    }

    /**
     * Reports a fixed version string regardless of what is playing.
     */
    public static PlaybackMetrics.Builder applyPlayerVersion(PlaybackMetrics.Builder builder) {
        return builder.setPlayerVersion("1.9.2");
    }

    public static void setTrackChannelCount(TrackChangeEvent.Builder builder, int value) {
        builder.setChannelCount(value);
    }

    public static void setTrackStateActive(TrackChangeEvent.Builder builder) {
        builder.setTrackState(TrackChangeEvent.TRACK_STATE_ON);
    }

    public static TrackChangeEvent.Builder newTrackChangeEventBuilder(int type) {
        return new TrackChangeEvent.Builder(type);
    }

    public static void setTrackChangeReason(TrackChangeEvent.Builder builder, int value) {
        builder.setTrackChangeReason(value);
    }
}
