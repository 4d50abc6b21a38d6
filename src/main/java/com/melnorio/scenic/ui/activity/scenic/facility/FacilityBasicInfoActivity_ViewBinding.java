/*
 * Binds FacilityBasicInfoActivity's layout to the activity through ButterKnife. The constructor
 * fills six view fields on the target and attaches debounced click listeners to six more views.
 * Every listener forwards to the target's single onViewClicked, so the activity must branch on the
 * clicked view's id. The binding keeps its own references to the clickable views so that unbind
 * can detach their listeners, then null the target's fields and its own fields. Construction must
 * come before any use of the activity's views, and unbind may run only once.
 */
package com.melnorio.scenic.ui.activity.scenic.facility;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnorio.scenic.R;

public class FacilityBasicInfoActivity_ViewBinding<T extends FacilityBasicInfoActivity> implements Unbinder {
    /**
     * Activity whose fields are filled. It is set to null at the end of unbind, which is what
     * makes a second unbind call fail.
     */
    protected T target;
    /**
     * The clickable views are held here only so that unbind can reach them again and clear their
     * listeners.
     */
    private View backView;
    private View facilityTypeView;
    private View getLocationView;
    private View seeMapView;
    private View storeView;
    private View nextStepView;

    @UiThread
    public FacilityBasicInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent from the layout or the view is not the
        // given class. The quoted string names the field in that error.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
        target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
        target.tvRealNum = Utils.findRequiredViewAsType(source, R.id.tv_real_num, "field 'tvRealNum'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.ll_back, "method 'onViewClicked'");
        this.backView = view;
        // The debouncing listener drops rapid repeat taps, so a double tap cannot trigger the
        // target's handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.ll_facility_type, "method 'onViewClicked'");
        this.facilityTypeView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.tv_get_location, "method 'onViewClicked'");
        this.getLocationView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.tv_see_map, "method 'onViewClicked'");
        this.seeMapView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.tv_store, "method 'onViewClicked'");
        this.storeView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.tv_next_step, "method 'onViewClicked'");
        this.nextStepView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        // A null target means unbind already ran. It fails loudly rather than touching views that
        // were already released.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.tvTitle = null;
        t.etName = null;
        t.tvType = null;
        t.tvLocation = null;
        t.etAddress = null;
        t.tvRealNum = null;
        // Listeners are cleared before the references are dropped, because each anonymous listener
        // captures the target and would otherwise keep the activity reachable from its views.
        this.backView.setOnClickListener(null);
        this.backView = null;
        this.facilityTypeView.setOnClickListener(null);
        this.facilityTypeView = null;
        this.getLocationView.setOnClickListener(null);
        this.getLocationView = null;
        this.seeMapView.setOnClickListener(null);
        this.seeMapView = null;
        this.storeView.setOnClickListener(null);
        this.storeView = null;
        this.nextStepView.setOnClickListener(null);
        this.nextStepView = null;
        this.target = null;
    }
}
