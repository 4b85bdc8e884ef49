/*
 * Lists the places most often visited for the serial number passed as FootPrint_SerialNo. onCreate
 * sends a request through the shared LifeFootPrintLogic and registers a listener for its result,
 * and pull-to-refresh sends the same request again. Each result hides the loading view and stops
 * the refresh animation, then either fills the adapter or shows a custom toast. Tapping a row
 * opens RecordListActivity for that place, and a RESULT_OK reply brings back an item that
 * updateItem applies to the adapter.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.map.logic.LifeFootPrintLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.map.model.LiftFootOfenGoInfo;
import com.renvenix.golo3.map.adapter.LifeOftenGoListAdapter;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.Date;
import java.util.List;

public class LifeOftenGoListActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private static final String TAG = LifeOftenGoListActivity.class.getSimpleName();

	private KJListView mkjListView;

	private FinalBitmap bitmapUtils;
	
	private LifeFootPrintLogic lifeFootPrintLogic;
	
	private LifeOftenGoListAdapter mLifeOfenGoAdapter;

	private static final int REQ_ITEM_INFO = 18;
	private String serialno;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		initView(getString(R.string.foot_print_oftengo), R.layout.find_nearby_list);
		mkjListView = (KJListView) findViewById(R.id.myKJListView);
		bitmapUtils = new FinalBitmap(this);
		lifeFootPrintLogic = LifeFootPrintLogic.getInstance(context);
		// getExtras() must be non-null here, so the starting intent has to carry extras.
		serialno = getIntent().getExtras().getString("FootPrint_SerialNo");
		mLifeOfenGoAdapter = new LifeOftenGoListAdapter(this);
		
		int paddingTop = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);
		mkjListView.setPadding(0, paddingTop, 0, 0);
		mkjListView.setOnItemClickListener(this);
		mkjListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
		//刷新样式
		setRefreshListView(mkjListView, true, false);
		setLoadViewVisibleOrGone(true);
		
		//获取该数据
		lifeFootPrintLogic.getLifeFootOfenGOListData(serialno);
		
		// Results are delivered through this listener, which is set right after the first request
		// is sent.
		lifeFootPrintLogic.setOnFootPrintOfenGoListListener(new LifeFootPrintLogic.onLifeFootPrintOfenGOListListener()
		{
			@Override
			public void getLifeFootOfenGOListData(int statusCode, List<LiftFootOfenGoInfo> list)
			{
				setLoadViewVisibleOrGone(false);
				mkjListView.stopRefreshData();
				
				// A null or empty result leaves the earlier adapter content in place and only
				// shows the no-oftengo toast.
				if(list != null && list.size() > 0)
				{
					mLifeOfenGoAdapter.setData(list);
					mkjListView.setAdapter(mLifeOfenGoAdapter);
				}
				else
				{
					showOffineToast(getString(R.string.foot_print_no_oftengo));
				}
			}
		});
		
		mkjListView.setOnRefreshListener(new KJRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				lifeFootPrintLogic.getLifeFootOfenGOListData(serialno);
			}
			
			@Override
			public void onLoadMore()
			{
				// Load-more re-requests the whole list, the same as refresh.
				lifeFootPrintLogic.getLifeFootOfenGOListData(serialno);
			}
		});
	}
	
	/**
	 * Builds a toast from a custom layout, stretched across the bottom of the screen, to show the
	 * given message.
	 */
	private void showOffineToast(String message)
	{
		View toast_View = getLayoutInflater().inflate(R.layout.find_onroad_toast_layout, null);
		TextView tv = (TextView) toast_View.findViewById(R.id.offline_friends);
		tv.setText(message);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toast_View);
		toast.show();
	}

	private void setRefreshListView(KJListView kjlistview, boolean pullRefreshEnable, boolean pullLoadEnable)
	{
		kjlistview.setPullRefreshEnable(pullRefreshEnable);
		kjlistview.setPullLoadEnable(pullLoadEnable);

		kjlistview.setNormalText(getResources().getString(R.string.pull_normal_title));
		kjlistview.setReady(getResources().getString(R.string.pull_ready_title));
		kjlistview.setRefreshingText(getResources().getString(R.string.pull_refreshing_title));
		// The refresh time label is the current time in the device's locale format.
		kjlistview.setRefreshTime(new Date().toLocaleString());

	}
	
	@Override
	public void onRestoreInstanceState(Bundle bundle)
	{
		super.onRestoreInstanceState(bundle);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent recordintent = new Intent(this, RecordListActivity.class);
		recordintent.putExtra("flag", 2);
		// The list position is shifted down by one to get the adapter index, so row 1 maps to item
		// 0.
		recordintent.putExtra("LiftFoot", (LiftFootOfenGoInfo) mLifeOfenGoAdapter.getItem(position - 1));
		recordintent.putExtra("serialNo", serialno);
		startActivityForResult(recordintent, REQ_ITEM_INFO);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a RESULT_OK reply to REQ_ITEM_INFO is handled, and then data must be non-null and
		// carry the place under foot.
		if(RESULT_OK == resultCode)
		{
			if(REQ_ITEM_INFO == requestCode)
			{
				LiftFootOfenGoInfo item = (LiftFootOfenGoInfo) data.getSerializableExtra("foot");
				mLifeOfenGoAdapter.updateItem(item);
			}
		}
	}
}
