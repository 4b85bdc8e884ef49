/*
 * Lets the user choose or type a label for an event and returns it to the caller as the
 * "eventLabel" extra with RESULT_OK. The starting label comes in through the intent. It fills the
 * text field and is handed to the pager adapter as the selected label. A grid tap and typing both
 * overwrite eventLabel. The text watcher keeps the adapter's selection in step with the typed
 * text. The title bar's right button checks the label and finishes the screen with the result.
 */
package com.renvenix.golo3.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.event.adapter.ViewPagerAdapter;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Utils;

/**
 * 活动新建标签
 */
public class EventLabelActivity extends BaseActivity {
    private ViewPager mPager; // 用来放置界面切换
    private ViewPagerAdapter adapter;
    private ViewGroup group; // 用来放置圆点图片的 viewgroup
    private String eventLabel;
    /**
     * One limit serves both the LengthFilter and the hint text, so the hint always states the real
     * maximum of 8 characters.
     */
    public static final int maxInputlength = 8;
    private EditText etxtContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initViewPager();
        // The watcher is attached only after initViewPager, because its callbacks use adapter. The
        // setText in initView runs before any watcher exists, so it cannot reach a null adapter.
        etxtContent.addTextChangedListener(new EditWatcher());
    }

    private void initView() {
        initView(R.string.event_label, R.layout.event_create_label_layout,
                new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
        mPager = (ViewPager) findViewById(R.id.label_pager);
        etxtContent = (EditText) findViewById(R.id.etxtContent);
        // 文本输入框提示信息和字数设置
        etxtContent.setHint(getString(R.string.event_label_txt, maxInputlength));
        etxtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInputlength)});
        group = (ViewGroup) findViewById(R.id.event_viewGroup);
        // 获取intent传递过来的内容
        eventLabel = getIntent().getStringExtra("eventLabel");
        if (!Utils.isEmpty(eventLabel)) {
            etxtContent.setText(eventLabel);
        }
    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        // 判断标签是否为空  如果为空 提示用户
        if (Utils.isEmpty(eventLabel) && Utils.isEmpty(etxtContent.getText().toString())) {
            Toast.makeText(this, R.string.label_empty_error, Toast.LENGTH_SHORT).show();
        } else {
            if (!Utils.isEmpty(etxtContent.getText().toString())) {
                // 如果标签少于2个字符给予提示
                if (etxtContent.getText().toString().length() <= 1) {
                    Toast.makeText(EventLabelActivity.this, R.string.create_event_label_tips, Toast.LENGTH_SHORT).show();
                    return;
                }
                eventLabel = etxtContent.getText().toString();
            }
            Intent intent = new Intent(context, ActivityDetail.class);
            intent.putExtra("eventLabel", eventLabel);
            setResult(Activity.RESULT_OK, intent);
            // setResult has already run, so the label reaches the caller once this screen is
            // finished.
            GoloActivityManager.create().finishActivity();
        }
    }

    private void initViewPager() {
        adapter = new ViewPagerAdapter(this, group, etxtContent);
        adapter.setSelectLabel(eventLabel);
        mPager.setAdapter(adapter);
        mPager.setOnPageChangeListener(adapter.new MyPageChange());
        // Keeps as many pages alive as adapter.getSize() returns, so pages are not rebuilt while
        // swiping.
        mPager.setOffscreenPageLimit(adapter.getSize());
        adapter.setOnGridItemClickListen(new ViewPagerAdapter.OnGridItemClickListen() {
            @Override
            public void onItemClick(String label) {
                // A grid tap stores the label without touching the text field. If the field is
                // non-empty, rightClick still prefers the typed text.
                eventLabel = label;
            }
        });
    }

    class EditWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Before each edit, adapter.initTextViewStatus() runs and the pager redraws.
            // afterTextChanged then marks the new text as the selection.
            adapter.initTextViewStatus();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the field sets eventLabel to "". With both values empty, rightClick then
            // shows the empty-label toast.
            eventLabel = s.toString();
            adapter.setSelectLabel(eventLabel);
            adapter.notifyDataSetChanged();
        }
    }
}
