/*
 * Searches the trip records of one device by remark text and lists them newest first.
 * SearchBaseActivity calls searchNameAction with the entered text; the response callback sorts the
 * records, shows them and keeps the list in recordInfo. Tapping a row opens the map screen for
 * that record with request code 100. Its result either removes that record or updates its remark
 * in the same list, then the adapter is refreshed.
 */
package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.map.activity.RecordMapActivity;
import com.renvenix.golo3.map.adapter.RecordListAdapter;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SearchRecordActivity extends SearchBaseActivity{
	
	private RecordIntefaces intefaces;
	private String serialNo;
	private RecordListAdapter adapter;
	/*用来记录即将要删除的上一个item的位置*/
	private int needDelete;
	private List<RecordInfo> recordInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSearchView(R.string.search, com.renvenix.golo.mobilediag.R.string.search_by_remark);
		serialNo = getIntent().getStringExtra("sn");
		intefaces = new RecordIntefaces(context);
	}

	@Override
	protected void searchNameAction(String searchName) {
		intefaces.getKeyMileInfo(serialNo, searchName, new dataCallBack());
	}
	
	class dataCallBack implements HttpResponseEntityCallBack<List<RecordInfo>> {

		@Override
		public void onResponse(int stateCode, int cmdCode, int code,
				String msg, List<RecordInfo> result) {
			// A null result shows the no-info toast whatever the state code; a non-null empty list
			// shows none.
			if(result == null){
				Toast.makeText(context, getString(com.renvenix.golo.mobilediag.R.string.no_search_info), Toast.LENGTH_SHORT).show();
			}
			// 4: request succeeded
			if (4 == stateCode) {
				if (null != result && result.size() > 0) {
					if (!SearchRecordActivity.this.isFinishing()) {
						// Sorting is skipped once the activity is finishing, but the adapter is
						// still refreshed. Comparing dt2 with dt1 puts later start times first,
						// e.g. starts 200 and 100 end up ordered 200, 100.
						Collections.sort(result, new Comparator<RecordInfo>() {
							@Override
							public int compare(RecordInfo lhs, RecordInfo rhs) {
								Date dt1 = new Date(lhs.getStartTime());
								Date dt2 = new Date(rhs.getStartTime());
								return dt2.compareTo(dt1);
							}
						});
					}
				}
				refreshAdapter(result);
				// recordInfo keeps the list given to the adapter, and onItemClick and
				// onActivityResult index into it.
				recordInfo = result;
			}
		}

	}
	
	public void refreshAdapter(List<RecordInfo> routeRecordList) {
		friend_kj_listview.setVisibility(View.VISIBLE);
		// The adapter is created on the first result and given each later list.
		if (adapter == null) {
			adapter = new RecordListAdapter(context, routeRecordList);
			friend_kj_listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged(routeRecordList);
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The view type is checked at position - 1 when the list has header views and at position
		// otherwise; type 1 rows only show a toast, other rows map to recordInfo at position - 1.
		if (friend_kj_listview.getHeaderViewsCount() != 0 ? adapter.getItemViewType(position - 1) != 1 : adapter.getItemViewType(position) != 1) {
			// Stored so the result handler knows which entry the map screen was opened for.
			needDelete = position-1;
			RecordInfo routeInfo = recordInfo.get(position-1);
			Intent intent = new Intent(context, RecordMapActivity.class);
			intent.putExtra("data", routeInfo);
			intent.putExtra("serialNo", serialNo);
			intent.putExtra("flag", "3");
			startActivityForResult(intent, 100);
		} else {
			Toast.makeText(context, getString(com.renvenix.golo.mobilediag.R.string.no_day_car), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 removes the stored entry, 300 copies the returned remark extra onto it,
		// and other codes change nothing.
		if (requestCode == 100 && resultCode == 100) {
			recordInfo.remove(needDelete);
			refreshAdapter(recordInfo);
		}else if(requestCode == 100 && resultCode == 300){
			recordInfo.get(needDelete).setRemark(data.getStringExtra("remark"));
			refreshAdapter(recordInfo);
		}
	}
	
}
