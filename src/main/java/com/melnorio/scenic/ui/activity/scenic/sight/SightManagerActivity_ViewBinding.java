/*
 * Connects a SightManagerActivity to its layout. The constructor looks up eleven views by ID and
 * stores them in the activity's fields. It also gives six views a debouncing listener that
 * forwards the click to onViewClicked. unbind undoes both, nulling the activity's fields and
 * removing the listeners, after which this binding cannot be used again.
 */
package com.melnorio.scenic.ui.activity.scenic.sight;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnorio.common.widget.tkrefreshlayout.TwinklingRefreshLayout;
import com.melnorio.scenic.R;

public class SightManagerActivity_ViewBinding<T extends SightManagerActivity> implements Unbinder {
  /**
   * Activity being bound; it becomes null in unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Each view with a click listener is kept so unbind can remove that listener. ll_back,
   * popup_ground and tv_modify_info have no activity field and are held only here.
   */
  private View rlLoadingFailedView;

  private View tvDisableView;

  private View llMoreView;

  private View llBackView;

  private View popupGroundView;

  private View tvModifyInfoView;

  @UiThread
  public SightManagerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field if source lacks the ID or
    // the view has another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRightTitle = Utils.findRequiredViewAsType(source, R.id.tv_right_title, "field 'tvRightTitle'", TextView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
    // A view that also takes a click is found once, cast for its field, kept for unbind and given
    // its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.rl_loading_failed, "field 'rlLoadingFailed' and method 'onViewClicked'");
    target.rlLoadingFailed = Utils.castView(view, R.id.rl_loading_failed, "field 'rlLoadingFailed'", RelativeLayout.class);
    rlLoadingFailedView = view;
    // DebouncingOnClickListener ignores a click that comes before it re-enables itself on the main
    // thread after the previous one, so a double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llHandleSightList = Utils.findRequiredViewAsType(source, R.id.ll_handle_sight_list, "field 'llHandleSightList'", RelativeLayout.class);
    target.rvSightList = Utils.findRequiredViewAsType(source, R.id.rv_sight_list, "field 'rvSightList'", RecyclerView.class);
    target.trl = Utils.findRequiredViewAsType(source, R.id.trl, "field 'trl'", TwinklingRefreshLayout.class);
    target.tvNoDataTip = Utils.findRequiredViewAsType(source, R.id.tv_no_data_tip, "field 'tvNoDataTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_disable, "field 'tvDisable' and method 'onViewClicked'");
    target.tvDisable = Utils.castView(view, R.id.tv_disable, "field 'tvDisable'", TextView.class);
    tvDisableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_more, "field 'llMore' and method 'onViewClicked'");
    target.llMore = Utils.castView(view, R.id.ll_more, "field 'llMore'", LinearLayout.class);
    llMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These three views are bound only for the click method, so no activity field receives them.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onViewClicked'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.popup_ground, "method 'onViewClicked'");
    popupGroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_modify_info, "method 'onViewClicked'");
    tvModifyInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Nulls every activity field the constructor set, then removes and drops the six listeners.
   * Afterwards the activity's view fields are null, which is why hideLoading checks trl. A second
   * call throws, and an overriding unbind must call this one.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvRightTitle = null;
    target.ivMore = null;
    target.llNoData = null;
    target.rlLoadingFailed = null;
    target.llHandleSightList = null;
    target.rvSightList = null;
    target.trl = null;
    target.tvNoDataTip = null;
    target.tvDisable = null;
    target.llMore = null;

    rlLoadingFailedView.setOnClickListener(null);
    rlLoadingFailedView = null;
    tvDisableView.setOnClickListener(null);
    tvDisableView = null;
    llMoreView.setOnClickListener(null);
    llMoreView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
    popupGroundView.setOnClickListener(null);
    popupGroundView = null;
    tvModifyInfoView.setOnClickListener(null);
    tvModifyInfoView = null;

    // Marks the binding cleared so a repeat call fails the check at the top.
    this.target = null;
  }
}
