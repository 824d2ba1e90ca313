/*
 * Binds a download button in one row of the recommended-apps list to the shared download handler.
 * On each tap it passes that row's button and the app at the stored position, so each row's
 * listener acts only on its own item.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class FavoriteDownloadClickListener
  implements View.OnClickListener
{
  final RecommendFavoriteActivity.AppAdapter adapter;
  private final int position;
  private final RecommendFavoriteActivity.AppAdapter.ViewHolder holder;
  
  FavoriteDownloadClickListener(RecommendFavoriteActivity.AppAdapter adapter, RecommendFavoriteActivity.AppAdapter.ViewHolder holder, int position)
  {
    this.adapter = adapter;
    this.holder = holder;
    this.position = position;
  }
  
  @Override
  public final void onClick(View v)
  {
    RecommendFavoriteActivity.handleDownloadClick(this.adapter.activity, this.holder.downloadButton, this.adapter.apps.get(this.position));
  }
}
