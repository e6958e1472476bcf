/*
 * Starts a suspending lambda with a receiver directly in the caller's thread by invoking it as a
 * two-argument function with a continuation. The first method delivers the outcome to a completion
 * continuation. The second feeds the outcome into this coroutine's state through
 * makeCompletingOnce and returns either the final value or COROUTINE_SUSPENDED. A thrown exception
 * becomes a failed resume in the first method and a CompletedExceptionally state in the second.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object CoroutineStarter {

    // Runs the block at once in the caller's thread, with the completion's thread context installed.
    @JvmStatic
    fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(
        receiver: R,
        completion: Continuation<T>
    ) {
        val actualCompletion = probeCoroutineCreated(completion)

        val result = try {
            val context = completion.context
            val updated = updateThreadContext(context, null)
            try {
                @Suppress("UNCHECKED_CAST")
                (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
            } finally {
                // Restored in finally so the thread context is put back even when the block
                // throws.
                restoreThreadContext(context, updated)
            }
        } catch (e: Throwable) {
            actualCompletion.resumeWithException(e)
            // Returns here so that completion is not also resumed with a result below.
            return
        }

        // A COROUTINE_SUSPENDED result means the block will resume the completion itself later.
        if (result !== COROUTINE_SUSPENDED) {
            @Suppress("UNCHECKED_CAST")
            actualCompletion.resume(result as T)
        }
    }

    // Runs the block with this coroutine as its continuation; returns the final value,
    // or COROUTINE_SUSPENDED while the coroutine has not completed yet.
    @JvmStatic
    fun <T, R> Coroutine<T>.startCoroutineUninterceptedOrReturn(
        receiver: R,
        block: suspend R.() -> T
    ): Any? {
        return try {
            @Suppress("UNCHECKED_CAST")
            (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
        } catch (e: Throwable) {
            CompletedExceptionally(e)
        }.let {
            if (it === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED
            else {
                val wr = makeCompletingOnce(it)
                when {
                    // UNDECIDED from makeCompletingOnce is reported to the caller as still
                    // suspended.
                    wr === UNDECIDED -> COROUTINE_SUSPENDED
                    wr is CompletedExceptionally -> throw wr.cause.let { cause ->
                        val parent = continuation
                        if (stackTraceRecoveryEnabled && parent is CoroutineStackFrame)
                            recoverStackTrace(
                                cause,
                                parent
                            ) else cause
                    }
                    else -> unboxState(wr)
                }
            }
        }
    }
}
