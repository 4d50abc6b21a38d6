/*
 * Drives SightPicInfoActivity, which holds one main (surface) picture and a carousel (loop) list
 * and publishes them with the bean passed under "info". Pictures come from the camera or from
 * ImageSelectActivity. For the camera, the test writes the output file itself before returning
 * RESULT_OK. For the picker, the test returns a list of paths through receiveResult. The first
 * test creates a sight, reloads it, replaces and adds pictures and publishes again. It then checks
 * that an untouched main picture keeps its image, and finally deletes a carousel file on the
 * server to check the error path. The second test checks permission gating and the order of
 * publish refusals.
 */
package com.melnorio.scenic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melnorio.scenic.R;
import com.melnorio.scenic.ScenicTestBase;
import com.melnorio.scenic.http.ApiClient;
import com.melnorio.scenic.http.api.SpotApi;
import com.melnorio.scenic.http.vo.ScenicSpotVO;
import com.melnorio.scenic.http.vo.SightSpotDetailInfoVO;
import com.melnorio.scenic.stub.ApiServer;
import com.melnorio.scenic.ui.activity.common.ImageSelectActivity;
import com.melnorio.scenic.ui.activity.scenic.sight.SightManagerActivity;
import com.melnorio.scenic.ui.activity.scenic.sight.SightPicInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class SightPicInfoTest extends ScenicTestBase {

    @Test
    public void picturesFillPublishCreatesThenLoadAndUpdateTheSight() throws Exception {
        logIn();
        grant();
        // No id is set on this bean, so publishing creates a sight. The later screens get the bean
        // read back from the server and update it.
        ScenicSpotVO.ContentBean info = new ScenicSpotVO.ContentBean();
        info.setName("石桥");
        info.setMapPoint("120.15,30.28");
        info.setAddress("西湖路1号");
        info.setIntro("古桥");
        SightPicInfoActivity pics = start(SightPicInfoActivity.class, new Intent().putExtra("info", info));
        takePhoto(pics, R.id.iv_surface_pic);
        Intent picker = choose(pics, R.id.iv_loop_pic, R.id.tv_get_picture);
        // With no carousel pictures yet, the picker may return up to 20.
        assertEquals(20, picker.getIntExtra("mostNum", 0));
        pick(pics, picker, image("a"), image("b"));
        // Once the main picture is set, its delete icon shows.
        assertEquals(View.VISIBLE, pics.findViewById(R.id.iv_surface_pic_delete).getVisibility());
        assertEquals(2, loopCount(pics));
        publish(pics);

        SpotApi api = ApiClient.getInstance().getSpotApi();
        // The new sight is read as the first one listed, which assumes it is the only sight on the
        // server.
        ScenicSpotVO.ContentBean sight = api.listSpots("view", "1", "10").toBlocking().first().getContent().get(0);
        assertEquals("石桥", sight.getName());
        assertEquals("120.15,30.28", sight.getMapPoint());
        String id = String.valueOf(sight.getId());
        SightSpotDetailInfoVO.ContentBean made = api.getSpotDetail("view", id).toBlocking().first().getContent();
        assertEquals(2, made.getImages().size());

        final SightPicInfoActivity edit = start(SightPicInfoActivity.class, new Intent().putExtra("info", sight));
        // Opening with a saved sight loads its pictures, and they arrive some time later, hence
        // the wait.
        waitUntil(() -> loopCount(edit) == 2);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.iv_surface_pic_delete).getVisibility());
        click(edit, R.id.iv_surface_pic_delete);
        picker = choose(edit, R.id.iv_surface_pic, R.id.tv_get_picture);
        // With the main picture deleted, the chooser for it caps the picker at one.
        assertEquals(1, picker.getIntExtra("mostNum", 0));
        pick(edit, picker, image("c"));
        takePhoto(edit, R.id.iv_loop_pic);
        // The camera photo for the carousel takes it from two pictures to three.
        assertEquals(3, loopCount(edit));
        publish(edit);
        SightSpotDetailInfoVO.ContentBean updated = api.getSpotDetail("view", id).toBlocking().first().getContent();
        // The main image has changed, because a new file replaced it.
        assertNotEquals(made.getImage(), updated.getImage());
        assertEquals(3, updated.getImages().size());
        // an unchanged main picture is kept, not sent again
        final SightPicInfoActivity again = start(SightPicInfoActivity.class, new Intent().putExtra("info", sight));
        waitUntil(() -> loopCount(again) == 3);
        publish(again);
        assertEquals(updated.getImage(), api.getSpotDetail("view", id).toBlocking().first().getContent().getImage());

        // a carousel picture the server lost is reported, not silently left out
        Field folder = ApiServer.class.getDeclaredField("folder");
        // The server's folder field is read by reflection so the file behind the first carousel
        // picture can be deleted. The file is named by the last segment of that picture's source
        // URL.
        folder.setAccessible(true);
        String lost = Uri.parse(api.getSpotDetail("view", id).toBlocking().first().getContent().getImages().get(0).getSource()).getLastPathSegment();
        new File((File) folder.get(server), lost).delete();
        final SightPicInfoActivity missing = start(SightPicInfoActivity.class, new Intent().putExtra("info", sight));
        waitForToast(missing.getString(R.string.failed_network));
        // The lost picture is reported with failed_network and left out, so two remain.
        waitUntil(() -> loopCount(missing) == 2);
    }

    @Test
    public void permissionAndPublishChecksInOrder() throws Exception {
        logIn();
        // No permissions are granted yet and no bean is passed in.
        SightPicInfoActivity pics = start(SightPicInfoActivity.class);
        click(pics, R.id.iv_surface_pic);
        // Without the camera and storage permissions, a tap on the picture shows the permission
        // toast and keeps popup_ground hidden.
        assertEquals(pics.getString(R.string.camera_storage_permission_toast), toast());
        assertEquals(View.GONE, pics.findViewById(R.id.popup_ground).getVisibility());
        // storage alone doesn't open the chooser, whose photo needs the camera
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(pics, R.id.iv_surface_pic);
        assertEquals(View.GONE, pics.findViewById(R.id.popup_ground).getVisibility());
        grant();
        // Publish checks the main picture first, then the carousel.
        click(pics, R.id.btn_publish);
        assertEquals(pics.getString(R.string.sight_surface_pic_null_toast), toast());

        // These paths need not exist, because the refusals here only depend on whether a picture
        // is set.
        pick(pics, choose(pics, R.id.iv_surface_pic, R.id.tv_get_picture), "/a.jpg");
        click(pics, R.id.btn_publish);
        assertEquals(pics.getString(R.string.sight_loop_pic_null_toast), toast());

        // Nineteen carousel paths leave room for one, so the next picker gets mostNum 1 and the
        // list then holds 20.
        String[] paths = new String[19];
        Arrays.fill(paths, "/b.jpg");
        pick(pics, choose(pics, R.id.iv_loop_pic, R.id.tv_get_picture), paths);
        Intent picker = choose(pics, R.id.iv_loop_pic, R.id.tv_get_picture);
        assertEquals(1, picker.getIntExtra("mostNum", 0));
        pick(pics, picker, "/c.jpg");
        // At 20 pictures, a tap on the carousel shows the limit toast instead of the chooser.
        click(pics, R.id.iv_loop_pic);
        assertEquals(pics.getString(R.string.sight_pic_most_toast), toast());
        assertEquals(View.GONE, pics.findViewById(R.id.popup_ground).getVisibility());
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the chooser from the given picture and picks one of its entries. */
    private static Intent choose(Activity activity, int picture, int entry) {
        // The chooser list must be visible before the entry is tapped. The intent started by the
        // entry is taken off the shadow's list, so each call returns its own intent.
        click(activity, picture);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_take_photo_list).getVisibility());
        click(activity, entry);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void pick(Activity activity, Intent picker, String... paths) {
        assertEquals(ImageSelectActivity.class.getName(), picker.getComponent().getClassName());
        // The paths go back as the "images" string list, after checking that the intent was aimed
        // at ImageSelectActivity.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("images", new ArrayList<>(Arrays.asList(paths))));
    }

    /** The camera writes its picture to the output the app gave it. */
    private static void takePhoto(Activity activity, int picture) throws Exception {
        Intent camera = choose(activity, picture, R.id.tv_take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is placed in the external Pictures folder under the output URI's last segment,
        // so this relies on the app pointing the camera at that folder. No result data is sent.
        write(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static String image(String name) throws Exception {
        return write(new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".jpg"));
    }

    private static String write(File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 bitmap compressed as JPEG at quality 90 gives a small file that still
            // decodes as an image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private static int loopCount(Activity activity) {
        // The count comes from the adapter, so it measures the list itself rather than the views
        // laid out.
        return ((RecyclerView) activity.findViewById(R.id.rv_loop_pic_list)).getAdapter().getItemCount();
    }

    private static void publish(Activity activity) throws Exception {
        click(activity, R.id.btn_publish);
        // A successful publish opens SightManagerActivity and shows sight_publish_success.
        assertEquals(SightManagerActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
        assertEquals(activity.getString(R.string.sight_publish_success), toast());
    }
}
