/*
 * Implements several unrelated callback and factory interfaces in one class. What each instance
 * does depends on the runtime type of its delegate and on its kind code. Every interface method
 * casts the delegate to the type it needs, so calling a method on an instance built for a
 * different purpose throws ClassCastException. The secondary constructors choose the delegate and
 * the kind. The methods cover reflective window-layout listener registration, a parcel-based
 * service call, audio release logging, renderer attach and detach, image decoding, object creation
 * in get, and a method-channel connectivity check.
 */
package platform.bridge

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.ConnectivityManager
import android.os.Parcel
import android.util.Log
import audio.AudioSource
import lookup.CreationContextFactory
import callback.SuccessListener
import com.google.android.datatransport.runtime.time.UptimeClock
import com.google.android.datatransport.runtime.time.WallTimeClock
import com.google.android.gms.internal.base.zaa
import com.google.android.gms.internal.base.zac
import com.google.android.gms.tasks.TaskCompletionSource
import connectivity.ConnectivityHolder
import decoder.DecodeListener
import events.EventDatabase
import factory.InstanceFactory
import foldable.WindowLayoutCallback
import holder.ContextHolder
import imaging.DecodeOptions
import io.flutter.embedding.engine.renderer.m_2
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.IOException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import kotlin.jvm.internal.ClassReference
import layout.ListenerHandle
import layout.WindowLayoutProxyHandler
import app.util.AudioLog
import provider.ContextProvider
import remote.ClientConfig
import remote.ResultCallback
import remote.ServiceClient
import remote.ServiceFactory
import render.RendererAware
import render.RendererHolder
import sync.Gate

open class ServiceAdapter(val delegate: Any, val kind: Int) :
    MethodChannel.MethodCallHandler,
    com.google.android.gms.common.api.internal.t_2,
    InstanceFactory,
    RendererAware,
    SuccessListener {

    companion object {
        /**
         * Shared mutable slot that stays null until something assigns it.
         */
        @JvmField
        var instance: ServiceAdapter? = null
    }

    /**
     * Kind 10 gets a new Gate as its delegate, and any other kind gets an empty HashMap. The kind
     * itself is kept exactly as passed.
     */
    constructor(kind: Int) : this(
        when (kind) {
            10 -> {
                Gate()
            }

            else -> {
                HashMap<Any, Any>()
            }
        }, kind
    )

    /**
     * Only clientConfig becomes the delegate, with kind 4, which is the delegate type that accept
     * casts to.
     */
    constructor(
        factory: ServiceFactory,
        clientConfig: ClientConfig,
    ) : this(clientConfig, 4)

    /**
     * The delegate is a read-only view of coll, not a copy, so later changes to coll show through
     * it.
     */
    constructor(coll: ArrayList<*>) : this(Collections.unmodifiableList(coll), 3)

    // Registers a reflective Consumer proxy for layout info updates and returns a handle to remove it.
    fun addWindowLayoutListener(
        component: Any,
        consumerClass: ClassReference,
        activity: Activity,
        callback: WindowLayoutCallback,
    ): ListenerHandle {
        // Requires the delegate to be a ClassLoader.
        val handler = WindowLayoutProxyHandler(consumerClass, callback)
        val classLoader = delegate as ClassLoader
        // The Consumer interface is loaded through the delegate loader, so the proxy's type
        // matches the parameter type that the reflective lookup below asks for.
        val proxy =
            Proxy.newProxyInstance(
                classLoader,
                arrayOf(classLoader.loadClass("java.util.function.Consumer")),
                handler
            )
        // Throws NoSuchMethodException if the component has no such method with these parameter
        // types.
        component.javaClass.getMethod(
            "addWindowLayoutInfoListener",
            *arrayOf<Class<*>>(
                Activity::class.java,
                classLoader.loadClass("java.util.function.Consumer")
            )
        )
            .invoke(component, activity, proxy)
        // The removal method is resolved now so that the handle can later unregister this exact
        // proxy instance, the same object that was registered.
        val method: Method = component.javaClass.getMethod(
            "removeWindowLayoutInfoListener",
            classLoader.loadClass("java.util.function.Consumer")
        )
        return ListenerHandle(method, component, proxy)
    }

    /**
     * Requires a ServiceClient, a TaskCompletionSource and a ClientConfig delegate. The parcel
     * from service.zaa is passed first with the callback, then the config, then null, and finally
     * handed with code 2 to service.zac.
     */
    override fun accept(api: Any?, completion: Any?) {
        val client = api as ServiceClient
        val source = completion as TaskCompletionSource<*>
        val resultCallback = ResultCallback(source, 1)
        val service: zaa = client.service as zaa
        val clientConfig = delegate as ClientConfig
        val parcel: Parcel = service.zaa()
        zac.zad(parcel, resultCallback)
        zac.zac(parcel, clientConfig)
        zac.zad(parcel, null)
        service.zac(2, parcel)
    }

    override fun onCanceled() {
        // Cancellation is ignored and nothing is logged.
        return
    }

    override fun onFailure(error: Throwable) {
        // Only the delegate's hash is logged, in hexadecimal, and the error itself is dropped. For
        // example, a hash of 255 prints as 0xff.
        AudioLog.logDebug(
            "Recorder", String.format(
                "An error occurred while attempting to release audio source: 0x%x",
                (delegate as AudioSource).hashCode()
            )
        )
    }

    override fun onAttachedToRenderer(renderer: m_2) {
        (delegate as RendererHolder).renderer = renderer
    }

    /**
     * Returns null only on IOException, and any other exception reaches the caller. This adapter
     * is passed to DecodeListener as the decode callback.
     */
    fun decode(buffer: ByteBuffer, options: DecodeOptions): Bitmap? {
        val source = ImageDecoder.createSource(buffer)
        return try {
            ImageDecoder
                .decodeBitmap(source, DecodeListener(this))
        } catch (e: IOException) {
            Log.e("FlutterImageDecoderImplDefault", "Failed to decode image", e)
            return null
        }
    }

    override fun onDetachedFromRenderer() {
        (delegate as RendererHolder).renderer = null
    }

    /**
     * Each call builds a new object. Kind 5 creates a CreationContextFactory from a ContextHolder
     * delegate with wall-time and uptime clocks. Any other kind creates an EventDatabase from a
     * ContextProvider delegate.
     */
    override fun get(): Any {
        return when (kind) {
            5 -> {
                CreationContextFactory(
                    (this.delegate as ContextHolder).context as Context,
                    WallTimeClock(),
                    UptimeClock(),
                    11,
                )
            }

            else -> {
                EventDatabase(
                    EventDatabase.DEFAULT_PRIORITY,
                    (this.delegate as ContextProvider).get() as Context,
                    "com.google.android.datatransport.events",
                )
            }
        }
    }

    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        // Only the method name check is answered, with the active network's capabilities converted
        // to a list. Every other name gets notImplemented.
        if ("check" == call.method) {
            val connectivityManager = (delegate as ConnectivityHolder).context as ConnectivityManager
            val capabilities = ConnectivityHolder.capabilitiesToList(
                connectivityManager.getNetworkCapabilities(
                    connectivityManager.activeNetwork
                )
            )
            result.success(capabilities)
        } else {
            result.notImplemented()
        }
    }

    override fun onSuccess(result: Any?) {
        // Logs the delegate's hash in hexadecimal, in the same format as the failure path.
        AudioLog.logDebug(
            "Recorder", String.format(
                "Released audio source successfully: 0x%x",
                (delegate as AudioSource).hashCode()
            )
        )
    }
}
