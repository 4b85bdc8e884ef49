/*
 * Builds a drop-down popup of hot car series and reports the tapped entry's id to an ItemCallBack.
 * The constructor registers a listener on the shared VehicleLogic and requests the series list at
 * once. Each reply to command 6 is filtered into brandHotList, and showPop builds or reuses the
 * popup and its list to show that list. A footer row reports null to the callback instead of an
 * id. dissMisss unregisters the listener, so the owner must call it when the window is no longer
 * needed.
 */
package com.renvenix.technician.golo3.newforum;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.interfaces.car.archives.model.CarSeries;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 车系品牌PopupWindow
 * 
 */
public class CarBrandWindow {
	/**
	 * Created again on every showPop call, so it stays null until the first showPop; replies that
	 * arrive earlier only fill brandHotList.
	 */
	private CarListAdapter carListAdapter;
	public PopupWindow popupWindow;
	View dowm;
	View content;
	public ListView listView;

	private Context context;
	LayoutInflater inflate;
	FinalBitmap bitmap;
	
	/**
	 * Stays null until the first non-empty reply; the adapter reports zero rows while it is null.
	 */
	private List<CarSeries> brandHotList;//热门
	private VehicleLogic logic;//车系品牌
	public ItemCallBack callBack;
	private View bottomview;
	
