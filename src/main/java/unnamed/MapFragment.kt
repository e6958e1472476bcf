package unnamed

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.seltelix.EarthquakeApp
import com.seltelix.earthquake.R
import com.seltelix.retrofit.data.ResponseBodyData
import com.seltelix.retrofit.data.ResponseData

/**
 * The quakes at or above the saved magnitude filter, in the order the server sent them.
 */
internal fun BaseActivity.shownQuakes(data: ResponseData): List<ResponseBodyData> {
    val filter = prefUtil.getFloat(PreferenceKey.PREF_MAG_FILTER.key, 0.0f)
    return data.body.filter { it.mag >= filter }
}

object MapScreen {
    /**
     * The map tab's handler, registered with the app while the tab lives.
     */
    class Listener(f: MapFragment) : WeakHandler<MapFragment>(f) {
        override fun handleMessage(owner: MapFragment?, msg: Message) {
            if (owner == null) return
            when (msg.what) {
                HandlerCode.HANDLE_MAP_DATA_REFRESH.key ->
                    owner.show((msg.obj as Bundle).getSerializable("response") as ResponseData)
                HandlerCode.HANDLE_LOCATION_PERMISSION_GRANTED.key -> owner.centre()
            }
        }
    }
}

/**
 * Map tab: one mark per shown quake. Data or a centring request that comes before the map is
 * ready waits for it.
 */
class MapFragment : Fragment(), OnMapReadyCallback {
    private var map: GoogleMap? = null
    private var data = ResponseData()
    private var centrePending = false

    private val listener = MapScreen.Listener(this)

    private val screen get() = requireActivity() as BaseActivity

    init {
        // Registered when made, so the main screen's first fetch, started right after the tabs,
        // finds it; onCreateView registers again for a tab restored with its activity.
        (AppContext.get() as EarthquakeApp).setMapListener(listener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        screen.app.setMapListener(listener)
        val binding = DataBindingUtil.inflate<FragmentMapBinding>(inflater, R.layout.fragment_map, container, false)
        binding.mapView.onCreate(savedInstanceState)
        binding.mapView.onResume()
        MapsInitializer.initialize(requireContext().applicationContext)
        binding.mapView.getMapAsync(this)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // A newer tab may have registered since (an activity started anew); that one stays.
        if (screen.app.mapListener === listener) screen.app.setMapListener(null)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        draw()
    }

    fun show(response: ResponseData) {
        data = response
        draw()
    }

    fun centre() {
        centrePending = true
        draw()
    }

    private fun draw() {
        val m = map ?: return
        if (!isAdded) return
        val quakes = screen.shownQuakes(data)
        m.clear()
        quakes.forEach { m.addMarker(MarkerOptions().position(LatLng(it.latitude, it.longitude)).title(it.place)) }
        if (centrePending) {
            // The saved location first, else the first quake shown; with neither, wait for data.
            val lat = screen.prefUtil.getString(PreferenceKey.PREF_MY_LOC_LATITUDE.key, "")
            val target = if (lat.isNotEmpty()) {
                LatLng(lat.toDouble(), screen.prefUtil.getString(PreferenceKey.PREF_MY_LOC_LONGITUDE.key, "0.0").toDouble())
            } else {
                quakes.firstOrNull()?.let { LatLng(it.latitude, it.longitude) } ?: return
            }
            m.moveCamera(CameraUpdateFactory.newLatLng(target))
            centrePending = false
        }
    }
}
