/*
 * A single process-wide debug flag, false until some code sets it.
 */
package unnamed

object DebugConfig {
    var isDebug = false
}
