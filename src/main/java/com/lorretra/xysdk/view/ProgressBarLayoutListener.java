/*
 * A one-shot layout listener that sizes VIPActivity's progress image. The width is
 * progressLayout's measured width scaled by progress over experience, and the height is the bar
 * height.
 */
package com.lorretra.xysdk.view;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.lorretra.xysdk.tools.DisplayUtils;

final class ProgressBarLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final VIPActivity activity;
  private final int progress;

  ProgressBarLayoutListener(VIPActivity activity, int progress)
  {
    this.activity = activity;
    this.progress = progress;
  }

  @Override
  public final void onGlobalLayout()
  {
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.getBarHeight(this.activity));
    int width = this.activity.progressLayout.getMeasuredWidth();
    // This is float division. For example, progress 300, experience 1000 and a 600-pixel layout
    // give 0.3 × 600 = 180 pixels.
    float ratio = (float)this.progress / this.activity.experience;
    float barWidth = ratio * width;
    // the bar is never drawn narrower than 30 pixels
    if (!(barWidth > 30.0F))
      barWidth = 30.0F;
    layoutParams.width = ((int)barWidth);
    this.activity.progressImage.setLayoutParams(layoutParams);
    // The listener removes itself so that setLayoutParams, which asks for a new layout, does not
    // run again on every later layout pass.
    this.activity.progressLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }
}
