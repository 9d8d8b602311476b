/*
 * Binds the init reply's list of games to rows of icon and name. Icons load with Picasso from each
 * game's URL, and a tap starts AccelerateService with action com.hehe.download and the GamesBean
 * in the "download" extra. getItemLayout is the hook subclasses override to use another row
 * layout. GameHolder is shared with LocalGameAdapter, so every layout used must hold game_icon and
 * game_name.
 */
package com.dorvovel.accelerator.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.net.entity.response.InitResponse;
import com.dorvovel.accelerator.service.AccelerateService;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 主界面横向的推荐游戏（图标和名称），点击交给 AccelerateService 下载
 */
public class RecommendGameAdapter extends RecyclerView.Adapter<RecommendGameAdapter.GameHolder> {
    private final Activity activity;
    /**
     * Held by reference and never replaced, so changes to the list show only after the owner
     * notifies the adapter.
     */
    private final List<InitResponse.GamesBean> games;

    public RecommendGameAdapter(Activity activity, List<InitResponse.GamesBean> games) {
        this.activity = activity;
        this.games = games;
    }

    /**
     * Called for each new holder; any layout returned must contain the ids GameHolder looks up.
     */
    protected int getItemLayout() {
        return R.layout.item_recommend_game;
    }

    @Override
    public GameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GameHolder(LayoutInflater.from(activity).inflate(getItemLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(GameHolder holder, int position) {
        // RecyclerView passes a position from 0 to getItemCount() - 1.
        final InitResponse.GamesBean game = games.get(position);
        holder.name.setText(game.name);
        // 图标为空时 load(null) 清掉复用的旧图
        Picasso.with(activity).load(TextUtils.isEmpty(game.icon) ? null : game.icon).into(holder.icon);
        // 交给 AccelerateService 下载（或安装）
        holder.itemView.setOnClickListener(v -> activity.startService(new Intent(activity, AccelerateService.class)
                .setAction("com.hehe.download").putExtra("download", game)));
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    /** 游戏条目：图标和名称 */
    public static class GameHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        public GameHolder(View itemView) {
            super(itemView);
            // findViewById gives null when the layout lacks the id, and binding then fails on
            // setText or into.
            icon = itemView.findViewById(R.id.game_icon);
            name = itemView.findViewById(R.id.game_name);
        }
    }
}
