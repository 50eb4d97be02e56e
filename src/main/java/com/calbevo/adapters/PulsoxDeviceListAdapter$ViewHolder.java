/*
 * Package-private RecyclerView.ViewHolder subclass with a single protected no-argument
 * constructor.
 */
package com.calbevo.adapters;

import androidx.recyclerview.widget.RecyclerView;

class PulsoxDeviceListAdapter$ViewHolder extends RecyclerView.ViewHolder {
    protected PulsoxDeviceListAdapter$ViewHolder() {
        super(null);
    }
}
