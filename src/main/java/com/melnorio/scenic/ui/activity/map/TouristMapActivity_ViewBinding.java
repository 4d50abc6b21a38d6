/*
 * Connects TouristMapActivity's layout to its fields and click handler. The constructor finds each
 * required view in source and stores three of them in the target's fields. It also gives the back,
 * Done and locate views debounced listeners that all call onViewClicked. unbind reverses this,
 * clearing the fields and listeners so the activity and views can be released, and it may run only
 * once.
 */
package com.melnorio.scenic.ui.activity.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.melnorio.scenic.R;

public class TouristMapActivity_ViewBinding<T extends TouristMapActivity> implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind finds it empty and throws.
     */
    protected T target;

    /**
     * These three views are kept only so unbind can detach the listeners set on them.
     */
    private View viewRightTitle;
    private View viewBack;
    private View viewBackMyLocation;

    @UiThread
    public TouristMapActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        View view;
        // The description names both uses of this view and is used in the exception thrown if the
        // id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.tv_right_title, "field 'tvRightTitle' and method 'onViewClicked'");
        target.tvRightTitle = Utils.castView(view, R.id.tv_right_title, "field 'tvRightTitle'", TextView.class);
        viewRightTitle = view;
        // After one click, debouncing ignores further clicks until the main thread has handled the
        // first, so a double tap on Done finishes only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mvMap = Utils.findRequiredViewAsType(source, R.id.mv_map, "field 'mvMap'", MapView.class);
        view = Utils.findRequiredView(source, R.id.ll_back, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back_my_location, "method 'onViewClicked'");
        viewBackMyLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the target's fields drops its references to the views before the binding lets
        // go of the target.
        target.tvTitle = null;
        target.tvRightTitle = null;
        target.mvMap = null;

        viewRightTitle.setOnClickListener(null);
        viewRightTitle = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewBackMyLocation.setOnClickListener(null);
        viewBackMyLocation = null;

        this.target = null;
    }

}
