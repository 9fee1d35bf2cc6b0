/*
 * Binds MainActivity's toolbar field and five click handlers to views found under a root view, and
 * later undoes that binding. The constructor looks up each view by id and keeps a reference to it.
 * It then attaches a debouncing listener that forwards the click to one action method on the
 * activity. unbind detaches every listener and drops every reference. Binding must run after the
 * activity's layout is set, because every lookup is required, and unbind may run only once.
 */
package com.zalteren.smartlivingforstaff;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the activity's fields; unbind sets it to null, which marks the
   * bindings as cleared.
   */
  private MainActivity target;

  /**
   * These view references exist only so unbind can remove the click listener from each bound view.
   */
  private View eserLayoutView;
  private View aiderRegisterLayoutView;
  private View gatewayRegisterLayoutView;
  private View bplLayoutView;
  private View userImageView;

  /**
   * Uses the window's decor view as the lookup root, so the whole content tree is searched.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Each required lookup throws, with a message naming the bound method, when the id is absent,
    // so the layout and the activity must agree.
    view = Utils.findRequiredView(source, R.id.eserLayout, "method 'testAction'");
    eserLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.testAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.aider_regis_layout, "method 'aiderRegisterAction'");
    aiderRegisterLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aiderRegisterAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.gateway_regis_layout, "method 'gatewayRegisterAction'");
    gatewayRegisterLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gatewayRegisterAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.bplLayout, "method 'openBplAction'");
    bplLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openBplAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.UserImage, "method 'userAction'");
    userImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws here instead of calling setOnClickListener on views that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    eserLayoutView.setOnClickListener(null);
    eserLayoutView = null;
    aiderRegisterLayoutView.setOnClickListener(null);
    aiderRegisterLayoutView = null;
    gatewayRegisterLayoutView.setOnClickListener(null);
    gatewayRegisterLayoutView = null;
    bplLayoutView.setOnClickListener(null);
    bplLayoutView = null;
    userImageView.setOnClickListener(null);
    userImageView = null;
  }
}
