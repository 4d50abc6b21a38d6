/*
 * Covers the sight and facility forms: the basic step (name, order or type, location, address),
 * the intro step, and either storing the bean or passing it to the next step under "info".
 * Locations come either from a simulated GPS fix or from answering the map screen's result. The
 * tests read the stored spots back with spots, where "view" lists sights and "spot" lists
 * facilities. A bean without an id is created, and one with an id is updated in place. The check
 * tests walk through the refusal toasts in their fixed order, and after each one assert that
 * nothing was started.
 */
package com.melnorio.scenic.ui;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.melnorio.scenic.R;
import com.melnorio.scenic.ScenicTestBase;
import com.melnorio.scenic.http.ApiClient;
import com.melnorio.scenic.http.vo.ScenicSpotVO.ContentBean;
import com.melnorio.scenic.ui.activity.scenic.facility.FacilityBasicInfoActivity;
import com.melnorio.scenic.ui.activity.scenic.facility.FacilityIntroInfoActivity;
import com.melnorio.scenic.ui.activity.scenic.facility.FacilityManagerActivity;
import com.melnorio.scenic.ui.activity.scenic.sight.SightBasicInfoActivity;
import com.melnorio.scenic.ui.activity.scenic.sight.SightIntroInfoActivity;
import com.melnorio.scenic.ui.activity.scenic.sight.SightManagerActivity;
import com.melnorio.scenic.ui.activity.scenic.sight.SightPicInfoActivity;
import com.melnorio.scenic.utils.SharedP;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SpotFormsTest extends ScenicTestBase {

    @Test
    public void sightBasicInfoStoresNewSightFromFixAndEditedOneFromMap() throws Exception {
        logIn();
        allowLocation();
        SightBasicInfoActivity basic = start(SightBasicInfoActivity.class);
        type(basic, R.id.et_basic_info, "West Lake");
        type(basic, R.id.et_order, "3");
        // After idling, the fix at latitude 30.25 and longitude 120.15 fills tv_location as
        // "lng,lat", giving "120.15,30.25", and fills the address as N30.25 E120.15.
        click(basic, R.id.iv_get_location);
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.15);
        shadowOf((LocationManager) basic.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitUntil(() -> text(basic, R.id.tv_location).equals("120.15,30.25"));
        assertEquals("N30.25 E120.15", text(basic, R.id.et_address));
        assertStarted(SightManagerActivity.class, basic, R.id.tv_store);
        ContentBean sight = spots("view").get(0);
        // The order typed as "3" is stored as the number 3.
        assertEquals(3, sight.getOrder());
        assertSpot("West Lake", "120.15,30.25", "N30.25 E120.15", sight);

        SightBasicInfoActivity edit = start(SightBasicInfoActivity.class, new Intent().putExtra("info", sight));
        type(edit, R.id.et_basic_info, "Lake");
        // The intent into the map carries the sight's stored point, so latLng has latitude 30.25
        // even though the answer is 30.3.
        assertEquals(30.25, ((LatLng) pickOnMap(edit, 30.3, 120.2).getParcelableExtra("latLng")).latitude, 0);
        click(edit, R.id.tv_next_step);
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(SightIntroInfoActivity.class.getName(), next.getComponent().getClassName());
        ContentBean form = next.getParcelableExtra("info");
        // The passed-on bean keeps its id and order and takes the new name, point and looked-up
        // address.
        assertEquals(sight.getId(), form.getId());
        assertEquals(3, form.getOrder());
        assertSpot("Lake", "120.2,30.3", "N30.3 E120.2", form);
        assertStarted(SightManagerActivity.class, edit, R.id.tv_store);
        // Storing the edit updates the sight instead of adding a second one.
        assertEquals(1, spots("view").size());
        assertSpot("Lake", "120.2,30.3", "N30.3 E120.2", spots("view").get(0));
    }

    @Test
    public void sightIntroStoresNewAndEditedSightAndCarriesItToPictures() throws Exception {
        logIn();
        SightBasicInfoActivity basic = start(SightBasicInfoActivity.class);
        type(basic, R.id.et_basic_info, "Temple");
        type(basic, R.id.et_order, "2");
        pickOnMap(basic, 30.24, 120.1);
        click(basic, R.id.tv_next_step);
        // The intro step is started with the very intent the basic form launched, so it receives
        // the basic fields.
        SightIntroInfoActivity intro = start(SightIntroInfoActivity.class, shadowOf(basic).getNextStartedActivity());
        type(intro, R.id.et_intro, "Old");
        assertStarted(SightManagerActivity.class, intro, R.id.tv_store);
        ContentBean sight = spots("view").get(0);
        assertEquals("Old", sight.getIntro());
        assertEquals(2, sight.getOrder());
        // The stored sight combines fields from both steps.
        assertSpot("Temple", "120.1,30.24", "N30.24 E120.1", sight);

        SightIntroInfoActivity edit = start(SightIntroInfoActivity.class, new Intent().putExtra("info", sight));
        assertEquals("Old", text(edit, R.id.et_intro));
        type(edit, R.id.et_intro, "New");
        click(edit, R.id.tv_next_step);
        Intent pictures = shadowOf(edit).getNextStartedActivity();
        assertEquals(SightPicInfoActivity.class.getName(), pictures.getComponent().getClassName());
        ContentBean carried = pictures.getParcelableExtra("info");
        // The next step carries the edited bean, with the same id, on to SightPicInfoActivity.
        assertEquals(sight.getId(), carried.getId());
        assertEquals("New", carried.getIntro());
        assertSpot("Temple", "120.1,30.24", "N30.24 E120.1", carried);
        assertStarted(SightManagerActivity.class, edit, R.id.tv_store);
        assertEquals("New", spots("view").get(0).getIntro());
    }

    @Test
    public void facilityBasicInfoPicksTypeAndStoresNewAndEditedFacility() throws Exception {
        FacilityBasicInfoActivity basic = facilityForm();
        assertStarted(FacilityManagerActivity.class, basic, R.id.tv_store);
        ContentBean facility = spots("spot").get(0);
        // Type index 1 is stored as typeCode "parking" and shown by its label in tv_type.
        assertEquals("parking", facility.getTypeCode());
        assertSpot("East Gate", "120.16,30.26", "N30.26 E120.16", facility);

        // no new location pick: the stored point goes back as it is
        FacilityBasicInfoActivity edit = start(FacilityBasicInfoActivity.class, new Intent().putExtra("info", facility));
        // When editing, the stored typeCode is shown again as its label.
        assertEquals("停车场", text(edit, R.id.tv_type));
        type(edit, R.id.et_name, "West Gate");
        click(edit, R.id.tv_next_step);
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(FacilityIntroInfoActivity.class.getName(), next.getComponent().getClassName());
        ContentBean form = next.getParcelableExtra("info");
        assertEquals(facility.getId(), form.getId());
        assertEquals("parking", form.getTypeCode());
        assertSpot("West Gate", "120.16,30.26", "N30.26 E120.16", form);
        assertStarted(FacilityManagerActivity.class, edit, R.id.tv_store);
        assertEquals(1, spots("spot").size());
        assertSpot("West Gate", "120.16,30.26", "N30.26 E120.16", spots("spot").get(0));
    }

    @Test
    public void facilityIntroStoresNewAndEditedFacility() throws Exception {
        FacilityBasicInfoActivity basic = facilityForm();
        click(basic, R.id.tv_next_step);
        FacilityIntroInfoActivity intro = start(FacilityIntroInfoActivity.class, shadowOf(basic).getNextStartedActivity());
        type(intro, R.id.et_intro, "Cars");
        // The facility intro stores with btn_publish rather than tv_store, and then returns to
        // FacilityManagerActivity.
        assertStarted(FacilityManagerActivity.class, intro, R.id.btn_publish);
        ContentBean facility = spots("spot").get(0);
        assertEquals("Cars", facility.getIntro());
        assertEquals("parking", facility.getTypeCode());
        assertSpot("East Gate", "120.16,30.26", "N30.26 E120.16", facility);

        FacilityIntroInfoActivity edit = start(FacilityIntroInfoActivity.class, new Intent().putExtra("info", facility));
        assertEquals("Cars", text(edit, R.id.et_intro));
        type(edit, R.id.et_intro, "Buses");
        assertStarted(FacilityManagerActivity.class, edit, R.id.btn_publish);
        // The edit updates the one facility instead of adding another.
        assertEquals(1, spots("spot").size());
        assertEquals("Buses", spots("spot").get(0).getIntro());
        assertSpot("East Gate", "120.16,30.26", "N30.26 E120.16", spots("spot").get(0));
    }

    @Test
    public void prefilledUnsavedSpotsAreCreatedAtTheirShownPoint() throws Exception {
        logIn();
        ContentBean spot = new ContentBean();
        spot.setName("Pagoda");
        spot.setOrder(4);
        spot.setMapPoint("120.14,30.23");
        spot.setAddress("Hill");
        // A bean with name, order, point and address but no id is created at the point and address
        // it shows, with no map pick or lookup.
        assertStarted(SightManagerActivity.class, start(SightBasicInfoActivity.class, new Intent().putExtra("info", spot)), R.id.tv_store);
        assertSpot("Pagoda", "120.14,30.23", "Hill", spots("view").get(0));
        FacilityBasicInfoActivity facility = start(FacilityBasicInfoActivity.class, new Intent().putExtra("info", spot));
        // The prefilled bean has no type, so the facility form needs one picked before storing.
        pickType(facility, 1);
        assertStarted(FacilityManagerActivity.class, facility, R.id.tv_store);
        assertSpot("Pagoda", "120.14,30.23", "Hill", spots("spot").get(0));
    }

    @Test
    public void failedAddressLookupKeepsTypedAddress() throws Exception {
        logIn();
        allowLocation();
        for (Activity form : new Activity[]{start(SightBasicInfoActivity.class), start(FacilityBasicInfoActivity.class)}) {
            type(form, R.id.et_address, "Lake Road");
            click(form, R.id.tv_see_map);
            // For both forms, a map answer at 0,0 stands for a failed lookup, and the typed
            // address must stay as it was.
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("latlng", new LatLng(0, 0)));
            settle();
            assertEquals("Lake Road", text(form, R.id.et_address));
        }
    }

    @Test
    public void sightBasicInfoChecksItsFieldsInOrder() throws Exception {
        logIn();
        // This stored point is the reference that the distance check in addressChecks measures
        // from.
        SharedP.putString(RuntimeEnvironment.getApplication(), "sightMapPoint", "120.15,30.25");
        SightBasicInfoActivity basic = start(SightBasicInfoActivity.class);
        int store = R.id.tv_store;
        refused(basic, store, R.string.sight_name_null_toast);
        // 26 letters plus 7 makes 33 characters, which is too long for a name.
        type(basic, R.id.et_basic_info, "abcdefghijklmnopqrstuvwxyzabcdefg");
        refused(basic, store, R.string.sight_name_more_toast);
        type(basic, R.id.et_basic_info, "Lake<");
        refused(basic, store, R.string.sight_name_format_toast);
        type(basic, R.id.et_basic_info, "Lake");
        refused(basic, store, R.string.sight_order_null_toast);
        // Order 0, 100000 and an 11-digit number are all refused, so valid orders run from 1 to
        // 99999. " 99999 " gets through to the location check, so surrounding spaces are accepted.
        type(basic, R.id.et_order, "0");
        refused(basic, store, R.string.sight_order_format_toast);
        type(basic, R.id.et_order, "100000");
        refused(basic, store, R.string.sight_order_format_toast);
        type(basic, R.id.et_order, "12345678901");
        refused(basic, store, R.string.sight_order_format_toast);
        type(basic, R.id.et_order, " 99999 ");
        refused(basic, store, R.string.sight_location_null_toast);
        addressChecks(basic, store);
    }

    @Test
    public void facilityBasicInfoChecksItsFieldsInOrder() throws Exception {
        logIn();
        SharedP.putString(RuntimeEnvironment.getApplication(), "sightMapPoint", "120.15,30.25");
        FacilityBasicInfoActivity basic = start(FacilityBasicInfoActivity.class);
        int store = R.id.tv_store;
        refused(basic, store, R.string.sight_facility_name_null_toast);
        // The same 33-character name is too long for a facility.
        type(basic, R.id.et_name, "abcdefghijklmnopqrstuvwxyzabcdefg");
        refused(basic, store, R.string.sight_facility_name_more_toast);
        type(basic, R.id.et_name, "Gate$");
        refused(basic, store, R.string.sight_facility_name_format_toast);
        type(basic, R.id.et_name, "Gate");
        refused(basic, store, R.string.sight_facility_type_null_toast);
        // Once a type is picked, the missing location is the next refusal.
        pickType(basic, 0);
        refused(basic, store, R.string.sight_facility_location_null_toast);
        addressChecks(basic, store);
    }

    @Test
    public void sightIntroRefusesEmptyAndOver4000() throws Exception {
        logIn();
        SightIntroInfoActivity sight = start(SightIntroInfoActivity.class);
        introChecks(sight, R.id.tv_next_step, 4000);
        click(sight, R.id.tv_next_step);
        // At exactly 4000 characters the next step opens SightPicInfoActivity.
        assertEquals(SightPicInfoActivity.class.getName(), shadowOf(sight).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void facilityIntroRefusesEmptyAndOver1000() throws Exception {
        logIn();
        FacilityIntroInfoActivity intro = start(FacilityIntroInfoActivity.class);
        introChecks(intro, R.id.btn_publish, 1000);
        // with no facility passed in, publishing sends nothing
        click(intro, R.id.btn_publish);
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    /** Location, distance (reference point 120.15,30.25) and address checks, and the address counter. */
    private static void addressChecks(Activity form, int store) throws Exception {
        // A point this far from the reference is refused as too distant, while 30.3,120.2 is
        // accepted.
        pickOnMap(form, 39.9, 116.4);
        refused(form, store, R.string.sight_location_more_toast);
        pickOnMap(form, 30.3, 120.2);
        type(form, R.id.et_address, "");
        refused(form, store, R.string.sight_detail_address_null_toast);
        // "%101s" left-pads the text with spaces to 101 characters, one over the limit of 100, so
        // the counter shows 101 in red.
        type(form, R.id.et_address, String.format("%101s", "Lake Road"));
        refused(form, store, R.string.sight_detail_address_more_toast);
        assertEquals("101", text(form, R.id.tv_real_num));
        assertEquals(form.getColor(R.color.colfe2727), ((TextView) form.findViewById(R.id.tv_real_num)).getCurrentTextColor());
        // At exactly 100 characters the counter turns grey, but the "$" still fails the format
        // check.
        type(form, R.id.et_address, String.format("%100s", "Lake Road $1"));
        assertEquals(form.getColor(R.color.colaaaaaa), ((TextView) form.findViewById(R.id.tv_real_num)).getCurrentTextColor());
        refused(form, store, R.string.sight_detail_address_format_toast);
    }

    /** Empty, one over the limit (counter red), and at the limit (counter grey, no refusal). */
    private static void introChecks(Activity intro, int button, int limit) {
        refused(intro, button, R.string.sight_intro_null_toast);
        TextView count = intro.findViewById(R.id.tv_real_num);
        // The format left-pads "x" with spaces to limit plus one characters, for example 4001 for
        // the sight intro.
        type(intro, R.id.et_intro, String.format("%" + (limit + 1) + "s", "x"));
        refused(intro, button, R.string.sight_intro_more_toast);
        assertEquals(intro.getColor(R.color.colfe2727), count.getCurrentTextColor());
        type(intro, R.id.et_intro, String.format("%" + limit + "s", "x"));
        assertEquals(intro.getColor(R.color.colaaaaaa), count.getCurrentTextColor());
    }

    private static void refused(Activity form, int button, int message) {
        // Toasts are cleared first so that one from an earlier click cannot satisfy the check.
        ShadowToast.reset();
        click(form, button);
        assertEquals(form.getString(message), toast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /**
     * Builds a valid new facility with the name East Gate, type index 1 and the point
     * 30.26,120.16, without storing it.
     */
    private static FacilityBasicInfoActivity facilityForm() throws Exception {
        logIn();
        FacilityBasicInfoActivity basic = start(FacilityBasicInfoActivity.class);
        type(basic, R.id.et_name, "East Gate");
        pickType(basic, 1);
        assertEquals("停车场", text(basic, R.id.tv_type));
        pickOnMap(basic, 30.26, 120.16);
        return basic;
    }

    /** Opens the type picker, turns the wheel to the index and confirms. */
    private static void pickType(Activity basic, int index) {
        click(basic, R.id.ll_facility_type);
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((NumberPicker) popup.getChildAt(1)).setValue(index);
        ((ViewGroup) popup.getChildAt(0)).getChildAt(2).performClick();
    }

    /** Opens the map from the form, answers with the point and waits for its address; gives the map's intent. */
    private static Intent pickOnMap(Activity form, double lat, double lng) throws Exception {
        allowLocation();
        click(form, R.id.tv_see_map);
        Intent map = shadowOf(form).getNextStartedActivity();
        // The answer goes under "latlng", while the intent into the map carries "latLng".
        // tv_location is set at once as "lng,lat", and the address only after the lookup.
        shadowOf(form).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("latlng", new LatLng(lat, lng)));
        assertEquals(lng + "," + lat, text(form, R.id.tv_location));
        // The expected address is built from the doubles' own text, so 30.3 appears as "30.3".
        waitUntil(() -> text(form, R.id.et_address).equals("N" + lat + " E" + lng));
        return map;
    }

    private static void assertStarted(Class<?> type, Activity form, int button) throws Exception {
        click(form, button);
        // Storing goes through a request, so the next screen is waited for rather than read at
        // once.
        assertEquals(type.getName(), waitForStarted(form).getComponent().getClassName());
    }

    private static void assertSpot(String name, String mapPoint, String address, ContentBean spot) {
        assertEquals(name, spot.getName());
        assertEquals(mapPoint, spot.getMapPoint());
        assertEquals(address, spot.getAddress());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<ContentBean> spots(String type) {
        // Reads page 1 at 10 per page and blocks on the first emission, which is enough for the
        // few spots these tests create.
        return ApiClient.getInstance().getSpotApi().listSpots(type, "1", "10").toBlocking().first().getContent();
    }
}
