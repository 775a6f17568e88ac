/*
 * Runs a foreground service with a stop notification while one display capture lease is held.
 * Static acquire records the token and listener in a shared single-owner holder, then starts the
 * service with the token. onStartCommand looks the token up, adopts that listener, posts the
 * notification and calls onReady if the lease is still held. The stop action or static release
 * ends the capture, onDestroy releases any lease it still serves and reports onStopped, and the
 * static running field lets release reach the live instance.
 */
package com.valsaza.webrtc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.carraradev.conecta.demo.R;

public final class DisplayCaptureForegroundService extends Service {
  private static final String CHANNEL = "conecta_screen_capture";
  private static final String STOP = "com.valsaza.webrtc.STOP_DISPLAY_CAPTURE";
  private static final int NOTIFICATION = 4_412_227;
  /**
   * Static, because the service learns its listener only from the token carried in the start
   * intent.
   */
  private static final ExactDisplayCaptureOwner<Listener> leases =
      new ExactDisplayCaptureOwner<>();
  private static DisplayCaptureForegroundService running;
  private String token;
  private Listener listener;

  public interface Listener {
    void onReady();
    void onStopped();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    String token = intent == null ? null : intent.getStringExtra("token");
    Listener requested = leases.get(token);
    boolean stop = STOP.equals(intent == null ? null : intent.getAction());
    if (stop) {
      // requested is non-null only when token matched the held token, so token is non-null here.
      if (requested != null && requested == listener && token.equals(this.token)) {
        requested.onStopped();
      }
      // A stop intent only reports onStopped; the service stops itself only when it serves no
      // listener.
      if (listener == null) {
        stopSelf(startId);
        return START_NOT_STICKY;
      }
      return START_NOT_STICKY;
    }
    // An unknown or released token stops the service only if it is idle, so a running capture
    // keeps its notification.
    if (requested == null) {
      if (listener == null) stopSelf(startId);
      return START_NOT_STICKY;
    }
    // A repeated start for the listener already served does nothing more.
    if (listener == requested) return START_NOT_STICKY;
    this.token = token;
    listener = requested;
    // Set before the notification work so a static release during it can find this instance.
    running = this;
    try {
      NotificationManager manager = (NotificationManager)
          getSystemService(NOTIFICATION_SERVICE);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationHelper.prepareNotificationChannel();
        manager.createNotificationChannel(
            NotificationHelper.screenChannel(getString(
                R.string.webrtc_screen_channel)));
      }
      // The data URI holds the token, so stop intents for different tokens are separate
      // PendingIntents rather than one updated by FLAG_UPDATE_CURRENT.
      PendingIntent stopIntent = PendingIntent.getService(
          this,
          0,
          new Intent(this, DisplayCaptureForegroundService.class)
              .setAction(STOP)
              .setData(Uri.parse(
                  "conecta-display:" + token))
              .putExtra("token", token),
          PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
          ? NotificationHelper.channelBuilder(this)
          : new Notification.Builder(this);
      Notification notification = builder
          .setSmallIcon(android.R.drawable.ic_menu_view)
          .setContentTitle(getString(R.string.webrtc_screen_notification_title,
              getApplicationInfo().loadLabel(getPackageManager())))
          .setContentText(getString(R.string.webrtc_screen_notification_text))
          .setOngoing(true)
          .setCategory(Notification.CATEGORY_SERVICE)
          .addAction(android.R.drawable.ic_media_pause,
              getString(R.string.webrtc_screen_stop), stopIntent)
          .build();
      // From Android Q on, the media projection foreground type is declared.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        startForeground(NOTIFICATION, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
      } else {
        startForeground(NOTIFICATION, notification);
      }
      // The lease may have been released while the notification was built, so onReady runs only if
      // the token still maps to this listener.
      if (leases.get(token) == requested) {
        requested.onReady();
      }
      return START_NOT_STICKY;
    } catch (RuntimeException e) {
      // A failure to build or post the notification is reported as onStopped.
      requested.onStopped();
      return START_NOT_STICKY;
    }
  }

  @Override
  public void onDestroy() {
    Listener current = listener;
    listener = null;
    if (running == this) running = null;
    // onStopped runs only when this call actually released the lease; after static release the
    // listener is already cleared, so nothing is reported twice.
    if (current != null && leases.release(token, current)) current.onStopped();
    super.onDestroy();
  }

  /**
   * When another lease is held, this throws without starting anything. If starting the
   * service throws, the lease is released and the exception is rethrown.
   */
  public static void acquire(Context context, String token, Listener listener) {
    if (!leases.acquire(token, listener)) {
      throw new IllegalStateException("Display capture busy");
    }
    Intent intent = new Intent(context, DisplayCaptureForegroundService.class)
        .putExtra("token", token);
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationHelper.startForegroundService(context, intent);
      } else {
        context.startService(intent);
      }
    } catch (RuntimeException e) {
      leases.release(token, listener);
      throw e;
    }
  }

  /**
   * Does nothing if the lease is not held. If the running instance serves this token and listener,
   * clearing its listener first keeps onDestroy from calling onStopped.
   */
  public static void release(String token, Listener listener) {
    if (!leases.release(token, listener)) return;
    if (running == null || !token.equals(running.token)
        || running.listener != listener) return;
    running.listener = null;
    running.stopForeground(true);
    running.stopSelf();
  }
}
