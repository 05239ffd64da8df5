/*
 * Builds a confirmation dialog with a title, an OK button whose handler the caller supplies, and a
 * cancel button handled here. The OK handler is not wrapped, so the dialog stays open unless that
 * handler dismisses it. The cancel button plays the button sound, cancels the dialog, then runs
 * the optional cancel Runnable.
 */
package com.fenlalor.LogoQuiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlalor.LogoQuiz.Flags.R;
import com.fenlalor.LogoQuiz.Flags.Resources;
import com.fenlalor.LogoQuiz.Flags.SoundManager;

public class ChoiceDialog extends Dialog {
	/**
	 * Optional Runnable that runs after cancel() only when the cancel button is pressed; null
	 * means nothing extra runs.
	 */
	Runnable cancelListener;
	
	View.OnClickListener closeBtnListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			SoundManager.playButtonSound();
			cancel();
			if(cancelListener != null)
				cancelListener.run();
		}
	};
	
	public ChoiceDialog(Context context, int titleId, View.OnClickListener okListener) {
		super(context, R.style.Dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.post_dialog);
		
		LinearLayout root = (LinearLayout)findViewById(R.id.post_dialog_root);
		
		Rect r = new Rect();
		root.getWindowVisibleDisplayFrame(r);
		
		TextView title = (TextView)findViewById(R.id.post_title);
		title.setText(titleId);
		// Caps the title at two thirds of the visible frame width, so a 720 px frame gives a 480
		// px maximum.
		title.setMaxWidth(r.width() * 2 / 3);
		
		Resources.applyTypeface(root, Resources.getFont(context));
		
		findViewById(R.id.post_ok_button).setOnClickListener(okListener);
		findViewById(R.id.post_cancel_button).setOnClickListener(closeBtnListener);
	}
	
	public ChoiceDialog(Context context, int titleId, String okText, View.OnClickListener okListener) {
		// Delegates first so the layout exists before the OK label is replaced.
		this(context, titleId, okListener);
		((TextView)findViewById(R.id.post_ok_button)).setText(okText);
	}
	
	public void setCancelListener(Runnable listener) {
		this.cancelListener = listener;
	}
	
	@Override
	public void setTitle(int title) {
		((TextView)findViewById(R.id.post_title)).setText(title);
	}
	
	public void setOkListener(View.OnClickListener listener) {
		findViewById(R.id.post_ok_button).setOnClickListener(listener);
	}
	
	public void setOkText(int title) {
		((TextView)findViewById(R.id.post_ok_button)).setText(title);
	}
		
}
