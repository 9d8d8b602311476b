/*
 * Adds nothing to the support library's DividerItemDecoration; the constructor passes context and
 * orientation straight through.
 */
package com.dorvovel.accelerator.view.adapter;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * 条目之间的分隔线；orientation 同 LinearLayoutManager
 */
public class DividerDecoration extends DividerItemDecoration {
    public DividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
