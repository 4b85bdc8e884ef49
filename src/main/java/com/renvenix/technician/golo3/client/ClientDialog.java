/*
 * Reusable dialog that holds a title, message image, two text fields, a checkbox, binding radio
 * buttons, a list and an extra input section; callers show the parts they need. All views are
 * looked up in onCreate, so callers show() it first and then configure it. Close and cancel
 * dismiss the dialog before they notify DialogListener, but submit only notifies, so the listener
 * decides whether to dismiss.
 */
package com.renvenix.technician.golo3.client;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.tools.WindowUtils;

/**
 * 客户界面弹窗
 */
public class ClientDialog extends Dialog {

    private TextView titleTextView;

    private Button cancelBtn;

    private Button submitBtn;

    private ImageView closeBtn;

    /**
     * Receives the submit, close and cancel events; each call is skipped when it is null.
     */
    private DialogListener listener;
    
    private TextView titleTextViewWrap;

    private ImageView descImage;

    private CheckBox checkBox;

    private RadioGroup rg_bind;// 绑定方式 
    
    private RadioButton r_user_bind;//用户绑定 
    
    private RadioButton r_ser_bind;//服务码绑定 
    
    private EditText editTextOne;

    private EditText editTextTwo;

    private ListView listView;

    private LinearLayout otherView;

    /**
     * This and the views below up to ll_layout_one_1 are looked up only in showOtherView, so their
     * getters return null until that method has run.
     */
    private EditText et_one_1;// 输入框

    private EditText et_two_1;// 输入框

    private TextView tv_one_2;// 可切换的textview(直接绑定)

    private TextView tv_two_2;// 可切换的textview(取消绑定)

    private TextView tv_one_info_2;// 绑定信息描述

    private TextView tv_two_info_2;// 绑定信息描述
    
    private LinearLayout ll_layout_one_1;  // 整块

    /**
     * Stored by either setSubmitButton overload and handed back unchanged to onSumit; it is 0
     * until one of them is called.
     */
    private int id;

    public LinearLayout getLl_layout_one_1() {
		return ll_layout_one_1;
	}

	public EditText getEt_one_1() {
        return et_one_1;
    }

    public EditText getEt_two_1() {
        return et_two_1;
    }

    public TextView getTv_one_2() {
        return tv_one_2;
    }

    public TextView getTv_two_2() {
        return tv_two_2;
    }

    public TextView getTv_one_info_2() {
        return tv_one_info_2;
    }

    public TextView getTv_two_info_2() {
        return tv_two_info_2;
    }
    
    

    public RadioGroup getRg_bind() {
		return rg_bind;
	}

	public RadioButton getR_ser_bind() {
		return r_ser_bind;
	}

	public RadioButton getR_user_bind() {
		return r_user_bind;
	}

	public ClientDialog(Context context, DialogListener listener) {
        this(context, 0, listener);
    }

