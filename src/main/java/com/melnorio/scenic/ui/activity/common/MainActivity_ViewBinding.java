/*
 * Connects a MainActivity to its inflated layout. The constructor finds twelve views by id, stores
 * them in the activity's fields and attaches click listeners to nine views. It forwards the user
 * icon to onClickUser and the other eight to onClick with the clicked view. Each listener view is
 * also kept here so unbind can detach it. unbind clears the activity's fields, removes every
 * listener and drops the target; a second call throws.
 */
package com.melnorio.scenic.ui.activity.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnorio.scenic.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  /**
   * References used only by unbind; llUserInfoView and vUserView are the only holders of their
   * views, since the activity has no fields for them.
   */
  private View ivUserView;
  private View ivHeadView;
  private View rlSightManagerView;
  private View rlFacilityManagerView;
  private View rlPhoneView;
  private View tvHomeView;
  private View tvSettingView;
  private View llUserInfoView;
  private View vUserView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    // Any missing id throws from its lookup with a message quoting the description string, and
    // binding stops at that view.
    this.target = target;

    View view;
    target.llStatus = Utils.findRequiredViewAsType(source, R.id.ll_status, "field 'llStatus'", LinearLayout.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", LinearLayout.class);
    // One lookup serves both the field and the listener: findRequiredView gets the view, castView
    // checks that it is an ImageView, and the same view then gets the listener.
    view = Utils.findRequiredView(source, R.id.iv_user, "field 'ivUser' and method 'onClickUser'");
    target.ivUser = Utils.castView(view, R.id.iv_user, "field 'ivUser'", ImageView.class);
    ivUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls onClickUser without the view, since that method takes no parameter.
        target.onClickUser();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onClick'");
    target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", ImageView.class);
    ivHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onClick switches on v.getId(), so a view wired to it does nothing unless that switch has
        // a case for its id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sight_manager, "field 'rlSightManager' and method 'onClick'");
    target.rlSightManager = Utils.castView(view, R.id.rl_sight_manager, "field 'rlSightManager'", LinearLayout.class);
    rlSightManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_facility_manager, "field 'rlFacilityManager' and method 'onClick'");
    target.rlFacilityManager = Utils.castView(view, R.id.rl_facility_manager, "field 'rlFacilityManager'", LinearLayout.class);
    rlFacilityManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This view is bound as a field only and gets no listener.
    target.llSight = Utils.findRequiredViewAsType(source, R.id.ll_sight, "field 'llSight'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_phone, "field 'rlPhone' and method 'onClick'");
    target.rlPhone = Utils.castView(view, R.id.rl_phone, "field 'rlPhone'", RelativeLayout.class);
    rlPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_home, "field 'tvHome' and method 'onClick'");
    target.tvHome = Utils.castView(view, R.id.tv_home, "field 'tvHome'", TextView.class);
    tvHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting, "field 'tvSetting' and method 'onClick'");
    target.tvSetting = Utils.castView(view, R.id.tv_setting, "field 'tvSetting'", TextView.class);
    tvSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The drawer is bound as a field without a listener; MainActivity opens and closes it itself.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    // ll_user_info and v_user are wired only for clicks, so they use findRequiredView with no cast
    // and no activity field.
    view = Utils.findRequiredView(source, R.id.ll_user_info, "method 'onClick'");
    llUserInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_user, "method 'onClick'");
    vUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This guards against a second unbind, which would otherwise call setOnClickListener on
    // listener fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llStatus = null;
    target.llLoading = null;
    target.ivUser = null;
    target.ivHead = null;
    target.rlSightManager = null;
    target.rlFacilityManager = null;
    target.llSight = null;
    target.rlPhone = null;
    target.tvUsername = null;
    target.tvHome = null;
    target.tvSetting = null;
    target.drawerLayout = null;

    // Removing the listeners stops the views from calling into the activity through the anonymous
    // classes, which capture target.
    ivUserView.setOnClickListener(null);
    ivUserView = null;
    ivHeadView.setOnClickListener(null);
    ivHeadView = null;
    rlSightManagerView.setOnClickListener(null);
    rlSightManagerView = null;
    rlFacilityManagerView.setOnClickListener(null);
    rlFacilityManagerView = null;
    rlPhoneView.setOnClickListener(null);
    rlPhoneView = null;
    tvHomeView.setOnClickListener(null);
    tvHomeView = null;
    tvSettingView.setOnClickListener(null);
    tvSettingView = null;
    llUserInfoView.setOnClickListener(null);
    llUserInfoView = null;
    vUserView.setOnClickListener(null);
    vUserView = null;

    // Clearing target last marks the binding as used, which the null check at the top relies on.
    this.target = null;
  }
}
