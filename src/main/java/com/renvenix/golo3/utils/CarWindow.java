/*
 * Shows a drop-down PopupWindow under the dowm view that lists either the user's cars or a fixed
 * set of diagnostic-report time ranges, chosen by mType. Each constructor fills carList from the
 * shared VehicleLogic singleton in its own way, except the one taking an int type, which builds
 * the five time ranges instead. showPop inflates the list view once, rebuilds a CarListAdapter
 * over the window's fields on every call, and opens the popup only when the list holds more than
 * one row. A click writes the choice into showTitle, records it in VehicleLogic or
 * mCurrentTimeInterval, notifies the matching callback and dismisses the popup.
 */
package com.renvenix.golo3.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.vehicle.activity.VehicleAddNewCarsActivity;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class CarWindow{

	/**
	 * Created lazily on the first showPop that has more than one row, then reused, so it stays
	 * null until then; dissMisss checks for that.
	 */
	public PopupWindow popupWindow;
	public ListView listView;
	private Context context;
	/**
	 * The adapter and the car click handler both index this list directly, so it must not be
	 * replaced between drawing the rows and a click without notifying the adapter.
	 */
	private List<CarCord> carList = new ArrayList<CarCord>();
	VehicleLogic logic;
	private View bottomview;
	FinalBitmap bitmap;
	LayoutInflater inflate;
	View content;
	View showTitle;
	View dowm;
	/**
	 * Read from VehicleLogic at the start of each car-mode showPop; getView compares every row's
	 * car id against it to place the selected mark.
	 */
	private CarCord currentCarCord;
	private CarListAdapter carListAdapter;

	/**
	 * When true, showPop adds an "add car" footer row that opens VehicleAddNewCarsActivity.
	 */
	private boolean isAdd = false;
	/**
	 * 当前诊断报告时间间隔
	 */
	private DiagTimeInterval mCurrentTimeInterval = DiagTimeInterval.ALL;
	private List<DiagTimeInterval> mDiagTimeIntervals;
	/**
	 * 1 selects time-range mode; every constructor except the int type one leaves it at 0, which
	 * is car mode.
	 */
	private int mType;
	/**
	 * Receives the picked car together with the golo type that DiagnoseUtils derives from its
	 * serial number.
	 */
	public interface ItemCallBack {
		public void carItemClick(CarCord carCord ,int goloType);
	}
	public ItemCallBack callBack;
	private TimeIntervalCallBack mTimeIntervalCallBack;
	public interface TimeIntervalCallBack {
		public void timeItemCallBack(DiagTimeInterval timeIntervalType);
	}
	/**
	 * Stored from the constructor or from showPop's first argument.
	 */
	int sharedType;
	int goloType;
	/**
	 * Car mode over the full archived car list; isAdd controls the add-car footer.
	 */
	public CarWindow(Context context, View showTitle, View dowm,
			boolean isAdd) {
		this.context = context;
		this.showTitle = showTitle;
		this.dowm = dowm;
		this.isAdd = isAdd;
		logic = (VehicleLogic) Singlton.getInstance(VehicleLogic.class);
		inflate = LayoutInflater.from(context);
		bitmap = new FinalBitmap(context);
		// logic存档的车辆初始化
		carList = logic.getcarCordList();
	}
	/**
	 * Car mode limited to the cars VehicleLogic returns for this connector type and sharing type.
	 */
	public CarWindow(Context context, View showTitle, View dowm,int goloType,int sharedType) {
		this.context = context;
		this.showTitle = showTitle;
		this.dowm = dowm;
		this.sharedType = sharedType;
		this.goloType = goloType;
		logic = (VehicleLogic) Singlton.getInstance(VehicleLogic.class);
		inflate = LayoutInflater.from(context);
		bitmap = new FinalBitmap(context);
		// logic存档的车辆初始化
		carList = logic.queryCarBySharedType(goloType, sharedType);
	}
	public CarWindow(Context context, View showTitle, View dowm) {
		this.context = context;
		this.showTitle = showTitle;
		this.dowm = dowm;
		logic = (VehicleLogic) Singlton.getInstance(VehicleLogic.class);
		inflate = LayoutInflater.from(context);
		bitmap = new FinalBitmap(context);
		// logic存档的车辆初始化
		
		carList = logic.getcarCordList();
	}
	/**
	 * Car mode over logic.getMyCar with the given connector types; the wifi flag is not stored.
	 */
	public CarWindow(Context context, View showTitle, View dowm,boolean wifi,int ...goloType) {
		this.context = context;
		this.showTitle = showTitle;
		this.dowm = dowm;
		logic = (VehicleLogic) Singlton.getInstance(VehicleLogic.class);
		inflate = LayoutInflater.from(context);
		bitmap = new FinalBitmap(context);
		// logic存档的车辆初始化
		carList = logic.getMyCar(goloType);
	}

	/**
	 * Time-range mode: it does not fetch VehicleLogic, and the time-range paths in showPop and the
	 * adapter never read it. The five ranges are added in display order, so a row position maps
	 * straight to an entry.
	 */
	public CarWindow(Context context, View showTitle, View dowm, int type) {
		this.context = context;
		this.showTitle = showTitle;
		this.dowm = dowm;
		inflate = LayoutInflater.from(context);
		bitmap = new FinalBitmap(context);
		mDiagTimeIntervals = new ArrayList<DiagTimeInterval>();
		mDiagTimeIntervals.add(DiagTimeInterval.ONE);
		mDiagTimeIntervals.add(DiagTimeInterval.THERE);
		mDiagTimeIntervals.add(DiagTimeInterval.SIX);
		mDiagTimeIntervals.add(DiagTimeInterval.TWELVE);
		mDiagTimeIntervals.add(DiagTimeInterval.ALL);
		mType = type;
	}

	/**
	 * Builds or reuses the list view, sets a fresh adapter and shows the popup below dowm; a call
	 * while showing refreshes the rows and re-anchors it.
	 */
	public void showPop(int ...show) {
		// Only the first value is used; calling with no arguments leaves sharedType as it was.
		if (show!=null&&show.length > 0) {
			sharedType = show[0];
		}
		// The list view is inflated and styled once; later calls reuse it, so the footer added
		// below is attached only once as well.
		if (content == null) {
			content = inflate.inflate(R.layout.single_list_view, null);
			listView = (ListView) content
					.findViewById(com.renvenix.golo3.map.R.id.listView);
			listView.setBackgroundResource(R.drawable.rectangle_stroke);
			listView.setSelector(context.getResources().getDrawable(
					com.renvenix.golo3.map.R.drawable.title_color_select));
			listView.setDivider(context.getResources().getDrawable(
					R.color.light_gray));
			listView.setDividerHeight(1);
		}

		if (mType == 1) {
			carListAdapter = new CarListAdapter();
			listView.setAdapter(carListAdapter);
			// A single time range would not open the popup; with five ranges this check always
			// passes in this mode.
			if (listView.getCount() > 1) {
				if (popupWindow == null) {
					this.popupWindow = new PopupWindow(content, -2, -2, true);
					this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
					this.popupWindow.setOutsideTouchable(true);
					this.popupWindow.setFocusable(true);
				}
				// A MeasureSpec of 0 means UNSPECIFIED, so the list reports its natural content
				// width and the popup is sized to fit its widest row.
				listView.measure(0, 0);// 计算listView所需宽度
				popupWindow.setWidth(listView.getMeasuredWidth());

				popupWindow.showAsDropDown(dowm, WindowUtils.dip2px(0), 0);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position indexes mDiagTimeIntervals directly, since time-range mode adds
						// no footer.
						DiagTimeInterval diagTimeInterval = mDiagTimeIntervals
								.get(position);
						mCurrentTimeInterval = diagTimeInterval;
						((TextView) showTitle).setText(diagTimeInterval
								.toString());
						if (mTimeIntervalCallBack != null) {
							mTimeIntervalCallBack
									.timeItemCallBack(diagTimeInterval);
						}
						popupWindow.dismiss();

					}
				});
			}

		} else {

			// Must run before the adapter is set, because getView compares each row against this
			// car.
			currentCarCord = logic.getCurrentCarCord();
			// The bottomview null check keeps repeated showPop calls from stacking footers.
			if (isAdd && bottomview == null) {
				bottomview = inflate.inflate(R.layout.title_car_list, null);
				TextView titlename = (TextView) bottomview
						.findViewById(R.id.title_car_plate_num);
				ImageView imgcarlog = (ImageView) bottomview
						.findViewById(R.id.title_car_logo);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						-2, -2);
				params.setMargins(WindowUtils.dip2px(7), 0, 0, 0);
				imgcarlog.setLayoutParams(params);
				imgcarlog.setImageResource(R.drawable.add_new_cars);
				LinearLayout.LayoutParams linparams = new LinearLayout.LayoutParams(
						-2, -2);
				linparams.setMargins(WindowUtils.dip2px(4), 0, 0, 0);
				linparams.gravity = Gravity.CENTER_VERTICAL;
				titlename.setLayoutParams(linparams);
				titlename.setText(R.string.friends_add_car_button);
				// A footer counts in ListView.getCount, so with isAdd one car plus the footer
				// gives 2 and the popup still opens.
				listView.addFooterView(bottomview);
				bottomview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								VehicleAddNewCarsActivity.class);
						context.startActivity(intent);
						// Closes the popup once the add-car screen has been started.
						popupWindow.dismiss();
					}
				});
			}

			carListAdapter = new CarListAdapter();
			listView.setAdapter(carListAdapter);
			// Without the footer, the popup opens only for two or more cars; a single car gives no
			// drop-down.
			if (listView.getCount() > 1) {
				if (popupWindow == null) {
					this.popupWindow = new PopupWindow(content, -2, -2, true);
					this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
					this.popupWindow.setOutsideTouchable(true);
					this.popupWindow.setFocusable(true);
				}
				listView.measure(0, 0);// 计算listView所需宽度
				popupWindow.setWidth(listView.getMeasuredWidth());

				popupWindow.showAsDropDown(dowm, WindowUtils.dip2px(0), 0);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Looks up carList by row position, which matches because the footer row,
						// if any, sits after all car rows.
						CarCord carCord = carList.get(position);
						logic.setCurrentCar(carCord);
						((TextView) showTitle).setText(carCord
								.getMine_car_plate_num());
						if (callBack != null) {
							// Dispatches after setCurrentCar, so the callback can read the new
							// current car back from VehicleLogic.
							callBack.carItemClick(carCord,DiagnoseUtils.getGoloType(carCord.getSerial_no()));
						}
						popupWindow.dismiss();

					}
				});
			}
		}
	}

	/**
	 * Inner adapter shared by both modes; it reads mType, carList, mDiagTimeIntervals,
	 * currentCarCord and showTitle from the enclosing window at draw time.
	 */
	class CarListAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// An mType other than 0 or 1 gives zero rows; a null list also gives zero.
			int count = 0;
			if (mType == 0) {
				if (carList != null) {
					count = carList.size();
				}
			} else if (mType == 1) {
				if (mDiagTimeIntervals != null) {
					count = mDiagTimeIntervals.size();
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			Object object = null;
			if (mType == 0) {
				if (carList != null) {
					object = carList.get(position);
				}
			} else {
				if (mDiagTimeIntervals != null) {
					object = mDiagTimeIntervals.get(position);
				}
			}
			return object;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled; every branch below resets each visibility it touches so a reused
			// row shows no stale marks.
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.title_car_list, null);
			}
			TextView car_plate_num = (TextView) convertView
					.findViewById(R.id.title_car_plate_num);
			ImageView car_Logo = (ImageView) convertView
					.findViewById(R.id.title_car_logo);
			ImageView bind = (ImageView) convertView
					.findViewById(R.id.title_car_bind);
			ImageView selected = (ImageView) convertView
					.findViewById(R.id.title_car_selected);
			FrameLayout imageLayout = (FrameLayout) convertView
					.findViewById(R.id.car_image);
			// Car rows show the logo frame; time-range rows hide it and reuse the plate text view
			// for the range label.
			if (mType == 0) {
				imageLayout.setVisibility(View.VISIBLE);
				CarCord carCord = carList.get(position);
				// Needs currentCarCord and its id to be non-null, which relies on showPop having
				// loaded the current car first.
				if (currentCarCord.getMine_car_id().equals(
						carCord.getMine_car_id())) {
					selected.setVisibility(View.VISIBLE);
				} else {
					selected.setVisibility(View.INVISIBLE);
				}
				// Belong equal to "1" shows the bind icon; any other value, including null, hides
				// it and frees its space.
				if (TextUtils.equals(carCord.getBelong(), "1")) {
					bind.setVisibility(View.VISIBLE);
				} else {
					bind.setVisibility(View.GONE);
				}
				bitmap.display(car_Logo, carCord.getLogo_url());
				car_plate_num.setText(carCord.getMine_car_plate_num());
				System.out.println(convertView.getWidth() + "parent");
			} else {
				imageLayout.setVisibility(View.GONE);
				DiagTimeInterval diagTimeInterval = mDiagTimeIntervals
						.get(position);
				car_plate_num.setText(diagTimeInterval.toString());
				// The selected mark follows the label now shown in showTitle, not
				// mCurrentTimeInterval, so showTitle must be a TextView holding one of the range
				// labels.
				if (diagTimeInterval.toString().equals(
						((TextView) showTitle).getText().toString())) {
					selected.setVisibility(View.VISIBLE);
				} else {
					selected.setVisibility(View.INVISIBLE);
				}
			}

			return convertView;
		}
	}

	/**
	 * 按连接器类型和共享类型更新车辆列表
	 * 
	 * @param goloType
	 * @param sharedType
	 */
	public void updateCarListByGoloType(int goloType, int sharedType) {
		// Replaces the list and redraws the adapter if showPop has already created one.
		carList = logic.queryCarBySharedType(goloType, sharedType);
		if (carListAdapter != null) {
			carListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新车辆列表
	 */
	public void updateCarList() {
		// Reloads the full archived list, logs each plate, then refreshes any existing adapter.
		carList = logic.getcarCordList();
		// Read under the lock queryCarArchive's answer takes: it refills the list on a pool thread.
		synchronized (VehicleLogic.class) {
			for (int i = 0; i < carList.size(); i++) {
				GoloLog.d("golo", "updateCarList " + i + "plate_num:"
						+ carList.get(i).getMine_car_plate_num(), null);
			}
		}
		if (carListAdapter != null) {
			carListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Comes from VehicleLogic, not from the currentCarCord snapshot taken in showPop.
	 */
	public CarCord getCurrentCar() {
		CarCord carCord = logic.getCurrentCarCord();
		return carCord;
	}

	public DiagTimeInterval getDiagTimeInterval() {
		return mCurrentTimeInterval;
	}

	/**
	 * Replaces the list the adapter reads without notifying it; the rows change on the next
	 * showPop or update call.
	 */
	public List<CarCord> getCarListByGoloType(int goloType, int... sharedType) {
		carList = logic.queryCarBySharedType(goloType, sharedType);
		return carList;
	}

	/**
	 * Also replaces carList without notifying the adapter, like getCarListByGoloType.
	 */
	public List<CarCord> getCarList() {
		carList = logic.getcarCordList();
		return carList;
	}

	/**
	 * 设置车辆item点击回调
	 * @param callBack
	 */
	public void setCallBack(ItemCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Overload of setCallBack; the argument's type decides which of the two callbacks is set.
	 */
	public void setCallBack(TimeIntervalCallBack callBack) {
		this.mTimeIntervalCallBack = callBack;
	}

	/**
	 * Safe to call before the popup exists, because of the null check.
	 */
	public void dissMisss() {
		if (popupWindow != null) {
			this.popupWindow.dismiss();
		}
	}

	/**
	 * The label returned by toString is what showPop writes into showTitle and what getView
	 * matches to place the selected mark.
	 */
	public static enum DiagTimeInterval {
		ONE("最近一个月"), THERE("最近三个月"), SIX("最近六个月"), TWELVE("最近十二个月"), ALL(
				"全部");

		private String string;

		private DiagTimeInterval(String string) {
			this.string = string;
		}

		@Override
		public String toString() {
			return string;
		}

	}
}
