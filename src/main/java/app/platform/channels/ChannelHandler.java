/*
 * Hosts many unrelated behaviours in one class, picked by the integer kind and backed by two
 * untyped slots, primary and secondary, whose contents depend on that kind. Each constructor sets
 * kind and fills the slots, and each interface method casts the slots to the types its kind
 * expects. Calling a method on an instance built for another kind therefore fails with a
 * ClassCastException or NullPointerException. Some constructors also register Flutter method
 * channels whose handlers receive this instance. The larger flows are audio capture buffer
 * callbacks, encoder input bookkeeping, biometric unlock of secure storage, and audio offload
 * queries whose variable-rate answer is cached in secondary.
 */
package app.platform.channels;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.biometrics.BiometricPrompt;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Rational;
import android.util.SparseIntArray;

import com.carraradev.conecta.demo.R;

import audiosink.MediaCodecAudioRenderer;

import systemui.SystemBarStyle;

import engine.ComponentSource;

import java.lang.reflect.Constructor;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import typing.TypeDefaults;
import typing.TypeDescriptor;

import app.activity.AudioSourceCallbackTask;
import app.camera.AudioDefaults;
import audiosettings.AudioSettings;
import app.tasks.FutureCallback;
import app.plugins.PluginHandler;
import keyboard.KeyboardManager;
import app.util.AudioLog;

/**
 * Methods that switch on kind only handle the kinds listed in their cases. Everything else falls
 * to the default branch, so a wrong kind is not rejected up front; it surfaces later as a cast
 * failure.
 */
public final class ChannelHandler implements FutureCallback, datasource.SessionFactory, schema.SchemaProvider, suppliers.ValueSupplier, io.flutter.plugin.common.MethodChannel.MethodCallHandler, messaging.MessageReply, encoder.TimeProvider, securestorage.AuthCallback {
	// Selects which of the merged behaviours this instance provides.
	public int kind;

	/**
	 * First state slot. Depending on kind it holds a context, a method channel, a map, a callback,
	 * a loader or a preferences editor.
	 */
	public Object primary;

	/**
	 * Second state slot. It is often a dependency or a lazily filled cache, such as the offload
	 * flag, the snapshot map or the loader's availability flag.
	 */
	public Object secondary;


	/**
	 * Kind 9 pairs the given descriptor with the default schema. The fetched TypeDefaults value is
	 * not stored.
	 */
	public ChannelHandler(TypeDescriptor source) {
		this.kind = 9;
		TypeDefaults defaults = TypeDefaults.DEFAULT;
		this.primary = source;
		this.secondary = schema.SchemaDefaults.DEFAULT;
	}



	/**
	 * Registers one Flutter method channel chosen by type: 19 is platform, 20 is platform_views_2,
	 * 21 is platform_views and 24 is textinput. Any other value gives localization, and kind keeps
	 * that value. primary keeps the channel, and the handler gets this instance plus a small
	 * selector.
	 */
	public ChannelHandler(io.flutter.plugin.common.BinaryMessenger messenger, int type) {
		this.kind = type;
		switch (type) {
			case 19:
				callhandlers.ChannelCallHandler platformHandler = new callhandlers.ChannelCallHandler(this, 7);
				// The JSON codec is used for the platform, textinput and localization channels,
				// and the standard codec for both views channels. Each channel name is matched
				// against the Dart side by string.
				io.flutter.plugin.common.MethodChannel platformChannel = new io.flutter.plugin.common.MethodChannel(messenger, "flutter/platform", messaging.JsonCodec.INSTANCE);
				this.primary = platformChannel;
				platformChannel.setMethodCallHandler(platformHandler);
				return;
			case 20:
				PluginHandler views2Handler = new PluginHandler(this, 6);
				io.flutter.plugin.common.MethodChannel views2Channel = new io.flutter.plugin.common.MethodChannel(messenger, "flutter/platform_views_2", messaging.StandardCodec.INSTANCE);
				this.primary = views2Channel;
				views2Channel.setMethodCallHandler(views2Handler);
				return;
			case 21:
				extensions.ViewCallHandler viewsHandler = new extensions.ViewCallHandler(this, 7);
				io.flutter.plugin.common.MethodChannel viewsChannel = new io.flutter.plugin.common.MethodChannel(messenger, "flutter/platform_views", messaging.StandardCodec.INSTANCE);
				this.primary = viewsChannel;
				viewsChannel.setMethodCallHandler(viewsHandler);
				return;
			case 24:
				callhandlers.ChannelCallHandler textInputHandler = new callhandlers.ChannelCallHandler(this, 10);
				io.flutter.plugin.common.MethodChannel textInputChannel = new io.flutter.plugin.common.MethodChannel(messenger, "flutter/textinput", messaging.JsonCodec.INSTANCE);
				this.primary = textInputChannel;
				textInputChannel.setMethodCallHandler(textInputHandler);
				return;
			default:
				callhandlers.ChannelCallHandler localizationHandler = new callhandlers.ChannelCallHandler(this, 6);
				io.flutter.plugin.common.MethodChannel localizationChannel = new io.flutter.plugin.common.MethodChannel(messenger, "flutter/localization", messaging.JsonCodec.INSTANCE);
				this.primary = localizationChannel;
				localizationChannel.setMethodCallHandler(localizationHandler);
				return;
		}
	}

