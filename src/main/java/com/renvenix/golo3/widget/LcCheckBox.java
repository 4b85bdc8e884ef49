/*
 * CheckBox whose XML text is swapped for the same-named string from the loaded LcResources pack;
 * the two attribute constructors repeat the same lookup.
 */
package com.renvenix.golo3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.TextView;

public class LcCheckBox extends CheckBox {

	public LcCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Runs only when the pack is loaded; each text attribute is resolved by its resource entry
		// name, and a failed lookup leaves the XML text in place.
		if(attrs != null && !LcResources.isResourceNotReady()){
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

	public LcCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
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

	/**
	 * Built without attributes, so no pack lookup happens.
	 */
	public LcCheckBox(Context context) {
		super(context);
	}

}
