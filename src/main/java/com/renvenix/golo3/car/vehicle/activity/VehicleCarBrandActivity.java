/*
 * Lets the user pick a car brand, and optionally one of its sub-series, from a list fetched
 * through VehicleLogic, and hands the choice back to the caller as an activity result. onCreate
 * reads the mode extras, builds two pages in a slidable view (hot page first, full list second),
 * subscribes to event code 6 and starts the request. The listener then derives the hot list from
 * the isHot flags, sorts the full list by pinyin initial and attaches an adapter to each page. In
 * single-select mode a tap on a leaf group or a child finishes with that item; when select_num is
 * 1 taps do nothing and rightClick gathers the checked groups instead.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.vehicle.adapter.VehicleCarBrandAdapter;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarSeries;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 车系Activity
 */
public class VehicleCarBrandActivity extends SlidingAroundableActivity {

	/**
	 * List on the full-brand page (index 1 in viewList); the sidebar scrolls this list only.
	 */
	private ExpandableListView listview;

    private VehicleCarBrandAdapter exAdapter;
    private VehicleLogic vehicleLogic;
    private List<CarSeries> brandList;
    private SideBar sidebar;
    private PinyinComparator pinyinComparator;
    private TextView dialogTxt;
    private List<CarSeries> brandHotList;
    /**
     * List on the hot page (index 0 in viewList).
     */
    private ExpandableListView hostListView;
    private SideBar hotSideBar;
    private TextView hotDialogText;
    private VehicleCarBrandAdapter hotExAdapter;
    /**
     * Scratch references reused while building brandHotList; each loop pass assigns a new instance
     * before adding it, so list entries are distinct objects.
     */
    private CarSeries carhot;
    private CarSeries carhotsub;
    private View allBrandView;
    private View hotBrandView;
    /**
     * 显示的视图
     */
    private ArrayList<View> viewList;
    /**
     * 为1时多选并显示确认按钮
     */
    private int select_num;
    /**
     * When 1, rightClick combines the selections of both pages instead of only the current one.
     */
    private int select_seller_car;
    /**
     * 车系选择
     */
    private List<Boolean> selectgroup = new ArrayList<Boolean>();
    /**
     * 热门车系
     */
    private List<Boolean> selecthotgroup = new ArrayList<Boolean>();
    /**
     * Page index captured in rightClick: 0 means the hot page, anything else the full page.
     */
    private int Flage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the logic singleton is unavailable the activity finishes at once, without building
		// views or registering the listener.
		vehicleLogic=Singlton.getInstance(VehicleLogic.class);

