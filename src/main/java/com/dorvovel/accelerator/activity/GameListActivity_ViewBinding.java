/*
 * Connects GameListActivity's scan button, its two RecyclerViews and its two empty-state labels to
 * the views under a root. The constructor fails through the required lookup if an id is missing,
 * and unbind clears the fields once.
 */
package com.dorvovel.accelerator.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dorvovel.accelerator.R;

public class GameListActivity_ViewBinding implements Unbinder {
  private GameListActivity target;

  /**
   * Each lookup casts to the field's type: both lists as RecyclerView, and the scan control and
   * both placeholders as TextView.
   */
  public GameListActivity_ViewBinding(GameListActivity target, View source) {
    this.target = target;

    target.scanLocalGame = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.scan_local_game, "field 'scanLocalGame'", TextView.class);
    target.localGames = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.local_games, "field 'localGames'", RecyclerView.class);
    target.supportGames = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.support_games, "field 'supportGames'", RecyclerView.class);
    target.noLocalGame = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.no_local_game, "field 'noLocalGame'", TextView.class);
    target.noSupportGame = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.no_support_game, "field 'noSupportGame'", TextView.class);
  }

  @Override
  public void unbind() {
    GameListActivity target = this.target;
    // A second unbind throws, because the first call set target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scanLocalGame = null;
    target.localGames = null;
    target.supportGames = null;
    target.noLocalGame = null;
    target.noSupportGame = null;
  }
}
