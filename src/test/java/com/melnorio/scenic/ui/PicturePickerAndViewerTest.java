/*
 * Checks ImageSelectActivity and ImageBigActivity. The picker test inserts three images into the
 * media store with rising DATE_ADDED and opens the picker with a limit of two. It then taps grid
 * cells: a third pick is refused with a toast, unticking frees a slot, and the confirm button
 * returns RESULT_OK with the chosen paths. The viewer test passes three ImagesBean and a start
 * position, and checks that the pager opens there and that tapping a page finishes the activity.
 */
package com.melnorio.scenic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.melnorio.scenic.R;
import com.melnorio.scenic.ScenicTestBase;
import com.melnorio.scenic.bean.ImagesBean;
import com.melnorio.scenic.ui.activity.common.ImageBigActivity;
import com.melnorio.scenic.ui.activity.common.ImageSelectActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class PicturePickerAndViewerTest extends ScenicTestBase {

    @Test
    public void pickerPicksUpToMostNumAndReturnsThePaths() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (int i = 0; i < 3; i++) {
            ContentValues row = new ContentValues();
            // The images are named a.jpg, b.jpg and c.jpg in turn, and DATE_ADDED is then set to
            // 0, 1 and 2, so c is the newest.
            row.put(MediaStore.Images.Media.DISPLAY_NAME, "abc".charAt(i) + ".jpg");
            Uri image = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            row.clear();
            row.put(MediaStore.Images.Media.DATE_ADDED, i);
            resolver.update(image, row, null, null);
        }
        ImageSelectActivity select = start(ImageSelectActivity.class, new Intent().putExtra("mostNum", 2));
        // The looper is idled so the grid has been filled from the media store query before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) select.findViewById(R.id.rv_image_list);
        assertEquals(3, grid.getAdapter().getItemCount());
        // The taps at 0 and 1 reach the limit of two, so the tap at 2 shows the limit toast and
        // leaves its box unticked.
        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 2);
        assertEquals(select.getString(R.string.image_select_most_toast, 2), toast());
        assertFalse(box(grid, 2).isChecked());
        // Unticking position 0 leaves one picked, so position 2 can now be ticked.
        tap(grid, 0);
        assertFalse(box(grid, 0).isChecked());
        tap(grid, 2);
        assertTrue(box(grid, 2).isChecked());
        select.findViewById(R.id.tv_right_title).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The paths come back under the images key, the same key SightPicInfoTest uses when it
        // hands picks back to the form.
        ArrayList<String> images = shadowOf(select).getResultIntent().getStringArrayListExtra("images");
        // newest first: c, b, a; c was dropped again
        assertEquals(2, images.size());
        assertTrue(images.get(0).contains("/b-") && images.get(1).contains("/a-"));
    }

    @Test
    public void viewerOpensAtThePositionAndATapClosesIt() {
        ArrayList<ImagesBean> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ImagesBean image = new ImagesBean();
            image.setUrl("/dcim/" + i + ".jpg");
            images.add(image);
        }
        ImageBigActivity big = start(ImageBigActivity.class,
                new Intent().putExtra("ImgArray", images).putExtra("ImgPostion", 2));
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) big.findViewById(R.id.vp_image);
        // Position 2 is the last of the three, so the pager has to move past its first page.
        assertEquals(2, pager.getCurrentItem());
        assertFalse(big.isFinishing());
        // The click goes to the pager's first attached child, and that click alone has to finish
        // the viewer.
        pager.getChildAt(0).performClick();
        assertTrue(big.isFinishing());
    }

    private static void tap(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives null for a cell that is not laid out, so tap and
        // box rely on all three cells being on screen.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_select_pic).performClick();
    }

    private static CheckBox box(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cb_select_pic);
    }
}
