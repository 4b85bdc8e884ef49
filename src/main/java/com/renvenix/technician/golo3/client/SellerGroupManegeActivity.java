/*
 * Shows the groups of one type (taken from the "action_type" intent extra) in a list and lets the
 * user create, rename or delete groups. Groups are loaded through ClientInterface.getGroupList,
 * and entries with id "0" are dropped before they are shown. Tapping an item's delete or edit
 * option, the title-bar button or any click handled by onClick opens one ClientDialog. The
 * dialog's submit calls submint, which uses the group selected when the dialog opened. The
 * activity's own onResponse reports the result and reloads the list, so the list always reflects
 * the server after a successful change.
 */
package com.renvenix.technician.golo3.client;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.technician.golo3.business.client.ClientInterface;
import com.renvenix.technician.golo3.business.model.BundleClientBean;
import com.renvenix.technician.golo3.business.model.BundleClientGroupBean;
import com.renvenix.technician.golo3.client.adapter.GroupAdapter;
import com.renvenix.technician.golo3.client.adapter.OptionOnClick;

import java.util.ArrayList;

/**
 * 功能：商家组管理
 */
public class SellerGroupManegeActivity extends SlidingAroundableActivity implements HttpResponseEntityCallBack{
	/**
	 * 列表
	 */
	private KJListView kJListView;
	/**
	 * 列表适配器
	 */
	private GroupAdapter adapter;
	/**
	 * 分组类型
	 */
	String group_type;
	/**
	 * 添加组
	 */
	private TextView new_group;
	/**
	 * Rows currently shown. Positions passed to showMyDialog index into this list, and it is
	 * replaced after each successful load.
	 */
	ArrayList<BundleClientGroupBean> clientGroupBeans = new ArrayList<BundleClientGroupBean>();
	private ClientInterface clientInterface;
	/**
	 * Group the open dialog acts on. It is set by showMyDialog, is null for creation and is read
	 * later by submint.
	 */
	private BundleClientGroupBean clientGroupBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The single title-bar button (index 0) is the new-group action handled in rightClick.
		initView(R.string.technician_group, R.layout.technician_list_view,new int[]{R.string.technician_client_new});
		// Every ClientInterface call in this activity passes group_type, so list, edit, delete and
		// create all work on this one group type.
		group_type = getIntent().getStringExtra("action_type");
		initUi();
		setData();
		setListion();
	}
	/**
	 * 设置数据
	 */
	private void setData() {
		// Created only once, so the reload that follows each edit reuses the same instance;
		// onDestroy releases it and sets it to null.
		if (clientInterface == null) {
			clientInterface = new ClientInterface(this);
		}
		clientInterface.getGroupList(group_type, new HttpResponseEntityCallBack<ArrayList<BundleClientGroupBean>>(){

			@Override
			public void onResponse(int stateCode, int cmdCode, final int code, String msg,final ArrayList<BundleClientGroupBean> result) {
				setLoadViewVisibleOrGone(false);
				// Only result code 0 with a non-null list counts as success. A new adapter is
				// built on every load, not refreshed in place.
				if (code == 0 && result != null) {
					kJListView.setVisibility(View.VISIBLE);
					clientGroupBeans = seachEnty(result);
					adapter = new GroupAdapter(SellerGroupManegeActivity.this,mOptionOnClick, clientGroupBeans);
					kJListView.setAdapter(adapter);
					goneNoDataView();
				}
				else {
					kJListView.setVisibility(View.GONE);
					// Any failure hides the list and shows the no-data view with the load-failed
					// tip.
					showNodataView(SellerGroupManegeActivity.this, R.string.technician_client_ask_list_fail_tip, R.string.technician_group_new);
				}
			}
		});
	 }
	/**
	 * 过滤Enty
	 */
	public ArrayList<BundleClientGroupBean> seachEnty(ArrayList<BundleClientGroupBean> clList) {
		ArrayList<BundleClientGroupBean> list = new ArrayList<BundleClientGroupBean>();
		// list now refers to clList itself, so the removals below change the caller's list as
		// well.
		list = clList;
		if (clList != null && !clList.isEmpty()) {
			// 遍历副本，以便在循环中从原列表删除
			for (BundleClientGroupBean groupBean : new ArrayList<BundleClientGroupBean>(clList)) {
				if (groupBean != null) {
					if ("0".equals(groupBean.getId())) {
						list.remove(groupBean);
					}
				}
			}
		}
		return list;
	}
	/**
	 * Option codes from the adapter: 10001 opens the delete dialog and 10002 opens the rename
	 * dialog. position[0] is the row's index in clientGroupBeans. Moving a group does nothing
	 * here.
	 */
	private OptionOnClick mOptionOnClick = new OptionOnClick() {

		@Override
		public void onAssignTech(int type, BundleClientBean targetBean,
				int... position) {
			switch (type) {
			case 10001:
				// 删除
				showMyDialog("2", position[0]);
				break;
			case 10002:
				// 编辑
				showMyDialog("1", position[0]);
				break;
			default:
				break;
			}

		}

		@Override
		public void onMoveGroup(BundleClientBean clientBean) {
			
		}
		
	};
	
	/**
	 * 初期化UI
	 */
	private void initUi(){
		kJListView = (KJListView) findViewById(R.id.kjlv_list);
		kJListView.setPullLoadEnable(false);
		kJListView.setPullRefreshEnable(false);
		setLoadViewVisibleOrGone(true);
	}
	
	/**
	 * 监听
	 */
	private void setListion(){
	
	}

	@Override
	public void onClick(View v) {
	 // Any click that reaches this handler, after the base class handling, opens the create
	 // dialog. -10 means no existing group.
	 super.onClick(v);
	//new 添加
     showMyDialog("3", -10);
	}
	  @Override
	    protected void rightClick(int index) {
	      super.rightClick(index);
	        switch (index) {
	       	case 0:
		    //new 添加
	     	showMyDialog("3", -10);
		  break;

	     	default:
	      	break;
	        }
	    }
	@Override
	protected void leftClick() {
		// -1 is Activity.RESULT_OK. The caller gets it whether or not anything changed.
		setResult(-1);
		GoloActivityManager.create().finishActivity(this);	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back also reports RESULT_OK, then falls through to the normal key handling that
			// closes the screen.
			setResult(-1);
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the request interface so no more callbacks are made after the screen is gone.
		if (clientInterface != null) {
			clientInterface.destroy();
			clientInterface = null;
		}
		if (adapter != null) {
			adapter.clear();
		}
	}
	 ClientDialog liChenDailog;
	 /**
	  * type "1" renames, "2" deletes and "3" creates. A position of -10 selects no group. The
	  * selection is stored in a field so the submit callback and submint act on the row that was
	  * tapped.
	  */
	 private void showMyDialog(final String type,int position) {
		 if (position!=-10) {
			 clientGroupBean = clientGroupBeans.get(position);
		}else {
			clientGroupBean = null;
		}
		 liChenDailog = new ClientDialog(context,new ClientDialog.DialogListener() {

				@Override
				public void onSumit(int id) {
					// 确认
					if ("1".equals(type)) {
						// Renaming needs a selected group and a non-empty new name. Otherwise a
						// toast is shown and the dialog stays open.
						if (clientGroupBean == null) {
							Toast.makeText(context,
									getResources().getString(R.string.operation_failure),
									Toast.LENGTH_LONG).show();
						}else {
							String name = liChenDailog.getEditTextOne()
									.getText().toString();
							if (StringUtils.isEmpty(name)) {
								Toast.makeText(
										context,
										getResources()
												.getString(
														R.string.technician_set_group_name),
										Toast.LENGTH_LONG).show();
							} else {
								submint(type, name);
								liChenDailog.dismiss();
							}
						}
					}else if ("2".equals(type)) {
						// Deleting needs only a selected group. No name is read.
						if (clientGroupBean == null) {
							Toast.makeText(
									context,
									getResources()
											.getString(
													R.string.technician_set_group_name),
									Toast.LENGTH_LONG).show();
						} else {
							submint(type, null);
							liChenDailog.dismiss();
						}
					}else if ("3".equals(type)) {
						// Creating needs only a non-empty name. clientGroupBean is null here and
						// is not used.
						String name = liChenDailog.getEditTextOne()
								.getText().toString();
						if (StringUtils.isEmpty(name)) {
							Toast.makeText(
									context,
									getResources()
											.getString(
													R.string.technician_set_group_name),
									Toast.LENGTH_LONG).show();
						} else {
							submint(type, name);
							liChenDailog.dismiss();
						}
					}
					
				}

				@Override
				public void onClose() {
					
				}

				@Override
				public void onCancel() {
					
				}
			});
			// The dialog is shown first and then configured. The text field is made visible only
			// for rename and create, and for rename the hint shows the group's current name.
			liChenDailog.show();
			liChenDailog.setCancelButton(R.string.btn_cancel);
			liChenDailog.setSubmitButton(R.string.submit,1);
			if ("1".equals(type)) {
				liChenDailog.setTitleWrap(getResources().getString(R.string.technician_set_group_name));
				liChenDailog.getEditTextOne().setVisibility(View.VISIBLE);
				if (clientGroupBean != null) {
					liChenDailog.getEditTextOne().setHint(clientGroupBean.getGroup_name());
				}
			}else if ("2".equals(type)) {
				liChenDailog.setTitleWrap(getResources().getString(R.string.ask_sure_del));
			}else if ("3".equals(type)) {
				liChenDailog.setTitleWrap(getResources().getString(R.string.technician_set_group_name));
				liChenDailog.getEditTextOne().setVisibility(View.VISIBLE);
			}
			
		}
	 /**
	 * 请求数据
	 * @param type
	 * @param name
	 */
	public void submint(String type,String name){
		// For "1" and "2", clientGroupBean must be non-null, which the checks in onSumit ensure.
		// All three requests report back to this activity's onResponse.
		if ("1".equals(type)) {
			clientInterface.editGroup(group_type, clientGroupBean.getId(), name, this);
		}else if ("2".equals(type)){
			clientInterface.delGroup(group_type, clientGroupBean.getId(), this);
		}else if ("3".equals(type)){
			clientInterface.newGroup(group_type, name, this);
		}
	
	  }
	
	/**
	 * 编辑等返回的回调
	 */
	@Override
	public void onResponse(int stateCode, int cmdCode, int code, String msg,
			Object result) {
		// Code 0 shows a success toast and reloads the list through setData. Any other code shows
		// the server message, or a generic failure text if that message is empty.
		switch (code) {
		case 0:
			Toast.makeText(context,
					getResources()
							.getString(
									R.string.seller_goods_operate_succsess),
					Toast.LENGTH_LONG).show();
	       //刷新列表
			setData();
			break;

		default:
			Toast.makeText(context,
					StringUtils.isEmpty(msg)?getResources().getString(R.string.operation_failure):msg,
					Toast.LENGTH_LONG).show();
			break;
		}
		
	}
}
