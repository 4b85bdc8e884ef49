/*
 * Opens the emergency-repair order detail as a swipeable set of pages whose tab titles depend on
 * the launch extras. onCreate reads orderType and intentType and builds one or two titles: detail,
 * evaluation, or a single technician-step page. It passes them to OrderDetEmerPagerAdapter, may
 * jump to the second page, and hides the tab strip when only one page exists. The page-change
 * callbacks are registered but have empty bodies.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.o2o.adapter.OrderDetEmerPagerAdapter;
import com.renvenix.golo3.tools.Singlton;

/**
 *   紧急维修订单详情界面
 */
public class EmerOrderDetActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener {
    private OrderDetEmerPagerAdapter pagerAdapter;
    private int intentType;
    /**
     * -1 means no orderType extra was supplied, which sends onCreate to the intentType switch.
     */
    private int orderType = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        intentType = intent.getIntExtra("intentType", 0);
        orderType = intent.getIntExtra("orderType", -1);
        String[] titles = null;
        String isEvaluate = null;
        // Worked example: orderType 3 gives the detail and evaluation tabs, while orderType -1
        // with intentType 12 gives only the technician-step tab.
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
                        titles = new String[] {getString(R.string.order_detail_str)};
                        // Only intentType 1 also fires event 32 on the shared EmergencyLogic
                        // instance, and it does so before the pager is built.
                        Singlton.getInstance(EmergencyLogic.class).fireEvent(32);
                        break;
                    case 7:
                    case 9:
                    case 11:
                        titles = new String[] {getString(R.string.order_detail_str)};
                        break;
                    case 10:
                        titles = new String[] {getString(R.string.order_detail_str), getString(R.string.goods_eval_str)};
                        break;
                    case 12:
                        titles = new String[] {getString(R.string.proc_setp_tech)};
                        break;
                    default:  // 默认详情页面
                        titles = new String[] {getString(R.string.order_detail_str), getString(R.string.goods_eval_str)};
                        // isEvaluate is read only in this default branch, so only this path can
                        // preselect the evaluation tab.
                        isEvaluate = intent.getStringExtra("isEvaluate");
                        break;
                }
                break;
        }

        pagerAdapter = new OrderDetEmerPagerAdapter(getSupportFragmentManager(), titles);
        initSlidableFragment(getString(R.string.one_key_emergency_title), pagerAdapter);
        // Index 1 is the evaluation tab. isEvaluate is non-null only on the default branch, which
        // always builds two titles. contains matches "yes" anywhere in the string.
        if (isEvaluate != null && isEvaluate.contains("yes") && pagerAdapter.getCount() > 0) {
            setCurrentPoint(1);
        }
        setOnPageChangeListener(this);
        // With a single title the tab strip is hidden, so one page shows without tabs.
        if (pagerAdapter.getCount() <= 1) {
            setTabVisible(false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

}
