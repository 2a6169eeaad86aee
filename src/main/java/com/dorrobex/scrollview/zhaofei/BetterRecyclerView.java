/*
 * A RecyclerView subclass that adds nothing beyond a constructor taking only a context.
 */
package com.dorrobex.scrollview.zhaofei;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The pager's RecyclerView.
 */
public class BetterRecyclerView extends RecyclerView {

    public BetterRecyclerView(Context context) {
        super(context);
    }
}
