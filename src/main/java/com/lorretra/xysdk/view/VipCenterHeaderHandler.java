/*
 * Builds VIPActivity's level list once the level data arrive as message 2014, with a JSON string
 * in obj. The data are parsed into SignInData, the views are initialised, a header layout chosen
 * by orientation is added, and the adapter is set.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.tools.ResourceIds;

import org.json.JSONObject;

final class VipCenterHeaderHandler extends Handler
{
  final VIPActivity activity;

  VipCenterHeaderHandler(VIPActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    super.handleMessage(message);
    if (message.what == 2014)
    {
      try
      {
        String str = (String)message.obj;
        SignInData.parseLevelList(new JSONObject(str));
      }
      catch (Exception e)
      {
        // A parse failure is only logged; the list is still built from whatever SignInData already
        // holds.
        e.printStackTrace();
      }
      this.activity.initViews();
      VIPActivity.VipLevelAdapter adapter = this.activity.new VipLevelAdapter();
      View headerView;
      if (this.activity.orientation == 2)
        headerView = LayoutInflater.from(this.activity).inflate(ResourceIds.getResourceId(this.activity.getApplicationContext(), "layout", "xysdk_vip_center_title_list_item"), null);
      else
        headerView = LayoutInflater.from(this.activity).inflate(ResourceIds.getResourceId(this.activity.getApplicationContext(), "layout", "xysdk_vip_center_title_list_item_portrait"), null);
      // The header goes in before setAdapter, which older ListView versions require.
      this.activity.vipListView.addHeaderView(headerView);
      this.activity.vipListView.setAdapter(adapter);
    }
  }
}
