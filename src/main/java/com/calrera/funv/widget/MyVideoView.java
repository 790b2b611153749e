/*
 * A VideoView with only the constructor that layout inflation uses; it adds no behaviour.
 */
package com.calrera.funv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
