/*
 * Hosts the sliding-tab case list: TechnicianCaseAdapter supplies the pages, and this class wires
 * the tab strip, the pager and the title buttons. Tab 2 anchors a car-brand popup, and its choice
 * is broadcast as CASE_LIST_FILTER on the shared CaseLogic. A brand returned by
 * VehicleCarBrandActivity is broadcast the same way. CasePushMsg and NewDataLogic notify this
 * screen through onMessageReceive, which updates the new-message banner and the marker on tab 2.
 * Pages register callback interfaces through the setters so that onActivityResult and the title
 * buttons can hand results back to them, and each must be set before its event arrives.
 */
package com.renvenix.technician.golo3.cases.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.business.push.CasePushMsg;
import com.renvenix.golo3.car.vehicle.activity.VehicleCarBrandActivity;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;
import com.renvenix.technician.golo3.cases.CaseLogic;
import com.renvenix.technician.golo3.cases.adapter.TechnicianCaseAdapter;
import com.renvenix.technician.golo3.cases.fragment.TechnicianCasePublishFragment;
import com.renvenix.technician.golo3.newforum.CarBrandWindow;

import java.util.ArrayList;

/**
 * 案例列表
 * */
public class TechnicianCaseListActivity extends SlidingAroundableActivity implements PropertyListener, CustomOnPageChangeListener, PagerSlidingTabStrip.OnTabClickable
{
	private TechnicianCasePublishFragment casePublishFragment;

	/**
	 * Push-message total last read from CasePushMsg; it is forwarded to the message screen as the
	 * messgeSize extra.
	 */
	private int count;
	/**
	 * Index of the selected page, updated in onPageSelected; rightClick and tabClick branch on it.
	 */
	private int mPosition;
	private String brand_id;

	private CaseLogic caseLogic;
	private NewDataLogic newDataLogic;
	private CasePushMsg casePushMsg;

	private ImgResultListener listener;
	private BrandResultListener brandLinstener;
	private BrandIdListener brandIdLinstener;
	private OnActivityOkClickListener okLinstener;

	private TextView message_text;
	private ArrayList<ImgThumbBean> imgResult;
	private PagerSlidingTabStrip tab;
	private CarBrandWindow window;
	private TechnicianCaseAdapter adapter;
	private static final int SELECT_CAR_REQUEST = 65535;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setOnPageChangeListener(this);
		// Reuses the CaseLogic held by Singlton so that pages listening on it hear the filter
		// events fired here; a new one is created and stored only when none exists yet.
		caseLogic = Singlton.getInstance(CaseLogic.class);
		if (caseLogic == null) {
			caseLogic = new CaseLogic(this);
			Singlton.setInstance(caseLogic);
		}

		casePushMsg = Singlton.getInstance(CasePushMsg.class);
		// Registers for event 1, which is the only event onMessageReceive reacts to for either
		// sender.
		casePushMsg.addListener(this, 1);

