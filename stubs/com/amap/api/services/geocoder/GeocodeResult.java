// Stand-in for the AMap search SDK's GeocodeResult: the answer to an address-to-point search, which
// the callers never start; it appears only in GeocodeSearch.OnGeocodeSearchListener.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
