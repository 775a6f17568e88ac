/*
 * Defers one of several small actions to whatever executor runs it. kind picks the action, and
 * target and payload are cast to the types that action needs. Some kinds pass a completed future
 * on to a callback or coroutine. Others answer billing requests that timed out, or forward an auth
 * result or error to a listener.
 */
package app.tasks

import auth.VerificationCallbacks

import billing.BillingConnection
import billing.BillingOutcome
import billing.BillingOutcomes
import billing.ResultConsumer

import callbacks.BillingCallback

import com.google.android.gms.internal.play_billing.zzbt
import com.google.android.gms.internal.play_billing.zzc
import com.google.android.gms.internal.play_billing.zzie
import com.google.firebase.auth.FirebaseAuth

import coroutines.DispatcherContext
import coroutines.ResumableContinuation

import firebasecore.FirebaseError

import handlers.QueryCallback

import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

import listenable.ObservableFuture

import purchases.PurchaseListener

import values.CompositeValue

import waiting.FutureWaiter

/**
 * target and payload are read only when run executes, so values set after construction but before
 * run are the ones used.
 */
class TaskRunnable(val kind: Int, var target: Any?, var payload: Any?) : Runnable {

    /**
     * Kind 8: the listener is the target and the auth instance is the payload.
     */
    constructor(auth: FirebaseAuth, listener: io.flutter.plugins.firebase.auth.a_2) : this(8, listener, auth)

    constructor() : this(7, null, null)

    override fun run() {
        when (kind) {
            0 -> {
                val callback = payload as FutureCallback

                // The future must already be done. An ExecutionException is unwrapped to its
                // cause, or passed on itself when it has no cause. Runtime exceptions and Errors
                // also go to onFailure.
                val value = try {
                    FutureUtils.getDone(target as Future<*>)
                } catch (e: ExecutionException) {
                    val cause = e.cause

                    if (cause == null) {
                        callback.onFailure(e)
                    } else {
                        callback.onFailure(cause)
                    }

                    return
                } catch (e: RuntimeException) {
                    callback.onFailure(e)

                    return
                } catch (e: Error) {
                    callback.onFailure(e)

                    return
                }

                // onSuccess runs outside the try, so an exception it throws does not become an
                // onFailure call.
                callback.onSuccess(value)
            }

            1 -> {
                val future = target as ObservableFuture<Any?>

                // A cancelled future cancels the continuation. Otherwise the future's value, or
                // the cause of its failure, resumes it.
                if (future.isCancelled) {
                    (payload as ResumableContinuation<*>).cancel(null)
                } else {
                    val continuation = payload as ResumableContinuation<Any?>

                    try {
                        continuation.resumeWith(Result.success(FutureWaiter.getUninterruptibly(future)))
                    } catch (e: ExecutionException) {
                        continuation.resumeWith(Result.failure(e.cause!!))
                    }
                }
            }

            2 -> {
                val connection = target as BillingConnection
                val outcome = payload as BillingOutcome
                val listener = connection.broadcastManager.listener

                // Without a listener the outcome goes nowhere; only zzc.zzn is called.
                if (listener != null) {
                    listener as PurchaseListener
                    listener.onPurchasesUpdated(outcome, null)
                } else {
                    zzc.zzn("BillingClient", "No valid listener is set in BroadcastManager")
                }
            }

            3 -> (target as BillingConnection).onQueryTimeout(
                payload as BillingCallback, BillingOutcomes.ASYNC_TIMEOUT, zzie.EXECUTE_ASYNC_TIMEOUT, null
            )

            4 -> {
                val future = target as Future<*>

                // Acts only on a future still running. It is cancelled with interruption allowed,
                // then the optional follow-up runs. A finished or already cancelled future is left
                // alone.
                if (!future.isDone && !future.isCancelled) {
                    val onTimeout = payload as Runnable?

                    future.cancel(true)

                    zzc.zzn("BillingClient", "Async task is taking too long, cancel it!")

                    if (onTimeout != null) {
                        onTimeout.run()
                    }
                }
            }

            5 -> {
                val connection = target as BillingConnection
                val callback = payload as QueryCallback
                val reason = zzie.EXECUTE_ASYNC_TIMEOUT
                val timeout = BillingOutcomes.ASYNC_TIMEOUT

                // Records the timeout first, then answers the query with the timeout outcome so
                // the caller still gets a reply.
                connection.logFailure(7, reason, timeout)
                callback.onQueryResult(timeout, CompositeValue(zzbt.zzk(), zzbt.zzk(), 21, false))
            }

            6 -> (target as BillingConnection).onLookupTimeout(
                payload as BillingCallback, BillingOutcomes.ASYNC_TIMEOUT, zzie.EXECUTE_ASYNC_TIMEOUT, null
            )

            7 -> (target as VerificationCallbacks).onVerificationFailed(payload as FirebaseError)

            8 -> (target as io.flutter.plugins.firebase.auth.a_2).a(payload as FirebaseAuth)

            9 -> (payload as ResumableContinuation<*>).resumeOn(target as DispatcherContext)

            else -> (target as ResultConsumer).accept(payload)
        }
    }

    override fun toString() = when (kind) {
        // Kind 0 includes its callback in the text, so log output shows where the future's result
        // goes; other kinds use the default text.
        0 -> "${TaskRunnable::class.java.simpleName},${payload as FutureCallback}"

        else -> super.toString()
    }
}
