// Stand-in for the AMap search SDK's GeocodeSearch: reverse geocoding through Android's Geocoder, run
// on its own thread and answered on the main thread. The answer always carries a RegeocodeResult; the
// code is 1000 (the SDK's success code) when an address was found, 1900 (unknown error) otherwise.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    /**
     * The coordinate type of AMap's own (GCJ-02) points.
     */
    public static final String AMAP = "autonavi";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread() {
            @Override
            public void run() {
                final String address = findAddress(query);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(address)), address != null ? 1000 : 1900);
                        }
                    }
                });
            }
        }.start();
    }

    private String findAddress(RegeocodeQuery query) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(query.point.getLatitude(), query.point.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            List<String> lines = new ArrayList<>();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                lines.add(address.getAddressLine(i));
            }
            return TextUtils.join(" ", lines);
        } catch (IOException e) {
            return null;
        }
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
