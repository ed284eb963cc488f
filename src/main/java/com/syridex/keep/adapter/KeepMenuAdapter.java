/*
 * Binds each plan's name into a RecyclerView row inflated from keep_item_menu. Every position uses
 * the same view type and a bare anonymous holder.
 */
package com.syridex.keep.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syridex.keep.R;
import com.syridex.keep.bean.KeepMenu;

import java.util.List;

/**
 * Shows each plan of the list by its name.
 */
public class KeepMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final List<KeepMenu> menus;

    public KeepMenuAdapter(Context context, List<KeepMenu> menus) {
        // The inflater is taken once from the given context, so rows use that context's theme.
        this.inflater = LayoutInflater.from(context);
        this.menus = menus;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false lets RecyclerView add the row itself while the parent's layout params
        // still apply.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.keep_item_menu, parent, false)) {
        };
    }

    /**
     * The row's root view must be a TextView or the cast fails; a null plan name shows empty text.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(menus.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }
}
