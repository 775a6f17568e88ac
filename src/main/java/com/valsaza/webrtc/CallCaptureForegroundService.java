/*
 * Keeps a foreground service alive while call microphone or camera capture holds a lease. acquire,
 * on the main thread, checks the owner and runtime permissions, records a lease under a random
 * token and starts this service with that token, then schedules a 10 s check. onStartCommand binds
 * the lease to the service instance, checks again, promotes the service to foreground and calls
 * the owner's onReady. release and stopEntry drop leases and refresh the service, which stops
 * itself when no types remain; onDestroy stops every owner it still holds.
 */
package com.valsaza.webrtc;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public final class CallCaptureForegroundService extends Service {
  public interface Listener {
    boolean canStart();

    void onReady();

    void onStopped();
  }

  private static final String CHANNEL = "conecta_call_capture";
  private static final int NOTIFICATION = 4407628;
  private static final Handler main = new Handler(Looper.getMainLooper());
  /**
   * Static, so the static acquire and release calls and the running service instance share the
   * same lease table.
   */
  private static final CallCaptureLeases<Listener, CallCaptureForegroundService>
      leases = new CallCaptureLeases<>();
  /**
   * Set once the service starts stopping its captures. After that, start commands stop their entry
   * and refresh does nothing.
   */
  private boolean stopping;

  /**
   * Must be called on the main thread. Throws when the owner cannot start. Type bit 1 is
   * microphone and bit 2 is camera. If the service cannot be started, the lease is released and
   * the exception rethrown.
   */
  public static CallCaptureLeases.Entry<Listener, CallCaptureForegroundService> acquire(
      Context context, int types, Listener owner) {
    requireMain();
    if (!owner.canStart()) {
      throw new IllegalStateException("Call capture requires a visible activity");
    }
    checkPermissions(context, types);
    CallCaptureLeases.Entry<Listener, CallCaptureForegroundService> entry =
        leases.acquire(UUID.randomUUID().toString(), owner, types);
    try {
      Intent intent =
          new Intent(context, CallCaptureForegroundService.class).putExtra("token", entry.token);
      // From Android O the service must be started as a foreground service to be allowed to run
      // while the app is in the background.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationHelper.startForegroundService(context, intent);
      } else {
        context.startService(intent);
      }
    } catch (RuntimeException exception) {
      leases.release(entry);
      throw exception;
    }
    // Drops the lease if the service never became ready.
    main.postDelayed(() -> stopUnreadyEntry(entry), 10_000);
    return entry;
  }

  /**
   * Checks each bit separately, for example types 3 requires both permissions and the microphone
   * is checked first.
   */
  private static void checkPermissions(Context context, int types) {
    if ((types & CallCaptureLeases.MICROPHONE) != 0
        && context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
      throw new SecurityException("Microphone permission required");
    }
    if ((types & CallCaptureLeases.CAMERA) != 0
        && context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      throw new SecurityException("Camera permission required");
    }
  }

  private static void stopUnreadyEntry(
      CallCaptureLeases.Entry<Listener, CallCaptureForegroundService> entry) {
    // Stops only the same lease that is still registered and never became ready, so a lease that
    // was released and replaced is not touched.
    if (leases.get(entry.token) == entry && !entry.ready) {
      stopEntry(entry);
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  private void promote() {
    int types = leases.types(this);
    if (types == 0) {
      return;
    }

    NotificationManager notifications =
        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      notifications.createNotificationChannel(NotificationHelper.createChannel());
    }

    Notification.Builder builder =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? NotificationHelper.createBuilder(this)
            : new Notification.Builder(this);

    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
    if (launchIntent != null) {
      builder.setContentIntent(
          PendingIntent.getActivity(
              this,
              0,
              launchIntent,
              PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    // The title names the camera whenever that bit is set, even when the microphone bit is also
    // set.
    boolean camera = (types & CallCaptureLeases.CAMERA) != 0;
    Notification notification =
        builder
            .setSmallIcon(android.R.drawable.ic_menu_call)
            .setContentTitle(
                "Lumora: " + (camera ? "câmera da chamada ativa" : "microfone da chamada ativo"))
            .setContentText("Volte ao Lumora para controlar ou encerrar a chamada.")
            .setCategory(Notification.CATEGORY_SERVICE)
            .setOngoing(true)
            .build();

    // From Android R the foreground service types follow the bits, for example types 3 gives the
    // MICROPHONE and CAMERA types together.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      int foregroundServiceTypes = 0;
      if ((types & CallCaptureLeases.MICROPHONE) != 0) {
        foregroundServiceTypes |= ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
      }
      if (camera) {
        foregroundServiceTypes |= ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA;
      }
      startForeground(NOTIFICATION, notification, foregroundServiceTypes);
    } else {
      startForeground(NOTIFICATION, notification);
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent or a missing extra leads to a null token and no lease.
    String token = intent == null ? null : intent.getStringExtra("token");
    CallCaptureLeases.Entry<Listener, CallCaptureForegroundService> entry = leases.get(token);
    if (entry == null) {
      // An unknown token stops the service only when it holds no capture types.
      if (leases.types(this) == 0) {
        stopSelf(startId);
      }
      return START_NOT_STICKY;
    }
    if (stopping) {
      stopEntry(entry);
      return START_NOT_STICKY;
    }
    // Repeated start commands for a lease that is already ready are ignored.
    if (entry.ready) {
      return START_NOT_STICKY;
    }
    if (!leases.bind(entry, this)) {
      return START_NOT_STICKY;
    }
    try {
      if (!entry.owner.canStart()) {
        throw new IllegalStateException("Activity no longer visible");
      }
      checkPermissions(this, entry.types);
      promote();
      // onReady runs only when the lease table accepts the ready transition.
      if (leases.ready(entry, this)) {
        entry.owner.onReady();
      }
    } catch (RuntimeException exception) {
      // A failure stops the entry, which calls the owner's onStopped and then releases the lease.
      stopEntry(entry);
    }
    return START_NOT_STICKY;
  }

  private void refresh() {
    if (stopping) {
      return;
    }
    // With no types left, the notification is removed and the service stops.
    if (leases.types(this) == 0) {
      stopForeground(true);
      stopSelf();
      return;
    }
    try {
      promote();
    } catch (RuntimeException exception) {
      // If promotion fails, every owner bound to this service is stopped.
      stopOwnedCaptures();
    }
  }

  public static void release(CallCaptureLeases.Entry<Listener, CallCaptureForegroundService> entry) {
    requireMain();
    // The service refreshes only when a lease was actually released and had been bound to a
    // service instance.
    if (leases.release(entry) && entry.service != null) {
      entry.service.refresh();
    }
  }

  private static void requireMain() {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new IllegalStateException("Call capture thread");
    }
  }

  private static void stopEntry(
      CallCaptureLeases.Entry<Listener, CallCaptureForegroundService> entry) {
    if (leases.get(entry.token) != entry) {
      return;
    }
    try {
      // The lease is released even when onStopped throws; the exception still reaches the caller.
      entry.owner.onStopped();
    } finally {
      release(entry);
    }
  }

  private void stopOwnedCaptures() {
    if (stopping) {
      return;
    }
    stopping = true;
    for (CallCaptureLeases.Entry<Listener, CallCaptureForegroundService> entry :
        leases.forService(this)) {
      try {
        // Errors are logged so the loop still stops the remaining entries.
        stopEntry(entry);
      } catch (RuntimeException exception) {
        Log.e("FlutterWebRTCPlugin", "Call capture cleanup failed");
      }
    }
    stopForeground(true);
    stopSelf();
  }

  @Override
  public void onDestroy() {
    stopOwnedCaptures();
    super.onDestroy();
  }
}
