// Stand-in for the AMap SDK's AMap: the camera (target and zoom), the markers and the click listener
// of one MapView. The view draws the markers and turns taps into points with this camera.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    final List<MarkerOptions> markers = new ArrayList<>();
    OnMapClickListener onMapClickListener;
    // Until the camera is moved it looks at latitude 0, longitude 0 from the lowest zoom, 3.
    LatLng target = new LatLng(0, 0);
    float zoom = 3;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void clear() {
        markers.clear();
        mapView.invalidate();
    }

    /**
     * The AMap SDK returns the Marker it adds; this stub returns nothing.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
        mapView.invalidate();
    }

    /**
     * The camera jumps at once and onFinish runs before this returns, where the SDK animates
     * first.
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        target = update.target;
        zoom = update.zoom;
        mapView.invalidate();
        callback.onFinish();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
