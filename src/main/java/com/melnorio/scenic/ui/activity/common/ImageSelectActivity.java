/*
 * Gallery picker. It queries every image path from MediaStore once in onCreate and shows the paths
 * in a four-column grid. Taps toggle selection, up to the mostNum intent extra. selectedPaths is
 * shared by the grid's click handlers and the confirm button. Confirm returns the list as
 * RESULT_OK under images only when it is non-empty; back or an empty confirm ends with no result
 * set.
 */
package com.melnorio.scenic.ui.activity.common;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnorio.common.util.ToastUtils;
import com.melnorio.common.widget.adapter.CommonAdapter;
import com.melnorio.common.widget.adapter.CommonViewHolder;
import com.melnorio.scenic.R;

import java.util.ArrayList;

/**
 * 相册选择图片，最多选mostNum张，确定后以"images"返回文件路径
 */
public class ImageSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * At most this many paths may be selected; read once from the intent.
     */
    private int mostNum;
    private ArrayList<String> imagePaths = new ArrayList<>(); //设备上的全部图片
    /**
     * Paths appear in the order they were tapped, which is also the order returned.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>(); //已选图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        setStatusBar();
        // Defaults to 1 when the caller passes no limit; a limit of 0 would make every unselected
        // tap show the limit toast.
        mostNum = getIntent().getIntExtra("mostNum", 1);

        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.image_select_title));
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_right_title).setOnClickListener(this);

        // Runs on the main thread before the adapter is built, so the grid gets the full list at
        // once.
        loadImages();
        RecyclerView rvImageList = (RecyclerView) findViewById(R.id.rv_image_list);
        rvImageList.setLayoutManager(new GridLayoutManager(this, 4));
        rvImageList.setAdapter(new CommonAdapter<String>(this, imagePaths, R.layout.item_image_select) {
            @Override
            protected void convert(CommonViewHolder holder, final String item, final int position) {
                // 共用的条目布局，这里只显示选择区域
                holder.getView(R.id.rl_loop_pic).setVisibility(View.GONE);
                holder.getView(R.id.rl_select_pic).setVisibility(View.VISIBLE);
                Glide.with(ImageSelectActivity.this).load(item).placeholder(R.mipmap.ic_photo).centerCrop()
                        .into((ImageView) holder.getView(R.id.iv_select_img));
                final CheckBox cbSelect = (CheckBox) holder.getView(R.id.cb_select_pic);
                // Set from selectedPaths on every bind, because a recycled holder still shows the
                // previous item's checkbox state.
                cbSelect.setChecked(selectedPaths.contains(item));
                holder.getView(R.id.rl_select_pic).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // remove returns true only when the path was selected, so this one call
                        // both tests and unselects.
                        if (selectedPaths.remove(item)) {
                            cbSelect.setChecked(false);
                        } else if (selectedPaths.size() >= mostNum) {
                            ToastUtils.show(ImageSelectActivity.this, getString(R.string.image_select_most_toast, mostNum));
                        } else {
                            selectedPaths.add(item);
                            cbSelect.setChecked(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * 查询MediaStore中的图片，新的在前
     */
    private void loadImages() {
        // Only the DATA column is requested, so column 0 read below is the file path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves imagePaths empty and the grid blank.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                imagePaths.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                // Finishing without setResult reaches the caller as RESULT_CANCELED.
                finish();
                break;
            case R.id.tv_right_title:
                // 未选图片时按取消返回
                if (!selectedPaths.isEmpty()) {
                    // The returned strings are the raw DATA paths collected in loadImages.
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra("images", selectedPaths));
                }
                finish();
                break;
        }
    }
}
