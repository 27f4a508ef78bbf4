/*
 * Builds each album row once, an image then a name, and on reuse finds them by child index 0 and
 * 1. The cover size, text and image are set again on every call, so both recycled rows and size
 * changes show correctly.
 */
package com.es.background.selectphoto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.es.background.selectphoto.model.Album;

import java.util.ArrayList;

/** One row per album: cover (size x size) and name beside it. */
public class CustomAlbumSelectAdapter extends CustomGenericAdapter<Album> {

    public CustomAlbumSelectAdapter(Context context, ArrayList<Album> albums, int size) {
        super(context, albums, size);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is one built below, so the cast and the child order hold.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(16, 8, 16, 8);
            row.addView(new ImageView(context));
            TextView name = new TextView(context);
            name.setTextColor(Color.parseColor("#444444"));
            name.setTextSize(18);
            name.setPadding(32, 0, 0, 0);
            row.addView(name);
        }
        ImageView cover = (ImageView) row.getChildAt(0);
        // Set on every call, not only at creation, since the adapter's setLayoutParams can change
        // size.
        cover.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        Album album = getItem(position);
        ((TextView) row.getChildAt(1)).setText(album.name);
        load(album.cover, cover);
        return row;
    }
}
