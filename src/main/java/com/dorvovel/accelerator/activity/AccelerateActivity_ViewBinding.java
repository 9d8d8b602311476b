/*
 * Fills the view fields of AccelerateActivity from its root view, one field per id, and clears
 * them again when unbound.
 */
package com.dorvovel.accelerator.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvovel.accelerator.R;

public class AccelerateActivity_ViewBinding implements Unbinder {
	private AccelerateActivity target;

	/**
	 * Each lookup uses ButterKnife's findRequiredViewAsType, which fails at bind time with the
	 * quoted field name if the id is missing or the view has the wrong type. A layout change
	 * therefore surfaces here instead of as a later null.
	 */
	public AccelerateActivity_ViewBinding(AccelerateActivity target, View source) {
		this.target = target;

		target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
		target.closeAccelerate = Utils.findRequiredViewAsType(source, R.id.close_accelerate, "field 'closeAccelerate'" , TextView.class);
		target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'" , ImageView.class);
		target.bg = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bg'" , ImageView.class);
		target.circle = Utils.findRequiredViewAsType(source, R.id.circle, "field 'circle'" , ImageView.class);
		target.selectGameTitle = Utils.findRequiredViewAsType(source, R.id.select_game_title, "field 'selectGameTitle'" , TextView.class);
		target.selectGameBtn = Utils.findRequiredViewAsType(source, R.id.select_game_btn, "field 'selectGameBtn'" , TextView.class);
		target.acceleratorBtn = Utils.findRequiredViewAsType(source, R.id.accelerator_btn, "field 'acceleratorBtn'" , TextView.class);
		target.recommendGame = Utils.findRequiredViewAsType(source, R.id.recommend_game, "field 'recommendGame'" , RecyclerView.class);
		target.ringLine = Utils.findRequiredViewAsType(source, R.id.ring_line, "field 'ringLine'" , ImageView.class);
		target.tryAcceleratorBtn = Utils.findRequiredViewAsType(source, R.id.try_accelerator_btn, "field 'tryAcceleratorBtn'" , TextView.class);
		target.acceleratorStatesLayout = Utils.findRequiredViewAsType(source, R.id.accelerator_states_layout, "field 'acceleratorStatesLayout'" , FrameLayout.class);
		target.noConnect = Utils.findRequiredViewAsType(source, R.id.no_connect, "field 'noConnect'" , TextView.class);
	}

	@Override
	public void unbind() {
		AccelerateActivity target = this.target;
		if (target == null) {
			return;
		}
		this.target = null;

		target.avatar = null;
		target.closeAccelerate = null;
		target.share = null;
		target.bg = null;
		target.circle = null;
		target.selectGameTitle = null;
		target.selectGameBtn = null;
		target.acceleratorBtn = null;
		target.recommendGame = null;
		target.ringLine = null;
		target.tryAcceleratorBtn = null;
		target.acceleratorStatesLayout = null;
		target.noConnect = null;
	}
}
