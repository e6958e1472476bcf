/*
 * Dialog base that gives subclasses the app's named preferences helper.
 */
package unnamed

import android.app.Dialog
import android.content.Context

open class BaseDialog(ctx: Context) : Dialog(ctx) {
    fun prefUtil(): PrefUtil = PrefUtil.getInstance(context, PreferenceKey.PREF_NAME.key)
}
