/*
 * Wraps a Context so that windows added through it, such as toasts, go to a WindowManager that
 * logs BadTokenException instead of throwing it. getSystemService sends the inflater and window
 * service requests to lazily built wrappers. The application context is wrapped the same way. The
 * lazies use no locking, so first access from two threads at once may build two instances.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

class SafeToastContext(ctx: Context) : ContextWrapper(ctx) {

    val windowManagerLazy = lazy(LazyThreadSafetyMode.NONE) {
        SafeWindowManager(baseContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
    }

    val layoutInflaterLazy = lazy(LazyThreadSafetyMode.NONE) {
        (baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .cloneInContext(this)
    }

    override fun getSystemService(name: String): Any? {
        return when {
            Context.LAYOUT_INFLATER_SERVICE == name -> getLayoutInflater()
            Context.WINDOW_SERVICE == name -> getWindowManager()
            else -> super.getSystemService(name)
        }
    }

    /**
     * Code that switches to the application context still gets a wrapper, so its window manager
     * logs failed adds instead of throwing.
     */
    override fun getApplicationContext(): Context =
        SafeToastContext(baseContext.applicationContext)

    fun getWindowManager(): SafeWindowManager = windowManagerLazy.value

    fun getLayoutInflater(): LayoutInflater = layoutInflaterLazy.value

    /**
     * Delegation forwards every WindowManager method to base, except addView.
     */
    class SafeWindowManager(val base: WindowManager) : WindowManager by base {

        // A stale window token must not crash the app when a toast is shown
        @SuppressLint("LogNotTimber")
        override fun addView(view: View, params: ViewGroup.LayoutParams) {
            try {
                base.addView(view, params)
            } catch (e: WindowManager.BadTokenException) {
                Log.e("SafeToast", "Couldn't add Toast to WindowManager", e)
            }
        }
    }
}
