/*
 * Connects SightIntroInfoActivity's view fields and click handler to views found in a given source
 * view, and undoes that connection in unbind. The constructor assigns the three view fields and
 * attaches a debouncing listener to the back, store and next-step views, all forwarding to
 * onViewClicked. unbind clears those fields and listeners and then the target, so a second call
 * throws.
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

public class SightIntroInfoActivity_ViewBinding<T extends SightIntroInfoActivity> implements Unbinder {
    /**
     * Held until unbind and null afterwards, which unbind uses to detect a repeated call.
     */
    protected T target;

    /**
     * These view references are kept only so unbind can detach their listeners.
     */
    private View backView;
    private View storeView;
    private View nextStepView;

    @UiThread
    public SightIntroInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Fails with an error naming the field if the id is missing from the layout or the view
        // has another type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.etIntro = Utils.findRequiredViewAsType(source, R.id.et_intro, "field 'etIntro'", EditText.class);
        target.tvRealNum = Utils.findRequiredViewAsType(source, R.id.tv_real_num, "field 'tvRealNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_back, "method 'onViewClicked'");
        backView = view;
        // The debouncing listener suppresses clicks that arrive in immediate succession on any of
        // the bound views.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_store, "method 'onViewClicked'");
        storeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_next_step, "method 'onViewClicked'");
        nextStepView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against calling unbind twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTitle = null;
        target.etIntro = null;
        target.tvRealNum = null;

        // Listeners are removed before the references are dropped, so the views no longer hold
        // handlers that point at target.
        backView.setOnClickListener(null);
        backView = null;
        storeView.setOnClickListener(null);
        storeView = null;
        nextStepView.setOnClickListener(null);
        nextStepView = null;

        this.target = null;
    }
}
