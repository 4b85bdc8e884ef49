package com.renvenix.golo3.business.im.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Background picture of a chat room, filling the view; tagged with the room it belongs to. */
public class MImageView extends ImageView {
	public MImageView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public MImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setRomId(String roomId) {
		setTag(roomId);
	}
}
