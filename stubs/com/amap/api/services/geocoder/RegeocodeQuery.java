// Stand-in for the AMap search SDK's RegeocodeQuery: the point to look up, a radius in metres and the
// coordinate type. Android's Geocoder takes only the point, so radius and type are kept as given.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;
    final String latLonType;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        this.latLonType = latLonType;
    }
}
