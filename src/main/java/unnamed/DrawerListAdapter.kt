/*
 * Adapts a string-array resource of side menu titles to list rows, one row per title, each with an
 * icon picked by its position. getView inflates a row only when no recycled view is given, caching
 * its icon and title views in a ViewHolder stored as the view's tag. bindView then fills the
 * cached views.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.seltelix.earthquake.R

class DrawerListAdapter(ctx: Context) : BaseAdapter() {
    
    private val context: Context
    /**
     * Loaded once in init; the count and items follow this array, and item ids equal positions.
     */
    private var menuItems: Array<String>

    private class ViewHolder {
        var icon: ImageView? = null
        var title: TextView? = null
    }

    override fun getCount(): Int {
        return menuItems!!.size
    }

    override fun getItem(i: Int): String {
        return menuItems!![i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(i: Int, view: View?, parent: ViewGroup?): View? {
        var view = view
        val holder: ViewHolder
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false)
            holder = ViewHolder()
            holder.icon = view.findViewById(R.id.iv_slide)
            holder.title = view.findViewById(R.id.tv_slide_item)
            view.tag = holder
        } else {
            // A recycled view is assumed to carry the ViewHolder set when this adapter inflated
            // it.
            holder = view.tag as ViewHolder
        }
        bindView(holder, i)
        return view
    }

    private fun bindView(holder: ViewHolder?, position: Int) {
        holder!!.title!!.text = getItem(position)
        // Icons follow position, not title, so positions 0 to 8 get fixed icons and any later one
        // gets the same fallback icon; reordering the resource array moves titles but not icons.
        when (position) {
            0 -> holder.icon!!.setImageResource(R.drawable.ic_settings_black_24dp)
            1 -> holder.icon!!.setImageResource(R.drawable.ic_broken_image_black_24dp)
            2 -> holder.icon!!.setImageResource(R.drawable.ic_edit_location_black_24dp)
            3 -> holder.icon!!.setImageResource(R.drawable.ic_alarm_black_24dp)
            4 -> holder.icon!!.setImageResource(R.drawable.ic_face_black_24dp)
            5 -> holder.icon!!.setImageResource(R.drawable.ic_toys_black_24dp)
            6 -> holder.icon?.setImageResource(R.drawable.ic_visibility_off_black_48dp)
            7 -> holder.icon!!.setImageResource(R.drawable.ic_info_black_24dp)
            8 -> holder.icon!!.setImageResource(R.drawable.ic_help_black_24dp)
            else -> holder.icon!!.setImageResource(R.drawable.ic_track_changes_black_24dp)
        }
    }
    
    init {
        context = ctx
        menuItems = ctx.resources.getStringArray(R.array.side_menu_array)
    }
}
