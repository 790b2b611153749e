/*
 * A loading dialog built through its Builder. The Builder inflates loading_dialog once in its
 * constructor and keeps the root and message views, and create() wraps that root in a new dialog
 * with the loading_dialog style.
 */
package com.calrera.funv.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrera.funv.R;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context mContext;
		private TextView tipTextView;
		private LinearLayout layout;

		public Builder(Context context) {
			this.mContext = context;
			View loadingView = LayoutInflater.from(mContext).inflate(R.layout.loading_dialog, null);
			layout = loadingView.findViewById(R.id.dialog_view);
			tipTextView = loadingView.findViewById(R.id.tipTextView);
		}

		public void setLoadMessage(String message) {
			// Forces the message view visible before setting the text; does nothing if the layout
			// has no tipTextView.
			if (tipTextView != null) {
				tipTextView.setVisibility(View.VISIBLE);
				tipTextView.setText(message);

			}

		}

		public LoadingDialog create() {
			LoadingDialog loadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
			// Taps outside the dialog do not dismiss it.
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			return loadingDialog;
		}
	}
}