        if(vehicleLogic==null){
            GoloActivityManager.create().finishActivity();
        }else{
            // Both extras default to 0 when absent: single-select, current page only.
            if(getIntent().hasExtra("select_num")){
                select_num=getIntent().getIntExtra("select_num", 0);
            }
            if(getIntent().hasExtra("select_seller_car")){
                select_seller_car=getIntent().getIntExtra("select_seller_car", 0);
            }
            // init must run before the listener is registered and the request sent, because the
            // listener writes into the views and lists that init looks up.
            init();
			// Only event code 6 is subscribed; onEvent checks the same code before acting.
			vehicleLogic.addEventListener(vehicleLogicListener,new int[] {6});
			GoloProgressDialog.showProgressDialog(this, getString(R.string.string_loading));
			vehicleLogic.getCarSeriesList(LanguageUtils.getLanguage(), "1");
        }
	}

	/**
	 * 初始化.
	 */
	private void init() {
        // Insertion order fixes the page indexes: hot at 0, full at 1, which is what every
        // getCurrentPoint()==0 test relies on.
        viewList=new ArrayList<View>();
        hotBrandView= inflater.inflate(com.renvenix.golo.mobilediag.R.layout.car_brand_main, null);
        allBrandView= inflater.inflate(com.renvenix.golo.mobilediag.R.layout.car_brand_main, null);
        viewList.add(hotBrandView);
        viewList.add(allBrandView);

        // Only multi-select mode passes a button label array, giving the confirm button that leads
        // to rightClick.
        if(select_num==1){
            // 设定初始化视图
            super.initSlidableView(com.renvenix.golo.mobilediag.R.string.car_vehicle_brand,com.renvenix.golo.mobilediag.R.array.car_brand, viewList, new int []{com.renvenix.golo.mobilediag.R.string.maintenance_record_ok});
        }else{
            // 设定初始化视图
            super.initSlidableView(com.renvenix.golo.mobilediag.R.string.car_vehicle_brand,com.renvenix.golo.mobilediag.R.array.car_brand, viewList, null);
        }
        pinyinComparator=new PinyinComparator();
		listview=(ExpandableListView) allBrandView.findViewById(com.renvenix.golo.mobilediag.R.id.expandlistview);
		dialogTxt=(TextView) allBrandView.findViewById(com.renvenix.golo.mobilediag.R.id.dialog);
		sidebar=(SideBar) allBrandView.findViewById(com.renvenix.golo.mobilediag.R.id.sidrbar);
		sidebar.setTextView(dialogTxt);
		// Hidden until data arrives; the listener shows it once the full list is non-empty.
		sidebar.setVisibility(View.GONE);
	    // 设置右侧触摸监听
		sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

		   @Override
		   public void onTouchingLetterChanged(String s) {
			   // 该字母首次出现的位置
			   int position = exAdapter.getPositionForSection(s.charAt(0));
			   if (position != -1) {
				   listview.setSelection(position);
			   }
		   }
		});
		hostListView = (ExpandableListView) hotBrandView.findViewById(com.renvenix.golo.mobilediag.R.id.expandlistview);
		hotSideBar=(SideBar) hotBrandView.findViewById(com.renvenix.golo.mobilediag.R.id.sidrbar);
		// The hot page's sidebar is hidden here and is not made visible anywhere in this class.
		hotSideBar.setVisibility(View.GONE);
		// Both lists share the same listeners, which tell the pages apart by getCurrentPoint()
		// rather than by the parent view.
		listview.setOnChildClickListener(onChildClickListener);
		listview.setOnGroupClickListener(onGroupClickListener);
		hostListView.setOnChildClickListener(onChildClickListener);
		hostListView.setOnGroupClickListener(onGroupClickListener);
	}



	private ExpandableListView.OnChildClickListener onChildClickListener=new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// In multi-select mode a child tap falls through to false, leaving the list's default
			// handling.
			if(select_num!=1){
				String carbrans = null;
				String auto_id=null;
				String subSeriesId=null;
				String subSeriesName=null;
				String auto_code=null;
				// On the hot page childPosition indexes the filtered sublist of hot sub-series,
				// not the brand's full sublist.
				if(getCurrentPoint()==0){
					carbrans = brandHotList.get(groupPosition).getCarSeriesName();
					auto_id = brandHotList.get(groupPosition).getCarSeriesId();
					subSeriesId=brandHotList.get(groupPosition).getSubList().get(childPosition).getCarSeriesId();
					subSeriesName=brandHotList.get(groupPosition).getSubList().get(childPosition).getCarSeriesName();
					auto_code=brandHotList.get(groupPosition).getSubList().get(childPosition).getAutoCode();
				}else {
					carbrans = brandList.get(groupPosition).getCarSeriesName();
					auto_id = brandList.get(groupPosition).getCarSeriesId();
					subSeriesId=brandList.get(groupPosition).getSubList().get(childPosition).getCarSeriesId();
					subSeriesName=brandList.get(groupPosition).getSubList().get(childPosition).getCarSeriesName();
					auto_code=brandList.get(groupPosition).getSubList().get(childPosition).getAutoCode();
				}
				// Brand name and id come from the group; auto_code, sub_name and sub_id come from
				// the tapped child.
				Intent result = new Intent();
				result.putExtra("brand", carbrans);
				result.putExtra("auto_id", auto_id);
				result.putExtra("auto_code", auto_code);
				result.putExtra("sub_name", subSeriesName);
				result.putExtra("sub_id", subSeriesId);
				setResult(Activity.RESULT_OK, result);
				GoloActivityManager.create().finishActivity();
			}
			return false;
		}
	};
	
	private ExpandableListView.OnGroupClickListener onGroupClickListener=new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
		    if (select_num!=1) {
				if(getCurrentPoint()==0){
					// A group with a null or empty sublist is a leaf and is returned directly with
					// empty sub fields; a group with children returns false so the list can expand
					// it.
					if(brandHotList.get(groupPosition).getSubList()==null || brandHotList.get(groupPosition).getSubList().size()<=0){
						String carbrans = brandHotList.get(groupPosition).getCarSeriesName();
						String auto_id = brandHotList.get(groupPosition).getCarSeriesId();
						String auto_code = brandHotList.get(groupPosition).getAutoCode();
						Intent result = new Intent();
						result.putExtra("brand", carbrans);
						result.putExtra("auto_id", auto_id);
						result.putExtra("auto_code", auto_code);
						result.putExtra("sub_name", "");
						result.putExtra("sub_id", "");
						setResult(Activity.RESULT_OK, result);
						GoloActivityManager.create().finishActivity();
						
					}
				}else {
					if(brandList.get(groupPosition).getSubList()==null || brandList.get(groupPosition).getSubList().size()<=0){
						String carbrans = brandList.get(groupPosition).getCarSeriesName();
						String auto_id = brandList.get(groupPosition).getCarSeriesId();
						String auto_code = brandList.get(groupPosition).getAutoCode();
						Intent result = new Intent();
						result.putExtra("brand", carbrans);
						result.putExtra("auto_id", auto_id);
						result.putExtra("auto_code", auto_code);
						result.putExtra("sub_name", "");
						result.putExtra("sub_id", "");
						setResult(Activity.RESULT_OK, result);
						GoloActivityManager.create().finishActivity();
						
					}	
				}
			}
			return false;
		}

	};

	/**
	 * 事件回调监听器
	 */
	private EventListener vehicleLogicListener = new EventListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onEvent(Event<?> event) {
			// The progress dialog closes for every status of event 6, but only status 1 fills the
			// pages; any other status leaves them empty.
			if (event.getCmdCode() == 6) {
				GoloProgressDialog.dismissProgressDialog(VehicleCarBrandActivity.this);
				switch (event.getStatusCode()) {
				default:
					break;
				case 1:
					brandList = (List<CarSeries>) event.getResult();
					if (brandList != null) {
						if (brandList.size() > 0) {
							sidebar.setVisibility(View.VISIBLE);
						}
						brandHotList = new ArrayList<CarSeries>();
						// Builds the hot list: a brand with isHot 1 is always added, one with
						// isHot 0 only if it has a hot child, and other values are skipped.
						// Example: brand A (isHot 0) with children isHot [1,0] gives entry A with
						// one child; brand B (isHot 1) with no hot children gives B with no
						// sublist, so tapping B returns it directly.
						for (int i = 0; i < brandList.size(); i++) {
							int ishot = brandList.get(i).getIsHot();
							if (ishot == 1) {//是热门车系
								// The copy carries only code, id, name and the filtered sublist,
								// so brandList entries keep their full sublists for the other
								// page.
								carhot = new CarSeries();
								carhot.setAutoCode(brandList.get(i).getAutoCode());
								carhot.setCarSeriesId(brandList.get(i).getCarSeriesId());
								carhot.setCarSeriesName(brandList.get(i)
										.getCarSeriesName());
								List<CarSeries> mIsHotsublist = brandList.get(i).getSubList();
								List<CarSeries> mIsHotsublist2=new ArrayList<CarSeries>();
								if(mIsHotsublist!=null && mIsHotsublist.size()>0){
									for(int j=0;j<mIsHotsublist.size();j++){
										if(mIsHotsublist.get(j).getIsHot()==1){//是热车型
											carhotsub = new CarSeries();
											carhotsub.setAutoCode(mIsHotsublist.get(j).getAutoCode());
											carhotsub.setCarSeriesId(mIsHotsublist.get(j).getCarSeriesId());
											carhotsub.setCarSeriesName(mIsHotsublist.get(j).getCarSeriesName());
											carhotsub.setIsHot(mIsHotsublist.get(j).getIsHot());
											mIsHotsublist2.add(carhotsub);
										}
										
									}
								}
								// If no child is hot the copied brand's sublist is never set.
								if(mIsHotsublist2!=null && mIsHotsublist2.size()>0){
									carhot.setSubList(mIsHotsublist2);
								}
								brandHotList.add(carhot);
							}else if (ishot == 0) {
								List<CarSeries> mIsHotsublist = brandList.get(i).getSubList();
								List<CarSeries> mIsHotsublist2=new ArrayList<CarSeries>();
								if(mIsHotsublist!=null && mIsHotsublist.size()>0){
									for(int j=0;j<mIsHotsublist.size();j++){
										if(mIsHotsublist.get(j).getIsHot()==1){//是热车型
											carhotsub = new CarSeries();
											carhotsub.setAutoCode(mIsHotsublist.get(j).getAutoCode());
											carhotsub.setCarSeriesId(mIsHotsublist.get(j).getCarSeriesId());
											carhotsub.setCarSeriesName(mIsHotsublist.get(j).getCarSeriesName());
											carhotsub.setIsHot(mIsHotsublist.get(j).getIsHot());
											mIsHotsublist2.add(carhotsub);
										}
										
									}
								}
								if(mIsHotsublist2!=null && mIsHotsublist2.size()>0){
									carhot = new CarSeries();
									carhot.setAutoCode(brandList.get(i).getAutoCode());
									carhot.setCarSeriesId(brandList.get(i).getCarSeriesId());
									carhot.setCarSeriesName(brandList.get(i).getCarSeriesName());
									carhot.setSubList(mIsHotsublist2);
									brandHotList.add(carhot);
								}
								
							}

						}
						if(brandList != null && brandList.size()>0){
							// 根据a-z进行排序源数据
							brandList = filledData();
							Collections.sort(brandList,pinyinComparator);

							//控制选择项的显示
							for(int i=0;i<brandList.size();i++){
								selectgroup.add(false);
							}
							// 车系类别适配器
							exAdapter = new VehicleCarBrandAdapter(VehicleCarBrandActivity.this, brandList,
												sidebar, 0,select_num,selectgroup,null);
							listview.setAdapter(exAdapter);       //设置列表适配器
						}
						// The hot adapter is created only when at least one hot entry exists;
						// rightClick checks it for null.
						if(brandHotList != null && brandHotList.size()>0){
							for(int i=0;i<brandHotList.size();i++){
								selecthotgroup.add(false);
							}
							hotExAdapter = new VehicleCarBrandAdapter(VehicleCarBrandActivity.this, brandHotList, hotSideBar, 1,select_num,null,selecthotgroup);
							hostListView.setAdapter(hotExAdapter); //设置列表适配器

						}
					}

					break;
				}

			}
		}

	};

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        Flage=getCurrentPoint();
        List<CarSeries> list=null;
        // Combined mode lists hot entries first, then full ones. Example: 3 hot and 10 full
        // entries, i=5 reads selectgroup.get(2).
        if(select_seller_car==1){
            list=new ArrayList<>();
            if(brandHotList!=null){
                list.addAll(brandHotList);
            }
            if(brandList!=null){
                list.addAll(brandList);
            }
        }else{
            if(Flage==0){
                list=brandHotList;
            }else{
                list=brandList;
            }
        }
        if(list!=null && list.size()>0){
            List<CarSeries> selelist = new ArrayList<CarSeries>();
            if(selelist!=null && selelist.size()>0){
                selelist.clear();
            }
            // Selection flags are re-read from the adapters' getters before indexing them.
            selectgroup=exAdapter.getselectgroup();
            // 没有热门车系时不会创建热门适配器
            if(hotExAdapter!=null){
                selecthotgroup=hotExAdapter.getselecthotgroup();
            }
            for(int i=0;i<list.size();i++){
                if(select_seller_car==1){
                    if(i<brandHotList.size()){
                        if(selecthotgroup.get(i)){
                            selelist.add(list.get(i));
                        }
                    }else{
                        if(selectgroup.get(i-brandHotList.size())){
                            selelist.add(list.get(i));
                        }
                    }
                }else{
                    if(Flage==0){
                        if(selecthotgroup.get(i)){
                            selelist.add(list.get(i));
                        }
                    }else{
                        if(selectgroup.get(i)){
                            selelist.add(list.get(i));
                        }
                    }
                }
            }
            // With at least one checked group the list is returned as select_list; otherwise a
            // toast asks for a choice and the activity stays open.
            if(selelist!=null && selelist.size()>0){
                Intent result = new Intent();
                result.putExtra("select_list", (Serializable)selelist);
                setResult(Activity.RESULT_OK,result);
                GoloActivityManager.create().finishActivity();
            }else{
                Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.car_pl_brand,1000).show();
                return;
            }
        }

    }

    /**
	 * 为ListView填充数据
	 */
    private List<CarSeries> filledData(){
    	// Returns a new list holding the same CarSeries objects, each given a sort key and an
    	// upper-cased pinyin.
    	List<CarSeries> mSortList = new ArrayList<CarSeries>();
    	for (CarSeries c : brandList) {
    	    //汉字转换成拼音
			String pinyin = StringUtils.getPingYin(c.getCarSeriesName());
			// These names come out of the converter with a Z reading; rewriting them makes them
			// sort under C, e.g. "zhangan" becomes "changan" with key "C".
			if (pinyin.equals("zhangan")) {
				pinyin = "changan";
			}
			if (pinyin.equals("zhangcheng")) {
				pinyin = "changcheng";
			}
			// The first pinyin letter becomes the key; a first character outside A-Z gets "#", so
			// a name starting with a digit is filed under "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				c.setSortKey(sortString.toUpperCase());
			} else {
				c.setSortKey("#");
			}
			c.setPinying(pinyin.toUpperCase());
			mSortList.add(c);
	    }
         return mSortList;

    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// vehicleLogic is null only when onCreate finished early; removing the listener stops
		// events reaching a destroyed activity.
		if(vehicleLogic!=null){
            vehicleLogic.deleteEventListener(vehicleLogicListener);
		}
	}
}
