/*
 * Checks that GlideCircleTransform turns a 200 by 120 bitmap into a square as large as its shorter
 * side, calling the transform directly with Glide's bitmap pool.
 */
package com.melnorio.scenic.utils.glide;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.melnorio.scenic.ScenicTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GlideCircleTransformTest extends ScenicTestBase {

    @Test
    public void nonSquarePictureComesBackAsItsLargestSquare() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap source = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        // The target size passed matches the source, and the result's side is the shorter edge:
        // min(200, 120) = 120.
        Bitmap circle = new GlideCircleTransform(context).transform(
                BitmapResource.obtain(source, Glide.get(context).getBitmapPool()), 200, 120).get();
        assertEquals(120, circle.getWidth());
        assertEquals(120, circle.getHeight());
    }
}
