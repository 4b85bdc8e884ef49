package com.renvenix.golo3.view.selectimg.selectmore;

import com.renvenix.golo3.view.selectimg.SelectPicActivity;

/** Picks several pictures (up to extra "maxNum"), returned as "paths". */
public class SelectMoreImagesActivity extends SelectPicActivity {

	@Override
	protected boolean multiple() {
		return true;
	}
}
