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
import com.seltelix.earthquake.R
import com.seltelix.retrofit.data.ResponseBodyData
import com.seltelix.retrofit.data.ResponseData

object SettingsScreen {
    /**
     * The latest tab's handler, registered with the app while the tab lives.
     */
    class Listener(f: LatestFragment) : WeakHandler<LatestFragment>(f) {
        override fun handleMessage(owner: LatestFragment?, msg: Message) {
            if (owner?.activity == null) return
            if (msg.what == HandlerCode.HANDLE_MAP_DATA_REFRESH.key) {
                owner.show((msg.obj as Bundle).getSerializable("response") as ResponseData)
            }
        }
    }
}

/**
 * Latest tab: the shown quakes as rows of place, time and magnitude.
 */
class LatestFragment : Fragment() {
    private lateinit var adapter: QuakeAdapter

    private val screen get() = requireActivity() as BaseActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = QuakeAdapter(requireContext())
        screen.app.setSettingsListener(SettingsScreen.Listener(this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<FragmentLatestBinding>(inflater, R.layout.fragment_latest, container, false)
        binding.listView.adapter = adapter
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        screen.app.setSettingsListener(null)
    }

    fun show(response: ResponseData) {
        adapter.clear()
        adapter.addAll(screen.shownQuakes(response))
    }

    private class QuakeAdapter(ctx: Context) : ArrayAdapter<ResponseBodyData>(ctx, R.layout.latest_list_item) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row = convertView?.tag as? LatestListItemBinding
                ?: DataBindingUtil.inflate<LatestListItemBinding>(
                    LayoutInflater.from(context), R.layout.latest_list_item, parent, false
                ).also { it.root.tag = it }
            val quake = getItem(position)!!
            row.tvPlace.text = quake.place
            row.tvTime.text = quake.time
            row.tvMag.text = quake.mag.toString()
            return row.root
        }
    }
}
