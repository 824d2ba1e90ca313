/*
 * Full-screen grid of games that have gifts. onCreate sets the layout and chooses the column count
 * by orientation. It attaches an empty adapter and requests the list through
 * ApiClient.requestAllGifts with a GiftsCallback. Tapping a game reports the click, opens
 * GameGiftActivity with that game's name and closes this activity. The back key reports a leave
 * click and closes the activity.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.xysdk.bean.GiftBean.GameNameInfo;
import com.lorretra.xysdk.core.ApiClient;
import com.lorretra.xysdk.tools.DeviceInfoReporter;
import com.lorretra.xysdk.tools.ImageLoaderManager;
import com.lorretra.xysdk.tools.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class AllGiftsActivity extends Activity implements AdapterView.OnItemClickListener {
     final class GiftAdapter extends BaseAdapter {

         /**
          * Holds one row's child views so that a recycled row doesn't search for them again.
          */
         final class GiftViewHolder {
            ImageView icon;
            TextView name;
            TextView count;

            public GiftViewHolder(View convertView) {
                icon = (ImageView) convertView.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "gift_item_gameicon"));
                name = (TextView) convertView.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "gift_item_gamename"));
                count = (TextView) convertView.findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "gift_item_giftcount"));
            }
        }

        /**
         * Null until setGifts is called; null shows an empty grid.
         */
        private List<GameNameInfo> gifts;
        private Context context;

        /**
         * There is no bounds check, so the caller must pass a position below getCount.
         */
        public final GameNameInfo getGift(int position) {
            if (gifts != null)
                return gifts.get(position);
            return null;
        }

        /**
         * The context is later used to inflate rows. notifyDataSetChanged makes the grid query
         * getCount again and redraw.
         */
        public final void setGifts(Context context, List<GameNameInfo> gifts) {
            this.context = context;
            this.gifts = gifts;
            notifyDataSetChanged();
        }

        @Override
        public final int getCount() {
            if (gifts == null)
                return 0;
            return gifts.size();
        }

        @Override
        public final Object getItem(int position) {
            return getGift(position);
        }

        @Override
        public final long getItemId(int position) {
            // The position doubles as the id, so ids only stay stable while the list is unchanged.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            GiftViewHolder holder;
            // A row is inflated only when there is no recycled view. A recycled view carries its
            // holder in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceIds.getResourceId(context,"layout" ,"xysdk_item_all_gift"), null);
                holder = new GiftViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GiftViewHolder) convertView.getTag();
            }
            // The guard skips binding while the list is null or empty.
            if (gifts != null && gifts.size() > 0) {
                holder.name.setText(gifts.get(position).getGameName());
                holder.count.setText((gifts.get(position)).getGiftCount());
                // The icon is loaded by URL through the activity's shared ImageLoaderManager.
                AllGiftsActivity.this.imageLoader.displayImage(holder.icon, (gifts.get(position)).getIconUrl());
            }
            return convertView;
        }
    }

    private int orientation;
    private ImageLoaderManager imageLoader;
    private GridView gridView;
    GiftAdapter adapter;
    List<GameNameInfo> gifts;

    private String parent;

    final void exitActivity() {
        // Reports a click with code "98" under "allgift" before closing.
        DeviceInfoReporter.reportClick("allgift", "98", "");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceIds.getResourceId(getApplicationContext(), "layout", "xysdk_all_gift_landscape"));
        imageLoader = ImageLoaderManager.getInstance(this);
        parent = getIntent().getStringExtra("parent");
        gridView = (GridView) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xyAllGiftGridView"));
        gridView.setOnItemClickListener(this);
        orientation = getResources().getConfiguration().orientation;
        // Landscape uses 4 columns; any other orientation uses 2.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridView.setNumColumns(4);
        } else {
            gridView.setNumColumns(2);
        }

        final LinearLayout back = (LinearLayout) findViewById(ResourceIds.getResourceId(getApplicationContext(), "id", "xysdk_back_btn"));

        back.setOnClickListener(new BackClickListener(this));
        gifts = new ArrayList<GameNameInfo>();
        // The adapter starts with no list, so the grid shows nothing until setGifts is called.
        adapter = new GiftAdapter();
        gridView.setAdapter(adapter);
        ApiClient.requestAllGifts(new GiftsCallback(this));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tag is built from the parent chain. For example, parent "home" gives
        // "home-allgift-gamegift", with the position as text.
        DeviceInfoReporter.reportClick(parent + "-allgift" + "-gamegift", "", position + "");
        GameNameInfo gift = adapter.getGift(position);
        Intent intent = new Intent(AllGiftsActivity.this, GameGiftActivity.class);
        // The parent chain is extended so that the next screen reports under "…-allgift".
        intent.putExtra("parent", parent + "-allgift");
        intent.putExtra("gameName", gift.getGameName());
        startActivity(intent);
        // This activity finishes, so leaving GameGiftActivity doesn't return to the grid.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled and consumed; repeats fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitActivity();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
