/*
 * Every radio button added under this layout, at any depth inside nested groups, gets one shared
 * change listener. When a button becomes checked, setChecked records its id, walks the whole tree
 * unchecking every other radio button, and then tells the group listener. The protect flag keeps
 * those programmatic changes from calling back into the walk.
 */
package com.renvenix.golo3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit inside nested layouts: checking one unchecks the others.
 */
public class MyRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	private int checkedId = View.NO_ID;
	private boolean protect;
	private OnCheckedChangeListener listener;
	private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// Only a button turning on drives the group; the unchecks it causes are ignored.
			if (protect || !isChecked)
				return;
			setChecked(button.getId());
		}
	};

	public MyRadioGroup(Context context) {
		super(context);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	public int getCheckedRadioButtonId() {
		return checkedId;
	}

	/** Checks the button with id (NO_ID clears the group). */
	public void check(int id) {
		// Checking the current id again does nothing; NO_ID always runs, unchecking every button
		// and reporting NO_ID.
		if (id != View.NO_ID && id == checkedId)
			return;
		setChecked(id);
	}

	private void setChecked(int id) {
		checkedId = id;
		// Without this flag, setChecked(true) on the chosen button would fire childListener and
		// start the walk again.
		protect = true;
		uncheckOthers(this, id);
		protect = false;
		if (listener != null)
			listener.onCheckedChanged(this, id);
	}

	private void uncheckOthers(ViewGroup group, int id) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton)
				((RadioButton) child).setChecked(child.getId() == id);
			else if (child instanceof ViewGroup)
				uncheckOthers((ViewGroup) child, id);
		}
	}

	private void hook(View view) {
		if (view instanceof RadioButton) {
			// Buttons are matched by id, so a button without one gets a generated id.
			if (view.getId() == View.NO_ID)
				view.setId(View.generateViewId());
			((RadioButton) view).setOnCheckedChangeListener(childListener);
			// A button already checked when added becomes the current choice; if several are, the
			// last one reached wins.
			if (((RadioButton) view).isChecked())
				checkedId = view.getId();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				hook(((ViewGroup) view).getChildAt(i));
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		hook(child);
	}
}
