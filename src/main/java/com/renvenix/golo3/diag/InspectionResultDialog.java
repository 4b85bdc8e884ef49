/*
 * A dialog with a numeric amount field, a total line and three actions: submit, cancel and choose
 * technicians. Each action is reported to an InspectionResultDialogListener. Views are looked up
 * in onCreate, which runs on first show(), so every setter that touches a view must be called
 * after that. A TextWatcher cleans up the amount as it is typed, and onStart sizes the window to
 * 90% of the screen width.
 */
package com.renvenix.golo3.diag;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;

/**
 * 检测结果对话框
 */
public class InspectionResultDialog extends Dialog {

	/**
	 * Can be null; every click handler checks it before calling.
	 */
	private InspectionResultDialogListener listener;
	private TextView titleTextView;
	private Button submitBtn;
	private Button cancelBtn;
	private EditText editText;
	private TextView tvLookHelp;
	private RelativeLayout layoutContent;
	private TextView tvTotle;
	private RelativeLayout mChoiceTechnicians;
	/**
	 * Set by setSubmitButton and sent back through onSumit so the caller can tell which use of the
	 * dialog was submitted. It stays 0 if never set.
	 */
	private int id;

	public interface InspectionResultDialogListener {
		void onSumit(int dialogId);

		void onCancel();
		void onChoiceTechnicians();
	}

	public InspectionResultDialog(Context context,
			InspectionResultDialogListener listener) {
		this(context, 0, listener);
	}

	public InspectionResultDialog(Context context, int theme,
			InspectionResultDialogListener listener) {
		// A theme of 0 selects R.style.DialogStyle.
		super(context, theme == 0 ? R.style.DialogStyle : theme);
		this.listener = listener;
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fault_share_dialog);
		titleTextView = (TextView) findViewById(R.id.fault_suggested_dialog_title);
		submitBtn = (Button) findViewById(R.id.fault_suggested_dialog_submit_btn);
		cancelBtn = (Button) findViewById(R.id.fault_suggested_dialog_cancel_btn);
		tvTotle = (TextView) findViewById(R.id.fault_suggest_dialog_totle_account_hid);
		editText = (EditText) findViewById(R.id.fault_suggested_dialog_edit);
		tvLookHelp = (TextView) findViewById(R.id.fault_suggested_dialog_look_forhelp);
		layoutContent = (RelativeLayout) findViewById(R.id.fault_suggest_dialog_edit_content);
		mChoiceTechnicians=(RelativeLayout) findViewById(R.id.choice_technicians);
		
		
		// Calling setText inside onTextChanged fires this watcher again. The rewritten text
		// already passes the checks, so the second pass changes nothing.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 最多保留两位小数
				if (s.toString().contains(".")) {
					// Counts the digits after the point and keeps two. For "3.456", 5 - 1 - 1 = 3
					// is more than 2, so the text is cut to index + 3 and becomes "3.45".
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						editText.setText(s);
						editText.setSelection(s.length());
					}
				}
				// A lone "." becomes "0.", and the cursor is put after both characters.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					editText.setText(s);
					editText.setSelection(2);
				}

				// A leading zero followed by anything other than "." is cut back to just "0". For
				// example, "05" becomes "0", while "0.5" is kept.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						editText.setText(s.subSequence(0, 1));
						editText.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submit does not close the dialog; closing it is left to the listener.
				if (listener != null) {
					listener.onSumit(id);
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes the dialog before the callback, while choosing technicians uses
				// dismiss(). Only the cancel path goes through the dialog's cancel handling.
				cancel();
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		mChoiceTechnicians.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onChoiceTechnicians();
				}
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		int[] screenWH = WindowUtils.getScreenWidthAndHeight();
		int width = screenWH[0];
		// For example, a screen 1080 pixels wide gives a dialog 972 pixels wide, and the height
		// follows the content.
		width = width * 9 / 10;

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
	}

	public void setSubmitButton(int resId, int id) {
		submitBtn.setText(resId);
		this.id = id;
	}

	public void setCancelButton(int resId) {
		cancelBtn.setText(resId);
	}

	public void setCancelButtonBackground(int resId) {
		cancelBtn.setBackgroundResource(resId);
	}

	public void setTitle(String title) {
		titleTextView.setText(title);
	}

	public void setSubmitButton(String text, int id) {
		submitBtn.setText(text);
		this.id = id;
	}

	public void setCancelButton(String text) {
		cancelBtn.setText(text);
	}

	@Override
	public void setTitle(int resId) {
		titleTextView.setText(resId);
	}

	public void setCancelBtnVisible(int viscibility) {

		cancelBtn.setVisibility(viscibility);
    }
	
	/**
	 * Returns "" if called before onCreate has found the field.
	 */
	public String getEditViewText() {
		if (editText != null) {
			return editText.getText().toString();
		}
		return "";
	}
	
	public void setEditViewHint(String hint) {
		if (editText != null) {
			editText.setHint(hint);
			// Setting a hint also makes the field visible.
			editText.setVisibility(View.VISIBLE);
		}
	}
	public void setEditViewHint(int strId) {
		if (editText != null) {
			editText.setHint(strId);
			editText.setVisibility(View.VISIBLE);
		}
	}

	public void setEditViewLines(int rows) {
		editText.setLines(rows);
	}
	/**
	 * 显示可用金额
	 * @param txt
	 */
	public void setAvailableRedAccount(String txt){
		// The string resource is a format pattern. txt is filled into it and also passed alone,
		// with a resource color, to Utils.getColorSpannBuilder to build the shown text.
		String content = getContext().getString(R.string.please_totle_red_trans_amount);
		tvTotle.setText(Utils.getColorSpannBuilder(getContext().getResources().getColor(R.color.car_zoom_two), String.format(content, txt), ""+txt));
	}
	public void resetBtnVisible(double balanceAmount) {
		// A zero or negative balance hides the help link, the input area and the total.
		if (balanceAmount > 0) {
			tvLookHelp.setVisibility(View.VISIBLE);
			layoutContent.setVisibility(View.VISIBLE);
			tvTotle.setVisibility(View.VISIBLE);
			// The prefilled amount is capped at 5. A balance of 3.5 fills "3.5", while 8 fills
			// "5".
			if (balanceAmount >= 5) {
				editText.setText("5");
			} else {
				editText.setText(balanceAmount + "");
			}
		} else {
			tvLookHelp.setVisibility(View.GONE);
			layoutContent.setVisibility(View.GONE);
			tvTotle.setVisibility(View.GONE);
		}
	}

}
