package com.lorretra.xysdk.view;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.lorretra.xysdk.tools.DisplayUtils;

/**
 * Sizes the progress image from the ratio of progress to experience once the layout is measured.
 */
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
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, DisplayUtils.getBarHeight(this.activity));
    int i = this.activity.progressLayout.getMeasuredWidth();
    float f1 = (float)this.progress / this.activity.experience;
    // For example, progress 50, experience 200 and width 400 give 100 px.
    float f2 = f1 * i;
    // the bar is never drawn narrower than 30 pixels
    if (!(f2 > 30.0F))
      f2 = 30.0F;
    layoutParams.width = ((int)f2);
    this.activity.progressImage.setLayoutParams(layoutParams);
    // This runs once only, so later layout passes keep this width.
    this.activity.progressLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }
}
