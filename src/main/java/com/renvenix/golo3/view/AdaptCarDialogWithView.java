/*
 * A centred dialog that lists adaptable cars through an AutoCartsView and has two buttons that
 * report back to the caller. The constructor builds and shows the dialog at once, so a caller
 * creates it, then calls initData to fill the list and setClickItemListen to receive presses. The
 * buttons do not close the dialog themselves; the listener decides what each press does.
 */
package com.renvenix.golo3.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.password.BaseDialog;

/**
 * Shows itself from the constructor, so building an instance displays it immediately.
 */
public class AdaptCarDialogWithView extends BaseDialog implements OnClickListener {
	private Context context;
	private OnClickItemListen clickItemListen;
	private AutoCartsView autoCartsView;
	private Button cancleBtn;
	private Button okBtn;

	/**
	 * Outside touches are ignored, and the width is nine tenths of the screen, for example 1080 px
	 * gives 972 px. The height follows the content.
	 */
	public AdaptCarDialogWithView(Context context) {
		super(context, 0);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.auto_cart_dialog, null);
		autoCartsView = (AutoCartsView) view.findViewById(R.id.carts_view_id);
		cancleBtn = (Button) view.findViewById(com.renvenix.golo3.map.R.id.cancle);
		okBtn = (Button) view.findViewById(com.renvenix.golo3.map.R.id.ok);
		cancleBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		setCanceledOnTouchOutside(false);
		// Called before setContentView, since the no-title feature has to be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		int width = WindowUtils.getScreenWidthAndHeight()[0] * 9 / 10;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		show();
	}

	/**
	 * Can run after the dialog is already showing. An empty tips string hides the tip line, and an
	 * empty or unparsable JSON list hides the car view.
	 */
	public void initData(String tips, String adapterCartsJson) {
		autoCartsView.setTipsTxt(tips);
		autoCartsView.setAutoCartData(adapterCartsJson);
	}

	public OnClickItemListen getClickItemListen() {
		return clickItemListen;
	}

	public void setClickItemListen(OnClickItemListen clickItemListen) {
		this.clickItemListen = clickItemListen;
	}

	/**
	 * click listener
	 */
	public interface OnClickItemListen {
		public void leftClick();

		public void rightClick();
	}

	/**
	 * Looks up the pressed button by id and forwards the press to clickItemListen, which has to be
	 * set before either button is tapped because it is called without a null check.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.renvenix.golo3.map.R.id.cancle) {
			clickItemListen.leftClick();
		} else if (id == com.renvenix.golo3.map.R.id.ok) {
			clickItemListen.rightClick();
		} else {
			cancel();
		}
	}


}
