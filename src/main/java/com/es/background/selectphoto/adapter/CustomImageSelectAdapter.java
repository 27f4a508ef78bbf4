/*
 * Each grid cell is an ImageView, reused when handed back and sized with AbsListView params as a
 * grid child needs. The image at that position's path fills it.
 */
package com.es.background.selectphoto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.es.background.selectphoto.model.Image;

import java.util.ArrayList;

/** One size x size cell per image. */
public class CustomImageSelectAdapter extends CustomGenericAdapter<Image> {

    public CustomImageSelectAdapter(Context context, ArrayList<Image> images, int size) {
        super(context, images, size);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = convertView == null ? new ImageView(context) : (ImageView) convertView;
        // Reset each time so a size change reaches reused cells.
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        load(getItem(position).path, cell);
        return cell;
    }
}
