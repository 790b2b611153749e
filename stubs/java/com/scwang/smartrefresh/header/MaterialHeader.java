// Stand-in for SmartRefreshLayout 1.x, which no registry serves: written from this app's callers.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

/** The spinner shown above the content while a refresh runs. */
public class MaterialHeader extends ProgressBar {

    public MaterialHeader(Context context) {
        super(context);
        setIndeterminate(true);
    }

    /** The spinner takes the first colour. */
    public MaterialHeader setColorSchemeColors(int... colors) {
        // The library's header cycles through every colour given.
        setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        return this;
    }
}
