/*
 * Robolectric tests of the two foreground services that keep call and display capture alive. Each
 * test takes a lease through a service's static acquire, picks up the start intent that acquire
 * sent, and then builds a new service or reuses the running one and runs onStartCommand by hand.
 * Owner listeners append "name ready;" or "name stopped;" to one shared builder, so each string
 * assertion checks which callbacks fired and in what order. Delayed work such as the ready timeout
 * runs only when the test idles the main looper.
 */
package com.valsaza.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CaptureServicesTest {
  Application app;
  /**
   * JUnit makes a new test instance for each test method, so the callback log starts empty in
   * every test.
   */
  final StringBuilder calls = new StringBuilder();

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
  }

  /**
   * One listener type serves both services. Setting visible to false makes canStart refuse, which
   * is how a test makes an owner go away before its service starts.
   */
  final class Owner implements CallCaptureForegroundService.Listener, DisplayCaptureForegroundService.Listener {
    final String name;
    boolean visible = true;

    Owner(String name) { this.name = name; }

    public boolean canStart() { return visible; }
    public void onReady() { calls.append(name).append(" ready;"); }
    public void onStopped() { calls.append(name).append(" stopped;"); }
  }

  <T extends android.app.Service> ServiceController<T> start(Class<T> type, ServiceController<T> running) {
    // This is the intent of the latest start. With no running controller a new service is built
    // and created; otherwise the same live service gets the intent again, as a repeated
    // startService would.
    Intent intent = shadowOf(app).getNextStartedService();
    ServiceController<T> service = running != null ? running : Robolectric.buildService(type, intent).create();
    service.withIntent(intent).startCommand(0, 1);
    return service;
  }

  @Test
  public void callCaptureLeaseThatNeverGetsReadyIsDroppedAfterTenSeconds() {
    Owner owner = new Owner("mic");
    CallCaptureForegroundService.acquire(app, CallCaptureLeases.MICROPHONE, owner);
    // No service is ever started here, so the lease never becomes ready. Nine seconds pass with no
    // callback.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
    assertEquals("", calls.toString());
    // The tenth second triggers the timeout, which stops the owner.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals("mic stopped;", calls.toString());
    // The owner's lease is gone, so it can take a new one.
    CallCaptureForegroundService.release(CallCaptureForegroundService.acquire(app, CallCaptureLeases.MICROPHONE, owner));
  }

  @Test
  public void callCaptureServiceTypesFollowTheLeasesItHolds() {
    Owner mic = new Owner("mic");
    Owner camera = new Owner("camera");
    Owner hidden = new Owner("hidden");
    var micLease = CallCaptureForegroundService.acquire(app, CallCaptureLeases.MICROPHONE, mic);
    ServiceController<CallCaptureForegroundService> service = start(CallCaptureForegroundService.class, null);
    // The second lease reuses the running service, which must then report both foreground types
    // OR'ed together.
    var cameraLease = CallCaptureForegroundService.acquire(app, CallCaptureLeases.CAMERA, camera);
    start(CallCaptureForegroundService.class, service);
    assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE | ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA,
        service.get().getForegroundServiceType());
    // An owner that is no longer visible when the service starts is stopped instead.
    CallCaptureForegroundService.acquire(app, CallCaptureLeases.MICROPHONE, hidden);
    // The hidden owner turns invisible after acquiring but before the service starts, so at start
    // canStart is false and the owner is stopped rather than made ready.
    hidden.visible = false;
    start(CallCaptureForegroundService.class, service);
    assertEquals("mic ready;camera ready;hidden stopped;", calls.toString());

    // Dropping the camera lease narrows the foreground type to the microphone, and the service
    // keeps running while a lease remains.
    CallCaptureForegroundService.release(cameraLease);
    assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE, service.get().getForegroundServiceType());
    assertFalse(shadowOf(service.get()).isStoppedBySelf());
    CallCaptureForegroundService.release(micLease);
    // Releasing the last lease makes the service stop itself.
    assertTrue(shadowOf(service.get()).isStoppedBySelf());
    service.destroy();
    // Destroying the service after every lease is released adds no callbacks, so released owners
    // are not told again.
    assertEquals("mic ready;camera ready;hidden stopped;", calls.toString());
  }

  @Test
  public void displayStopActionReachesOnlyTheLeaseHolderAndAReleasedStartIsIgnored() {
    Owner first = new Owner("first");
    DisplayCaptureForegroundService.acquire(app, "t1", first);
    ServiceController<DisplayCaptureForegroundService> service = start(DisplayCaptureForegroundService.class, null);
    // The notification's stop action, once with another token and once as it is.
    Intent stop = shadowOf(shadowOf(service.get()).getLastForegroundNotification().actions[0].actionIntent)
        .getSavedIntent();
    // The notification's stop action with a different token is ignored, and the holder is not
    // stopped.
    service.withIntent(new Intent(stop).putExtra("token", "t0")).startCommand(0, 2);
    assertEquals("first ready;", calls.toString());
    // The unchanged stop action reaches holder "first", which gets onStopped. The service keeps
    // running until the lease is released.
    service.withIntent(stop).startCommand(0, 3);
    assertEquals("first ready;first stopped;", calls.toString());
    DisplayCaptureForegroundService.release("t1", first);
    assertTrue(shadowOf(service.get()).isStoppedBySelf());

    Owner second = new Owner("second");
    DisplayCaptureForegroundService.acquire(app, "t2", second);
    DisplayCaptureForegroundService.release("t2", second);
    // A start that arrives after its lease was already released stops itself without calling any
    // listener.
    ServiceController<DisplayCaptureForegroundService> late = start(DisplayCaptureForegroundService.class, null);
    assertTrue(shadowOf(late.get()).isStoppedBySelf());
    assertEquals("first ready;first stopped;", calls.toString());
  }
}
