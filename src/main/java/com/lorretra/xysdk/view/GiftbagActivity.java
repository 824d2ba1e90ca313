/*
 * Lists the current user's gift bags and their codes. onCreate picks a portrait list or landscape
 * grid layout, then runs initViews to create the shared gift list and GiftAdapter and wire the
 * buttons. It then reports the page view, starts the loading animation and requests the user's
 * gifts with a callback given this activity; hideLoading stops that animation. GiftAdapter renders
 * each gift from the list it shares with the activity, enabling the copy button only while
 * isNotExpired holds for the gift's date. The back key exits through reportAndFinish, which
 * reports a click first.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.xysdk.bean.GiftbagEntity;
import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.ResourceIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GiftbagActivity extends Activity
{
    private LinearLayout backButton;
    private LinearLayout quickGetButton;
    private ListView listView;
    private GridView gridView;
    /**
     * Created in initViews around the same list object held in gifts, so filling that list and
     * notifying the adapter updates whichever of the list or grid view is showing.
     */
    GiftAdapter adapter;
    LinearLayout noGiftLayout;
    private ImageView noGiftIcon;
    LinearLayout loadingLayout;
    ImageView loadingImage;
    private Animation loadingAnimation;
    List<GiftbagEntity.UsergiftsBean> gifts;
    private DisplayMetrics displayMetrics;
    private int orientation;
    Context context;
    private ImageLoaderManager imageLoader;
    /**
     * Starts empty but is overwritten in onCreate by the intent extra, which is null when absent.
     */
    String parent = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        imageLoader = ImageLoaderManager.getInstance(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);              //去除标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);     //去需通知栏
        displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        orientation = getResources().getConfiguration().orientation;
        // Portrait binds the adapter to a ListView and landscape binds it to a GridView; both use
        // the adapter that initViews creates.
        if (Configuration.ORIENTATION_PORTRAIT == orientation)    //竖屏
        {
            setContentView(ResourceIds.getResourceId(getApplicationContext(),"layout","xysdk_giftbag_portrait"));
            // initViews must follow setContentView, since it looks views up in the layout, and
            // precede setAdapter, since it creates the adapter.
            initViews();
            listView = (ListView) findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_giftbag_lv"));
            listView.setAdapter(adapter);
        }
        else if (Configuration.ORIENTATION_LANDSCAPE == orientation)    //横屏
        {
            setContentView(ResourceIds.getResourceId(getApplicationContext(),"layout","xysdk_giftbag_landscape"));
            initViews();
            gridView = (GridView) findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_giftbag_gv"));
            gridView.setAdapter(adapter);
        }

        Intent intentFrom = getIntent();
        parent = intentFrom.getStringExtra("parent");

        // Reports the page view under "mygift" with the caller's parent tag.
        DeviceInfoReporter.reportDetail("mygift", parent);

        // 执行加载动画
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.startAnimation(loadingAnimation);
        // The callback is given this activity; hideLoading is the static helper that stops the
        // overlay.
        ApiClient.requestUserGifts(new GiftbagLoadCallback(this));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Looks up views by resource name, creates the empty gift list and its adapter, sizes the
     * empty-state icon and sets three click listeners; it is called once from onCreate after the
     * layout is set.
     */
    private void initViews()
    {
        gifts = new ArrayList<GiftbagEntity.UsergiftsBean>();
        adapter = new GiftAdapter(context,  gifts);
        backButton = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_back_btn"));
        noGiftLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_no_gift"));
        noGiftIcon = (ImageView) findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_no_gift_icon"));
        // The empty-state icon is a square half the shorter screen side: a 1080 x 1920 screen
        // gives 540 x 540. The layout params are edited in place during onCreate, before the first
        // layout pass.
        int min = displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.heightPixels : displayMetrics.widthPixels;
        noGiftIcon.getLayoutParams().width = min / 2;
        noGiftIcon.getLayoutParams().height = min / 2;
        quickGetButton = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_quick_get"));
        loadingLayout = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_loading_animation_bottom"));
        loadingImage = (ImageView) findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_loading_image_bottom"));
        loadingAnimation = AnimationUtils.loadAnimation(getApplicationContext(), ResourceIds.getResourceId(getApplicationContext(),"anim","xysdk_loading_animation"));

        backButton.setOnClickListener(new GiftbagBackClickListener(this));
        quickGetButton.setOnClickListener(new QuickGetGiftClickListener(this));
        ((TextView) findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_gamegift"))).setOnClickListener(new OpenGameGiftListener(this));
    }

    /**
     * Returns true only while the current time is before the start of the expiry day, since
     * "yyyy-MM-dd" parses to midnight, so a gift whose date is today already counts as expired. A
     * null or unparseable date lands in the catch and returns false, which disables the gift's
     * copy button.
     */
    static boolean isNotExpired(String expireDate)
    {
        try
        {
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date now = new Date(System.currentTimeMillis());
            Date expire = simpleDate.parse(expireDate);
            if (now.before(expire))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 停止并隐藏加载动画
     */
    static void hideLoading(GiftbagActivity activity)
    {
        // Clears the animation before hiding so the image does not keep animating while gone.
        activity.loadingImage.clearAnimation();
        activity.loadingLayout.setVisibility(View.GONE);
    }

    /**
     * 礼包列表数据适配器
     */
    final class GiftAdapter extends BaseAdapter
    {
        Context context;
        List<GiftbagEntity.UsergiftsBean> gifts;
        /**
         * Refers to the enclosing activity, reachable by any code that holds the adapter.
         */
        final GiftbagActivity activity = GiftbagActivity.this;

        public GiftAdapter(Context context,  List<GiftbagEntity.UsergiftsBean> gifts)
        {
            this.context = context;
            this.gifts = gifts;
        }

        @Override
        public final int getCount()
        {
            // Reads the live size of the shared list, so the count stays in step with the
            // activity's gifts field.
            return gifts.size();
        }

        @Override
        public final Object getItem(int position)
        {
            return gifts.get(position);
        }

        @Override
        public final long getItemId(int position)
        {
            // The row position doubles as its id, so ids are not stable when the list changes.
            return position;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder as the tag, so lookups by id run once per
            // inflated row rather than on every bind.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_item_giftbag"), null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            imageLoader.displayImage(holder.icon, gifts.get(position).getIcon());
            holder.gameName.setText(gifts.get(position).getGameName());
            holder.giftName.setText(gifts.get(position).getGiftsName());
            holder.code.setText(gifts.get(position).getCode());
            // Both branches set clickability, background and label, because a recycled row may
            // still carry another gift's state.
            if (isNotExpired(gifts.get(position).getDate()))
            {
                holder.copyButton.setClickable(true);
                holder.copyButton.setBackground(getResources().getDrawable(ResourceIds.getResourceId(getApplicationContext(),"drawable","xysdk_shape_green_solid")));
                holder.copyText.setText("复制");
                // The listener is given the adapter and the position, not the gift itself.
                holder.copyButton.setOnClickListener(new GiftCopyClickListener(this, position));
            }
            else
            {
                // Expired gifts show a gray button and 已过期 in place of 复制, and the button is made
                // non-clickable.
                holder.copyButton.setClickable(false);
                holder.copyButton.setBackground(getResources().getDrawable(ResourceIds.getResourceId(getApplicationContext(),"drawable","xysdk_shape_green_solid_gray")));
                holder.copyText.setText("已过期");
            }
            // The whole row also gets a click listener bound to its position, set again on every
            // bind.
            convertView.setOnClickListener(new GiftbagItemClickListener(this, position));

            return convertView;
        }

        /**
         * Caches the six views of one row, looked up once when the row is inflated.
         */
        private final class ViewHolder
        {
            private ImageView icon;
            private TextView gameName;
            private TextView giftName;
            private TextView code;
            private LinearLayout copyButton;
            private TextView copyText;

            public ViewHolder(View convertView)
            {
                icon = (ImageView) convertView.findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_game_icon"));
                gameName = (TextView) convertView.findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_game_name"));
                giftName = (TextView) convertView.findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_giftbag_name"));
                code = (TextView) convertView.findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_giftbag_code"));
                copyButton = (LinearLayout) convertView.findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_giftcode_copy"));
                copyText = (TextView) convertView.findViewById(ResourceIds.getResourceId(getApplicationContext(),"id","xysdk_copy_text"));
            }
        }
    }

    /**
     * 实现虚拟键盘的返回按钮功能
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first event of a held back key acts; returning true stops the default back
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            reportAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    final void reportAndFinish()
    {
        // Reports the click under the "mygift" page tag with code "98" before finishing.
        DeviceInfoReporter.reportClick("mygift", "98", "");
        finish();
    }

}
