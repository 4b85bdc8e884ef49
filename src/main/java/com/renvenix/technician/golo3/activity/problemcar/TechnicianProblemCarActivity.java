/*
 * Hosts the problem-vehicle pages in a sliding tab pager: the user's own page at position 0,
 * followed by the America, Europe, Asia and China pages. It subscribes to two singletons for
 * property 1. ReportPushMsg drives a banner showing the count of new share messages, and
 * NewDataLogic drives the per-tab dots through showMessagePoint. The listeners are registered
 * before initView reads the push count, and they are removed in onDestroy. The title's right
 * button opens history on page 0 and search on the other pages; onPageSelected records the page in
 * mPosition and swaps the icon.
 */
package com.renvenix.technician.golo3.activity.problemcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.business.push.ReportPushMsg;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.technician.golo3.activity.problemcar.adapter.TechnicianProblemCarAdapter;

/**
 * 信息分享界面
 * 
 */
public class TechnicianProblemCarActivity extends SlidingAroundableActivity implements PropertyListener, CustomOnPageChangeListener {
    private ReportPushMsg reportPushMsg;
    private TechnicianProblemCarAdapter adapter;
    private TextView message_text;
    private int count;
    private NewDataLogic newDataLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnPageChangeListener(this);
        reportPushMsg = Singlton.getInstance(ReportPushMsg.class);
        reportPushMsg.addListener(this, 1);
        newDataLogic = Singlton.getInstance(NewDataLogic.class);
        newDataLogic.addListener(this, 1);
        initView();
        // An empty key matches no tab, so every tab whose state flag is set shows its dot.
        showMessagePoint("");
        // A limit one below the page count keeps every page alive once created; for example, 5
        // pages give a limit of 4.
        setOffscreenPageLimit(adapter.getCount() - 1);
    }

    private void initView() {
        // The order of these titles fixes the positions that showMessagePoint, rightClick and
        // onPageSelected rely on.
        String[] TITLES = { getString(R.string.mine),
        // 美洲
                getString(R.string.technician_easydiag_amercia),
                // 欧洲
                getString(R.string.technician_easydiag_europe),
                // 亚洲
                getString(R.string.technician_easydiag_asia),
                // 中国
                getString(R.string.technician_easydiag_china) };
        adapter = new TechnicianProblemCarAdapter(
                getSupportFragmentManager(), TITLES, getIntent().getExtras());
        initSlidableFragment(getString(R.string.technician_problem_vehicle),
                adapter, new int[] { R.drawable.reply_icon });
        setCurrentPoint(0);

        // Attached to frameLayout; with attachToRoot true, inflate returns that root, and the
        // banner views are looked up inside it.
        View tipsView = inflater.inflate(R.layout.message_count_tips_layout, frameLayout, true);
        tipsView.findViewById(R.id.apply_text).setVisibility(View.GONE);
        message_text = (TextView) tipsView.findViewById(R.id.message_text);
        message_text.setOnClickListener(this);
        // The count is read here once and read again on each ReportPushMsg property-1 event.
        count = reportPushMsg.getAllCount();
        if (count > 0) {
            message_text.setText(Utils.getColorSpannBuilder(
                    resources.getColor(com.renvenix.golo3.business.R.color.white),
                    String.format(getString(R.string.you_have_share_new_message), count) + "",
                    count + ""));
            message_text.setVisibility(View.VISIBLE);
            // The same count is also passed for position 0, the user's own page.
            setMessageCount(0, count);
        } else {
            message_text.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.message_text:
                // The pending push messages are cleared before the message screen opens. The
                // "messgeSize" extra carries the count read before clearing, as a string.
                reportPushMsg.clear();
                message_text.setVisibility(View.GONE);
                setMessageCount(0, 0);
                Intent intent = new Intent(this,
                        TechnicianProblemCarMessageActivity.class);
                intent.putExtra("messgeSize", count + "");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void rightClick(int type) {
        super.rightClick(type);
        // mPosition starts at 0, so until a page change the button opens history, which matches
        // the reply icon set in initView.
        if (mPosition == 0) {
            switch (type) {
                case 0:// 历史信息
                    startActivity(new Intent(TechnicianProblemCarActivity.this,
                            TechnicianProblemCarHistoryMessageActivity.class));
                    break;
            }
        } else {
            switch (type) {
                case 0:// 搜索
                    startActivity(new Intent(TechnicianProblemCarActivity.this,
                            TechnicianProblemCaSearchActivity.class));
                    break;
            }
        }
    }

    @Override
    public void onMessageReceive(Object sender, int property, Object... args) {
        if (sender instanceof ReportPushMsg) {
            switch (property) {
                case 1:
                    count = reportPushMsg.getAllCount();
                    if (count > 0) {
                        message_text.setText(Utils.getColorSpannBuilder(
                                resources.getColor(com.renvenix.golo3.business.R.color.white),
                                String.format(getString(R.string.you_have_share_new_message), count) + "",
                                count + ""));
                        message_text.setVisibility(View.VISIBLE);
                        setMessageCount(0, count);
                    } else {
                        message_text.setVisibility(View.GONE);
                    }
                    break;
            }
        } else if (sender instanceof NewDataLogic) {
            switch (property) {
                case 1:
                    // Expects exactly one argument, the key of the data just seen. A failed cast
                    // is caught and printed, and the dots are left as they were.
                    if (args.length == 1) {
                        try {
                            showMessagePoint((String) args[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    private void showMessagePoint(String key) {
        // A tab's dot shows only when its flag is set and the key does not name it. The flags map
        // to tabs as problem_3 to 1, problem_2 to 2, problem_4 to 3 and problem_1 to 4. For
        // example, the key "problem_2" hides dot 2 even when getProblemState_2 is true.
        if (newDataLogic.getProblemState_3() && !"problem_3".equals(key)) {
            setMessageVisible(1, true);
        } else {
            setMessageVisible(1, false);
        }

        if (newDataLogic.getProblemState_2() && !"problem_2".equals(key)) {
            setMessageVisible(2, true);
        } else {
            setMessageVisible(2, false);
        }

        if (newDataLogic.getProblemState_4() && !"problem_4".equals(key)) {
            setMessageVisible(3, true);
        } else {
            setMessageVisible(3, false);
        }

        if (newDataLogic.getProblemState_1() && !"problem_1".equals(key)) {
            setMessageVisible(4, true);
        } else {
            setMessageVisible(4, false);
        }

    }

    private int mPosition;

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        if (position != 0) {
            resetTitleRightMenu(new int[] { R.drawable.search_image });
        } else {
            resetTitleRightMenu(new int[] { R.drawable.reply_icon });
        }
        // Hides the dot of the page just opened; showMessagePoint never sets a dot for position 0.
        setMessageVisible(position, false);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks guard against onCreate having stopped before the singletons were
        // assigned.
        if (reportPushMsg != null) {
            reportPushMsg.removeListener(this);
        }
        if (newDataLogic != null) {
            newDataLogic.removeListener(this);
        }
    }

}