	/**
	 * Only status 1 changes any data, but the progress dialog is dismissed for every reply to
	 * command 6. A null or empty result leaves the previous brandHotList in place.
	 */
	private EventListener  vehicleLogicListener=new EventListener(){

		@Override
		public void onEvent(Event<?> event) {
			switch (event.getCmdCode()) {
			case 6:// 品牌车型列表返回
				GoloProgressDialog.dismissProgressDialog(context);
				switch (event.getStatusCode()) {
				case 1:
					List<CarSeries> list3=(List<CarSeries>) event.getResult();
					// Keeps top-level entries with isHot 1 along with only their hot children, and
					// keeps entries with isHot 0 only when at least one child is hot; entries with
					// any other isHot value are dropped. Example: A(hot 1; a1 hot, a2 not), B(hot
					// 0; b1 not), C(hot 0; c1 hot) gives [A{a1}, C{c1}].
					if(list3 != null && list3.size() > 0){
						brandHotList = new ArrayList<CarSeries>();
						for(int i=0; i<list3.size(); i++){
							int ishot=list3.get(i).getIsHot();
							if(ishot==1){//直接是热门
								// The copy takes the code, id and name, but not isHot, so it keeps
								// the CarSeries default for isHot.
								CarSeries carhot=new CarSeries();
								carhot.setAutoCode(list3.get(i).getAutoCode());
								carhot.setCarSeriesId(list3.get(i).getCarSeriesId());
								carhot.setCarSeriesName(list3.get(i).getCarSeriesName());
								
								List<CarSeries> mIsHotsublist=list3.get(i).getSubList();
								List<CarSeries> mIsHotsublist2=new ArrayList<CarSeries>();
								if(mIsHotsublist != null && mIsHotsublist.size() > 0){
									for(int j=0; j<mIsHotsublist.size(); j++){
										if(mIsHotsublist.get(j).getIsHot()==1){
											CarSeries carhotsub=new CarSeries();
											carhotsub.setAutoCode(mIsHotsublist.get(j).getAutoCode());
											carhotsub.setCarSeriesId(mIsHotsublist.get(j).getCarSeriesId());
											carhotsub.setCarSeriesName(mIsHotsublist.get(j).getCarSeriesName());
											carhotsub.setIsHot(mIsHotsublist.get(j).getIsHot());
											mIsHotsublist2.add(carhotsub);
										}
									}
								}
								// A hot parent with no hot children is still added, with its
								// sublist left unset.
								if(mIsHotsublist2 !=null && mIsHotsublist2.size() > 0){
									carhot.setSubList(mIsHotsublist2);
								}
								brandHotList.add(carhot);
							}else if(ishot==0){//不是热门 找子项
								List<CarSeries> mIsHotsublist=list3.get(i).getSubList();
								List<CarSeries> mIsHotsublist2=new ArrayList<CarSeries>();
								if(mIsHotsublist != null && mIsHotsublist.size() > 0){
									for(int j=0; j<mIsHotsublist.size(); j++){
										if(mIsHotsublist.get(j).getIsHot()==1){
											CarSeries carhotsub=new CarSeries();
											carhotsub.setAutoCode(mIsHotsublist.get(j).getAutoCode());
											carhotsub.setCarSeriesId(mIsHotsublist.get(j).getCarSeriesId());
											carhotsub.setCarSeriesName(mIsHotsublist.get(j).getCarSeriesName());
											carhotsub.setIsHot(mIsHotsublist.get(j).getIsHot());
											mIsHotsublist2.add(carhotsub);
										}
									}
								}
								if(mIsHotsublist2 !=null && mIsHotsublist2.size() > 0){
									CarSeries carhot=new CarSeries();
									carhot.setAutoCode(list3.get(i).getAutoCode());
									carhot.setCarSeriesId(list3.get(i).getCarSeriesId());
									carhot.setCarSeriesName(list3.get(i).getCarSeriesName());
									carhot.setSubList(mIsHotsublist2);
									brandHotList.add(carhot);
								}
							}
						}
					}
					if(carListAdapter != null){
						carListAdapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	public CarBrandWindow(Context context,View dowm) {
		this.context=context;
		this.dowm=dowm;
		
		// The same VehicleLogic instance is shared through Singlton, so the listener must be
		// removed in dissMisss or it stays registered.
		logic=Singlton.getInstance(VehicleLogic.class);
		logic.addEventListener(vehicleLogicListener,
				new int[] { 6 });
		// The request goes out before the popup exists; its result is read whenever the adapter is
		// next asked for rows.
		logic.getCarSeriesList(LanguageUtils.getLanguage(), "1");
		
		inflate = LayoutInflater.from(context);
		bitmap = new FinalBitmap(context);
		
	}

	public void showPop() {
			// The content view and its list are inflated once and reused on later calls.
			if(content==null){
				content = inflate.inflate(R.layout.single_list_view, null);
				
				listView = (ListView) content.findViewById(com.renvenix.golo3.map.R.id.listView);
				listView.setBackgroundResource(R.drawable.rectangle_stroke);
				listView.setSelector(context.getResources()
						.getDrawable(com.renvenix.golo3.map.R.drawable.title_color_select));
				listView.setDivider(context.getResources().getDrawable(
						R.color.light_gray));
				listView.setDividerHeight(1);
			}
			
			// The footer is added only once and before setAdapter, which older ListView versions
			// require.
			if(bottomview==null){
				bottomview=inflate.inflate(R.layout.brand_car_list_item, null);
				TextView brand_name=(TextView) bottomview.findViewById(R.id.brand_name);
				brand_name.setText(R.string.brand_more);
				listView.addFooterView(bottomview);
				bottomview.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						callBack.carItemClick(null);
						popupWindow.dismiss();
					}});
			}
			
			// A new adapter is attached on each call, so the list always reflects the current
			// brandHotList.
			carListAdapter = new CarListAdapter();
			listView.setAdapter(carListAdapter);
			
			// The popup is focusable and closes on an outside touch.
			if(popupWindow==null){
				popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				// 必须设置这个才能点外部消失
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
			}
			
			// Measuring with zero specs (UNSPECIFIED) gives the list its natural width, which then
			// sizes the popup.
			listView.measure(0, 0);
			popupWindow.setWidth(listView.getMeasuredWidth());
			popupWindow.showAsDropDown(dowm, WindowUtils.dip2px(0.0F),0); 
			
			// This listener replaces the one set by any earlier call. The position indexes
			// brandHotList directly; footer taps go through the footer's own listener.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					CarSeries carSeries=brandHotList.get(position);
					if(callBack != null){
						callBack.carItemClick(carSeries.getCarSeriesId());
					}
					popupWindow.dismiss();
				}});
		
	}
	
	public void setCallBack(ItemCallBack callBack) {
		this.callBack=callBack;
	}

	/**
	 * Safe to call before showPop, since the popup is created lazily. It also removes the window
	 * from the shared VehicleLogic, so its owner calls it when it is destroyed.
	 */
	public void dissMisss() {
		if(popupWindow!=null){
			popupWindow.dismiss();
		}
		logic.deleteEventListener(vehicleLogicListener);
	}

	/**
	 * Receives the carSeriesId of a tapped top-level entry, or null when the footer row is tapped.
	 */
	public interface ItemCallBack {
		void carItemClick(String id);
	}
	
	class CarListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list shows as an empty list.
			return brandHotList == null ? 0 : brandHotList.size();
		}

		@Override
		public Object getItem(int position) {
			return brandHotList == null ? null : brandHotList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.brand_car_list_item, null);
			}

			TextView brand_name=(TextView) convertView.findViewById(R.id.brand_name);
			
			// Reads brandHotList directly, which is non-null here because getCount returned a
			// positive count.
			final CarSeries carseries=brandHotList.get(position);
			brand_name.setText(carseries.getCarSeriesName());
			
			return convertView;
		}
	}
}
