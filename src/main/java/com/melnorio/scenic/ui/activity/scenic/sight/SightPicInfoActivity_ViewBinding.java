/*
 * Connects the activity's layout to its fields and its click handler. The constructor looks up
 * each required view in source, stores seven of them in the activity's fields, and gives nine
 * views a debouncing listener that forwards to onViewClicked. It keeps its own reference to each
 * clicked view so that unbind can detach the listeners, null the activity's fields and then drop
 * the target. A second unbind throws.
 */
package com.melnorio.scenic.ui.activity.scenic.sight;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnorio.common.widget.circleview.CircularImageView;
import com.melnorio.scenic.R;

public class SightPicInfoActivity_ViewBinding<T extends SightPicInfoActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses this to detect a repeated call.
     */
    protected T target;

    /**
     * These references exist only so unbind can remove listeners, including from views that have
     * no field in the activity.
     */
    private View surfacePicView;
    private View loopPicView;
    private View popupGroundView;
    private View surfacePicDeleteView;
    private View backView;
    private View publishView;
    private View takePhotoView;
    private View getPictureView;
    private View cancelView;

    @UiThread
    public SightPicInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent or the view has another type; the
        // quoted string names the field in that error.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rvLoopPicList = Utils.findRequiredViewAsType(source, R.id.rv_loop_pic_list, "field 'rvLoopPicList'", RecyclerView.class);
        target.llTakePhotoList = Utils.findRequiredViewAsType(source, R.id.ll_take_photo_list, "field 'llTakePhotoList'", LinearLayout.class);
        // Finding and casting are done separately so the same view can fill the field and also
        // receive the listener.
        View view = Utils.findRequiredView(source, R.id.iv_surface_pic, "field 'ivSurfacePic' and method 'onViewClicked'");
        target.ivSurfacePic = Utils.castView(view, R.id.iv_surface_pic, "field 'ivSurfacePic'", CircularImageView.class);
        surfacePicView = view;
        // ButterKnife's DebouncingOnClickListener ignores a click that comes right after another,
        // so a quick double tap calls onViewClicked once, for example sending one publish request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_loop_pic, "field 'ivLoopPic' and method 'onViewClicked'");
        target.ivLoopPic = Utils.castView(view, R.id.iv_loop_pic, "field 'ivLoopPic'", ImageView.class);
        loopPicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // popup_ground is stored as a plain View, so no cast is needed.
        view = Utils.findRequiredView(source, R.id.popup_ground, "field 'popupGround' and method 'onViewClicked'");
        target.popupGround = view;
        popupGroundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_surface_pic_delete, "field 'ivSurfacePicDelete' and method 'onViewClicked'");
        target.ivSurfacePicDelete = Utils.castView(view, R.id.iv_surface_pic_delete, "field 'ivSurfacePicDelete'", ImageView.class);
        surfacePicDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Back, publish, take photo, get picture and cancel have no activity field; only the local
        // reference is kept for unbind.
        view = Utils.findRequiredView(source, R.id.ll_back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_publish, "method 'onViewClicked'");
        publishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_take_photo, "method 'onViewClicked'");
        takePhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_get_picture, "method 'onViewClicked'");
        getPictureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A cleared target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The activity's fields are emptied so it no longer points at the views once unbound.
        target.tvTitle = null;
        target.rvLoopPicList = null;
        target.llTakePhotoList = null;
        target.ivSurfacePic = null;
        target.ivLoopPic = null;
        target.popupGround = null;
        target.ivSurfacePicDelete = null;

        // Each listener is removed before its reference is dropped, so the view no longer calls
        // back into the activity.
        surfacePicView.setOnClickListener(null);
        surfacePicView = null;
        loopPicView.setOnClickListener(null);
        loopPicView = null;
        popupGroundView.setOnClickListener(null);
        popupGroundView = null;
        surfacePicDeleteView.setOnClickListener(null);
        surfacePicDeleteView = null;
        backView.setOnClickListener(null);
        backView = null;
        publishView.setOnClickListener(null);
        publishView = null;
        takePhotoView.setOnClickListener(null);
        takePhotoView = null;
        getPictureView.setOnClickListener(null);
        getPictureView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;

        this.target = null;
    }
}