	/**
	 * primary must hold a HashMap of key lists and secondary the committed SettingsMap. Iterating
	 * a copy keeps the loop clear of concurrent modification. A non-null key calls the guard and
	 * returns without committing. For null-key lists, the new settings are committed only if they
	 * agree with the current ones on every listed key.
	 */
	public static void commitSettings(ChannelHandler handler, playback.SettingsMap settings) {
		handler.getClass();
		for (Map.Entry<Object, Object> entry : new HashMap<Object, Object>((HashMap) handler.primary).entrySet()) {
			if (entry.getKey() != null) {
				media.Guards.fail();
				return;
			}
			List list = (List) entry.getValue();
			// Example: list [a], new {a:1,b:2} and current {a:1,b:3} both filter to {a:1}, so the
			// check passes and b may differ.
			if (!filterKeys(settings, list).equals(filterKeys((playback.SettingsMap) handler.secondary, list))) {
				throw null;
			}
		}
		handler.secondary = settings;
	}

	/**
	 * Converts each string with OverlayKind.fromValue and passes on its NoSuchFieldException.
	 * Ordinal 0 adds TOP_OVERLAYS, ordinal 1 adds BOTTOM_OVERLAYS, and any other ordinal is
	 * dropped. An empty array yields an empty list.
	 */
	public static ArrayList parseOverlays(ChannelHandler handler, JSONArray array) throws NoSuchFieldException, JSONException {
		ArrayList arrayList = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			platformchannels.OverlayKind systemUiOverlay = platformchannels.OverlayKind.fromValue(array.getString(i));
			int ordinal = systemUiOverlay.ordinal();
			if (ordinal != 0) {
				if (ordinal == 1) {
					arrayList.add(platformchannels.OverlayKind.BOTTOM_OVERLAYS);
				}
			} else {
				arrayList.add(platformchannels.OverlayKind.TOP_OVERLAYS);
			}
		}
		return arrayList;
	}

	/**
	 * Every field is optional. JSONObject.isNull is true for both a missing key and JSON null, and
	 * either case leaves that style field null. Colors are read as ints, brightness values go
	 * through IconBrightness.fromValue, and contrast flags are read as booleans.
	 */
	public static SystemBarStyle parseSystemUiStyle(ChannelHandler handler, JSONObject data) throws NoSuchFieldException, JSONException {
		Integer statusBarColor;
		Integer navigationBarColor;
		platformchannels.IconBrightness statusBarBrightness;
		platformchannels.IconBrightness systemNavigationBarIconBrightness;
		Boolean systemNavigationBarContrastEnforced;
		Boolean systemStatusBarContrastEnforced;
		Integer systemNavigationBarDividerColor;
		if (!data.isNull("statusBarColor")) {
		  statusBarColor = data.getInt("statusBarColor");
		} else {
		  statusBarColor = null;
		}
		if (!data.isNull("statusBarIconBrightness")) {
		  statusBarBrightness = platformchannels.IconBrightness.fromValue(data.getString("statusBarIconBrightness"));
		} else {
		  statusBarBrightness = null;
		}
		if (!data.isNull("systemStatusBarContrastEnforced")) {
			systemStatusBarContrastEnforced = data.getBoolean("systemStatusBarContrastEnforced");
		} else {
			systemStatusBarContrastEnforced = null;
		}
		if (!data.isNull("systemNavigationBarColor")) {
			navigationBarColor = Integer.valueOf(data.getInt("systemNavigationBarColor"));
		} else {
		  navigationBarColor = null;
		}
		if (!data.isNull("systemNavigationBarIconBrightness")) {
			systemNavigationBarIconBrightness = platformchannels.IconBrightness.fromValue(data.getString("systemNavigationBarIconBrightness"));
		} else {
		  systemNavigationBarIconBrightness = null;
		}
		if (!data.isNull("systemNavigationBarDividerColor")) {
			systemNavigationBarDividerColor = Integer.valueOf(data.getInt("systemNavigationBarDividerColor"));
		} else {
		  systemNavigationBarDividerColor = null;
		}
		if (!data.isNull("systemNavigationBarContrastEnforced")) {
		  systemNavigationBarContrastEnforced = data.getBoolean("systemNavigationBarContrastEnforced");
		} else {
		  systemNavigationBarContrastEnforced = null;
		}
		return new SystemBarStyle(statusBarColor, statusBarBrightness, systemStatusBarContrastEnforced, navigationBarColor, systemNavigationBarIconBrightness, systemNavigationBarDividerColor, systemNavigationBarContrastEnforced, 3);
	}

	/**
	 * Builds the text editing state map sent over the channel. text goes under "text". putPair
	 * stores the selection pair under selectionBase and selectionExtent, and the composing pair
	 * under composingBase and composingExtent.
	 */
	public static HashMap buildTextEditingState(String text, int selStart, int selEnd, int composingStart, int composingEnd) {
		HashMap hashMap = new HashMap();
		hashMap.put("text", text);
		helpers.MapPuts.putPair(selStart, hashMap, "selectionBase", selEnd, "selectionExtent");
		helpers.MapPuts.putPair(composingStart, hashMap, "composingBase", composingEnd, "composingExtent");
		return hashMap;
	}

	/**
	 * Returns a new SettingsMap that keeps only the keys named in list. The input map is left
	 * unchanged because removals go to a copy while iteration runs over the original's key set.
	 * Example: values {a,b,c} with list [a,c] gives {a,c}. An empty list gives an empty map, and
	 * duplicates in list have no effect.
	 */
	public static playback.SettingsMap filterKeys(playback.SettingsMap settings, List list) {
		settings.getClass();
		HashMap hashMap = new HashMap(settings.values);
		HashSet hashSet = new HashSet(list);
		Iterator it = settings.values.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			if (!hashSet.contains(key)) {
				hashMap.remove(key);
			}
		}
		return new playback.SettingsMap(hashMap);
	}

	@Override
	public datasource.Session createSession() {
		// Kind 3: primary is an application context and secondary a SessionSpec. Each call builds
		// a fresh session with a newly created spec product.
		return new datasource.ContextSession((Context) this.primary, ((datasource.SessionSpec) this.secondary).create());
	}



	/**
	 * The generic constructor takes secondary before primary, so the context lands in secondary
	 * and the adapted config in primary, with kind 0.
	 */
	public static ChannelHandler fromContext(ComponentSource context) {
		return new ChannelHandler(0, context, Adapters.adapt(context.getConfig()));
	}

	@Override
	public void onFailure(Throwable th) {
		// Kind 2 acts only while the capture's current buffer provider is still the one stored in
		// primary, so failures from a replaced provider are ignored. IllegalStateException is only
		// logged. Other errors go to the capture callback on its executor, but only when both are
		// set.
		switch (this.kind) {
			case 2:
				app.camera.AudioSource capture = (app.camera.AudioSource) this.secondary;
				encoder.InputBufferSource bufferSource = (encoder.InputBufferSource) this.primary;
				if (capture.bufferProvider == bufferSource) {
					AudioLog.logDebug("AudioSource", "Unable to get input buffer, the BufferProvider could be transitioning to INACTIVE state.");
					if (!(th instanceof IllegalStateException)) {
						Executor executor = capture.callbackExecutor;
						callbacks.AudioSourceCallback callback = capture.callback;
						if (executor != null && callback != null) {
							executor.execute(new AudioSourceCallbackTask(9, callback, th));
						}
					}
					return;
				}
				return;
			default:
				// Any other kind is treated as an encoder input. The pending input leaves the
				// active set first, then the error is reported with code 1 for codec exceptions
				// and 0 for anything else.
				encoder.EncoderSession session = (encoder.EncoderSession) this.secondary;
				encoder.PendingInput pendingInput = (encoder.PendingInput) this.primary;
				encoder.EncoderCallback recorderListener = session.listener;
				recorderListener.activeInputs.remove(pendingInput);
				if (th instanceof MediaCodec.CodecException) {
					MediaCodec.CodecException codecException = (MediaCodec.CodecException) th;
					recorderListener.notifyError(codecException.getMessage(), 1, codecException);
					return;
				} else {
					recorderListener.notifyError(th.getMessage(), 0, th);
					return;
				}
		}
	}

	@Override
	public long getPosition() {
		// Maps the base provider's position through the TimeMapper in primary, which must return a
		// Long. getPresentationTime below follows the same path.
		return ((Long) ((functions.TimeMapper) this.primary).map(((encoder.BaseTimeProvider) this.secondary).getPosition())).longValue();
	}

	/**
	 * Drops both slot references. Methods that cast the slots will fail until they are refilled.
	 */
	public void clear() {
		this.primary = null;
		this.secondary = null;
	}

	@Override
	public Object get() {
		AudioLog.logDebug("AudioConfigUtil", "Using default AUDIO source: 5");
		AudioLog.logDebug("AudioConfigUtil", "Using default AUDIO source format: 2");
		AudioLog.logDebug("DefAudioResolver", "Using fallback AUDIO channel count: 1");
		rates.SampleRates sampleRates = mediautil.MediaUtil.resolveSampleRates(44100, 1, (Rational) this.secondary);
		int captureRate = sampleRates.captureRate;
		int encodeRate = sampleRates.encodeRate;
		AudioLog.logDebug("DefAudioResolver", "Using AUDIO sample rate resolved from AudioSpec: Capture sample rate: " + captureRate + "Hz. Encode sample rate: " + encodeRate + "Hz.");
		List list = AudioDefaults.VALUES;
		AudioSettings.Builder builder = new AudioSettings.Builder(0);
		// All five builder fields are reset to -1, then each is overwritten. Source 5, format 2
		// and channel count 1 match the values the debug logs above report.
		builder.primary = -1;
		builder.secondary = -1;
		builder.tertiary = -1;
		builder.extra = -1;
		builder.fallback = -1;
		builder.primary = 5;
		builder.fallback = 2;
		builder.extra = 1;
		builder.secondary = captureRate;
		builder.tertiary = encodeRate;
		return builder.buildAudioConfig();
	}

	@Override
	public void onFailure(Exception exc) {
		((securestorage.AuthCallback) this.primary).onFailure(exc);
	}

	@Override
	public long getPresentationTime() {
		return ((Long) ((functions.TimeMapper) this.primary).map(((encoder.BaseTimeProvider) this.secondary).getPresentationTime())).longValue();
	}

	/**
	 * Needs a Context in primary and a CodecFactory in secondary, as set by the kind-13
	 * constructor. It returns renderers in this order: video, audio, text, metadata twice, motion
	 * and image.
	 */
	public playback.PlaybackRenderer[] buildAudioRenderers(Handler handler, playback.RendererListener videoListener, playback.RendererListener audioListener, playback.RendererListener textListener, playback.RendererListener metadataListener) {
		ArrayList arrayList = new ArrayList();
		Context context = (Context) this.primary;
		codecs.CodecFactory codecFactory = (codecs.CodecFactory) this.secondary;
		videorender.VideoRendererBuilder videoBuilder = new videorender.VideoRendererBuilder(context);
		videoBuilder.codecFactory = codecFactory;
		// Video renderer settings are a 5000 ms timeout value and a frame limit of 50.
		videoBuilder.timeoutMs = 5000L;
		videoBuilder.eventHandler = handler;
		videoBuilder.eventListener = videoListener;
		videoBuilder.frameLimit = 50;
		// A builder may be built once. The event handler and listener must be both null or both
		// set, otherwise checkState fails.
		mediautil.MediaUtil.checkState(!videoBuilder.built);
		mediautil.MediaUtil.checkState((videoBuilder.eventHandler == null && videoBuilder.eventListener == null) || (videoBuilder.eventHandler != null && videoBuilder.eventListener != null));
		videoBuilder.built = true;
		arrayList.add(new videorender.VideoRenderer(videoBuilder));
		audiosink.SinkBuilder sinkBuilder = new audiosink.SinkBuilder(context);
		mediautil.MediaUtil.checkState(!sinkBuilder.built);
		sinkBuilder.built = true;
		// With no processor chain supplied, the sink gets an empty processor array.
		if (((holders.Holder) sinkBuilder.processorChain) == null) {
			sinkBuilder.processorChain = new holders.Holder(new mediabase.AudioProcessor[0]);
		}
		audiosink.CapabilitiesSource capabilitiesSource = (audiosink.CapabilitiesSource) sinkBuilder.capabilitiesSource;
		ChannelHandler offloadSupport = (ChannelHandler) sinkBuilder.offloadSupport;
		// With no capabilities source supplied, one is assembled here. Offload support defaults to
		// a new kind-27 handler, whose getOffloadInfo answers offload queries, and sizing defaults
		// to BufferSizing.DEFAULT.
		if (capabilitiesSource == null) {
			if (offloadSupport == null) {
				sinkBuilder.offloadSupport = new ChannelHandler(context, 27);
			}
			if (((audiosink.BufferSizing) sinkBuilder.sizing) == null) {
				sinkBuilder.sizing = audiosink.BufferSizing.DEFAULT;
			}
			sinkconfig.CapabilitiesSourceBuilder sourceBuilder = new sinkconfig.CapabilitiesSourceBuilder(context);
			// Explicit capabilities are carried over only when the context is null.
			audiosink.SinkCapabilities fallbackCapabilities = context == null ? (audiosink.SinkCapabilities) sinkBuilder.capabilities : null;
			Context builderContext = (Context) sourceBuilder.context;
			if (builderContext == null) {
				sourceBuilder.capabilities = fallbackCapabilities;
			}
			sourceBuilder.offloadSupport = (ChannelHandler) sinkBuilder.offloadSupport;
			sourceBuilder.sizing = (audiosink.BufferSizing) sinkBuilder.sizing;
			if (((ChannelHandler) sourceBuilder.offloadSupport) == null) {
				sourceBuilder.offloadSupport = new ChannelHandler(builderContext, 27);
			}
			sinkBuilder.capabilitiesSource = new audiosink.CapabilitiesSource(sourceBuilder);
		} else {
			// A caller-supplied capabilities source must come without separate offload support or
			// sizing, or checkState fails.
			mediautil.MediaUtil.checkState(offloadSupport == null);
			mediautil.MediaUtil.checkState(((audiosink.BufferSizing) sinkBuilder.sizing) == null);
		}
		audiosink.DefaultAudioSink audioSink = new audiosink.DefaultAudioSink(sinkBuilder);
		Context context3 = (Context) this.primary;
		arrayList.add(new MediaCodecAudioRenderer(context3, codecFactory, handler, audioListener, audioSink));
		arrayList.add(new textoutput.TextOutputRenderer(textListener, handler.getLooper()));
		arrayList.add(new metadataoutput.MetadataOutputRenderer(metadataListener, handler.getLooper()));
		arrayList.add(new metadataoutput.MetadataOutputRenderer(metadataListener, handler.getLooper()));
		arrayList.add(new motion.MotionRenderer());
		arrayList.add(new images.ImageRenderer(new images.ImageDecoderFactory(context, 0)));
		return (playback.PlaybackRenderer[]) arrayList.toArray(new playback.PlaybackRenderer[0]);
	}

	/**
	 * Kind 8: primary maps enums to proto values. An unmapped value raises
	 * GeneralSecurityException instead of returning null.
	 */
	public Object toProto(Enum value) throws GeneralSecurityException {
		Map map = (Map) this.primary;
		Object obj = map.get(value);
		if (obj != null) {
			return obj;
		}
		throw new GeneralSecurityException("Unable to convert proto enum: " + value);
	}

	/**
	 * Kind 27. A null format or attributes throws NullPointerException through getClass. Offload
	 * is reported unsupported below Android Q or when the sample rate is the unset value -1.
	 */
	public audiosink.OffloadSupport getOffloadInfo(media.TrackFormat trackFormat, media.PlaybackAttributes attributes) {
		trackFormat.getClass();
		int sampleRate = trackFormat.sampleRate;
		attributes.getClass();
		int sdkInt = Build.VERSION.SDK_INT;
		if (sdkInt < Build.VERSION_CODES.Q || sampleRate == -1) {
			return audiosink.OffloadSupport.UNSUPPORTED;
		}
		audiosink.OffloadSupport unsupported = audiosink.OffloadSupport.UNSUPPORTED;
		Context context = (Context) this.primary;
		Boolean offloadVariableRateSupported = (Boolean) this.secondary;
		boolean variableRateSupported;
		// secondary caches the variable-rate answer. The first call asks AudioManager, and only
		// the exact reply "offloadVariableRateSupported=1" counts as true; with no context the
		// answer is false. Later calls reuse the cached Boolean.
		if (offloadVariableRateSupported != null) {
			variableRateSupported = offloadVariableRateSupported;
		} else {
			if (context != null) {
				AudioManager audioManager = AudioLog.getAudioManager(context);
				String parameters = audioManager.getParameters("offloadVariableRateSupported");
				offloadVariableRateSupported = Boolean.valueOf(parameters != null && parameters.equals("offloadVariableRateSupported=1"));
			} else {
				offloadVariableRateSupported = Boolean.FALSE;
			}
			this.secondary = offloadVariableRateSupported;
			variableRateSupported = ((Boolean) this.secondary).booleanValue();
		}
		String mimeType = trackFormat.mimeType;
		mimeType.getClass();
		int encoding = media.MimeEncodings.encodingFor(mimeType, trackFormat.codecs);
		// Encoding 0 means no matching platform encoding. Each encoding also has a minimum SDK.
		if (encoding != 0) {
			if (sdkInt < helpers.AudioFormats.minSdkFor(encoding)) {
				return unsupported;
			}
			int channelCount = trackFormat.channelCount;
			int channelMask = helpers.AudioFormats.channelMaskFor(channelCount);
			// A channel count with no known mask, which channelMaskFor signals with 0, cannot be
			// offloaded.
			if (channelMask == 0) {
				return unsupported;
			}
			AudioFormat audioFormatBuild;
			try {
				audioFormatBuild = new AudioFormat.Builder().setSampleRate(sampleRate).setChannelMask(channelMask).setEncoding(encoding).build();
			} catch (IllegalArgumentException e) {
				return unsupported;
			}
			if (sdkInt >= Build.VERSION_CODES.S) {
				// From Android S, the query returns 0 when offload is not supported.
				// fullySupported is set only above S_V2 and only when the result is 2, the
				// platform's gapless value.
				int playbackOffloadSupport = AudioManager.getPlaybackOffloadSupport(audioFormatBuild, attributes.platformAttributes());
				if (playbackOffloadSupport == 0) {
					return unsupported;
				}
				audiosink.OffloadSupportBuilder supportBuilder = new audiosink.OffloadSupportBuilder();
				boolean fullySupported = sdkInt > Build.VERSION_CODES.S_V2 && playbackOffloadSupport == 2;
				supportBuilder.supported = true;
				supportBuilder.fullySupported = fullySupported;
				supportBuilder.variableRateSupported = variableRateSupported;
				return supportBuilder.build();
			}
			// Android Q through R only has the boolean check, so fullySupported keeps the builder
			// default there.
			if (!AudioManager.isOffloadedPlaybackSupported(audioFormatBuild, attributes.platformAttributes())) {
				return unsupported;
			}
			audiosink.OffloadSupportBuilder supportBuilder2 = new audiosink.OffloadSupportBuilder();
			supportBuilder2.supported = true;
			supportBuilder2.variableRateSupported = variableRateSupported;
			return supportBuilder2.build();
		}
		return unsupported;
	}

	@Override
	public void onMethodCall(final io.flutter.plugin.common.MethodCall call, final io.flutter.plugin.common.MethodChannel.Result result) {
		androidx.lifecycle.i0_2 keyboardHolder = (androidx.lifecycle.i0_2) this.secondary;
		if (keyboardHolder.b == null) {
			Map snapshot = (Map) this.primary;
			result.success(snapshot);
			return;
		} else {
			if (call.method.equals("getKeyboardState")) {
				try {
					keyboard.KeyResponder[] responders = ((KeyboardManager) keyboardHolder.b).responders;
					// Collections.unmodifiableMap wraps the responder's pressedKeys as a read-only
					// view, so the stored map keeps following later key changes. Only
					// responders[0] is read, cast to KeyStateResponder.
					this.primary = Collections.unmodifiableMap(((keyboard.KeyStateResponder) responders[0]).pressedKeys);
				} catch (IllegalStateException e) {
					String message = e.getMessage();
					result.error("error", message, null);
					return;
				}
				Map snapshot2 = (Map) this.primary;
				result.success(snapshot2);
				return;
			}
			// Any method other than getKeyboardState is answered as not implemented.
			result.notImplemented();
			return;
		}
	}

	@Override
	public void onSuccess(Object o) {
		switch (this.kind) {
			case 2:
				encoder.InputBuffer inputBuffer = (encoder.InputBuffer) o;
				app.camera.AudioSource capture = (app.camera.AudioSource) this.secondary;
				boolean started = capture.started;
				app.camera.SilentStream silentStream = capture.silentStream;
				app.camera.AudioInput input = silentStream;
				app.camera.AudioStream audioStream = capture.audioStream;
				if (started && capture.bufferProvider == (encoder.InputBufferSource) this.primary) {
					// While in retry mode, the real stream is restarted only after retryIntervalNs
					// have passed since retryStartTime. Success resets the silent stream and
					// leaves retry mode. Failure restarts the timer, so the next attempt waits a
					// full interval again.
					if (capture.retrying) {
						AudioLog.checkState(capture.retryStartTime > 0L);
						if (System.nanoTime() - capture.retryStartTime >= capture.retryIntervalNs) {
							AudioLog.checkState(capture.retrying);
							try {
								audioStream.start();
								AudioLog.logDebug("AudioSource", "Retry start AudioStream succeed");
								silentStream.reset();
								silentStream.active.set(false);
								capture.retrying = false;
							} catch (app.camera.AudioStreamException e) {
								AudioLog.logWarnThrowable("AudioSource", "Retry start AudioStream failed", e);
								capture.retryStartTime = System.nanoTime();
							}
						}
					}
					// Reads come from the silent stream while retrying and from the real stream
					// otherwise.
					if (!capture.retrying) {
						input = audioStream;
					}
					if (!inputBuffer.closed.get()) {
						ByteBuffer data = inputBuffer.buffer;
						app.camera.ReadResult readResult = input.read(data);
						int size = readResult.size;
						long timestamp = readResult.timestampNs;
						// A read of zero or fewer bytes cancels the buffer rather than submitting
						// an empty one. Either way continueReading asks for the next buffer.
						if (size > 0) {
							// While muted, the read samples are overwritten with silence.
							if (capture.muted) {
								byte[] zeroBytes = capture.zeroBytes;
								// The zero array only grows, so one allocation of the largest read
								// size is reused afterwards.
								if (zeroBytes == null || zeroBytes.length < size) {
									capture.zeroBytes = new byte[size];
								}
								// put advances the position. Restoring the limit and position
								// afterwards leaves the buffer window on the bytes just written.
								int position = data.position();
								data.put(capture.zeroBytes, 0, size);
								((Buffer) data).limit(data.position()).position(position);
							}
							Executor callbackExecutor = capture.callbackExecutor;
							// Amplitude is updated at most once per 200 timestamp units and only
							// when a callback executor exists. Only encoding 2, 16-bit PCM, is
							// measured.
							if (callbackExecutor != null && timestamp - capture.lastAmplitudeTime >= 200L) {
								capture.lastAmplitudeTime = timestamp;
								callbacks.AudioSourceCallback captureCallback = capture.callback;
								if (capture.encoding == 2) {
									// Peak level of the 16-bit samples, scaled to 0..1.
									ShortBuffer samples = data.asShortBuffer();
									double peak = 0.0;
									while (samples.hasRemaining()) {
										peak = Math.max(peak, Math.abs(samples.get()));
									}
									// Example: a peak sample of -16384 gives 16384 / 32767, about
									// 0.5.
									capture.amplitude = peak / 32767.0;
									if (captureCallback != null) {
										callbackExecutor.execute(new AudioSourceCallbackTask(8, capture, captureCallback));
									}
								}
							}
							((Buffer) data).limit(data.position() + size);
							// Converts nanoseconds to microseconds. For example, 1,500,000 ns
							// becomes 1500 µs.
							inputBuffer.setPresentationTimeUs(timestamp / 1000L);
							inputBuffer.submit();
						} else {
							AudioLog.logWarn("AudioSource", "Unable to read data from AudioStream.");
							inputBuffer.cancel();
						}
						capture.continueReading();
					} else {
						// The buffer was closed by an earlier submit or cancel, so it cannot be
						// filled again.
						throw new IllegalStateException("The buffer is submitted or canceled.");
					}
				} else {
					inputBuffer.cancel();
				}
				return;
			case 26:
				((encoder.EncoderSession) this.secondary).listener.activeInputs.remove((encoder.PendingInput) this.primary);
				return;
			default:
				// The default kind finishes biometric unlock. The authenticated cipher is used to
				// build the storage cipher. Any exception goes to onFailure and suppresses
				// onSuccess.
				BiometricPrompt.AuthenticationResult authResult = (BiometricPrompt.AuthenticationResult) o;
				securestorage.AuthCallback authCallback = (securestorage.AuthCallback) this.primary;
				try {
					securestorage.SecureStorage storage = (securestorage.SecureStorage) this.secondary;
					storage.storageCipher = storage.cipherFactory.create(storage.source, authResult.getCryptoObject().getCipher());
					Log.d("FlutterSecureStorage", "Biometric authentication succeeded");
				} catch (Exception e) {
					Log.e("FlutterSecureStorage", "Failed to initialize storage cipher after authentication", e);
					authCallback.onFailure(e);
					return;
				}
				authCallback.onSuccess(null);
				return;
		}
	}

	/**
	 * Kind 5: the AtomicBoolean in secondary is both the lock and a not-available flag. A
	 * ClassNotFoundException sets the flag, so every later call returns null without trying again.
	 * Other loading errors leave the flag clear and are rethrown, so a later call will retry.
	 * Instantiation runs outside the lock, and its errors become IllegalStateException.
	 */
	public parsers.StreamExtractor createExtractor(Object... args) {
		Constructor constructor;
		synchronized (this.secondary) {
			if (((AtomicBoolean) this.secondary).get()) {
				constructor = null;
			} else {
				try {
					final extensions.ExtensionLoader extractorLoader = (extensions.ExtensionLoader) this.primary;
					constructor = extractorLoader.loadConstructor();
				} catch (ClassNotFoundException unused) {
					((AtomicBoolean) this.secondary).set(true);
					constructor = null;
				} catch (Exception e) {
					throw new RuntimeException("Error instantiating extension", e);
				}
			}
		}
		if (constructor == null) {
			return null;
		}
		try {
			return (parsers.StreamExtractor) constructor.newInstance(args);
		} catch (Exception e) {
			throw new IllegalStateException("Unexpected error creating extractor", e);
		}
	}

	/**
	 * Builds the read-only copy of primary on first use and caches it in secondary. Later changes
	 * to primary do not show up until secondary is reset to null. synchronized ensures only one
	 * copy is made.
	 */
	public synchronized Map getSnapshot() {
		if (((Map) this.secondary) == null) {
			this.secondary = Collections.unmodifiableMap(new HashMap<>((HashMap) this.primary));
		}
		return (Map) this.secondary;
	}

	/**
	 * Kind 1: keysetName is required; a null value is logged and ends construction with an
	 * exception. primary becomes an editor for the named preferences file in private mode, or for
	 * the default preferences when no name is given. Both use the application context.
	 */
	public ChannelHandler(Context context, String keysetName, String preferencesName) {
		this.kind = 1;
		if (keysetName == null) {
			keysets.Logger.error("keysetName cannot be null");
			throw null;
		}
		this.secondary = keysetName;
		Context contextApplicationContext = context.getApplicationContext();
		if (preferencesName == null) {
			this.primary = PreferenceManager.getDefaultSharedPreferences(contextApplicationContext).edit();
			return;
		} else {
			this.primary = contextApplicationContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit();
			return;
		}
	}

	/**
	 * Kind 11: looks the name up as a string resource in the package stored in secondary. An
	 * identifier of 0 means no such resource, and null is returned.
	 */
	public String getStringResource(String name) {
		String packageName = (String) this.secondary;
		Resources resources = (Resources) this.primary;
		int identifier = resources.getIdentifier(name, "string", packageName);
		if (identifier == 0) {
			return null;
		}
		return resources.getString(identifier);
	}

	/**
	 * Constructors are keyed by their key and value types. Registering an equal constructor again
	 * does nothing. A non-equal one for the same pair throws. Equality is checked in both
	 * directions so an asymmetric equals cannot slip through.
	 */
	public void registerPrimitive(PrimitiveConstructor primitiveConstructor) throws GeneralSecurityException {
		HashMap map = (HashMap) this.primary;
		if (primitiveConstructor == null) {
			throw new NullPointerException("primitive constructor must be non-null");
		}
		PrimitiveConstructorIndex entryKey = new PrimitiveConstructorIndex(primitiveConstructor.keyType, primitiveConstructor.valueType);
		if (map.containsKey(entryKey)) {
			PrimitiveConstructor existing = (PrimitiveConstructor) map.get(entryKey);
			if (!existing.equals(primitiveConstructor) || !primitiveConstructor.equals(existing)) {
				throw new GeneralSecurityException("Attempt to register non-equal PrimitiveConstructor object for already existing object of type: " + entryKey);
			}
			return;
		}
		map.put(entryKey, primitiveConstructor);
	}



	/**
	 * Reverse of toProto. It reads the map in secondary and throws GeneralSecurityException for
	 * unknown values.
	 */
	public Enum toEnum(Object obj) throws GeneralSecurityException {
		Enum value = (Enum) ((Map) this.secondary).get(obj);
		if (value != null) {
			return value;
		}
		throw new GeneralSecurityException("Unable to convert object enum: " + obj);
	}

	@Override
	public void onGenerationRemoved(Object reply) {
		holders.Holder holder = (holders.Holder) this.secondary;
		ConcurrentLinkedQueue generationQueue = (ConcurrentLinkedQueue) holder.contents;
		platformchannels.ConfigGeneration generation = (platformchannels.ConfigGeneration) this.primary;
		generationQueue.remove(generation);
		if (!((ConcurrentLinkedQueue) holder.contents).isEmpty()) {
			Log.e("SettingsChannel", "The queue becomes empty after removing config generation " + generation.number);
		}
	}

	/**
	 * Stores the application context, not the caller's context, so the handler does not hold an
	 * activity.
	 */
	public ChannelHandler(Context context, datasource.SessionSpec sessionSpec) {
		this.kind = 3;
		this.primary = context.getApplicationContext();
		this.secondary = sessionSpec;
	}

	/**
	 * Kind 22 registers the processtext channel with the standard codec and keeps the
	 * PackageManager in primary. The channel itself is not stored.
	 */
	public ChannelHandler(io.flutter.plugin.common.BinaryMessenger messenger, PackageManager packageManager) {
		this.kind = 22;
		androidx.lifecycle.i0_2 processTextHandler = new androidx.lifecycle.i0_2(this, 7);
		this.primary = packageManager;
		new io.flutter.plugin.common.MethodChannel(messenger, "flutter/processtext", messaging.StandardCodec.INSTANCE).setMethodCallHandler(processTextHandler);
	}

	/**
	 * Note the argument order: secondary comes before primary.
	 */
	public ChannelHandler(int kind, Object secondary, Object primary) {
		this.kind = kind;
		this.secondary = secondary;
		this.primary = primary;
	}



	/**
	 * Only sets kind. Both slots stay null and the flag is ignored.
	 */
	public ChannelHandler(int kind, boolean enabled) {
		this.kind = kind;
	}

	public ChannelHandler(Object primary, Object secondary, int kind, boolean enabled) {
		this.kind = kind;
		this.primary = primary;
		this.secondary = secondary;
	}

	/**
	 * Kind 17 starts with an empty map, which onMethodCall returns until keyboard state is
	 * available.
	 */
	public ChannelHandler(androidx.lifecycle.i0_2 keyboardHolder) {
		this.kind = 17;
		this.secondary = keyboardHolder;
		this.primary = new HashMap<>();
	}

	/**
	 * Kind 16: the request is null-checked through getClass. The ratio is what get() uses to
	 * resolve sample rates.
	 */
	public ChannelHandler(requests.AudioRequest request, Rational ratio) {
		this.kind = 16;
		request.getClass();
		this.primary = request;
		this.secondary = ratio;
	}

	/**
	 * Kind 8 copies both builder maps, so later builder changes do not reach toProto or toEnum.
	 */
	public ChannelHandler(EnumMapBuilder builder) {
		this.kind = 8;
		this.primary = new HashMap<>(builder.forward);
		this.secondary = new HashMap<>(builder.backward);
	}

	/**
	 * Kind 8 creates empty forward and backward enum maps. Kind 12 pairs a SparseIntArray with the
	 * availability instance. Kind 14 pairs an empty key-list map with SettingsMap.EMPTY for
	 * commitSettings. Any other kind only gets an empty map in primary.
	 */
	public ChannelHandler(int type) {
		this.kind = type;
		switch (type) {
			case 8:
				this.primary = new HashMap<>();
				this.secondary = new HashMap<>();
				return;
			case 12:
				com.google.android.gms.common.GoogleApiAvailabilityLight availability = com.google.android.gms.common.GoogleApiAvailabilityLight.getInstance();
				this.primary = new SparseIntArray();
				this.secondary = availability;
				return;
			case 14:
				this.primary = new HashMap<>();
				this.secondary = playback.SettingsMap.EMPTY;
				return;
			default:
				this.primary = new HashMap<>();
				return;
		}
	}

	public ChannelHandler(Context context, int type) {
		this.kind = type;
		switch (type) {
			case 11:
				com.google.android.gms.common.internal.Preconditions.checkNotNull(context);
				Resources resources = context.getResources();
				this.primary = resources;
				// secondary receives the package that owns this resource, which getStringResource
				// then searches.
				this.secondary = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue);
				return;
			case 13:
				this.primary = context;
				// Kind 13 sets up the context and CodecFactory pair that buildAudioRenderers
				// reads.
				this.secondary = new codecs.CodecFactory(context, 1);
				return;
			case 27:
				// Kind 27 accepts a null context, in which case getOffloadInfo reports variable
				// rate as unsupported.
				this.primary = context == null ? null : context.getApplicationContext();
				return;
			default:
				// Same state as the (Context, SessionSpec) constructor with a default spec.
				this.kind = 3;
				this.primary = context.getApplicationContext();
				this.secondary = new datasource.SessionSpec(0);
				return;
		}
	}

	public ChannelHandler(MediaCodec.CryptoInfo cryptoInfo) {
		this.kind = 10;
		this.primary = cryptoInfo;
		// Kind 10 keeps the crypto info together with a 0, 0 encryption pattern.
		this.secondary = new MediaCodec.CryptoInfo.Pattern(0, 0);
	}

	public ChannelHandler(extensions.ExtensionLoader extensionLoader) {
		this.kind = 5;
		// Kind 5 starts with the not-available flag cleared, so the first createExtractor call
		// tries to load the extension.
		this.primary = extensionLoader;
		this.secondary = new AtomicBoolean(false);
	}
}
