/*
 * Lets the user choose a location and a radius in kilometres on a Google Map, then saves both to
 * preferences. onCreate reads the stored point and radius in initMap and starts the MapView.
 * setupToolbar then gets the LocationTracker, and bindListeners wires it up. When the map is ready
 * it centres on the stored point and draws a translucent circle around the camera target. The seek
 * bar changes the radius and redraws the circle. The current-location button runs through a
 * permission check to the tracker, whose result LocationLoadCallback turns into a camera move.
 */
package com.seltelix.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.seltelix.earthquake.R;

import java.util.HashMap;

import unnamed.ActivitySetLocationBinding;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.LocationTracker;
import unnamed.Logger;
import unnamed.MapApiKey;
import unnamed.PreferenceKey;
import unnamed.SafeToast;

public final class SetMyLocationActivity extends BaseActivity implements OnMapReadyCallback {
  /**
   * Arbitrary request code; onRequestPermissionsResult ignores results that carry any other code.
   */
  final private static int REQUEST_APP_PERMISSION_LOCATION = 5998;

  public ActivitySetLocationBinding binding;
  public GoogleMap gMap;
  /**
   * Last map delivered by the tracker, keyed by the MapApiKey latitude and longitude keys.
   */
  public HashMap<String, Double> locationMap = new HashMap<>();
  /**
   * Fallback coordinates, used only when preferences hold no stored point; initMap overwrites
   * both.
   */
  public double latitude = 37.56, longitude = 126.97;//Seoul - Default position
  /**
   * Starts as the stored point and is replaced by each located position.
   */
  public LatLng latLng;
  /**
   * Radius in kilometres, which is also the seek bar progress; 300 unless a stored value exists.
   */
  public int radius = 300;
  public LocationTracker locationTracker;

