/*
 * Shows the customer evaluations for one goods item using CustomerEvalWidget. It finishes at once
 * when no goodsId extra is given.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.CustomerEvalWidget;

/**
 * 评论列表
 */
public class EvalListActivity extends BaseActivity {
    private String goodsId;
    private int goodsType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        goodsId = intent.getStringExtra("goodsId");
        // A missing goodsType becomes -1 and is passed to the widget as the string "-1".
        goodsType = intent.getIntExtra("goodsType", -1);
        if (StringUtils.isEmpty(goodsId)) {
            GoloActivityManager.create().finishActivity(context);
            return;
        }
        CustomerEvalWidget customEval = new CustomerEvalWidget(context);
        // The widget's view is created first, then installed by initView as the screen content,
        // and loadData runs only after that.
        View evalView = customEval.onCreateView(goodsId, String.valueOf(goodsType), null);
        initView(R.string.car_insepction_evaluate_title, evalView);
        customEval.loadData();
    }
}
