/*
 * Button that, when an external resource pack is loaded, replaces its XML text with the string of
 * the same resource name from that pack.
 */
package com.renvenix.golo3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

public class LcButton extends Button {

    public LcButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDefaultText(context,attrs);
    }

    public LcButton(Context context) {
        super(context);
    }

    public LcButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultText(context,attrs);
    }
    
    /**
     * Scans the XML attributes for text and asks LcResources for the pack's string; if the
     * attribute is not a resource reference or the pack lacks the name, the exception is ignored
     * and the XML text stays.
     */
    private void setDefaultText(Context context,AttributeSet attrs){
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
