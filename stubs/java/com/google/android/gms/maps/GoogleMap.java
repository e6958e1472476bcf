// Stand-in for the map renderer's map (not rebuilt here): keeps the camera and what was drawn, and
// answers later on the main looper.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    /** The CircleOptions and MarkerOptions drawn since the last clear(). */
    public final List<Object> drawn = new ArrayList<>();

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        camera = update.applyTo(camera);
        if (callback != null) new Handler(Looper.getMainLooper()).postDelayed(callback::onFinish, durationMs);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void clear() {
        drawn.clear();
    }

    public void addCircle(CircleOptions options) {
        drawn.add(options);
    }

    public void addMarker(MarkerOptions options) {
        drawn.add(options);
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
    }
}
