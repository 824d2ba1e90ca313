/*
 * Builds the experience screen's list once its task data arrives as message 2006: the JSON string
 * is parsed into SignInData, the activity loads its rewards, and an adapter matching the
 * activity's orientation is attached to the list view. Other messages are ignored.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import org.json.JSONObject;

import com.lorretra.xysdk.core.SignInData;
import com.lorretra.xysdk.tools.ResourceIds;

final class ExperienceHandler extends Handler {
    final ExperienceActivity activity;

    ExperienceHandler(ExperienceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 2006:
                try {
                    // If parsing or loadRewards throws, the error is printed and the list is still
                    // built from whatever data is present; a parse failure also skips loadRewards.
                    SignInData.parseTasks(new JSONObject((String) message.obj));
                    this.activity.loadRewards();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (this.activity.orientation == 1) {
                    // Header and footer are added before setAdapter, which older ListView versions
                    // require; a second 2006 message would add another pair.
                    View header = LayoutInflater.from(this.activity).inflate(ResourceIds.getResourceId(this.activity.getApplicationContext(), "layout", "xysdk_experience_document_header"), null);
                    View footer = LayoutInflater.from(this.activity).inflate(ResourceIds.getResourceId(this.activity.getApplicationContext(), "layout", "xysdk_experience_document_footer"), null);
                    // The footer's "more" text opens the check-in details through
                    // ExperienceCheckinDetailListener.
                    footer.findViewById(ResourceIds.getResourceId(this.activity, "id", "moreExperienceTextView")).setOnClickListener(new ExperienceCheckinDetailListener(this.activity));
                    this.activity.listView.addHeaderView(header);
                    this.activity.listView.addFooterView(footer);
                    // PortraitAdapter is an inner class, so it is created through the activity
                    // instance.
                    ExperienceActivity.PortraitAdapter adapter = this.activity.new PortraitAdapter();
                    this.activity.listView.setAdapter(adapter);
                    return;
                } else if (this.activity.orientation == 2) {
                    // The landscape table draws its own title row, so it takes no header; only
                    // orientations 1 and 2 get any list set up.
                    ExperienceActivity.LandscapeAdapter adapter = this.activity.new LandscapeAdapter();
                    this.activity.listView.setAdapter(adapter);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }
}
