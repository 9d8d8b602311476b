package com.dorvovel.accelerator.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dorvovel.accelerator.R;

public class GameListActivity_ViewBinding implements Unbinder {
  private GameListActivity target;

  public GameListActivity_ViewBinding(GameListActivity target, View source) {
    this.target = target;

    target.scanLocalGame = butterknife.a.a_2.a(source, R.id.scan_local_game, "field 'scanLocalGame'", TextView.class);
    target.localGames = butterknife.a.a_2.a(source, R.id.local_games, "field 'localGames'", RecyclerView.class);
    target.supportGames = butterknife.a.a_2.a(source, R.id.support_games, "field 'supportGames'", RecyclerView.class);
    target.noLocalGame = butterknife.a.a_2.a(source, R.id.no_local_game, "field 'noLocalGame'", TextView.class);
    target.noSupportGame = butterknife.a.a_2.a(source, R.id.no_support_game, "field 'noSupportGame'", TextView.class);
  }
}
