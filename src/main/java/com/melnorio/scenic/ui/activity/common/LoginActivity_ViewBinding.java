/*
 * Connects a LoginActivity to its inflated layout. The constructor looks up the delete icon, the
 * password switch checkbox and the two text fields by resource id and stores them in the
 * activity's fields. It routes clicks on the delete icon and on the login button to the activity's
 * onViewClicked. unbind reverses all of this and may be called only once.
 */
package com.melnorio.scenic.ui.activity.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnorio.scenic.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * These views are kept so unbind can remove their click listeners; btnLoginView has no matching
   * activity field, so this is its only reference here.
   */
  private View ivUserDeleteView;
  private View btnLoginView;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, quoting the description string, if the layout lacks the id, so a renamed
    // id fails at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.iv_user_delete, "field 'ivUserDelete' and method 'onViewClicked'");
    target.ivUserDelete = Utils.castView(view, R.id.iv_user_delete, "field 'ivUserDelete'", ImageView.class);
    ivUserDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.cbPwdSwitch = Utils.findRequiredViewAsType(source, R.id.cb_pwd_switch, "field 'cbPwdSwitch'", CheckBox.class);
    target.etUser = Utils.findRequiredViewAsType(source, R.id.et_user, "field 'etUser'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onViewClicked'");
    btnLoginView = view;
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
    // A second unbind stops here instead of reaching the listener fields, which were already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivUserDelete = null;
    target.cbPwdSwitch = null;
    target.etUser = null;
    target.etPwd = null;

    ivUserDeleteView.setOnClickListener(null);
    ivUserDeleteView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;

    this.target = null;
  }
}
