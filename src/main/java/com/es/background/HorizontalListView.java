package com.es.background;

import android.content.Context;
import android.view.View;

/** Stands for the type of unused list fields. */
public class HorizontalListView extends View {
    /**
     * Only the plain context constructor exists, so this view cannot be inflated from XML.
     */
    public HorizontalListView(Context context) {
        super(context);
    }
}
