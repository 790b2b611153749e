/*
 * A dialog with a single text field and a confirm view, inflated from dialog_edit in onCreate. The
 * view fields are only assigned there, so the setters below must be called after the dialog has
 * been created, for example after show(), or they will hit null fields.
 */
package com.calrera.funv.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrera.funv.R;

/**
 * 带输入框和确定按钮的Dialog
 */
public class EditMiddleDialog extends Dialog {

	Context context;

	public EditMiddleDialog(Context context) {
		this(context, R.style.MyDialog);
		this.context = context;
	}

	public EditMiddleDialog(Context context, int defStyle) {
		super(context, defStyle);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_edit);

		initView();
		addListener();
	}

	TextView yes;

	public void setOkOnClickListener(View.OnClickListener l) {
		yes.setOnClickListener(l);
	}

	EditText text;

	public String getEditTextContent() {
		// Trims leading and trailing whitespace, so input of only spaces comes back as an empty
		// string.
		return text.getEditableText().toString().trim();
	}

	public void setHintText(String s) {
		text.setHint(s);
	}

	public void setNumber() {
		text.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	private void initView() {
		yes = findViewById(R.id.yes);
		text = findViewById(R.id.name);

	}

	public void setPassWord() {
		text.setTransformationMethod(PasswordTransformationMethod.getInstance());
		text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

	}

	public void setTextContent(String str) {
		text.setText(str);
	}

	public void setTextContentNumber(int number) {
		// Replaces any existing input filters with a single maximum-length filter of the given
		// number of characters.
		text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(number) });

	}

	private void addListener() {
	}

}
