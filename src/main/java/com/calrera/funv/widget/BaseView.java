/*
 * Gives subclasses one construction order: the context is kept, the layout is inflated and
 * attached to this frame, and only then initView runs, so it can look up the inflated children.
 */
package com.calrera.funv.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view built from a layout: the layout of getLayoutID() is inflated into this view as mView,
 * then initView runs.
 */
public abstract class BaseView extends FrameLayout {
	protected Context mContext;
	protected View mView;

	public BaseView(Context context) {
		super(context);
		mContext = context;
		// getLayoutID and initView run inside this constructor, before a subclass's own field
		// initialisers, so neither may rely on subclass fields. With this as the root, inflate
		// attaches the layout and returns this frame, so mView is this view.
		mView = LayoutInflater.from(context).inflate(getLayoutID(), this);
		initView();
	}

	protected abstract void initView();

	protected abstract int getLayoutID();
}
