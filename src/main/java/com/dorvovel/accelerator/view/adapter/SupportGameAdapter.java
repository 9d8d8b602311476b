/*
 * Behaves like RecommendGameAdapter, including download on tap; only the row layout changes, to
 * item_local_game, which LocalGameAdapter also uses.
 */
package com.dorvovel.accelerator.view.adapter;

import android.app.Activity;

import com.dorvovel.accelerator.R;
import com.dorvovel.accelerator.net.entity.response.InitResponse;

import java.util.List;

/**
 * 游戏列表中支持的游戏，每行图标和名称，点击同推荐游戏一样下载
 */
public class SupportGameAdapter extends RecommendGameAdapter {

    public SupportGameAdapter(Activity activity, List<InitResponse.GamesBean> games) {
        super(activity, games);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_local_game;
    }
}