    public ClientDialog(Context context, int style, DialogListener listener) {
        // Always applies R.style.DialogStyle. Touching outside the dialog does not dismiss it.
        super(context, R.style.DialogStyle);
        this.listener = listener;
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The later setters depend on these lookups, so they must run after the first show(), when
        // onCreate has run.
        this.setContentView(R.layout.technician_input_dialog_layout);
        titleTextView = (TextView) findViewById(R.id.suggested_dialog_title);
        submitBtn = (Button) findViewById(R.id.suggested_dialog_submit_btn);
        cancelBtn = (Button) findViewById(R.id.suggested_dialog_cancel_btn);
        otherView = (LinearLayout) findViewById(R.id.ll_other_view);
        titleTextViewWrap = (TextView) findViewById(R.id.suggested_dialog_title_wrap);
        closeBtn = (ImageView) findViewById(com.renvenix.golo3.map.R.id.suggested_dialog_img_close);
        descImage = (ImageView) findViewById(R.id.suggested_dialog_image);
        editTextOne = (EditText) findViewById(R.id.suggested_dialog_edit_one);
        editTextTwo = (EditText) findViewById(R.id.suggested_dialog_edit_two);
        listView = (ListView) findViewById(R.id.suggested_dialog_listview);
        checkBox = (CheckBox) findViewById(R.id.suggested_dialog_checkbox);
        
        rg_bind = (RadioGroup) findViewById(R.id.rg_bind);
        r_user_bind = (RadioButton) findViewById(R.id.r_user_bind);
        r_ser_bind = (RadioButton) findViewById(R.id.r_ser_bind);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel();
                if (listener != null)
                    listener.onClose();
            }
        });

        // Submit does not dismiss the dialog; the listener has to call dismiss() itself.
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSumit(id);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel();
                if (listener != null)
                    listener.onCancel();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sets the width to 90% of the screen width using integer math, for example 1080 * 9 / 10
        // = 972 px, with the height wrapping its content. This runs each time the dialog starts.
        int width = WindowUtils.getScreenWidthAndHeight()[0];
        width = width * 9 / 10;
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public void setSubmitButton(int textId, int id) {
        submitBtn.setText(textId);
        this.id = id;
    }

    public void setCancelButton(int textId) {
        cancelBtn.setText(textId);
    }
    
    public void setCancelButtonBackground(int resid) {
        cancelBtn.setBackgroundResource(resid);
    }

    public void setTitle(String text) {
        titleTextView.setText(text);
    }

    /**
     * Hides the plain title and shows the wrap title in its place, so only one title view is
     * visible.
     */
    public void setTitleWrap(String text) {
        titleTextView.setVisibility(View.GONE);
        titleTextViewWrap.setVisibility(View.VISIBLE);
        titleTextViewWrap.setText(text);
    }

    public void setSubmitButton(String text, int id) {
        submitBtn.setText(text);
        this.id = id;
    }

    public void setCancelButton(String text) {
        cancelBtn.setText(text);
    }

    @Override
    public void setTitle(int textId) {
        titleTextView.setText(textId);
    }

    public void setTitleWrap(int textId) {
        titleTextView.setVisibility(View.GONE);
        titleTextViewWrap.setVisibility(View.VISIBLE);
        titleTextViewWrap.setText(textId);
    }

    public void setImage(int resid) {
        descImage.setVisibility(View.VISIBLE);
        descImage.setBackgroundResource(resid);
    }

    public void setClose() {
        closeBtn.setVisibility(View.VISIBLE);
    }

    public void setCancelBtnVisible(int visible) {
        cancelBtn.setVisibility(visible);
    }

    /**
     * Returns false when the checkbox view was not found.
     */
    public boolean getCheckBoxStatus() {
        if (checkBox != null) {
            return checkBox.isChecked();

        } else {
            return false;
        }
    }

    public void setCheckBoxStatus(boolean status) {
        if (checkBox != null) {
            checkBox.setChecked(status);
        }

    }

    /**
     * Disabling the checkbox also greys its text; enabling it turns the text black.
     */
    public void setCheckBoxButton(int resId, boolean clickable) {
        if (checkBox != null) {
            checkBox.setButtonDrawable(resId);
            checkBox.setEnabled(clickable);
            if (clickable) {
                checkBox.setTextColor(Color.BLACK);
            } else {
                checkBox.setTextColor(Color.GRAY);
            }
        }

    }

    public void setCheckBoxView(String text) {
        checkBox.setText(text);
        checkBox.setVisibility(View.VISIBLE);
    }

    public void setCheckBoxView(int resId) {
        checkBox.setText(resId);
        checkBox.setVisibility(View.VISIBLE);
    }

    public void setEditViewVis(int visability, EditText edit) {
        edit.setVisibility(visability);
    }

    /**
     * Returns an empty string for a null field instead of failing.
     */
    public String getEditViewText(EditText edit) {
        String str = "";
        if (edit != null) {
            str = edit.getText().toString();
        }
        return str;
    }

    public void setEditViewHint(String text, EditText edit) {
        if (edit != null) {
            edit.setHint(text);
            edit.setVisibility(View.VISIBLE);
        }
    }

    public void setEditViewHint(int resId, EditText edit) {
        if (edit != null) {
            edit.setHint(resId);
            edit.setVisibility(View.VISIBLE);
        }
    }

    public void setEditViewLines(int line, EditText edit) {
        edit.setLines(line);
    }

    public EditText getEditTextTwo() {
        return editTextTwo;
    }

    /**
     * Only swaps the stored reference; the layout itself is not changed.
     */
    public void setEditTextTwo(EditText editTextTwo) {
        this.editTextTwo = editTextTwo;
    }

    public EditText getEditTextOne() {
        return editTextOne;
    }

    public void setEditTextOne(EditText editTextOne) {
        this.editTextOne = editTextOne;
    }

    /**
     * Getting the list also makes it visible.
     */
    public ListView getListView() {
        listView.setVisibility(View.VISIBLE);
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * The height is fixed from the rows present at this call. A later notifyDataSetChanged does
     * not resize the list.
     */
    public void setAdapter(BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        setListViewHeightBasedOnChildren(listView);
    }

    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // Measuring with (0, 0) uses an unspecified size, so each row reports its natural
            // height rather than one limited by the parent.
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Sum of rows plus dividers between them, e.g. three 100 px rows with 2 px dividers give
        // 300 + 2 * 2 = 304. With zero rows the height is 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    public interface DialogListener {

        public void onSumit(int id);

        public void onClose();

        public void onCancel();
    }

    /**
     * Reveals the extra input section and looks up its views on first use. Both switchable text
     * views share the one click listener, which can tell them apart by the view it receives.
     */
    public void showOtherView(View.OnClickListener listener) {
        otherView.setVisibility(View.VISIBLE);

        et_one_1 = (EditText) findViewById(R.id.et_one_1);
        et_two_1 = (EditText) findViewById(R.id.et_two_1);

        tv_one_2 = (TextView) findViewById(R.id.tv_one_2);
        tv_two_2 = (TextView) findViewById(R.id.tv_two_2);

        tv_one_info_2 = (TextView) findViewById(R.id.tv_one_info_2);

        tv_two_info_2 = (TextView) findViewById(R.id.tv_two_info_2);
        
        ll_layout_one_1 = (LinearLayout) findViewById(R.id.ll_layout_one_1);

        tv_one_2.setOnClickListener(listener);

        tv_two_2.setOnClickListener(listener);
    }

}
