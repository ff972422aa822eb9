/*
 * Dialog with its own layout, built through the nested Builder, which collects a title, a message
 * and one positive button. create() inflates kc_custom_dialog, fills the three views and wires the
 * button. The caller still has to call show() on the returned dialog.
 */
package com.quadalor.activity.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.teltaren.R;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private DialogInterface.OnClickListener positiveButtonListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// This call must come before setContentView, because Android refuses window features
			// once content has been added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.kc_custom_dialog);
			((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
			((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
			Button positive = (Button) dialog.findViewById(R.id.dialog_positive);
			positive.setText(positiveButtonText);
			positive.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Dismisses first, then calls the listener with BUTTON_POSITIVE, so a listener
					// that finishes its activity finds the dialog already closed. With no listener
					// the button only closes the dialog.
					dialog.dismiss();
					if (positiveButtonListener != null) {
						positiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				}
			});
			return dialog;
		}
	}
}
