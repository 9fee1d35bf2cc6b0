/*
 * ButterKnife binding for AddDeviceActivity. It looks up each annotated view in a source view,
 * writes it into the activity's fields and wires the register button to Register. unbind undoes
 * this once, clearing the fields and the button's listener; a second unbind throws.
 */
package com.zalteren.smartlivingforstaff;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddDeviceActivity_ViewBinding implements Unbinder {
  private AddDeviceActivity target;

  /**
   * Keeps the register button so that unbind can remove its listener.
   */
  private View view2131689629;

  @UiThread
  public AddDeviceActivity_ViewBinding(AddDeviceActivity target) {
    // Searches the whole window content, so this binding works only after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDeviceActivity_ViewBinding(final AddDeviceActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is of another class, naming the field in
    // the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.domain_title, "field 'mTitle'", TextView.class);
    target.mType = Utils.findRequiredViewAsType(source, R.id.type_spinner, "field 'mType'", Spinner.class);
    target.mGatewayLayout = Utils.findRequiredViewAsType(source, R.id.gateway_layout, "field 'mGatewayLayout'", LinearLayout.class);
    target.mGatewayAcc = Utils.findRequiredViewAsType(source, R.id.input_gateway_acc, "field 'mGatewayAcc'", AutoCompleteTextView.class);
    target.mGatewayPass = Utils.findRequiredViewAsType(source, R.id.input_gateway_pass, "field 'mGatewayPass'", AutoCompleteTextView.class);
    target.mGatewayClient = Utils.findRequiredViewAsType(source, R.id.input_gateway_client, "field 'mGatewayClient'", AutoCompleteTextView.class);
    target.mDeviceId = Utils.findRequiredViewAsType(source, R.id.input_device_id, "field 'mDeviceId'", AutoCompleteTextView.class);
    target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.input_device_name, "field 'mDeviceName'", AutoCompleteTextView.class);
    target.mDateCreate = Utils.findRequiredViewAsType(source, R.id.input_date_create, "field 'mDateCreate'", AutoCompleteTextView.class);
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.input_address, "field 'mAddress'", AutoCompleteTextView.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'mPhone'", AutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.but_register, "method 'Register'");
    view2131689629 = view;
    // The debouncing listener drops further clicks until the next main-thread pass, so a fast
    // double tap starts only one Register call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Register();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDeviceActivity target = this.target;
    // target doubles as the bound flag; it is null after the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the views, so any later use of them in the activity fails with
    // a null reference.
    target.toolbar = null;
    target.mTitle = null;
    target.mType = null;
    target.mGatewayLayout = null;
    target.mGatewayAcc = null;
    target.mGatewayPass = null;
    target.mGatewayClient = null;
    target.mDeviceId = null;
    target.mDeviceName = null;
    target.mDateCreate = null;
    target.mAddress = null;
    target.mPhone = null;

    view2131689629.setOnClickListener(null);
    view2131689629 = null;
  }
}
