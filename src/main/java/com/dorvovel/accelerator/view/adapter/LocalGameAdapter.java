/*
 * Shows installed games in a RecyclerView, reusing RecommendGameAdapter.GameHolder with the
 * item_local_game row. Each row shows the app name and the icon PackageManager holds for its
 * package. A tap passes that row's LocalAppInfo to GameListActivity.returnLocalAppInfo, and
 * setData swaps in a new list and redraws every row.
 */
package com.dorvovel.accelerator.view.adapter;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.activity.GameListActivity;
import com.dorvovel.accelerator.net.entity.LocalAppInfo;

import java.util.List;

/**
 * 已安装的支持游戏，点击把它交回 GameListActivity
 */
public class LocalGameAdapter extends RecyclerView.Adapter<RecommendGameAdapter.GameHolder> {
    private final GameListActivity activity;
    private List<LocalAppInfo> apps;

    public LocalGameAdapter(GameListActivity activity, List<LocalAppInfo> apps) {
        this.activity = activity;
        // The list is kept by reference; later changes to it appear only after a notify call.
        this.apps = apps;
    }

    public void setData(List<LocalAppInfo> apps) {
        this.apps = apps;
        // notifyDataSetChanged rebinds every row, because nothing records which items changed.
        notifyDataSetChanged();
    }

    @Override
    public RecommendGameAdapter.GameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecommendGameAdapter.GameHolder(
                LayoutInflater.from(activity).inflate(R.layout.item_local_game, parent, false));
    }

    @Override
    public void onBindViewHolder(RecommendGameAdapter.GameHolder holder, int position) {
        final LocalAppInfo app = apps.get(position);
        holder.name.setText(app.appName);
        try {
            // NameNotFoundException means the package is not installed; the icon is then cleared
            // so a recycled row does not keep another game's icon.
            holder.icon.setImageDrawable(activity.getPackageManager().getApplicationIcon(app.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageDrawable(null);
        }
        // The lambda captures the item bound at this position, so a tap returns that game.
        holder.itemView.setOnClickListener(v -> activity.returnLocalAppInfo(app));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
