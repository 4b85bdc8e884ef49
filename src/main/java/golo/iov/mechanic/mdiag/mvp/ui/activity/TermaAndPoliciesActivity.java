/*
 * Shows the terms and policies layout under its title string; it has no injection and loads no
 * data, so setupActivityComponent and initData stay empty.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import com.github.mzule.activityrouter.annotation.Router;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;

@Router("TermaAndPolicies")
public class TermaAndPoliciesActivity extends BaseToolBarActivity {

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_terms_and_policies,R.string.terms_and_policies);
    }

    @Override
    protected void initData() {

    }
}
