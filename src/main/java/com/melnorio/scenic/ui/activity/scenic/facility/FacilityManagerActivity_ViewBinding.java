/*
 * Binds FacilityManagerActivity's view fields to views found by id in a source view, and routes
 * clicks on six of them to onViewClicked. The constructor looks up each required view and casts it
 * to its field's type. It wraps each click target in a DebouncingOnClickListener that forwards to
 * the activity, and keeps that view in a field. unbind then nulls the activity's fields, removes
 * those listeners and drops the target. A second unbind throws.
 */
package com.melnorio.scenic.ui.activity.scenic.facility;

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

public class FacilityManagerActivity_ViewBinding<T extends FacilityManagerActivity> implements Unbinder {
  /**
   * Activity that receives the bound views; nulled by unbind to mark the binding as cleared.
   */
  protected T target;

  /**
   * Views with click listeners are kept so unbind can remove the listeners.
   */
  private View rlLoadingFailedView;

  private View llMoreView;

  private View tvDisableView;

  private View llBackView;

  private View popupGroundView;

  private View tvModifyInfoView;

  @UiThread
  public FacilityManagerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
    // Views that are both a field and a click target are looked up once, then cast to the field's
    // type.
    view = Utils.findRequiredView(source, R.id.rl_loading_failed, "field 'rlLoadingFailed' and method 'onViewClicked'");
    target.rlLoadingFailed = Utils.castView(view, R.id.rl_loading_failed, "field 'rlLoadingFailed'", RelativeLayout.class);
    rlLoadingFailedView = view;
    // The debouncing listener drops rapid repeat clicks before forwarding to the shared
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rvFacilityList = Utils.findRequiredViewAsType(source, R.id.rv_facility_list, "field 'rvFacilityList'", RecyclerView.class);
    target.llHandleFacilityList = Utils.findRequiredViewAsType(source, R.id.ll_handle_facility_list, "field 'llHandleFacilityList'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_more, "field 'llMore' and method 'onViewClicked'");
    target.llMore = Utils.castView(view, R.id.ll_more, "field 'llMore'", LinearLayout.class);
    llMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.trl = Utils.findRequiredViewAsType(source, R.id.trl, "field 'trl'", TwinklingRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_disable, "field 'tvDisable' and method 'onViewClicked'");
    target.tvDisable = Utils.castView(view, R.id.tv_disable, "field 'tvDisable'", TextView.class);
    tvDisableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvNoDataTip = Utils.findRequiredViewAsType(source, R.id.tv_no_data_tip, "field 'tvNoDataTip'", TextView.class);
    // ll_back, popup_ground and tv_modify_info are only click targets and get no field.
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

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared binding has a null target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.ivMore = null;
    target.llNoData = null;
    target.rlLoadingFailed = null;
    target.rvFacilityList = null;
    target.llHandleFacilityList = null;
    target.llMore = null;
    target.trl = null;
    target.tvDisable = null;
    target.tvNoDataTip = null;

    // Removing the listeners leaves no view holding a reference to the activity through this
    // binding.
    rlLoadingFailedView.setOnClickListener(null);
    rlLoadingFailedView = null;
    llMoreView.setOnClickListener(null);
    llMoreView = null;
    tvDisableView.setOnClickListener(null);
    tvDisableView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
    popupGroundView.setOnClickListener(null);
    popupGroundView = null;
    tvModifyInfoView.setOnClickListener(null);
    tvModifyInfoView = null;

    this.target = null;
  }
}
