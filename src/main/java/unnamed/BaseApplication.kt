/*
 * An Application type with no members of its own, open for subclassing.
 */
package unnamed

import android.app.Application

open class BaseApplication : Application()