		newDataLogic = Singlton.getInstance(NewDataLogic.class);
		newDataLogic.addListener(this, 1);
		initView();
	}

	private void initView(){
		int[] src = new int[]{R.drawable.diag_process_ok_b};
		String[] titles = resources.getStringArray(R.array.technician_case);
		adapter = new TechnicianCaseAdapter(getSupportFragmentManager(), titles, this);

		initSlidableFragment(getString(R.string.find_maintenance_cases_text), adapter, src);
		tab = getTabView();
		tab.setTabClick(this);
		// The popup is anchored to the third tab's view, index 2, which matches the tab that opens
		// it in tabClick.
		window = new CarBrandWindow(TechnicianCaseListActivity.this.context, tab.getTabsContainer().getChildAt(2));
		window.setCallBack(new CarBrandWindow.ItemCallBack() {

			@Override
			public void carItemClick(String brandName) {
				// A null brand name sends the user to the full brand list; that pick comes back in
				// onActivityResult as request 111 and is fired there as a filter.
				if (null == brandName) {
					startActivityForResult(new Intent(context, VehicleCarBrandActivity.class), 111);
				} else {
					caseLogic.fireEvent(CaseLogic.CASE_LIST_FILTER, new Object[]{brandName});
					brand_id = brandName;
					// A page must already have set brandIdLinstener, or this call throws
					// NullPointerException.
					brandIdLinstener.setBrandId(brand_id);
				}
			}
		});

		// Keeps up to three pages on each side alive, so their fragments survive page switches.
		getPagerView().setOffscreenPageLimit(3);
		setOnPageChangeListener(this);
		setCurrentPoint(2);

		View view = inflater.inflate(R.layout.message_count_tips_layout, frameLayout, true);
		view.findViewById(R.id.apply_text).setVisibility(View.GONE);
		message_text =  (TextView)view.findViewById(R.id.message_text);
		message_text.setOnClickListener(this);
		// The banner mirrors the pending push count: when the count is positive it shows with the
		// number highlighted in white, and at zero it is hidden; onMessageReceive repeats this
		// logic on every count change.
		count = casePushMsg.getAllCount();
		if(count>0){
			message_text.setText(Utils.getColorSpannBuilder(resources.getColor(com.renvenix.golo3.business.R.color.white), String.format(getString(R.string.you_have_share_new_message),count), ""+count));
			message_text.setVisibility(View.VISIBLE);
			setMessageCount(0, count);
		}else{
			message_text.setVisibility(View.GONE);
		}

		// Shows the new-content marker on tab 2; selecting page 2 hides it again.
		if(newDataLogic.getTechnicianCaseState()){
			tab.getTabsContainer().getChildAt(2).findViewById(R.id.technician_forum).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.message_text:
			// Clears the pending pushes before opening the message screen. That screen receives
			// count as a string because it parses the value with Integer.parseInt.
			casePushMsg.clear();
			message_text.setVisibility(View.GONE);
			setMessageCount(0, 0);
			Intent intent = new Intent(this, TechnicianCaseMessageActivity.class);
			intent.putExtra("messgeSize", count + "");
			startActivity(intent);
			break;
		default:break;
		}
	}

	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		// Title buttons depend on the icons set in onPageSelected. On page 0, button 0 is the
		// confirm icon and forwards 1 to okLinstener. On page 2, it is the search icon and opens
		// the search screen.
		if(mPosition==0){
			switch (id) {
			case 0:
				okLinstener.setOkClick(1);
				break;
			default:break;
			}
		}else if(mPosition==2){
			switch (id) {
			case 0:
				startActivity(new Intent(this,TechnicianCaseSearchActivity.class));
				break;
			default:break;
			}
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args)
	{
		if (sender instanceof CasePushMsg){
			switch (eventID) {
			case 1:
				count = casePushMsg.getAllCount();
				if(count>0){
					message_text.setText(Utils.getColorSpannBuilder(resources.getColor(com.renvenix.golo3.business.R.color.white), String.format(getString(R.string.you_have_share_new_message),count), ""+count));
					message_text.setVisibility(View.VISIBLE);
					setMessageCount(0, count);
				}else{
					message_text.setVisibility(View.GONE);
				}
				break;
			default:break;
			}
		} else if (sender instanceof NewDataLogic) {
			switch (eventID) {
			case 1:
				if(newDataLogic.getTechnicianCaseState() && tab != null
						&& tab.getTabsContainer() != null && tab.getTabsContainer().getChildAt(2) != null){
					tab.getTabsContainer().getChildAt(2).findViewById(R.id.technician_forum).setVisibility(View.VISIBLE);
				}
				break;
			default:break;
			}
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override 
	public void onPageSelected(int position) {
		mPosition = position;
		if (position == 2) {
			resetTitleRightMenu(new int[] { R.drawable.search_image });
		} else if (position == 0) {
			resetTitleRightMenu(new int[] { R.drawable.diag_process_ok_b });
		} else {
			resetTitleRightMenu();
		}
		// Visiting page 2 counts as seeing its new content, so the marker that NewDataLogic turned
		// on is hidden.
		if (2 == position) {
			tab.getTabsContainer().getChildAt(position).findViewById(R.id.technician_forum).setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregisters from each observable so they stop calling back into this activity, and
		// closes the brand popup.
		if (casePushMsg != null) {
			casePushMsg.removeListener(this);
		}
		if (caseLogic != null) {
			caseLogic.removeListener(this);
		}
		if (newDataLogic != null) {
			newDataLogic.removeListener(this);
		}
		if (window != null) {
			window.dissMisss();
		}
	}

	@Override
	public void tabClick(int id) {
		// Acts only when tab 2 is tapped while mPosition is 2. The brand popup opens if the pager
		// also shows page 2; otherwise the pager is moved there.
		if(2 == id && mPosition==2){
			if (getPagerView().getCurrentItem() == 2) {
				window.showPop();
			} else {
				getPagerView().setCurrentItem(2);
			}
		}
	}

	public void setImgListener(ImgResultListener listener){
		this.listener = listener;
	}

	public void setBrandLinstener(BrandResultListener brandLinstener){
		this.brandLinstener = brandLinstener;
	}

	public void setBrandIdLinstener(BrandIdListener brandLinstener2) {
		this.brandIdLinstener = brandLinstener2;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. Request 11 passes the selected images to listener, and
		// 100 passes brand, sub_name and auto_id to brandLinstener. Request 111 fires
		// CASE_LIST_FILTER with the auto_id, and each listener used here must be registered first.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 11:
				imgResult = (ArrayList<ImgThumbBean>) data.getSerializableExtra("paths");
				listener.setList(imgResult);
				break;
			case 100:
				String brand = data.getStringExtra("brand");
				String sub_name = data.getStringExtra("sub_name");
				String auto_id = data.getStringExtra("auto_id");
				brandLinstener.setbrandName(brand);
				brandLinstener.setsubName(sub_name);
				brandLinstener.setbrandId(auto_id);
				break;
			case 111:
				caseLogic.fireEvent(CaseLogic.CASE_LIST_FILTER, new Object[]{data.getStringExtra("auto_id")});
				break;
			default:
				break;
			}
		}
	}

	public interface ImgResultListener{
		public void setList(ArrayList<ImgThumbBean> imgs);
	}

	public interface BrandResultListener{
		public void setbrandName(String brand);
		public void setbrandId(String brand_id);
		public void setsubName(String sub_name);
	}

	public interface BrandIdListener {
		public void setBrandId(String brand_id);
	}

	public void setOkClick(OnActivityOkClickListener okLinstener){
		this.okLinstener = okLinstener;
	}

	/**
	 * Receives the confirm-button press from page 0; rightClick always passes index 1.
	 */
	public interface OnActivityOkClickListener{
		public void setOkClick(int index);
	}

	/**
	 * 刷新整个页面
	 */
	public void reFresh() {
		// Rebuilds the screen by calling GoloActivityManager's finishActivity() and then starting
		// a new instance of this activity.
		GoloActivityManager.create().finishActivity();
		Intent intent = new Intent(this,TechnicianCaseListActivity.class);
		startActivity(intent);
	}
}
