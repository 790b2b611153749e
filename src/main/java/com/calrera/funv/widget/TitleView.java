/*
 * Adds nothing to MyTitleBar except a constructor that passes the layout's attributes through.
 */
package com.calrera.funv.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The title bar of the screens that declare it in their layout; the same bar as MyTitleBar.
 */
public class TitleView extends MyTitleBar {

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
