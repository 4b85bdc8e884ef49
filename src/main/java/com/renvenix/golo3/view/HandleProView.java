package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;

/**
 * 
 * 界面的进度显示
 */
public class HandleProView extends LinearLayout {

	/**
	 * Null until a builder runs; getProcessStepSize reports 0 then.
	 */
	private SparseArray<String> processValues = null;
	private Context context;
	/**
	 * Step views keyed 1 to n, the same keys as processValues.
	 */
	private SparseArray<TextView> itemMap = new SparseArray<TextView>();
	/**
	 * The divider after step k is stored under k, so the last step has none.
	 */
	private SparseArray<ImageView> dividerMap = new SparseArray<ImageView>();

	public HandleProView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public HandleProView(Context context) {
		this(context, null);
	}

	/**
	 * 产品保养的流程
	 */
	public void onCreateMaintView() {
		
		SparseArray<String> values = new SparseArray<String>();
		// Keys start at 1 because handledWhichStep looks up the first step with key 1.
		int index = 1;
		values.put(index++, context.getString(R.string.proc_setp_choose)+";"+R.drawable.proc_step_choose_todo+";"+R.drawable.proc_step_choose_done);
		values.put(index++, context.getString(R.string.proc_setp_subs)+";"+R.drawable.proc_step_book_todo+";"+R.drawable.proc_step_book_done);
		values.put(index++, context.getString(R.string.proc_setp_pay)+";"+R.drawable.proc_step_pay_todo+";"+R.drawable.proc_step_pay_done);
		values.put(index++, context.getString(R.string.proc_setp_tech)+";"+R.drawable.proc_step_tech_todo+";"+R.drawable.proc_step_tech_done);
		values.put(index++, context.getString(R.string.proc_setp_ser)+";"+R.drawable.proc_step_serve_todo+";"+R.drawable.proc_step_serve_done);
		oncreatView(values);
	}

	/**
	 * 洗车的流程
	 */
	public void onCreateCarWashView() {
		
		SparseArray<String> values = new SparseArray<String>();
		int index = 1;
		values.put(index++, context.getString(R.string.proc_setp_choose)+";"+R.drawable.proc_step_choose_todo+";"+R.drawable.proc_step_choose_done);
		values.put(index++, context.getString(R.string.proc_setp_subs)+";"+R.drawable.proc_step_book_todo+";"+R.drawable.proc_step_book_done);
		values.put(index++, context.getString(R.string.pro_setp_confirm)+";"+R.drawable.proc_step_confirm_todo+";"+R.drawable.proc_step_confirm_done);
		values.put(index++, context.getString(R.string.proc_setp_pay)+";"+R.drawable.proc_step_pay_todo+";"+R.drawable.proc_step_pay_done);
		values.put(index++, context.getString(R.string.proc_setp_ser)+";"+R.drawable.proc_step_serve_todo+";"+R.drawable.proc_step_serve_done);
		oncreatView(values);
	}
	
	/**
	 * 紧急救援的流程
	 */
	public void onCreateEmerView() {
		
		SparseArray<String> values = new SparseArray<String>();
		int index = 1;
		values.put(index++, context.getString(R.string.publish_emergency)+";"+R.drawable.proc_step_publish_todo+";"+R.drawable.proc_step_publish_done);
		values.put(index++, context.getString(R.string.proc_setp_tech)+";"+R.drawable.proc_step_tech_todo+";"+R.drawable.proc_step_tech_done);
		values.put(index++, context.getString(R.string.proc_setp_pay)+";"+R.drawable.proc_step_pay_todo+";"+R.drawable.proc_step_pay_done);
		values.put(index++, context.getString(R.string.proc_setp_ser)+";"+R.drawable.proc_step_serve_todo+";"+R.drawable.proc_step_serve_done);
		oncreatView(values);
	}

