/*
 * TextView whose XML text is replaced by the same-named string from the loaded LcResources pack.
 */
package com.renvenix.golo3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LcTextView extends TextView {

	public LcTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDefaultHint(context, attrs);
	}

	public LcTextView(Context context) {
		super(context);
	}

	public LcTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDefaultHint(context, attrs);
	}
	
	/**
	 * Each text attribute is resolved through LcResources.getResourceText; when no pack is loaded
	 * or the lookup throws, the XML text stays.
	 */
	private void setDefaultHint(Context context,AttributeSet attrs){
		if(!LcResources.isResourceNotReady()){
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				if(attrs.getAttributeName(i).equals("text")){
					try {
						setText(LcResources.getResourceText(context, attrs, i),TextView.BufferType.NORMAL);
					} catch (Exception e) {
					}
					
				}
			}
		}
	}

}
