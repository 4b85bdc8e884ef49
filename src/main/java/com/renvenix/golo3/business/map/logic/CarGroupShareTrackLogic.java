package com.renvenix.golo3.business.map.logic;

import android.content.Context;

import com.renvenix.golo3.interfaces.im.friends.model.ShareCarEntity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.MyCarGroupSettingEntity;
import com.renvenix.golo3.interfaces.map.interfaces.TrackInterfaceManager;
import com.renvenix.golo3.interfaces.map.model.ActivityShareTrackInfo;
import com.renvenix.golo3.interfaces.map.model.CarGroupShareTrackUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.map.manager.MapManager;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.SharePreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared track of a car group: the members sharing (polled or once), the group activity
 * header data, all members' positions, and the cars the user shares with the group.
 */
public class CarGroupShareTrackLogic extends ShareTrackLogic {

	/** Group rooms are chat type 1. */
	private static final int GROUP_CHAT = 1;
	private final Context context;
	private final String carGroupId;
	private final MapManager mapManager;
	private ShareTrackOption option = new ShareTrackOption();
	/** Polls the members and the activity header; apart from the track's manager, which a stopped track drops. */
	private TrackInterfaceManager headManager;
	private int currentInterface;
	private AllTrackCallback allPosCallback;
	private IShareTrackCallBack.CarGroupShareTrackCallback groupCallback;
	private IShareTrackCallBack.ActivityShareTrackCallback activityCallback;

	public interface onCarGroupTrackStopFinish {
		void isFinish();
	}

	public interface onFindCarGroupShareCarCallBack {
		void getResult(List<ShareCarEntity> result);
	}

	public CarGroupShareTrackLogic(Context context, MapManager mapManager, SharePreferenceUtils spre, String carGroupId) {
		super(context, mapManager, spre);
		this.context = context;
		this.carGroupId = carGroupId;
		this.mapManager = mapManager;
		resetShareParam(carGroupId, option, GROUP_CHAT);
	}

	private TrackInterfaceManager manager() {
		if (headManager == null)
			headManager = new TrackInterfaceManager(context);
		return headManager;
	}

	public void setShareTrackOption(ShareTrackOption option) {
		this.option = option;
		resetShareParam(carGroupId, option, GROUP_CHAT);
	}

	/** Which screen part the caller shows (0 the track). */
	public void setCurrentInterface(int currentInterface) {
		this.currentInterface = currentInterface;
	}

	/** Shows the track of the member at position in users. */
	public void startShareTrack(int position, List<TrackModeUserInfo> users) {
		setShareTrackUserData(users);
		startShareTrack(position);
	}

	/**
	 * Another member's track. A group event's people come with the box each drives (sn): that box is watched live and
	 * told to the setMyPosListener listener; without a box, the track he shared in the group's chat.
	 */
	@Override
	public void dealWithOtherPosData(int position) {
		String box = shareuserinfolist.get(position).getSn();
		if (box != null && box.length() > 0) {
			startRealTimeTrack(box, option, mapManager);
		} else {
			super.dealWithOtherPosData(position);
		}
	}

	public void stopShareTrack(onCarGroupTrackStopFinish callback) {
		stopShareTrack();
		callback.isFinish();
	}

	@Override
	public void setAllPosListener(AllTrackCallback callback) {
		super.setAllPosListener(callback);
		allPosCallback = callback;
	}

	/** Own-position callbacks, keeping the position already known. */
	public void setMyPosListener(ITrackCallBack callback) {
		setMyCallBack(callback);
	}

	public void setCarGroupShareTrackListener(IShareTrackCallBack.CarGroupShareTrackCallback callback) {
		groupCallback = callback;
	}

	public void setActivityShareTrackListener(IShareTrackCallBack.ActivityShareTrackCallback callback) {
		activityCallback = callback;
	}

	/** The group's sharing members; the listener gets the server code (0 ok, -1 no answer) and the list. */
	public void getCarGroupShareTrackUserInfo(String groupId, String isOnline, String isShowPosition, boolean isNeedCycle) {
		manager().getCarGroupShareTrackResult(groupId, isOnline, isShowPosition, isNeedCycle, new HttpResponseEntityCallBack<List<CarGroupShareTrackUserInfo>>() {
			@Override
			public void onResponse(int stateCode, int sequence, int errorCode, String message, List<CarGroupShareTrackUserInfo> result) {
				// the members are kept: their positions are matched to them by serial number
				setCarGroupUserList(result == null ? null : new ArrayList<TrackModeUserInfo>(result));
				if (groupCallback != null)
					groupCallback.getCarGroupShareTrackResult(stateCode == 4 ? errorCode : -1,
							result == null ? null : new ArrayList<TrackModeUserInfo>(result));
			}
		});
	}

	/** The group activity header data, polled; the listener gets 2 with data, else the request state. */
	public void getActivityShareTrackData(String groupId) {
		manager().getActivityShareTrackData(groupId, new HttpResponseEntityCallBack<ActivityShareTrackInfo>() {
			@Override
			public void onResponse(int stateCode, int sequence, int errorCode, String message, ActivityShareTrackInfo result) {
				if (activityCallback != null)
					activityCallback.getActivityShareTrackData(stateCode == 4 && result != null ? 2 : stateCode, result);
			}
		});
	}

	/** The members' serial numbers joined with commas, "" for none. */
	public String getSnsString(List<TrackModeUserInfo> users) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; users != null && i < users.size(); i++)
			if (users.get(i) != null && users.get(i).getSn() != null && users.get(i).getSn().length() > 0)
				sb.append(sb.length() > 0 ? "," : "").append(users.get(i).getSn());
		return sb.toString();
	}

	/** Positions of the cars sns to the all-positions listener. */
	public void dealWithCarGroupAllPosData(boolean isNeedCycle, String sns) {
		getAllUserPosi(sns, isNeedCycle, allPosCallback);
	}

	/** Stops polling the members and the activity header. */
	public void stopCarGroupUserHeadRefresh() {
		if (headManager != null)
			headManager.destoryCarGroupHeadUserIconThread();
	}

	/** The cars the user shares with this group (empty when the setting can't be read). */
	public void getShareCarList(final onFindCarGroupShareCarCallBack callback) {
		new GroupInterface(context).getMyCarGroupSetting(carGroupId, new HttpResponseEntityCallBack<MyCarGroupSettingEntity>() {
			@Override
			public void onResponse(int stateCode, int sequence, int errorCode, String message, MyCarGroupSettingEntity entity) {
				List<ShareCarEntity> list = new ArrayList<ShareCarEntity>();
				try {
					JSONArray a = new JSONArray(entity != null && entity.getCar_share() != null ? entity.getCar_share() : "[]");
					for (int i = 0; i < a.length(); i++) {
						JSONObject o = a.getJSONObject(i);
						ShareCarEntity car = new ShareCarEntity();
						car.setLocus(o.optInt("locus"));
						car.setReport(o.optInt("report"));
						car.setTrip(o.optInt("trip"));
						car.setFault(o.optInt("fault"));
						car.setBurgle(o.optInt("burgle"));
						car.setDrive(o.optInt("drive"));
						car.setSafety(o.optInt("safety"));
						car.setDaily(o.optInt("daily"));
						car.setPosition(o.optInt("position"));
						car.setCar_id(o.optString("car_id"));
						car.setSn(o.optString("sn"));
						car.setCar_plate(o.optString("car_plate"));
						list.add(car);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.getResult(list);
			}
		});
	}
}