	private void oncreatView(final SparseArray<String> processValues) {
		if (null == processValues || processValues.size() < 0)
			return;
		// Stored before the loop because getProcessStepSize, used below to spot the last step,
		// reads this field.
		this.processValues = processValues;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.height = WindowUtils.dip2px(50);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(WindowUtils.dip2px(30), LayoutParams.WRAP_CONTENT);
		int nsize = processValues.size();
		for (int i = 0; i < nsize; i++) {
			String value = processValues.valueAt(i);
			if (StringUtils.isEmpty(value)) {
				continue;
			}
			String[] values = value.split(";");
			String txt = values[0];
			// The second field is the not-yet-done icon; the third is read later by
			// handledWhichStep.
			int bgResId = Utils.parserString2Number(values[1],Integer.class).intValue();
			TextView itemView = new TextView(context);
			Drawable topDrawable = getResources().getDrawable(bgResId);
			// Bounds are set here because setCompoundDrawables draws with the drawable's own
			// bounds, unlike the WithIntrinsicBounds variant.
			topDrawable.setBounds(0, 0, WindowUtils.dip2px(40) ,WindowUtils.dip2px(35));
			itemView.setCompoundDrawables(null, topDrawable, null, null);
			itemView.setText(txt);
			itemView.setGravity(Gravity.CENTER);
			itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			itemView.setTextColor(getResources().getColor(R.color.black_font_color));
			addView(itemView, lp);
			itemMap.put(i + 1, itemView);
			// With five steps, dividers follow steps 1 to 4 only.
			if (i != getProcessStepSize() - 1) {
				ImageView divierView = new ImageView(context);
				divierView.setImageResource(R.drawable.hand_pro_divier_p);
				addView(divierView, lp1);
				dividerMap.put(i + 1, divierView);
			}
		}
	}

	public int getProcessStepSize() {
		return null == processValues ? 0 : processValues.size();
	}

	/**
	 * 
	 * 描述：当前的处理到那一步(从1开始)
	 * 
	 */
	public void handledWhichStep(int whichStep) {
		// Valid steps run from 1 to the number of entries; anything else leaves the view
		// unchanged.
		if (whichStep < 0 || whichStep > processValues.size()
				|| whichStep == 0)
			return;
		// Step 1 marks the first icon done and highlights the divider after it.
		if (whichStep - 1 == 0) {
			TextView item = itemMap.get(1);
			String[] resArray = processValues.get(1).split(";");
			if(null != resArray && resArray.length == 3){
				Drawable topDrawable = getResources().getDrawable(Integer.parseInt(resArray[2]));
				topDrawable.setBounds(0, 0, WindowUtils.dip2px(40) ,WindowUtils.dip2px(35));
				item.setCompoundDrawables(null, topDrawable, null, null);
			}
			dividerMap.get(1).setImageResource(R.drawable.hand_pro_divier_h);
		} else if (whichStep == processValues.size()) {
			// 处理完成
			for (int i = 0; i < itemMap.size(); i++) {
				// The last step marks every icon done and highlights every divider.
				TextView item = itemMap.get(itemMap.keyAt(i));
				String[] resArray = processValues.get(processValues.keyAt(i)).split(";");
				if(null != resArray && resArray.length == 3){
					Drawable topDrawable = getResources().getDrawable(Integer.parseInt(resArray[2]));
					topDrawable.setBounds(0, 0, WindowUtils.dip2px(40) ,WindowUtils.dip2px(35));
					item.setCompoundDrawables(null, topDrawable, null, null);
				}
			}
			for (int i = 0; i < dividerMap.size(); i++) {
				ImageView divider = dividerMap.get(dividerMap.keyAt(i));
				divider.setImageResource(R.drawable.hand_pro_divier_h);
			}
		} else {
			// Middle steps mark the first whichStep icons and the divider after each: with five
			// steps, 3 gives steps 1 to 3 done and dividers 1 to 3 highlighted, so the line leads
			// into step 4.
			for (int i = 0; i < whichStep; i++) {
				TextView item = itemMap.get(itemMap.keyAt(i));
				String[] resArray = processValues.get(processValues.keyAt(i)).split(";");
				if(null != resArray && resArray.length == 3){
					Drawable topDrawable = getResources().getDrawable(Integer.parseInt(resArray[2]));
					topDrawable.setBounds(0, 0, WindowUtils.dip2px(40) ,WindowUtils.dip2px(35));
					item.setCompoundDrawables(null, topDrawable, null, null);
				}
				// whichStep is below the step count here, so index whichStep - 1 falls within the
				// n - 1 dividers.
				ImageView divier = dividerMap.get(dividerMap.keyAt(i));
				divier.setImageResource(R.drawable.hand_pro_divier_h);
			}
		}
		invalidate();
	}

}
