/*
 * Builds a dialog from the dialog_middle layout and keeps its title, message and button text views
 * in protected fields, so subclasses such as CustomDialog can fill them. The no button dismisses
 * by default; the yes button does nothing until setYesClickListener is called.
 */
package com.calrera.funv.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calrera.funv.R;

/**
 * A message with a yes and a no button. No only closes the dialog; yes does what its listener
 * says.
 */
public class MiddleDialog extends Dialog {
	protected TextView mTitle;
	protected TextView mText;
	protected TextView mYes;
	protected TextView mNo;

	public MiddleDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_middle);
		mTitle = findViewById(R.id.dialog_title);
		mText = findViewById(R.id.dialog_message);
		mYes = findViewById(R.id.yes);
		mNo = findViewById(R.id.no);
		// Set during construction, so any later setOnClickListener on mNo replaces this close
		// action.
		mNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public MiddleDialog setText(String text) {
		mText.setText(text);
		return this;
	}

	public void setYesClickListener(View.OnClickListener listener) {
		mYes.setOnClickListener(listener);
	}
}
