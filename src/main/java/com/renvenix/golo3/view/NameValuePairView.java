/*
 * A name/value row that can be declared in XML layouts. The constructor inflates the pair layout
 * into this FrameLayout and seeds both TextViews from the NameValuePairView styleable attributes,
 * and the setters and getters then work on those same two views.
 */
package com.renvenix.golo3.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;

public class NameValuePairView extends FrameLayout {

    private TextView tvPairName;

    private TextView tvPairValue;

    @SuppressLint("Recycle")
	public NameValuePairView(Context context, AttributeSet atts) {
        super(context, atts);
        LayoutInflater.from(context).inflate(
                R.layout.layout_widget_name_value_pair, this);

        tvPairName = (TextView) findViewById(R.id.tv_pair_name);
        tvPairValue = (TextView) findViewById(R.id.tv_pair_value);

        TypedArray ta = getContext().obtainStyledAttributes(atts, R.styleable.NameValuePairView);
        // Indices 0 and 1 follow the attribute order in the NameValuePairView styleable, name
        // first and value second; an absent attribute yields null and leaves that text empty.
        tvPairName.setText(ta.getString(0));
        tvPairValue.setText(ta.getString(1));
        ta.recycle();
    }

    public void setPairName(CharSequence pairName) {
        tvPairName.setText(pairName);
    }

    public String getPairName() {
        // Returns whatever the view shows now, including text that came from XML.
        return tvPairName.getText().toString();
    }

    public void setPairValue(CharSequence pairValue) {
        tvPairValue.setText(pairValue);
    }

    public String getPairValue() {
        return tvPairValue.getText().toString();
    }

}
