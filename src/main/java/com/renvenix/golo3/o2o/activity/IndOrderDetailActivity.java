/*
 * Shows a personal order's details as a pager of one or two tabs, detail and evaluation, chosen
 * from the orderType and intentType extras. onCreate builds the titles and passes them with
 * intentType to IndOrderDetailAdapter. It then sets up the tab strip and page preloading. An
 * isEvaluate extra containing "yes" opens the evaluation tab and hides the right title area.
 * Pressing back reports RESULT_OK to the caller.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.o2o.adapter.IndOrderDetailAdapter;

/**
 * 个人订单详情
 */
public class IndOrderDetailActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener {
    private IndOrderDetailAdapter adapter = null;
    /**
     * Holds -1 when the launching intent has no intentType extra.
     */
    public int intentType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String goodsId = intent.getStringExtra("goodsId");
        String goodsTypeStr = intent.getStringExtra("goodsType");
        String isEvaluate = intent.getStringExtra("isEvaluate");
        intentType = intent.getIntExtra("intentType", -1);
        int orderType = intent.getIntExtra("orderType", -1);
        // goodsId is written back under the same key, and the goodsType string is copied to
        // "goodsTypeStr" on this activity's own intent, so later readers of getIntent find it
        // under that key.
        intent.putExtra("goodsId",  goodsId);
        intent.putExtra("goodsTypeStr",  goodsTypeStr);
        String[] titles = null;
        // orderType 1, 2 or 6 gives one tab, and 3 or 4 gives two. Otherwise intentType 1, 7 or 8
        // gives one tab, and every other value, including -1, gives two.
        switch (orderType) {
            case 1:
            case 2:
            case 6:
                titles = new String[] {getString(R.string.order_detail_str)};
                break;
            case 3:
            case 4:
                titles = new String[] {getString(R.string.order_detail_str), getString(R.string.goods_eval_str)};
                break;
            default:
                switch (intentType) {
                    case 1:
                    case 7:
                    case 8:
                        titles = new String[] {getString(R.string.order_detail_str)};
                        break;
                    default:
                        titles = new String[] {getString(R.string.order_detail_str), getString(R.string.goods_eval_str)};
                        break;
                }
                break;
        }

        adapter = new IndOrderDetailAdapter(getSupportFragmentManager(), titles, intentType);
        initSlidableFragment(getString(R.string.order_detail_str), adapter);
        setOnPageChangeListener(this);
        if (adapter.getCount() <= 1) {
            setTabVisible(false);
        } else {
            // With two pages, an offscreen limit of 2 keeps both page fragments alive while
            // switching.
            getPagerView().setOffscreenPageLimit(2);
        }
        // This check runs whichever branch built the titles. It selects index 1 and hides the
        // right side of the title bar.
        if (isEvaluate != null && isEvaluate.contains("yes")) {
            title_right_layout.setVisibility(View.GONE);
            setCurrentPoint(1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onBackPressed() {
        // The result is set before super so that it is recorded before the activity finishes.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
