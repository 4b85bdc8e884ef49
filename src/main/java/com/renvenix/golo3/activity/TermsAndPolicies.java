/*
 * Opens a screen that passes the warnString text resource and the im_terms_policies layout to
 * BaseActivity's initView during onCreate.
 */
package com.renvenix.golo3.activity;

import android.os.Bundle;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;

/**
 * 条款和策略
 */
public class TermsAndPolicies extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.warnString, R.layout.im_terms_policies);
    }
}
