/*
 * Keeps the caller's own list reference, so the caller changes that list and calls
 * notifyDataSetChanged to refresh. Subclasses supply getView and use load for thumbnails.
 */
package com.es.background.selectphoto.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.es.background.R;

import java.util.ArrayList;

/** Base adapter over a list the caller refills in place; size is the cover or cell side in px. */
public abstract class CustomGenericAdapter<T> extends BaseAdapter {
    protected ArrayList<T> arrayList;
    protected Context context;
    protected int size;

    public CustomGenericAdapter(Context context, ArrayList<T> arrayList, int size) {
        this.context = context;
        this.arrayList = arrayList;
        this.size = size;
    }

    @Override
    public int getCount() {
        // After releaseResources the list is null and the count is 0, so a bound list view asks
        // for no items.
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public T getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setLayoutParams(int size) {
        this.size = size;
        notifyDataSetChanged();
    }

    public void releaseResources() {
        arrayList = null;
        context = null;
    }

    protected void load(String path, ImageView imageView) {
        // Shows the placeholder until the file loads, then crops the image centred to fill the
        // view.
        Glide.with(context).load(path).placeholder(R.drawable.image_placeholder).centerCrop().into(imageView);
    }
}
