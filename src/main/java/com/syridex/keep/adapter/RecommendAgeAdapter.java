/*
 * Feeds a list of seven age-group icons, one per position, and draws the position equal to the
 * current age group on a yellow background. age is read at each getView, so setAge shows only on
 * the next redraw, which the caller must trigger.
 */
package com.syridex.keep.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syridex.keep.R;

/**
 * The age groups' icons, the current group marked.
 */
public class RecommendAgeAdapter extends BaseAdapter {
    private static final int[] ICONS = {R.drawable.keep_text_age_0, R.drawable.keep_text_age_1,
            R.drawable.keep_text_age_2, R.drawable.keep_text_age_3, R.drawable.keep_text_age_4,
            R.drawable.keep_text_age_5, R.drawable.keep_text_age_6};
    /**
     * Age group to mark, used as an index into ICONS; a value outside 0 to 6 marks no row.
     */
    private int age;

    public RecommendAgeAdapter(int age) {
        this.age = age;
    }

    /**
     * Does not notify the list; the caller must rebind it for the mark to move.
     */
    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public int getCount() {
        return ICONS.length;
    }

    @Override
    public Object getItem(int position) {
        // Each item is its own position, and getItemId matches it, so a click hands back the group
        // index directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused, so every property is set again on each call; otherwise a
        // reused view would keep its old icon or highlight.
        ImageView view = convertView == null ? new ImageView(parent.getContext()) : (ImageView) convertView;
        view.setImageResource(ICONS[position]);
        // setPadding takes raw pixels, not dp.
        view.setPadding(8, 8, 8, 8);
        view.setBackgroundColor(position == age ? 0xFFF2E600 : Color.TRANSPARENT);
        return view;
    }
}
