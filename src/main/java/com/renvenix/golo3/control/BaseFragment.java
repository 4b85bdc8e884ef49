/*
 * Base class for the app's fragments, with a factory that builds a subclass reflectively and
 * attaches its argument bundle.
 */
package com.renvenix.golo3.control;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment{
	public static <T extends BaseFragment> BaseFragment newInstance(Bundle args, Class<T> clazz) throws Fragment.InstantiationException, IllegalAccessException, java.lang.InstantiationException {
		BaseFragment fragment;
		// Needs an accessible no-argument constructor; otherwise the reflective exceptions
		// declared above are thrown.
		fragment = clazz.newInstance();
		
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
}
