/*
 * Package-private RecyclerView.ViewHolder subclass with a single protected no-argument
 * constructor.
 */
package com.calbevo.adapters;

import androidx.recyclerview.widget.RecyclerView;

class MeasurementUploadListAdapter$ViewHolder extends RecyclerView.ViewHolder {
    protected MeasurementUploadListAdapter$ViewHolder() {
        super(null);
    }
}
