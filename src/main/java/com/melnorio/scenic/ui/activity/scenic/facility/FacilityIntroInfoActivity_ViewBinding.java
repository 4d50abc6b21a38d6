/*
 * Binds FacilityIntroInfoActivity's title, intro box and character counter into the activity's
 * fields. It also routes clicks on the back area and the publish button to the activity's
 * onViewClicked through debounced listeners. unbind detaches both listeners and nulls every field,
 * and it throws if called a second time.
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

public class FacilityIntroInfoActivity_ViewBinding<T extends FacilityIntroInfoActivity> implements Unbinder {
    protected T target;
    private View backView;
    private View publishView;

    @UiThread
    public FacilityIntroInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // A required lookup throws if the id is missing or the view is not an EditText.
        target.etIntro = Utils.findRequiredViewAsType(source, R.id.et_intro, "field 'etIntro'", EditText.class);
        target.tvRealNum = Utils.findRequiredViewAsType(source, R.id.tv_real_num, "field 'tvRealNum'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.ll_back, "method 'onViewClicked'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.btn_publish, "method 'onViewClicked'");
        this.publishView = view2;
        // Both listeners call the same method, and onViewClicked tells them apart by view id.
        view2.setOnClickListener(new DebouncingOnClickListener() {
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
        // A null target means the bindings were already cleared.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.tvTitle = null;
        t.etIntro = null;
        t.tvRealNum = null;
        // Clearing the listener first drops the listener's captured reference to the activity.
        this.backView.setOnClickListener(null);
        this.backView = null;
        this.publishView.setOnClickListener(null);
        this.publishView = null;
        this.target = null;
    }
}
