package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlinx.coroutines.ThreadContextElement

/**
 * Support for CoroutineStarter: a coroutine that completes once and hands its result on to the
 * caller's continuation.
 */

/** The state of a coroutine that has no result yet. */
val UNDECIDED = Any()

/** The final state of a coroutine that ended with an exception. */
class CompletedExceptionally(@JvmField val cause: Throwable)

/** Stack traces are not rebuilt across suspensions. */
val stackTraceRecoveryEnabled = false

open class Coroutine<T>(@JvmField val continuation: Continuation<T>) : Continuation<T> {
    private var state: Any? = UNDECIDED

    override val context: CoroutineContext
        get() = continuation.context

    /** A block that suspended ends here later; its result goes on to the caller. */
    override fun resumeWith(result: Result<T>) {
        makeCompletingOnce(result.exceptionOrNull()?.let { CompletedExceptionally(it) } ?: result.getOrNull())
        continuation.resumeWith(result)
    }

    /** The first state given is final; UNDECIDED while there is none. */
    fun makeCompletingOnce(proposed: Any?): Any? {
        if (state === UNDECIDED) state = proposed
        return state
    }
}

fun unboxState(state: Any?): Any? = state

fun <T> probeCoroutineCreated(completion: Continuation<T>): Continuation<T> = completion

fun recoverStackTrace(cause: Throwable, frame: CoroutineStackFrame): Throwable = cause

/**
 * Installs each ThreadContextElement of the context on this thread; returns what
 * restoreThreadContext needs to put the old values back.
 */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
fun updateThreadContext(context: CoroutineContext, countOrElement: Any?): Any? =
    context.fold(ArrayList<Pair<ThreadContextElement<Any?>, Any?>>()) { olds, e ->
        if (e is ThreadContextElement<*>) {
            val element = e as ThreadContextElement<Any?>
            olds.add(element to element.updateThreadContext(context))
        }
        olds
    }

@Suppress("UNCHECKED_CAST")
fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    (oldState as List<Pair<ThreadContextElement<Any?>, Any?>>).asReversed()
        .forEach { (element, old) -> element.restoreThreadContext(context, old) }
}