  /**
   * Fine permission is checked alone, but both fine and coarse are requested; the grant, if any,
   * resumes in onRequestPermissionsResult.
   */
  public final void checkPermissionAndLocate() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      loadCurrentLocation();
    } else {
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_APP_PERMISSION_LOCATION);
    }
  }

  /**
   * Does nothing until onMapReady has set gMap. Clearing first removes the previous circle, so
   * only one is ever shown, centred on the camera target at call time. The radius is converted to
   * metres for CircleOptions, e.g. 300 km gives 300000 m.
   */
  public final void drawRadiusCircle(int radiusKm) {
    if (gMap != null) {
      binding.tvLat.setText(String.format("%.4f", gMap.getCameraPosition().target.latitude));
      binding.tvLng.setText(String.format("%.4f", gMap.getCameraPosition().target.longitude));
      gMap.clear();
      gMap.addCircle(new CircleOptions()
          .center(gMap.getCameraPosition().target)
          .radius(radiusKm * 1000D)
          .strokeWidth(0f)
          .fillColor(Color.argb(100, 255, 150, 0)));
    }
  }

  /**
   * The progress shown here is hidden by LocationLoadCallback on both success and error.
   */
  public final void loadCurrentLocation() {
    if (locationTracker.isLocationEnabled()) {
      AppUtils.INSTANCE.showProgress(binding.pbLoading, this);
      locationTracker.requestLocation();
    } else {
      SafeToast.makeText(this, "Please enable gps mode.", 0).show();
    }
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    gMap = googleMap;
    // Jumps straight to the stored point, then zooms out to level 5 over 2000 ms.
    gMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    gMap.animateCamera(CameraUpdateFactory.zoomTo(5), 2000, null);
    // The circle waits for map load so the camera target it uses has settled.
    gMap.setOnMapLoadedCallback(() -> drawRadiusCircle(radius));
    // Pushes the radius loaded from preferences into the seek bar, the label and the circle.
    updateRadiusUi();
  }

  /**
   * Zooms to 6, one closer than the start. A failure, such as gMap still null because a location
   * arrives before the map is ready, is logged instead of crashing.
   */
  public final void moveCamera(LatLng latLng) {
    try {
      gMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
      gMap.animateCamera(CameraUpdateFactory.zoomTo(6), 2000, null);
    } catch (Exception e) {
      Logger.INSTANCE.error(e);
    }
  }

  public final void setupToolbar() {
    binding.toolbar.setTitle(getString(R.string.set_loc_title));
    binding.toolbar.setTitleTextColor(Color.WHITE);
    binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
    // locationTracker has to be assigned here, because bindListeners runs next and uses it.
    locationTracker = LocationTracker.Companion.getInstance(this);
  }

  @SuppressLint("SetTextI18n")
  public final void updateRadiusUi() {
    binding.sbRadius.setProgress(radius);
    binding.tvRadius.setText(radius + " km");
    drawRadiusCircle(radius);
  }

  public final void bindListeners() {
    // A single callback is registered on the tracker; it reaches back into this activity through
    // the references it holds.
    LocationLoadCallback locationCallback = new LocationLoadCallback(binding, this);
    locationTracker.setLocationCallback(locationCallback);
    binding.btnOk.setOnClickListener(v -> {
      // The saved point is the camera center, which is what the user panned to. It may differ from
      // latLng, which stands in while the map is not ready. It is stored as a string and parsed
      // back with Double.parseDouble in initMap.
      LatLng target = gMap != null ? gMap.getCameraPosition().target : latLng;
      getPrefUtil().putString(PreferenceKey.PREF_MY_LOC_LATITUDE.getKey(), String.valueOf(target.latitude));
      getPrefUtil().putString(PreferenceKey.PREF_MY_LOC_LONGITUDE.getKey(), String.valueOf(target.longitude));
      getPrefUtil().putInt(PreferenceKey.PREF_MY_LOC_RADIUS.getKey(), radius);
      onBackPressed();
    });
    binding.btnCancel.setOnClickListener(v -> onBackPressed());
    binding.btnCurrentLocation.setOnClickListener(v -> checkPermissionAndLocate());
    binding.toolbar.setNavigationOnClickListener(v -> onBackPressed());
    // Progress i is taken directly as kilometres; each change redraws the circle.
    binding.sbRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @SuppressLint("SetTextI18n")
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        Logger.INSTANCE.debug("progress = " + i);
        radius = i;
        binding.tvRadius.setText(radius + " km");
        drawRadiusCircle(radius);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_set_location);
    // The binding must exist before initMap. setupToolbar must run before bindListeners so that locationTracker
    // is set.
    initMap(savedInstanceState);
    setupToolbar();
    bindListeners();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops location updates, so the callback no longer touches this activity's views after it is
    // gone.
    locationTracker.stopLocation();
    binding.mapView.onDestroy();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // A single granted entry is enough; if all entries are denied, or the array is empty, the user
    // is told to enable the permission.
    if (requestCode == REQUEST_APP_PERMISSION_LOCATION) {
      // any granted permission is enough to locate
      boolean isGranted = false;
      for (int result : grantResults) {
        if (result == PackageManager.PERMISSION_GRANTED) {
          isGranted = true;
          break;
        }
      }
      if (isGranted) {
        loadCurrentLocation();
      } else if (!isGranted) {
        SafeToast.makeText(this, "Change location permissions to On", 0).show();
      }
    }
  }

  public final void initMap(Bundle savedInstanceState) {
    // Points are stored as strings, so the default is also turned into a string before it is
    // parsed back.
    latitude = Double.parseDouble(getPrefUtil().getString(PreferenceKey.PREF_MY_LOC_LATITUDE.getKey(), String.valueOf(latitude)));
    longitude = Double.parseDouble(getPrefUtil().getString(PreferenceKey.PREF_MY_LOC_LONGITUDE.getKey(), String.valueOf(longitude)));
    latLng = new LatLng(latitude, longitude);
    radius = getPrefUtil().getInt(PreferenceKey.PREF_MY_LOC_RADIUS.getKey(), radius);

    // The MapView lifecycle is forwarded by hand; onResume is called at once so the map starts
    // rendering.
    binding.mapView.onCreate(savedInstanceState);
    binding.mapView.onResume();
    MapsInitializer.initialize(getApplicationContext());
    // onMapReady on this activity receives the map later, asynchronously.
    binding.mapView.getMapAsync(this);
  }

  /**
   * Static nested class that holds the activity explicitly instead of through an implicit outer
   * reference.
   */
  public static final class LocationLoadCallback implements LocationTracker.LocationCallback {

    public final ActivitySetLocationBinding binding;
    public final SetMyLocationActivity activity;

    public LocationLoadCallback(ActivitySetLocationBinding binding, SetMyLocationActivity activity) {
      this.binding = binding;
      this.activity = activity;
    }

    @Override
    public void onLocationResult(HashMap<String, Double> data) {
      AppUtils.INSTANCE.hideProgress(binding.pbLoading, activity);
      activity.locationMap = data;
      // The data must contain both keys; a missing one unboxes null and throws a
      // NullPointerException.
      activity.latLng = new LatLng(
          activity.locationMap.get(MapApiKey.MAP_API_LATITUDE_KEY.getKey()),
          activity.locationMap.get(MapApiKey.MAP_API_LONGITUDE_KEY.getKey())
      );
      activity.moveCamera(activity.latLng);
    }

    @Override
    public void onError(String s) {
      AppUtils.INSTANCE.hideProgress(binding.pbLoading, activity);
      // The error text s is not shown; the user gets a generic retry message.
      SafeToast.makeText(activity, "Current position loading fail. please try agin..", 0).show();
    }
  }
}
