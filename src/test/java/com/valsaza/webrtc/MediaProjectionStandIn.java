// Stands in for the system's media projection on a device: the binder that the system's screen
// capture consent carries under MediaProjectionManager.EXTRA_MEDIA_PROJECTION, from which
// MediaProjectionManager.getMediaProjection builds the app's MediaProjection. Only the calls made
// on the example's screen-share path are served; the rest throw.
package com.valsaza.webrtc;

import android.app.ActivityOptions;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.RemoteException;

final class MediaProjectionStandIn extends IMediaProjection.Stub {
  private IMediaProjectionCallback callback;
  boolean started;
  boolean stopped;

  /** The consent result's data, as the system hands it back with RESULT_OK. */
  Intent consent() {
    Bundle extras = new Bundle();
    extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, this);
    return new Intent().putExtras(extras);
  }

  @Override public void start(IMediaProjectionCallback callback) {
    this.callback = callback;
    started = true;
  }

  @Override public void stop() throws RemoteException {
    if (stopped) return;
    stopped = true;
    callback.onStop();
  }

  @Override public boolean canProjectAudio() { return true; }
  @Override public boolean canProjectVideo() { throw new UnsupportedOperationException(); }
  @Override public boolean canProjectSecureVideo() { throw new UnsupportedOperationException(); }
  @Override public int applyVirtualDisplayFlags(int flags) { throw new UnsupportedOperationException(); }
  @Override public void registerCallback(IMediaProjectionCallback c) { throw new UnsupportedOperationException(); }
  @Override public void unregisterCallback(IMediaProjectionCallback c) { throw new UnsupportedOperationException(); }
  @Override public ActivityOptions.LaunchCookie getLaunchCookie() { throw new UnsupportedOperationException(); }
  @Override public int getTaskId() { throw new UnsupportedOperationException(); }
  @Override public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) { throw new UnsupportedOperationException(); }
  @Override public void setTaskId(int taskId) { throw new UnsupportedOperationException(); }
  @Override public boolean isValid() { throw new UnsupportedOperationException(); }
  @Override public void notifyVirtualDisplayCreated(int displayId) { throw new UnsupportedOperationException(); }
}
