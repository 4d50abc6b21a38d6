/*
 * Full-screen image viewer. It reads an ArrayList of ImagesBean from the ImgArray extra and pages
 * through it, with one ImageView per page loaded by Glide. The viewer opens at the ImgPostion
 * index and closes on any tap.
 */
package com.melnorio.scenic.ui.activity.common;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melnorio.scenic.R;
import com.melnorio.scenic.bean.ImagesBean;

import java.util.ArrayList;

/**
 * 全屏查看图片，每页一张，点击关闭
 */
public class ImageBigActivity extends BaseActivity {

    private ArrayList<ImagesBean> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_big);
        // Unchecked cast; the caller must put a non-null ArrayList of ImagesBean under ImgArray,
        // because getCount reads its size directly.
        images = (ArrayList<ImagesBean>) getIntent().getSerializableExtra("ImgArray");

        ViewPager vpImage = (ViewPager) findViewById(R.id.vp_image);
        vpImage.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the view itself, as instantiateItem returns the ImageView.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageBigActivity.this);
                // Loading happens per page, only when the pager creates that page.
                Glide.with(ImageBigActivity.this).load(images.get(position).getUrl()).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Added here and removed in destroyItem, so the container holds only pages the
                // pager keeps alive.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The key ImgPostion must match the sender's spelling; a missing extra opens the first
        // image, and ViewPager clamps an index beyond the list.
        vpImage.setCurrentItem(getIntent().getIntExtra("ImgPostion", 0));
    }
}
