package com.valsaza.webrtc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Process;

import java.nio.ByteBuffer;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.video.CustomVideoDecoderFactory;
import org.webrtc.video.CustomVideoEncoderFactory;

import w2.WarningLog;

/**
 * Feeds other apps' playback audio into a WebRTC factory of its own. The lease decides when
 * capture may run and when the factory may be torn down.
 */
final class ScreenPlaybackAudio {
    private PeerConnectionFactory factory;
    private JavaAudioDeviceModule adm;
    private AudioRecord record;
    private AudioSource source;
    /**
     * Guards `record` between the capture thread's reads and `stop()` swapping it out.
     */
    private final Object recordLock = new Object();
    private final PlaybackLease lease = new PlaybackLease();

    final String token;
    final String peerId;

    private final Context context;
    private final Runnable released;
    private boolean initialized;
    private boolean factoryReleased;
    /**
     * Sticky: once any release step throws, every later cleanup check throws too.
     */
    private boolean cleanupFailed;

    /**
     * Needs API level R or later and RECORD_AUDIO, otherwise it throws. `start` checks again
     * because the permission can be revoked later.
     */
    public ScreenPlaybackAudio(Context context, String token, String peerId, Runnable released) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R ||
                context.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
            throw new IllegalStateException("Playback unavailable");
        }
        this.token = token;
        this.peerId = peerId;
        this.released = released;
        this.context = context;
    }

    public boolean ownsTrack(MediaStreamTrack track) { return lease.ownsTrack(track); }

    public boolean canAttach(MediaStreamTrack track) { return lease.canAttach(track); }

    /**
     * `factory()` runs first, so claiming before `initialize` or after release throws without
     * touching the lease.
     */
    public void claim() {
        factory();
        lease.claim();
    }

    public void peerDisposed() {
        lease.disposePeer();
        maybeRelease();
    }

    public void captureReleased() {
        lease.releaseCapture();
        maybeRelease();
    }

    /**
     * Runs once, when both the peer and the capture have let go. Each step catches its own failure
     * so that later resources are still freed. The factory is disposed before the module it was
     * built with is released. A failure throws before `released` runs, so that callback signals
     * only a clean teardown.
     */
    private void maybeRelease() {
        if (!lease.canReleaseFactory() || factoryReleased) return;
        factoryReleased = true;
        try {
            stop();
        } catch (RuntimeException ignored) {
            cleanupFailed = true;
        }
        if (factory != null) {
            try {
                factory.dispose();
            } catch (RuntimeException ignored) {
                cleanupFailed = true;
            }
            factory = null;
        }
        if (adm != null) {
            try {
                adm.release();
            } catch (RuntimeException ignored) {
                cleanupFailed = true;
            }
            adm = null;
        }
        checkCleanup();
        released.run();
    }

    private void checkCleanup() {
        if (cleanupFailed)
            throw new AndroidDisplayCapture.CleanupFailure();
    }

    /**
     * One-shot: `initialized` is set before anything is built, so a build that throws cannot be
     * retried on this instance.
     */
    public void initialize(
            CustomVideoEncoderFactory encoderFactory,
            CustomVideoDecoderFactory decoderFactory,
            Runnable failed) {
        lease.requireUsable();
        if (initialized)
            throw new IllegalStateException("Playback initialization is one-shot");
        initialized = true;
        final var pump = new PlaybackPcmPump(
                (data, length) -> readPlaybackAudio(this, data, length), failed);
        // Mono 16-bit at 48 kHz, matching the AudioRecord built in `start`. All three record error
        // callbacks report through the same `failed`.
        adm = JavaAudioDeviceModule.builder(context)
                .setInputSampleRate(PlaybackPcmPump.RATE).setUseStereoInput(false)
                .setAudioFormat(AudioFormat.ENCODING_PCM_16BIT)
                .setUseHardwareAcousticEchoCanceler(false)
                .setUseHardwareNoiseSuppressor(false)
                .setAudioRecordErrorCallback(new JavaAudioDeviceModule.AudioRecordErrorCallback() {
                    @Override public void onWebRtcAudioRecordInitError(String message) { failed.run(); }
                    @Override public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String message) { failed.run(); }
                    @Override public void onWebRtcAudioRecordError(String message) { failed.run(); }
                })
                .setAudioBufferCallback((buffer, audioFormat, channelCount, sampleRate, bytesRead, captureTimeNs) ->
                        fillPlaybackBuffer(pump, buffer, audioFormat, channelCount, sampleRate, bytesRead,
                                captureTimeNs))
                .createAudioDeviceModule();
        adm.setAudioRecordEnabled(false);
        factory = PeerConnectionFactory.builder()
                .setAudioDeviceModule(adm)
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(decoderFactory)
                .createPeerConnectionFactory();
    }

    /**
     * Throws before `initialize`, after release, or when the lease is unusable.
     */
    public PeerConnectionFactory factory() {
        lease.requireUsable();
        if (factory == null)
            throw new IllegalStateException("Playback retired");
        return factory;
    }

    /**
     * Returns null rather than throwing when a source already exists, the projection is null, or
     * the recorder fails to initialize or start.
     */
    public AudioTrack start(MediaProjection projection, String trackId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R ||
                context.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED)
            throw new IllegalStateException("Playback unavailable");
        lease.requireCapture();
        if (source != null || projection == null) {
            WarningLog.captureUnavailable();
            return null;
        }
        // Captures other apps' playback; this app's own audio is excluded.
        final AudioPlaybackCaptureConfiguration capture = new AudioPlaybackCaptureConfiguration.Builder(projection)
                .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                .addMatchingUsage(AudioAttributes.USAGE_GAME)
                .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                .excludeUid(Process.myUid())
                .build();
        // Buffer size is at least 40 ms of 16-bit mono: 2 bytes × 48,000 Hz × 40 / 1,000 = 3,840
        // bytes, or the platform minimum if that is larger.
        final var nextRecord = new AudioRecord.Builder()
                .setAudioPlaybackCaptureConfig(capture)
                .setAudioFormat(new AudioFormat.Builder()
                        .setSampleRate(PlaybackPcmPump.RATE)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                        .build())
                .setBufferSizeInBytes(Math.max(
                        2 * PlaybackPcmPump.RATE * 40 / 1_000,
                        AudioRecord.getMinBufferSize(
                                PlaybackPcmPump.RATE,
                                AudioFormat.CHANNEL_IN_MONO,
                                AudioFormat.ENCODING_PCM_16BIT)))
                .build();
        // Stored before the state checks, so a recorder that fails them is still released by
        // `stop()`, or by the next start that replaces it.
        synchronized (recordLock) { if (record != null) record.release(); record = nextRecord; }
        if (nextRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            WarningLog.captureUnavailable();
            return null;
        }
        nextRecord.startRecording();
        if (nextRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            WarningLog.captureUnavailable();
            return null;
        }
        // Disables WebRTC voice processing so that captured media is passed on unaltered.
        final var constraints = new MediaConstraints();
        for (final String name : new String[]{
                "googEchoCancellation", "googAutoGainControl",
                "googNoiseSuppression", "googHighpassFilter"
        }) constraints.mandatory.add(new MediaConstraints.KeyValuePair(name, "false"));
        // `factory()` is rechecked on each call, so a release in between throws here.
        source = factory().createAudioSource(constraints);
        final var track = factory().createAudioTrack(trackId, source);
        if (track != null) bindTrack(track);
        return track;
    }

    public void stop() {
        // A second call frees nothing and only rethrows an earlier cleanup failure.
        if (!lease.retire()) {
            checkCleanup();
            return;
        }
        final AudioRecord finalRecord;
        // After the swap, the pump's reads see null and return 0 instead of touching a released
        // recorder.
        synchronized (recordLock) {
            finalRecord = record;
            record = null;
        }
        if (finalRecord != null) {
            try {
                if (finalRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
                    finalRecord.stop();
            } catch (RuntimeException ignored) {
                cleanupFailed = true;
            }
            try {
                finalRecord.release();
            } catch (RuntimeException ignored) {
                cleanupFailed = true;
            }
        }
        if (source != null) {
            try {
                source.dispose();
            } catch (RuntimeException ignored) {
                cleanupFailed = true;
            }
            source = null;
        }
        checkCleanup();
    }

    public void bindTrack(MediaStreamTrack track) {
        lease.bindTrack(track);
    }

    static long fillPlaybackBuffer(
            PlaybackPcmPump pump,
            ByteBuffer buffer,
            int audioFormat,
            int channelCount,
            int sampleRate,
            int bytesRead,
            long captureTimeNs
    ) {
        return pump.fill(
                buffer, audioFormat, channelCount, sampleRate);
    }

    private static int readPlaybackAudio(
            ScreenPlaybackAudio audio,
            ByteBuffer buffer,
            int length
    ) {
        // Non-blocking under the lock, so a read never holds `stop()` up for long. No recorder
        // means 0 bytes.
        synchronized (audio.recordLock) {
            return audio.record == null
                    ? 0
                    : audio.record.read(
                    buffer, length, AudioRecord.READ_NON_BLOCKING
            );
        }
    }
}
