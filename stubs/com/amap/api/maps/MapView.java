// Stand-in for the AMap SDK's MapView: a plain view with no map tiles. It draws the map's markers
// around the camera's target and turns a tap into the point under it, on the Web Mercator plane
// where the whole world is 256 * 2^zoom pixels wide (360 / (256 * 2^zoom) degrees of longitude a pixel).
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

public class MapView extends View {
    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new AMap(this);
    }

    public void onDestroy() {
        map = null;
    }

    // With no renderer, there is nothing to pause, resume or save beyond the activity's own state.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public AMap getMap() {
        return map;
    }

    private double worldSize() {
        return 256 * Math.pow(2, map.zoom);
    }

    /**
     * The point's x and y in pixels on the Mercator plane of the current zoom.
     */
    private double[] toPixels(LatLng point) {
        double sinLatitude = Math.sin(Math.toRadians(point.latitude));
        double x = (point.longitude + 180) / 360 * worldSize();
        double y = (0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI)) * worldSize();
        return new double[]{x, y};
    }

    private LatLng fromPixels(double x, double y) {
        // Above or below the plane is its edge (about 85.05 degrees); past 180 degrees wraps round.
        y = Math.max(0, Math.min(worldSize(), y));
        double longitude = ((x / worldSize() * 360) % 360 + 360) % 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize()))));
        return new LatLng(latitude, longitude);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) {
            return false;
        }
        // Any finger lift counts as a click, even at the end of a drag, because this stub's view
        // neither pans nor zooms by gesture as the AMap SDK's map does.
        if (event.getAction() == MotionEvent.ACTION_UP && map.onMapClickListener != null) {
            double[] centre = toPixels(map.target);
            map.onMapClickListener.onMapClick(fromPixels(centre[0] + event.getX() - getWidth() / 2f,
                    centre[1] + event.getY() - getHeight() / 2f));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        double[] centre = toPixels(map.target);
        for (MarkerOptions marker : map.markers) {
            double[] point = toPixels(marker.getPosition());
            int x = (int) (point[0] - centre[0] + getWidth() / 2f);
            int y = (int) (point[1] - centre[1] + getHeight() / 2f);
            // The icon's bottom centre sits on the marker's point.
            Drawable icon = getContext().getDrawable(marker.getIcon().getResourceId());
            icon.setBounds(x - icon.getIntrinsicWidth() / 2, y - icon.getIntrinsicHeight(), x + icon.getIntrinsicWidth() / 2, y);
            icon.draw(canvas);
        }
    }
}
