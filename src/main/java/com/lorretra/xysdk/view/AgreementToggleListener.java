package com.lorretra.xysdk.view;

import android.view.View;
import android.widget.CheckBox;

/**
 * Flips the no-tips checkbox, so tapping the row acts like tapping the box.
 */
final class AgreementToggleListener
  implements View.OnClickListener
{
  final QuickPlayActivity activity;
  
  AgreementToggleListener(QuickPlayActivity paramQuickPlayActivity) {
    this.activity = paramQuickPlayActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    CheckBox localCheckBox;
    boolean checked;
    if (this.activity.notipsCheckBox.isChecked()) {
      localCheckBox = this.activity.notipsCheckBox;
      checked = false;
    } else {
      localCheckBox = this.activity.notipsCheckBox;
      checked = true;
    }
    localCheckBox.setChecked(checked);
  }
}
