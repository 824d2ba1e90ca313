/*
 * Flips the quick-play screen's no-tips check box each time the view this listener is set on is
 * tapped. QuickPlayConfirmListener reads the box's state later, when the prompt is confirmed.
 */
package com.lorretra.xysdk.view;

import android.view.View;
import android.widget.CheckBox;

final class NoTipsToggleListener
  implements View.OnClickListener
{
  final QuickPlayActivity activity;
  
  NoTipsToggleListener(QuickPlayActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    CheckBox checkBox;
    boolean checked;
    if (this.activity.notipsCheckBox.isChecked()) {
      checkBox = this.activity.notipsCheckBox;
      checked = false;
    } else {
      checkBox = this.activity.notipsCheckBox;
      checked = true;
    }
    checkBox.setChecked(checked);
  }
}
