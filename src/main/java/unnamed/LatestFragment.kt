/*
 * Shows the latest quakes as a list, refreshed by messages the app posts to a handler that the
 * fragment registers with EarthquakeApp. A response that arrives before the view exists is kept in
 * data and drawn when onCreateView runs fill; later responses arrive through show. Rows are the
 * shownQuakes of the saved response, so the magnitude filter applies here as it does on the map
 * tab.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.seltelix.EarthquakeApp
import com.seltelix.earthquake.R
import com.seltelix.retrofit.data.ResponseBodyData
import com.seltelix.retrofit.data.ResponseData

object LatestScreen {
    /**
     * The latest tab's handler, registered with the app while the tab lives.
     */
    class Listener(f: LatestFragment) : WeakHandler<LatestFragment>(f) {
        override fun handleMessage(owner: LatestFragment?, msg: Message) {
            // With no fragment to update, the message is dropped.
            if (owner == null) return
            if (msg.what == HandlerCode.HANDLE_MAP_DATA_REFRESH.key) {
                // The response travels as a Serializable under "response" in the message's Bundle,
                // and a missing bundle or another type fails the cast. Other message codes are
                // ignored.
                owner.show((msg.obj as Bundle).getSerializable("response") as ResponseData)
            }
        }
    }
}

/**
 * Latest tab: the shown quakes as rows of place, time and magnitude.
 */
class LatestFragment : Fragment() {
    private var adapter: QuakeAdapter? = null
    private var data = ResponseData()

    /**
     * Declared above init so it is already built when init registers it, because properties
     * initialise in declaration order.
     */
    private val listener = LatestScreen.Listener(this)

    /**
     * requireActivity throws while the fragment is detached, so fill checks isAdded before
     * reaching it.
     */
    private val screen get() = requireActivity() as BaseActivity

    init {
        // Registered when made, as MapFragment is, and again for a tab restored with its activity.
        (AppContext.get() as EarthquakeApp).setLatestListener(listener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        screen.app.setLatestListener(listener)
        val binding = DataBindingUtil.inflate<FragmentLatestBinding>(inflater, R.layout.fragment_latest, container, false)
        // A new adapter per view, so a recreated view starts empty until the fill call just below.
        adapter = QuakeAdapter(inflater.context)
        binding.listView.adapter = adapter
        fill()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // A newer tab may have registered since (an activity started anew); that one stays.
        if (screen.app.latestListener === listener) screen.app.setLatestListener(null)
    }

    fun show(response: ResponseData) {
        data = response
        fill()
    }

    /**
     * Returns early before onCreateView has made the adapter, or while the fragment is detached;
     * data is still kept, so it shows on the next fill. Clearing first keeps an older response's
     * rows from mixing with the new ones.
     */
    private fun fill() {
        val a = adapter ?: return
        if (!isAdded) return
        a.clear()
        a.addAll(screen.shownQuakes(data))
    }

    private class QuakeAdapter(ctx: Context) : ArrayAdapter<ResponseBodyData>(ctx, R.layout.latest_list_item) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses the binding cached in a recycled row's tag. A row without one gets a fresh
            // inflation, cached the same way.
            val row = convertView?.tag as? LatestListItemBinding
                ?: DataBindingUtil.inflate<LatestListItemBinding>(
                    LayoutInflater.from(context), R.layout.latest_list_item, parent, false
                ).also { it.root.tag = it }
            val quake = getItem(position)!!
            row.tvPlace.text = quake.place
            row.tvTime.text = quake.time
            // A magnitude of 5 reads "5.0".
            row.tvMag.text = quake.mag.toString()
            return row.root
        }
    }
}
