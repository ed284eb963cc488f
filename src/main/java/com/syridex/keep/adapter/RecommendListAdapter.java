/*
 * Plan-name list adapter that its owner refreshes in full after changing the list it passed in.
 */
package com.syridex.keep.adapter;

import android.content.Context;

import com.syridex.keep.bean.KeepMenu;

import java.util.List;

public class RecommendListAdapter extends KeepMenuAdapter {

    public RecommendListAdapter(Context context, List<KeepMenu> menus) {
        super(context, menus);
    }

    /** Shows the list's current items. */
    public void refresh() {
        // Rebinds every row, because which items changed is not tracked.
        notifyDataSetChanged();
    }
}
