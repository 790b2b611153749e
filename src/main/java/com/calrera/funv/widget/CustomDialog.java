/*
 * Builds a MiddleDialog from stored settings. The Builder's setters only record the title,
 * message, button text ids and listeners; create makes a new dialog, fills its views and wires the
 * listeners. Each create call returns a fresh dialog built from the same settings.
 */
package com.calrera.funv.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A MiddleDialog with a title and button texts, made by its Builder.
 */
public class CustomDialog extends MiddleDialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context mContext;
		private String mTitleText;
		private String mMessage;
		/**
		 * String resource ids, later passed to TextView.setText(int) in create.
		 */
		private int mPositiveText;
		private int mNegativeText;
		private DialogInterface.OnClickListener mPositiveListener;
		private DialogInterface.OnClickListener mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			mTitleText = title;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			mPositiveText = textId;
			mPositiveListener = listener;
			return this;
		}

		/**
		 * A null listener makes the button only close the dialog.
		 */
		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			mNegativeText = textId;
			mNegativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(mContext);
			dialog.mTitle.setText(mTitleText);
			// The title view is made visible whatever the title text is.
			dialog.mTitle.setVisibility(View.VISIBLE);
			dialog.setText(mMessage);
			dialog.mYes.setText(mPositiveText);
			dialog.mNo.setText(mNegativeText);
			dialog.setYesClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The positive listener receives the dialog and BUTTON_POSITIVE. Nothing here
					// dismisses the dialog, so closing it is left to the listener.
					mPositiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			// With no negative listener, the close-only listener set by MiddleDialog's constructor
			// stays in place. A given listener replaces it, so the dialog then stays open unless
			// that listener dismisses it.
			if (mNegativeListener != null) {
				dialog.mNo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mNegativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
			return dialog;
		}
	}
}
