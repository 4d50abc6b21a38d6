/*
 * Connects SightBasicInfoActivity to its layout: it finds six required views and stores them in
 * the activity's fields, then sends clicks from five views to onViewClicked. Those five views are
 * kept so unbind can later clear their listeners and release the activity.
 */
package com.melnorio.scenic.ui.activity.scenic.sight;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnorio.scenic.R;

/**
 * 基础信息
 */

public class SightBasicInfoActivity_ViewBinding<T extends SightBasicInfoActivity> implements Unbinder {
    /**
     * The bound activity; it is set to null by unbind, which also marks the binding as cleared.
     */
    protected T target;

    /**
     * The five click sources are kept here only so unbind can remove their listeners.
     */
    private View viewBack;
    private View viewGetLocation;
    private View viewSeeMap;
    private View viewStore;
    private View viewNextStep;

    @UiThread
    public SightBasicInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.etBasicInfo = Utils.findRequiredViewAsType(source, R.id.et_basic_info, "field 'etBasicInfo'", EditText.class);
        target.etOrder = Utils.findRequiredViewAsType(source, R.id.et_order, "field 'etOrder'", EditText.class);
        target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
        target.tvRealNum = Utils.findRequiredViewAsType(source, R.id.tv_real_num, "field 'tvRealNum'", TextView.class);
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_back, "method 'onViewClicked'");
        viewBack = view;
        // The debouncing listener filters out rapid repeat clicks before doClick reaches the
        // activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_get_location, "method 'onViewClicked'");
        viewGetLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_see_map, "method 'onViewClicked'");
        viewSeeMap = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_store, "method 'onViewClicked'");
        viewStore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_next_step, "method 'onViewClicked'");
        viewNextStep = view;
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.etBasicInfo = null;
        target.etOrder = null;
        target.etAddress = null;
        target.tvRealNum = null;
        target.tvLocation = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
        viewGetLocation.setOnClickListener(null);
        viewGetLocation = null;
        viewSeeMap.setOnClickListener(null);
        viewSeeMap = null;
        viewStore.setOnClickListener(null);
        viewStore = null;
        viewNextStep.setOnClickListener(null);
        viewNextStep = null;
    }
}
