package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.tools.ResourceIds;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the privileges screen by code: 1 starts the loading spinner, 2 draws level, experience
 * and the monthly recharge privilege from SignInData, 3 shows them as unknown; 2010 (level info)
 * and 2009 (rebate info) are parsed and redrawn, 3001, 3010 and 3011 end in 3.
 */
final class PrerogativeMessageHandler extends Handler {
    final MyPrerogativeActivity activity;

    PrerogativeMessageHandler(MyPrerogativeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Codes 1 to 3 only draw. 2009 and 2010 store the reply first and then post 2, so all
        // drawing of data goes through case 2.
        switch (message.what) {
            case 1:
                // The spinner starts only when none is running, so repeated 1 messages do not
                // restart it.
                if (this.activity.animation == null || !this.activity.animation.hasStarted()) {
                    this.activity.animation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), ResourceIds.getResourceId(this.activity.getApplicationContext(), "anim", "xysdk_loading_animation"));
                    this.activity.image.startAnimation(this.activity.animation);
                    this.activity.image.setVisibility(View.VISIBLE);
                }
                return;
            case 2:
                // Level and experience stay as they are until the level info is known.
                if (!SignInData.isLevelInfoMissing()) {
                    // The spinner stops only once level info exists. With only rebate info present
                    // it keeps turning until a 3 arrives.
                    this.activity.image.clearAnimation();
                    this.activity.image.setVisibility(View.GONE);
                    this.activity.levelValueText.setText("LV" + SignInData.level);
                    this.activity.userExperienceText.setText("当前经验值：" + SignInData.experience);
                    // The badge name ends in the level, e.g. level 3 looks up
                    // xysdk_vip_center_level3.
                    this.activity.svipImage.setImageResource(ResourceIds.getResourceId(this.activity.getApplicationContext(), "drawable", "xysdk_vip_center_level" + SignInData.level));
                    this.activity.userPrerogativeText.setText("月首充返币" + SignInData.monthRechargeRebate + "%");
                }
                // privilegeUsed is 1 once this month's first recharge has had its rebate.
                if (!SignInData.isRebateMissing()) {
                    this.activity.prerogativeText.setText(SignInData.privilegeUsed == 1 ? "本月特权已使用" : "本月特权未使用");
                }
                return;
            case 3:
                this.activity.image.clearAnimation();
                this.activity.image.setVisibility(View.GONE);
                // Only level and experience turn to question marks; the privilege texts keep their
                // earlier values.
                this.activity.levelValueText.setText("？");
                this.activity.userExperienceText.setText("？");
                return;
            case 2009:
                try {
                    // A reply that is not JSON is dropped; 2 is still posted and redraws from
                    // whatever SignInData held before.
                    SignInData.parseRebateInfo(new JSONObject((String) message.obj));
                } catch (JSONException e) {
                }
                // Posted through the activity's handler rather than drawn inline, so the redraw
                // runs as its own message.
                this.activity.handler.sendEmptyMessage(2);
                return;
            case 2010:
                try {
                    SignInData.parseLevelInfo(new JSONObject((String) message.obj));
                } catch (JSONException e) {
                }
                this.activity.handler.sendEmptyMessage(2);
                return;
            case 3001:
            case 3010:
            case 3011:
                // All three failure codes end alike: the spinner stops and the values show as
                // unknown.
                this.activity.handler.sendEmptyMessage(3);
                return;
            default:
                return;
        }
    }
}
