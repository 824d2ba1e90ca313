/*
 * Shows a gift code in a dialog styled by XYSDKLoadingDialogStyle, with a copy area wired to
 * CopyCodeClickListener. The code is fixed at construction and put on screen in onCreate, which
 * first runs on show, so the views exist only after that. A touch outside closes it.
 */
package com.lorretra.xysdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceIds;

public class GiftCodeDialog
  extends Dialog
{
  /**
   * Stored by setDialogClickListener; the interface declares no methods.
   */
  DialogClickListener dialogClickListener;
  private LinearLayout ll_copy_code;
  private TextView tv_gift_code;
  private Context context;
  String code;
  
  public GiftCodeDialog(Context context, String code)
  {
    super(context, ResourceIds.getResourceId(context.getApplicationContext(), "style", "XYSDKLoadingDialogStyle"));
    this.context = context;
    this.code = code;
  }
  
  /**
   * Runs after setContentView in onCreate, since findViewById finds nothing before the layout is
   * set.
   */
  private void initView()
  {
    this.tv_gift_code = ((TextView)findViewById(ResourceIds.getResourceId(this.context.getApplicationContext(), "id", "tv_gift_code")));
    this.tv_gift_code.setText(this.code);
    this.ll_copy_code = ((LinearLayout)findViewById(ResourceIds.getResourceId(this.context.getApplicationContext(), "id", "ll_copy_code")));
    this.ll_copy_code.setOnClickListener(new CopyCodeClickListener(this));
  }
  
  @Override
  public void dismiss()
  {
    super.dismiss();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ResourceIds.getResourceId(this.context.getApplicationContext(), "layout", "xysdk_dialog_gift_code"));
    setCanceledOnTouchOutside(true);
    initView();
  }
  
  public void setDialogClickListener(DialogClickListener listener)
  {
    this.dialogClickListener = listener;
  }
  
  @Override
  public void show()
  {
    super.show();
  }
  
  public interface DialogClickListener {}
}
