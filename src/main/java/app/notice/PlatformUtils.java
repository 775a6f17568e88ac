/*
 * Static wrappers around Android and java.nio calls: notification and audio-focus builders, UTF-8
 * readers and writers, temp files, receiver registration, channel silencing and stream copies.
 * Several wrap Android APIs added in newer levels, so callers check the SDK level before using
 * them.
 */
package app.notice;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import app.receivers.NetworkCallbackHolder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

import org.apache.tika.io.BoundedInputStream;

@SuppressWarnings("all")
public abstract class PlatformUtils {
    public static Notification.Builder createNotificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    /**
     * This requests short, exclusive focus, during which other audio is expected to stay silent
     * until the focus is abandoned.
     */
    public static AudioFocusRequest.Builder createAudioFocusRequestBuilder() {
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
    }

    /**
     * With this flag set, the app is asked to pause itself rather than being ducked automatically.
     */
    public static AudioFocusRequest.Builder applyPauseWhenDucked(AudioFocusRequest.Builder builder) {
        return builder.setWillPauseWhenDucked(true);
    }

    public static BufferedReader newBufferedReader(Path path) throws IOException {
        return Files.newBufferedReader(path, StandardCharsets.UTF_8);
    }

    /**
     * When options is empty, Files opens the file with create, truncate and write.
     */
    public static BufferedWriter newBufferedWriter(Path file, OpenOption[] options) throws IOException {
        return Files.newBufferedWriter(file, StandardCharsets.UTF_8, options);
    }

    /**
     * A relative fileName resolves under dir, while an absolute one is returned as it is.
     */
    public static Path resolvePath(String fileName, Path dir) {
        return dir.resolve(fileName);
    }

    public static Path createTempFile(FileAttribute[] attrs) throws IOException {
        // The file is created in the default temp directory, with a random name between this
        // prefix and suffix.
        return Files.createTempFile("tika-tmp-", ".bin", attrs);
    }

    public static void registerReceiver(Activity activity, NetworkCallbackHolder callbackHolder, IntentFilter filter) {
        // The overload with a flags argument exists from API 33; callers check the level first.
        activity.registerReceiver(callbackHolder, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void silenceChannel(NotificationChannel channel) {
        // A null sound removes the channel's sound. This only takes effect if it is set before the
        // channel is created.
        channel.setSound(null, null);
    }

    public static void copyStream(InputStream in, Path destPath, CopyOption[] options) {
        try {
            // Without REPLACE_EXISTING, an existing target throws FileAlreadyExistsException.
            Files.copy(in, destPath, options);
        } catch (Throwable e) {
            // Any failure, IOException included, is rethrown unchecked, which is why the method
            // declares no checked exception.
            throw sneakyThrow(e);
        }
    }

    public static void copyBoundedStream(BoundedInputStream in, Path destPath, CopyOption[] options) throws IOException {
        // Unlike copyStream, an IOException is declared and propagates directly.
        Files.copy(in, destPath, options);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
