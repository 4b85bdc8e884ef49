/*
 * Shows one car group's profile page inside a ViewPager: name, avatar, QR code, counts, drive
 * tags, photos, member faces, latest activities and messages, plus join, invite and edit actions.
 * onAttach reads the group id from the fragment arguments. The detail layout sits in a ViewStub
 * that is inflated once, when the page first becomes visible, from onCreateView or
 * setUserVisibleHint. readLocalData fills the page from the stored GroupEntity and queries members
 * on a pool thread; that result comes back through the handler and then calls initData, while a
 * missing login or record calls initData directly. initData fetches GroupInfo over the network,
 * and loadingData binds it, copies some fields into the GroupEntity and saves it. Edits, uploads
 * and join requests go through GroupInterface or GroupInformationInterface callbacks, and events
 * from three singleton sources refresh the page or its unread badges.
 */
package com.renvenix.golo3.cargroup.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.CarGroupUnReadMsg;
import com.renvenix.golo3.business.push.GroupNewDataLogic;
import com.renvenix.golo3.car.vehicle.activity.CarGroupSelectedActivity;
import com.renvenix.golo3.cargroup.activity.CarGroupMessageLeaveActivity;
import com.renvenix.golo3.cargroup.activity.CarGroupRecruitAty;
import com.renvenix.golo3.cargroup.activity.GroupCarAty;
import com.renvenix.golo3.cargroup.activity.GroupMemberAty;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.event.ActivityMain;
import com.renvenix.golo3.friends.activity.FriendsSelectActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInformationInterface;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.self.activities.HonorActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.BitmapTool;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.EditTextDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.model.MessageObj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车队信息
 *
 */
public class CarGroupInfoFragment extends ViewPagerFragment implements
		ViewPagerFragment.OnClickToListener, android.view.View.OnClickListener,EditTextDialog.DialogListener, PropertyListener {
	/** 返回车队相册 **/
	private static final int REQUEST_CODE_INTRODUCE_IMG = 14;
	/** 返回留言墙 **/
	private static final int REQUEST_CODE_CARGROUP_MESSAGE = 13;

	/**车队ID**/
	private String Group_id;
	/**
	 * Last GroupInfo from the server, or the experience profile. onClick ignores every click while
	 * this is null, so no button or image works until initData or the experience path has stored a
	 * result here.
	 */
	private GroupInfo groupInfo;
	private Activity activity;
	/**
	 * Bitmap drawn from the QR code text in loadingData. onDestroy recycles it and sets it to
	 * null.
	 */
	private Bitmap qrCodeBitmap;
	/**
	 * File path that FileTool returns when the QR bitmap is saved. The QR view's click listener
	 * opens this path in ShowImageDetailActivity.
	 */
	private String myQRCodePath;
	/**
	 * Clickable member strip; a click opens GroupMemberAty for request 11.
	 */
	private RelativeLayout imgViewGroupMember;
	private TextView txtCarGroupName, txtCarGroupLevel, txtCarGroupClassify, txtCarGroupMember,
			txtCarGroupLeader, txtCarGroupPalce, txtCarGroupIntroduce, txtCreateTime;
	private ImageView imgViewLeader, imgViewQRcode, imgViewCarGroup;
	/**
	 * Slot lists filled by initView in index order: three introduction photo views and five member
	 * face views. loadingData and the handler cap their loops at these sizes so that get(i) stays
	 * in range.
	 */
	private ArrayList<ImageView> imgViewCarGroupPhoto, imgViewCarGroupMember;
	/**
	 * The join button switches between apply and cancel text according to isApply. The other three
	 * buttons are shown or hidden in loadingData depending on whether the current user owns the
	 * group.
	 */
	private Button btnApplayToAdd,btnCarGrouppull,btnInviteMember,btnShareToFriend;
	/**
	 * Inflater kept from onCreateView; openPopupWindow uses it to build the join popup.
	 */
	private LayoutInflater myinflater;
	/**
	 * Image loader created once in onAttach. It is paused and resumed with the fragment, and its
	 * cache is cleared and the field nulled in onDestroy.
	 */
	private FinalBitmap utils;
	/**
	 * Message box inside the join popup. applyJoinGroup reads its text, so the popup must have
	 * been built by openPopupWindow before any join request is sent.
	 */
	protected EditText etxtContent;
	/**
	 * Join popup. It is recreated on each openPopupWindow call and is dismissed by the popup
	 * buttons and by successful join or notice callbacks.
	 */
	private PopupWindow popupWindow;
	private RelativeLayout popupView;
	private Button btnCancel, btnSure;
	/**
	 * One dialog is shared by the name and introduction edits. The id passed to setSubmitButton, 1
	 * or 2, is handed back to onSumit and picks the branch there.
	 */
	private EditTextDialog edittextDialog;
	/**
	 * Introduction images from the last server result. The list can hold more than the three
	 * images shown, and showImage passes all of them to the viewer. uploadGroupIntroduceImg
	 * replaces one entry by index.
	 */
	private ArrayList<UserFace> photos;
	private GroupInterface groupInterface;
	/**
	 * Display config that uses the same default drawable while loading and on failure. Every image
	 * load in this fragment uses it.
	 */
	private BitmapDisplayConfig headConfig;
	/**
	 * Dialog shown when a join request is refused with code 100308 or 100318; confirming it sends
	 * a notice to the leader.
	 */
	private SuggestedDialog dialog;
	private String noticeMsg;
	/**
	 * Car selection returned as extra "data_json_car_id" with request 12 and sent with
	 * applyJoinGroup. It stays null until that result arrives, and it is also passed back to
	 * CarGroupSelectedActivity as the last selection.
	 */
	private String car_share;
	/**
	 * Mirrors the latest setUserVisibleHint value. It decides whether onCreateView inflates the
	 * stub and whether onResume refreshes.
	 */
	private boolean isVisible;
	/**
	 * Locally stored GroupEntity for Group_id, read in readLocalData and onResume. When it is
	 * null, loadingData skips writing server fields back and skips the final save.
	 */
	private GroupEntity group;
	private LinearLayout linearActivity,linearDriveTag,linearCarGroupIntroduce;
	private RelativeLayout layoutRouteTime, layoutRouteDuration, layoutRouteSpeed,
			layoutRouteMileage;
	private TextView txtRouteTime, txtRouteDuration, txtRouteSpeed, txtRouteMileage;
	// 要分享给的车机ID对应的序列号
	private List<CarCord> serial_list;
	/**
	 * Holds the detail layout. It is inflated at most once; a non-null relativeLayout marks that
	 * the stub was inflated and initView has run, and every inflate site checks that first.
	 */
	private ViewStub viewStub;
	private RelativeLayout relativeLayout;
	private TextView txCarGroupCar;
	/**
	 * Activity count label; its text comes from loadingData with the number highlighted.
	 */
	private TextView txtCarGroupActivityNum;
	/**
	 * Unread markers. The activity dot follows showEventMsgAlert, and the message dot is shown
	 * only when there is no unread count.
	 */
	private ImageView unread_message_activity, unread_message_note;
	private TextView unread_message_note_count;
	private TextView txCarGroupMessageNum;
	private ArrayList<ImageView> imgViewCarGroupActivity;
	private ArrayList<TextView> txtCarGroupActivity;
	private ArrayList<ImageView> imgViewCarGroupMessage;
	private ArrayList<TextView> txCarGroupMessage;
	/**
	 * True when the local manage value is "1" or the server user id equals the current user. It
	 * enables changing the avatar and editing the name and introduction.
	 */
	private boolean isLeader = false;
	/**
	 * True when the local manage value is "11", when the server says is_apply "1", or after a
	 * successful join request. While true, the join button cancels the application instead of
	 * opening the popup.
	 */
	private boolean isApply = false;
	private RelativeLayout rlCarGroupMessage;
	/**
	 * Introduction image area. It is shown only when there is at least one image, and it is
	 * clickable only when there are more than three.
	 */
	private RelativeLayout llImageDes;
	private TextView txtGroupCar;
	private TextView txtCarGroupHonourCount;
	/**
	 * Honour entry, hidden unless the server reports a nonzero honor value.
	 */
	private RelativeLayout layoutHonourList;
	private ImageView icon_enter_image;
	private ArrayList<TextView> txtGroupTag;
	/**
	 * Client for group detail, apply and cancel-apply requests, created once in onAttach.
	 */
	private GroupInformationInterface gi;
	/**
	 * The index is 0 to 2 and matches the slot order built in initView; the upload key adds one to
	 * it, giving des_image1 to des_image3.
	 */
	private int introduceImgIndex;// 上传车队介绍的图片是哪一个
	/**
	 * Chat room passed in the arguments. When present, its id takes priority over target_id.
	 */
	private ChatRoom chatRoom;
	/**
	 * Singleton sources of new-data and unread counts. initView sets and subscribes to both, so
	 * the badge methods and loadingData need initView to have run first.
	 */
	private GroupNewDataLogic groupNewDataLogic;
	private CarGroupUnReadMsg groupUnReadMsg;
	/**
	 * Creates the base layout and returns the view produced by loadView. When the page is already
	 * current, experience mode binds the sample profile at once, and loadingData inflates the stub
	 * itself. Otherwise the stub is inflated here only if that has not happened yet, and the page
	 * is filled from local data. A page that is not visible keeps its stub uninflated until
	 * setUserVisibleHint.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cargroupinformation_base, container, false);
		viewStub = (ViewStub) view.findViewById(R.id.viewStub);
		View parentView = loadView(view, activity);
		myinflater = inflater;
		// setUserVisibleHint can run before the view exists, so this flag may already be true when
		// the view is first created. That covers a page that is current from the start.
		if (isVisible) {  //判断车队信息是否是当前页
			if (ApplicationConfig.isEXPERIENCE()) {  //判断是否是车队体验
				groupInfo = gi.getExpertenceGroupInfo();
				loadingData(groupInfo);
			} else if (relativeLayout == null) {
				relativeLayout = (RelativeLayout) viewStub.inflate();
				initView(relativeLayout);
				readLocalData();
			}
		}
		return parentView;
	}

	/**
	 * 读取本地数据
	 * 
	 */
	private void readLocalData() {
		// Local data is used only for a logged-in user. Without a login, or without a stored
		// record, the page goes straight to the network fetch.
		if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			group = MessageContent.getGroup(Group_id);
			// Hides the join button when the member table holds the current user for this group,
			// the group is stored locally, and the current user is not its leader.
			if (new ChatInterface(getActivity())
					.queryMemberWithDelete(Group_id, Singlton.getInstance(
							UserInfoManager.class).getUserId()) != null
					&& group != null
					&& !Singlton.getInstance(UserInfoManager.class).getUserId()
							.equals(group.getLeader())) {
				btnApplayToAdd.setVisibility(View.GONE);
			}
			if (group != null) {
				// The manage value decides the role: "1" marks the current user as leader. Any
				// other value, including empty, clears the flag.
				if (!StringUtils.isEmpty(group.getManage())
						&& "1".equals(group.getManage())) {
					isLeader = true;
				} else {
					isLeader = false;
				}
				// The manage value "11" marks a pending application, so the button offers
				// cancellation; any other value offers to apply.
				if (!StringUtils.isEmpty(group.getManage())
						&& "11".equals(group.getManage())) {
					isApply = true;
					btnApplayToAdd.setText(R.string.cargroup_infomation_cancel_apply);
				} else {
					isApply = false;
					btnApplayToAdd.setText(R.string.cargroup_infomation_apply_to_add);
				}
				// Each field is written only when present, so missing values keep whatever the
				// layout already shows.
				if (group.getGroup_url() != null) {
					utils.display(imgViewCarGroup, group.getGroup_url(), headConfig);
				}
				if (group.getGroup_name() != null) {
					txtCarGroupName.setText(group.getGroup_name());
				}
				if (group.getNumber() != null) {
					txtCarGroupMember.setText("(" + group.getNumber() + ")");
				}
				if (group.getLeader() != null) {
					txtCarGroupLeader.setText(group.getLeader());
				}
				if (group.getCreate_address() != null) {
					txtCarGroupPalce.setText(group.getCreate_address());
				}
				if (group.getDes() != null) {
					txtCarGroupIntroduce.setText(group.getDes());
				}
				if (group.getLevel() != null) {
					txtCarGroupLevel.setText(group.getLevel());
				}
				// The classify label is hidden when there is no classification, so no empty chip
				// is shown.
				if (group.getClassify() != null) {
					txtCarGroupClassify.setVisibility(View.VISIBLE);
					txtCarGroupClassify.setText(group.getClassify());
				}else{
					txtCarGroupClassify.setVisibility(View.GONE);
				}
				if (group.getLabel() != null) {
					// At most three labels are shown. For example, five labels fill slots 0 to 2
					// only, and slots past the label count keep their earlier visibility.
					for (int i = 0; i < (group.getLabel().length > 3 ? 3 : group.getLabel().length); i++) {
						txtGroupTag.get(i).setText(group.getLabel()[i]);
						txtGroupTag.get(i).setVisibility(View.VISIBLE);
					}
				}
				if (group.getCreate_time() != null) {
					SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.getInternationalDatePattern());
					// create_time is in seconds and is scaled to milliseconds for Date. For
					// example, 1500000000 becomes 1500000000000 ms before formatting with the
					// international date pattern.
					String date = sdf.format(new Date(group.getCreate_time().longValue() * 1000L));
					txtCreateTime.setText(date);
				}
				// The member query runs on a pool thread. Its list comes back to the handler as
				// QUERY_MEMBER_END, and the handler calls initData afterwards, so on this path the
				// network refresh always follows the local member display.
				ThreadPoolManager.getInstance(CarGroupInfoFragment.class
						.getName()).startTaskThread(new Runnable() {
					@Override
					public void run() {
						ArrayList<NewMemberEntity> newMemberList = null;
						newMemberList = new ChatInterface(getActivity())
								.queryGroupMember(Group_id);
						handler.obtainMessage(QUERY_MEMBER_END, newMemberList)
								.sendToTarget();
					}
				});
				// The honour entry stays hidden until loadingData decides from the server's honor
				// value.
				layoutHonourList.setVisibility(View.GONE);
			} else {
				// 从网络获取 本地数据为空
				initData(Group_id);
			}
		} else {
			// 从网络获取 本地数据为空
			initData(Group_id);
		}
	}

	/**
	 * Keeps the activity and creates the interfaces, image loader and display config only once, so
	 * repeated attaches reuse them. getArguments must not be null here. The group id comes from
	 * the "ChatRoom" parcelable if present, else from "target_id". The listener for event 4391 is
	 * registered here and removed in onDestroy.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		if(gi==null){
			gi = new GroupInformationInterface(getActivity());
		}
		if(groupInterface==null){
			groupInterface = new GroupInterface(getActivity());
		}
		Bundle bundle = getArguments();
		if (bundle.getParcelable("ChatRoom") != null) {
			chatRoom = (ChatRoom) bundle.getParcelable("ChatRoom");
			Group_id = chatRoom.getId();
		} else if (bundle.getString("target_id") != null) {
			Group_id = bundle.getString("target_id");
		}
		Singlton.getInstance(FriendsEventManager.class).addListener(this,
				4391);// 通讯录
		if (utils == null) {
			utils = new FinalBitmap(getActivity());
		}
		if (headConfig == null) {
			headConfig = new BitmapDisplayConfig();
			headConfig.setLoadfailDrawable(getResources().getDrawable(R.drawable.golo_other_default_image));
			headConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.golo_other_default_image));
		}
	}

	/**
	 * Each time the page becomes visible while attached, a logged-in user's car list is reloaded
	 * for the join flow. Experience mode rebinds the sample profile every time. Otherwise the stub
	 * is inflated, the loading view shown and local data read only on the first visible call after
	 * the view exists; later calls refresh only the car list.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisible && getActivity() != null) {
			if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
				getCarList();
			}
			if(ApplicationConfig.isEXPERIENCE()){
				groupInfo = gi.getExpertenceGroupInfo();
				loadingData(groupInfo);
			}else if(relativeLayout ==null&&viewStub!=null){
				relativeLayout = (RelativeLayout) viewStub.inflate();
				initView(relativeLayout);
				setLoadingDivProVisible(true, activity.getString(com.renvenix.golo3.map.R.string.string_loading));
				readLocalData();
			}
		}
	}

	/**
	 * 获取车队详情
	 * 
	 */
	private void initData(String group_id) {
		// Offline: the loading view is hidden and a toast shown, with no retry.
		if (Utils.isNetworkAccessiable(getActivity())) {
			gi.getGroupInfo(group_id, "1", new HttpResponseEntityCallBack<GroupInfo>() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg,GroupInfo result) {
					// isAdded keeps a late callback from touching resources after the fragment is
					// detached. A null result is ignored entirely, so any loading view stays as it
					// was.
					if(result!=null&&isAdded()){
						// Success requires stateCode 4 and code 0. A result whose type is not "2"
						// shows the loading area with the deprove text instead of the data, and
						// groupInfo is not set, so clicks stay disabled.
						if (stateCode == 4 && code == 0) {
							if (!"2".equals(result.getType())) {
								setLoadingProVisible(false,getString(R.string.cargroup_infomation_deprove));
							} else {
								setLoadingProVisible(false);
								groupInfo = result;
								loadingData(result);
							}
						}else if(code == 100304){
							setLoadingProVisible(false,getString(R.string.cargroup_infomation_dissolve));
						}else{
							if(getActivity()!=null){
								Toast.makeText(getActivity(), getString(R.string.personal_infomation_load_failed), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			});
		} else {
			setLoadingDivProVisible(false);
			Toast.makeText(getActivity(), R.string.no_network_info, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Binds a GroupInfo to the detail views, inflating the stub first if needed, which is what the
	 * experience path relies on. Fields the server sends are copied into the local GroupEntity
	 * when one exists and saved at the end. The method also sets the leader and apply flags and
	 * the button set that depends on them.
	 */
	private void loadingData(GroupInfo result) {
		if (isAdded()&&result != null) {
			if (relativeLayout == null) {
				relativeLayout = (RelativeLayout) viewStub.inflate();
				initView(relativeLayout);
			}
			// 展示车队头像
			if (result.getAvatar_thumb() != null) {
				utils.display(imgViewCarGroup, result.getAvatar_thumb(), headConfig);
			}
			// 二维码处理
			if (!StringUtils.isEmpty(result.getQr_code())) {
				imgViewQRcode.setVisibility(View.VISIBLE);
				try {
					// 生成二维码图片
					qrCodeBitmap = BitmapTool.create2DCode(result.getQr_code(), Color.BLACK, 800, 800);
					// The file name is the QR text from its first "&" onward. If there is no "&",
					// indexOf returns -1 and substring throws, and the catch below prints it; the
					// view is then visible without the new bitmap and myQRCodePath keeps its
					// earlier value.
					myQRCodePath = FileTool.getInstance().saveMyBitmap(result.getQr_code().substring(result.getQr_code().indexOf("&")), qrCodeBitmap);
					imgViewQRcode.setImageBitmap(qrCodeBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 点击浏览本地二维码图片
				imgViewQRcode.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
						MessageObj mesObj = new MessageObj();
						mesObj.setFilePath(myQRCodePath);
						mesObj.setThumbPath(myQRCodePath);
						mesList.add(mesObj);
						Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
						tmpIntent.putExtra("BUNDLE", mesList);
						tmpIntent.putExtra("IMAGEPOSITION", 0);
						tmpIntent.setClass(getActivity(),ShowImageDetailActivity.class);
						startActivity(tmpIntent);
					}
				});
			}
			// Server avatars are copied into the local record so the save at the end of this
			// method stores them.
			if (group != null) {
				if (result.getAvatar_thumb() != null) {
					group.setGroup_url(result.getAvatar_thumb());// 车队头像
				}
				if (result.getAvatar_drive() != null) {
					group.setDrive_url(result.getAvatar_drive());//车队驾驶头像
				}
			}
			if (result.getGroup_name() != null) {
				txtCarGroupName.setText(result.getGroup_name());
				if (group != null) {
					group.setGroup_name(result.getGroup_name());
				}
			}
			if(result.getGroup_level()!=null){
				txtCarGroupLevel.setText(result.getGroup_level());
			}
			/**车队分类*/
			if (result.getGroup_classify() != null) {
				txtCarGroupClassify.setVisibility(View.VISIBLE);
				txtCarGroupClassify.setText(result.getGroup_classify());
			}else{
				txtCarGroupClassify.setVisibility(View.GONE);
			}
			/**车队荣誉墙是否显示*/
			if (StringUtils.isEmpty(result.getHonor()) || "0".equals(result.getHonor())) {
				layoutHonourList.setVisibility(View.GONE);
			} else {
				layoutHonourList.setVisibility(View.VISIBLE);
			}
			// 成员数量
			String text = String.format(getString(R.string.unit_people),
					StringUtils.isEmpty(result.getMember_number()) ? "0" : result.getMember_number());
			SpannableStringBuilder style = Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),
					text,StringUtils.isEmpty(result.getMember_number()) ? "0"
							: result.getMember_number());
			txtCarGroupMember.setText(style);
			if (result.getMember_number() != null && group != null) {
				// Only null is checked before parsing, and the parsed count goes into the local
				// record.
				group.setNumber(Integer.parseInt(result.getMember_number()));
			}
			// 车辆数量
			if (!StringUtils.isEmpty(result.getCar_number()) && group != null) {
				group.setCount_car_share(Integer.valueOf(result.getCar_number()));
			}
			text = String.format(getString(R.string.unit_car),StringUtils.isEmpty(result.getCar_number()) ? "0"
							: result.getCar_number());
			style = Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),
					text, StringUtils.isEmpty(result.getCar_number()) ? "0" : result.getCar_number());
			txtGroupCar.setText(style);
			// 活动数量
			if ((StringUtils.isEmpty(result.getActivity_num()) || "0".equals(result.getActivity_num()))
					&& groupNewDataLogic.haveData4GidEvent(Group_id)) {
				groupNewDataLogic.setNewDataStateRead4Event(Group_id, 0L);
			}
			text = String.format(getString(R.string.unit_num),StringUtils.isEmpty(result.getActivity_num()) ? "0"
							: result.getActivity_num());
			style = Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),
					text,StringUtils.isEmpty(result.getActivity_num()) ? "0"
							: result.getActivity_num());
			txtCarGroupActivityNum.setText(style);
			// 留言数量
			text = String.format(getString(R.string.unit_message), StringUtils.isEmpty(result.getMessage_num()) ? "0"
					: result.getMessage_num());
			style = Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),
					text, StringUtils.isEmpty(result.getMessage_num()) ? "0" : result.getMessage_num());
			txCarGroupMessageNum.setText(style);
			text = String.format(getString(R.string.evaluation_total_num_without_month),StringUtils.isEmpty(result.getHonor()) ? "0"
							: result.getHonor());
			style = Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),
					text,StringUtils.isEmpty(result.getHonor()) ? "0" : result
							.getHonor());
			txtCarGroupHonourCount.setText(style);
			// The drive tag section is shown when any of duration, mileage or speed is present;
			// the time range alone does not show it. Each row inside is then toggled on its own
			// field. With none present, the section keeps its earlier visibility.
			if(!StringUtils.isEmpty(result.getTime_tag())||!StringUtils.isEmpty(result.getTag_mileage())||!StringUtils.isEmpty(result.getTag_speed())){
				linearDriveTag.setVisibility(View.VISIBLE);
				if(!StringUtils.isEmpty(result.getTime_tag())){
					layoutRouteDuration.setVisibility(View.VISIBLE);
					txtRouteDuration.setText(result.getTime_tag());
				}else{
					layoutRouteDuration.setVisibility(View.GONE);
				}
				if(!StringUtils.isEmpty(result.getTime_range_tag())){
					layoutRouteTime.setVisibility(View.VISIBLE);
					txtRouteTime.setText(result.getTime_range_tag());
				}else{
					layoutRouteTime.setVisibility(View.GONE);
				}
				if(!StringUtils.isEmpty(result.getTag_mileage())){
					layoutRouteMileage.setVisibility(View.VISIBLE);
					txtRouteMileage.setText(result.getTag_mileage());
				}else{
					layoutRouteMileage.setVisibility(View.GONE);
				}
				if(!StringUtils.isEmpty(result.getTag_speed())){
					layoutRouteSpeed.setVisibility(View.VISIBLE);
					txtRouteSpeed.setText(result.getTag_speed());
				}else{
					layoutRouteSpeed.setVisibility(View.GONE);
				}
			}
			// 加载头像
			if (result.getUser_face() != null) {
				utils.display(imgViewLeader, result.getUser_face(), headConfig);
			}
			// 加载车队长名
			if (result.getNick_name() != null) {
				txtCarGroupLeader.setText(result.getNick_name());
			}
			// 加载群位置
			if (result.getGroup_place() != null) {
				txtCarGroupPalce.setText(result.getGroup_place());
			}
			// 加载群介绍
			if (result.getGroup_des() != null) {
				txtCarGroupIntroduce.setText(result.getGroup_des());
			}
			// 群标签
			if (result.getGroup_tag() != null
					&& !StringUtils.isEmpty(result.getGroup_tag())) {
				// Tags arrive as one comma-separated string and at most three are shown. For
				// example, "a,b,c,d" fills three slots with a, b and c.
				String[] tag = result.getGroup_tag().split(",");
				for (int i = 0; i < (tag.length > 3 ? 3 : tag.length); i++) {
					txtGroupTag.get(i).setText(tag[i]);
					txtGroupTag.get(i).setVisibility(View.VISIBLE);
				}
			}
			// 创建时间
			if (result.getCreate_time() != null) {
				SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.getInternationalDatePattern());
				// The string create_time is parsed as seconds; Long.parseLong makes the
				// multiplication long, and the result is in milliseconds.
				String date = sdf.format(new Date(Long.parseLong(result.getCreate_time()) * 1000));
				txtCreateTime.setText(date);
			}
			// 加载群介绍图片,最多3张
			if (result.getDes_image() != null) {
				// The full list is kept for the viewer even though only the first three are shown
				// below.
				photos = result.getDes_image();
				for (int i = 0; i < (result.getDes_image().size() > 3 ? 3 : result.getDes_image().size()); i++) {
					// The index is copied into a final local so the long-press listener remembers
					// which slot it belongs to.
					final int imgIndex = i;
					utils.display(imgViewCarGroupPhoto.get(i), result.getDes_image().get(i).getThumb_url(),
							headConfig);
					imgViewCarGroupPhoto.get(i).setVisibility(View.VISIBLE);
					imgViewCarGroupPhoto.get(i).setOnClickListener(this);
					// Only the group owner gets long press to replace an image; the result returns
					// as REQUEST_CODE_INTRODUCE_IMG.
					if (result.getUser_id().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
						imgViewCarGroupPhoto.get(i).setOnLongClickListener(
								new View.OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {
										introduceImgIndex = imgIndex;
										GoloIntentManager
												.startSelectImageView(
														CarGroupInfoFragment.this,
														REQUEST_CODE_INTRODUCE_IMG,
														2, 1);
										// Returning false leaves the long press unconsumed, so the
										// view's normal click handling can still run on release.
										return false;
									}
								});
					}
				}
				// The image area is shown only when at least one image exists.
				if (result.getDes_image().size() > 0) {
					llImageDes.setVisibility(View.VISIBLE);
				} else {
					llImageDes.setVisibility(View.GONE);
				}
				// More than three images makes the whole area clickable and shows the arrow icon,
				// both opening the viewer at the first image.
				if (result.getDes_image().size() > 3) {
					llImageDes.setOnClickListener(this);
					icon_enter_image.setVisibility(View.VISIBLE);
				}
			}
			// 加载群成员头像，最多5张
			if (result.getMember_image() != null) {
				// At most five member faces are shown. Each URL is built by UserFaceUtils from
				// user id, face version and registration zone, and an empty URL falls back to the
				// default drawable.
				for (int i = 0; i < (result.getMember_image().size() > 5 ? 5 : result.getMember_image().size()); i++) {
					//加载头像接口
					String url = UserFaceUtils.getFaceThumbnailUrl(result.getMember_image().get(i).getUser_id(),
							result.getMember_image().get(i).getFace_ver(), result.getMember_image().get(i).getReg_zone());
					imgViewCarGroupMember.get(i).setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(url)) {
						imgViewCarGroupMember.get(i).setImageDrawable(
          		 			    getActivity().getResources().getDrawable(R.drawable.golo_other_default_image));
          		 	 } else { 
          		 		utils.display(imgViewCarGroupMember.get(i), url, headConfig);
          		 	 }
				}
			}
			List<String> carBrandNames = result.getCarBrandNames();
			if (carBrandNames != null) {
				// Brand names are joined with ", " and the last two characters are removed. For
				// example, [A, B] builds "A, B, " and then "A, B"; an empty list leaves an empty
				// string.
				StringBuilder carBrandNameBuilder = new StringBuilder();
				for (String carBrandName : carBrandNames) {
					carBrandNameBuilder.append(carBrandName).append(", ");
				}
				if (carBrandNameBuilder.length() > 0) {
					carBrandNameBuilder.delete(carBrandNameBuilder.length() - 2,
							carBrandNameBuilder.length());
				}
				txCarGroupCar.setText(carBrandNameBuilder.toString());
			}
			// 加载最新3条车队活动，最多3条
			if (result.getActivities() != null
					&& result.getActivities().size() > 0) {
				// Activities are maps; "activity_img" and "activity_name" are cast to String and
				// CharSequence. At most three fill the three slots.
				for (int i = 0; i < (result.getActivities().size() > 3 ? 3
						: result.getActivities().size()); i++) {
					utils.display(imgViewCarGroupActivity.get(i), (String) result
							.getActivities().get(i).get("activity_img"), headConfig);
					txtCarGroupActivity.get(i).setText(
							(CharSequence) result.getActivities().get(i).get("activity_name"));
				}
			}

			// 加载最新5条车队留言，最多5条
			if (result.getMessages() != null
					&& result.getMessages().size() > 0) {
				// Messages are maps; "face_thumb" gives the face and "nick_name" the label. At
				// most five fill the five slots.
				for (int i = 0; i < (result.getMessages().size() > 5 ? 5
						: result.getMessages().size()); i++) {
					utils.display(imgViewCarGroupMessage.get(i), (String) result
							.getMessages().get(i).get("face_thumb"),
							headConfig);
					txCarGroupMessage.get(i).setText(
							(CharSequence) result.getMessages().get(i).get("nick_name"));
				}
			}
			// An is_member value of "1" hides the join button; any other value shows it.
			if (result != null && result.getIs_member() != null) {// 已经是车队成员不显示申请加入按钮
				if (result.getIs_member().equals("1")) {
					btnApplayToAdd.setVisibility(View.GONE);
				} else {
					btnApplayToAdd.setVisibility(View.VISIBLE);
				}
			}
			// 是否是车队长
			if (result.getUser_id().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
				isLeader = true;
				btnApplayToAdd.setVisibility(View.GONE);
				btnShareToFriend.setVisibility(View.GONE);
				btnInviteMember.setVisibility(View.VISIBLE);
				btnCarGrouppull.setVisibility(View.VISIBLE);
			} else {
				isLeader = false;
			}
			// is_apply "1" turns the join button into cancel; any other value turns it back into
			// apply.
			if (!StringUtils.isEmpty(result.getIs_apply())&& "1".equals(result.getIs_apply())) {
				isApply = true;
				btnApplayToAdd.setText(R.string.cargroup_infomation_cancel_apply);
			} else {
				isApply = false;
				btnApplayToAdd.setText(R.string.cargroup_infomation_apply_to_add);
			}
			// The merged local record is saved only when one existed before this call.
			if (group != null) {
				DaoMaster.getInstance().getSession().getGroupDao().saveGroup(group);
			}
		}
	}

	/**
	 * 控件初始化
	 */
	private void initView(View view) {
		txtCarGroupName = (TextView) view.findViewById(R.id.txtCarGroupName);
		txtCarGroupLevel = (TextView) view.findViewById(R.id.txtCarGroupLevel);
		txtCarGroupClassify = (TextView) view.findViewById(R.id.txtCarGroupClassify);
		txtCarGroupMember = (TextView) view.findViewById(R.id.txtCarGroupMember);
		//车辆数量
		txtGroupCar = (TextView) view.findViewById(R.id.txtGroupCar);
		txtCarGroupActivityNum = (TextView) view.findViewById(R.id.txt_carinfo_activity_num);
		txCarGroupMessageNum = (TextView) view.findViewById(R.id.tx_carinfo_message_num);
		//荣誉墙数量
		txtCarGroupHonourCount = (TextView) view.findViewById(R.id.txt_cargroup_honour_count);
		txtCarGroupLeader = (TextView) view.findViewById(R.id.txtCarGroupLeader);
		txtCarGroupPalce = (TextView) view.findViewById(R.id.txtCarGroupPalce);
		txtCarGroupIntroduce = (TextView) view.findViewById(R.id.txtCarGroupIntroduce);
		llImageDes = (RelativeLayout) view.findViewById(R.id.llImageDes);
		linearActivity = (LinearLayout) view.findViewById(R.id.linear_cargroup_info_activity);
		linearDriveTag = (LinearLayout) view.findViewById(R.id.linear_drive_tag);
		linearCarGroupIntroduce = (LinearLayout) view.findViewById(R.id.linearCarGroupIntroduce);
		layoutRouteDuration = (RelativeLayout) view.findViewById(R.id.layout_route_duration);
		layoutRouteTime = (RelativeLayout) view.findViewById(R.id.layout_route_time);
		layoutRouteMileage = (RelativeLayout) view.findViewById(R.id.layout_route_mileage);
		layoutRouteSpeed = (RelativeLayout) view.findViewById(R.id.layout_route_speed);
		txtRouteDuration = (TextView) view.findViewById(R.id.txt_route_duration);
		txtRouteTime = (TextView) view.findViewById(R.id.txt_route_time);
		txtRouteMileage = (TextView) view.findViewById(R.id.txt_route_mileage);
		txtRouteSpeed = (TextView) view.findViewById(R.id.txt_route_speed);
		txtCreateTime = (TextView) view.findViewById(R.id.txtCreateTime);
		imgViewLeader = (ImageView) view.findViewById(R.id.imgViewLeader);
		imgViewQRcode = (ImageView) view.findViewById(R.id.imgViewQRcode);
		imgViewCarGroup = (ImageView) view.findViewById(R.id.imgViewCarGroup);
		imgViewGroupMember = (RelativeLayout) view.findViewById(R.id.imgViewGroupMember);
		// 车队留言
		rlCarGroupMessage = (RelativeLayout) view.findViewById(R.id.cargroup_mycargroup_carinfo_message);
		layoutHonourList = (RelativeLayout)view.findViewById(R.id.layout_honor_list);
		imgViewGroupMember.setOnClickListener(this);
		imgViewLeader.setOnClickListener(this);
		linearActivity.setOnClickListener(this);
		linearCarGroupIntroduce.setOnClickListener(this);
		rlCarGroupMessage.setOnClickListener(this);
		layoutHonourList.setOnClickListener(this);
		imgViewCarGroup.setOnClickListener(this);
		txtCarGroupName.setOnClickListener(this);
		icon_enter_image = (ImageView) view.findViewById(R.id.icon_enter_image);
		if (imgViewCarGroupPhoto == null) {
			imgViewCarGroupPhoto = new ArrayList<ImageView>();
		}
		if (imgViewCarGroupMember == null) {
			imgViewCarGroupMember = new ArrayList<ImageView>();
		}
		if (imgViewCarGroupActivity == null) {
			imgViewCarGroupActivity = new ArrayList<ImageView>();
		}
		if (txtCarGroupActivity == null) {
			txtCarGroupActivity = new ArrayList<TextView>();
		}
		if (imgViewCarGroupMessage == null) {
			imgViewCarGroupMessage = new ArrayList<ImageView>();
		}
		if (txCarGroupMessage == null) {
			txCarGroupMessage = new ArrayList<TextView>();
		}
		if (txtGroupTag == null) {
			txtGroupTag = new ArrayList<TextView>();
		}
		if (txtGroupTag == null) {
			txtGroupTag = new ArrayList<TextView>();
		}
		if (photos == null) {
			photos = new ArrayList<UserFace>();
		}
		// Slot order one, two, three matches both the photo click cases in onClick and the upload
		// index.
		imgViewCarGroupPhoto.add(0,(ImageView) view.findViewById(R.id.imgViewCarGroupPhotoOne));
		imgViewCarGroupPhoto.add(1,(ImageView) view.findViewById(R.id.imgViewCarGroupPhotoTwo));
		imgViewCarGroupPhoto.add(2,(ImageView) view.findViewById(R.id.imgViewCarGroupPhotoThree));
		imgViewCarGroupMember.add(0,(ImageView) view.findViewById(R.id.imgViewCarGroupMemberOne));
		imgViewCarGroupMember.add(1,(ImageView) view.findViewById(R.id.imgViewCarGroupMemberTwo));
		imgViewCarGroupMember.add(2,(ImageView) view.findViewById(R.id.imgViewCarGroupMemberThree));
		imgViewCarGroupMember.add(3,(ImageView) view.findViewById(R.id.imgViewCarGroupMemberFour));
		imgViewCarGroupMember.add(4,(ImageView) view.findViewById(R.id.imgViewCarGroupMemberFive));
		txCarGroupCar = (TextView) view.findViewById(R.id.car_group_detail_car_rand_names);
		txCarGroupCar.setOnClickListener(this);
		imgViewCarGroupActivity.add(0,(ImageView) view.findViewById(R.id.iv_cargroup_activity_first));
		imgViewCarGroupActivity.add(1,(ImageView) view.findViewById(R.id.iv_cargroup_activity_second));
		imgViewCarGroupActivity.add(2,(ImageView) view.findViewById(R.id.iv_cargroup_activity_third));
		txtCarGroupActivity.add(0,(TextView) view.findViewById(R.id.tv_cargroup_activity_first));
		txtCarGroupActivity.add(1,(TextView) view.findViewById(R.id.tv_cargroup_activity_second));
		txtCarGroupActivity.add(2,(TextView) view.findViewById(R.id.tv_cargroup_activity_third));
		imgViewCarGroupMessage.add(0,(ImageView) view.findViewById(R.id.iv_cargroup_message_first));
		imgViewCarGroupMessage.add(1,(ImageView) view.findViewById(R.id.iv_cargroup_message_second));
		imgViewCarGroupMessage.add(2,(ImageView) view.findViewById(R.id.iv_cargroup_message_third));
		imgViewCarGroupMessage.add(3,(ImageView) view.findViewById(R.id.iv_cargroup_message_fourth));
		imgViewCarGroupMessage.add(4,(ImageView) view.findViewById(R.id.iv_cargroup_message_fifth));
		txCarGroupMessage.add(0,(TextView) view.findViewById(R.id.tv_cargroup_message_first));
		txCarGroupMessage.add(1,(TextView) view.findViewById(R.id.tv_cargroup_message_second));
		txCarGroupMessage.add(2,(TextView) view.findViewById(R.id.tv_cargroup_message_third));
		txCarGroupMessage.add(3,(TextView) view.findViewById(R.id.tv_cargroup_message_fourth));
		txCarGroupMessage.add(4,(TextView) view.findViewById(R.id.tv_cargroup_message_fifth));
		txtGroupTag.add(0,(TextView) view.findViewById(R.id.group_label_one));
		txtGroupTag.add(1,(TextView) view.findViewById(R.id.group_label_two));
		txtGroupTag.add(2,(TextView) view.findViewById(R.id.group_label_three));
		btnApplayToAdd = (Button) view.findViewById(R.id.btnApplayToAdd);
		btnApplayToAdd.setOnClickListener(this);
		btnCarGrouppull = (Button) view.findViewById(R.id.btnCarGrouppull);
		btnCarGrouppull.setOnClickListener(this);
		btnInviteMember = (Button) view.findViewById(R.id.btnInviteMember);
		btnInviteMember.setOnClickListener(this);
		btnShareToFriend = (Button) view.findViewById(R.id.btnShareToFriend);
		btnShareToFriend.setOnClickListener(this);
		// The seller app shows a different share label on the same button.
		if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
			btnShareToFriend.setText(R.string.seller_infomation_share_to_friend);
		}
		// Registers this fragment as the refresh callback; onClickRefresh is empty.
		setOnClickToListener(this);
		unread_message_activity = (ImageView) view.findViewById(R.id.iv_carinfo_activity_tip);
		unread_message_note = (ImageView) view.findViewById(R.id.iv_carinfo_message_tip);
		unread_message_note_count = (TextView) view.findViewById(R.id.tx_carinfo_message_tip_count);
		// 判断新动态的标识
		groupNewDataLogic = Singlton.getInstance(GroupNewDataLogic.class);
		// Both subscriptions are removed in onDestroy.
		groupNewDataLogic.addListener(this, 1);
		groupUnReadMsg = Singlton.getInstance(CarGroupUnReadMsg.class);
		groupUnReadMsg.addListener(this, 1);
		// The badges are drawn once here; later updates arrive through onMessageReceive.
		showEventMsgAlert();
		showLeaveMsgAlert();
	}

	/**
	 * Receives the submit id set when the shared dialog was opened: 1 saves a new name, 2 a new
	 * introduction. A failed check toasts and returns with the dialog still open. Every server
	 * response, success or not, dismisses it.
	 */
	@Override
	public void onSumit(int id) {
		switch (id) {
		case 1:// 车队名字修改
			final String groupname = edittextDialog.getEditViewText();
			// The blank check trims, but the 5 to 24 length check uses the untrimmed text. For
			// example, "ab" fails on length, while "  abc" passes with 5 characters.
			if (StringUtils.isEmpty(groupname.trim())) {
				Toast.makeText(getActivity(), R.string.group_create_name, Toast.LENGTH_SHORT).show();
				return;
			}
			if (groupname.length() < 5 || groupname.length() > 24) {
				Toast.makeText(getActivity(), R.string.group_create_name_length, Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtils.hasSpecialCharacter(groupname)) {
				Toast.makeText(getActivity(), R.string.group_create_name_no_special, Toast.LENGTH_SHORT).show();
				return;
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("group_id", Group_id);
				map.put("name", groupname);
				// On success, the label and the stored group name are updated. A non-4 state
				// toasts a poor network message; state 4 with a nonzero code shows nothing.
				groupInterface.updateGroupInfo(map, new HttpResponseEntityCallBack<String>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg,String result) {
						if (stateCode == 4) {
							if (code == 0) {
								Toast.makeText(getActivity(), R.string.cargroup_setting_set_groupname_success, Toast.LENGTH_SHORT).show();
								txtCarGroupName.setText(groupname);
								GroupEntity queryGroup = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(Group_id);
								if(queryGroup!=null){
									queryGroup.setGroup_name(groupname);
									DaoMaster.getInstance().getSession().getGroupDao().saveGroup(queryGroup);
								}
							}
						}else{
							Toast.makeText(getActivity(), R.string.network_not_good, Toast.LENGTH_SHORT).show();
						}
						edittextDialog.dismiss();
					}
				});
			}
			break;
		case 2:// 介绍修改

			final String introduce = edittextDialog.getEditViewText();
			// The introduction is not trimmed. Empty text and text over 500 characters are
			// rejected before sending.
			if (StringUtils.isEmpty(introduce)) {
				Toast.makeText(getActivity(), R.string.group_create_des_no_length, Toast.LENGTH_SHORT).show();
				return;
			}
			if (introduce.length() > 500) {
				Toast.makeText(getActivity(), R.string.group_create_des_length, Toast.LENGTH_SHORT).show();
				return;
			}
			Map<String, String> des_map = new HashMap<String, String>();
			des_map.put("group_id", Group_id);
			des_map.put("des", introduce);
			// On success, the label and the stored description are updated in the same way as a
			// name edit.
			groupInterface.updateGroupInfo(des_map, new HttpResponseEntityCallBack<String>() {
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg,String s) {
					if (stateCode == 4) {
						if (code == 0) {
							Toast.makeText(getActivity(), R.string.cargroup_setting_set_groupdes_success, Toast.LENGTH_SHORT).show();
							txtCarGroupIntroduce.setText(introduce);
							GroupEntity queryGroup = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(Group_id);
							if(queryGroup!=null){
								queryGroup.setDes(introduce);
								DaoMaster.getInstance().getSession().getGroupDao().saveGroup(queryGroup);
							}
						} 
					} else {
						Toast.makeText(getActivity(), R.string.cargroup_setting_set_groupdes_failed, Toast.LENGTH_SHORT).show();
					}
					edittextDialog.dismiss();
				}
			});

			break;
		default:
			break;
		}
	}

	/**
	 * Dialog cancel needs no action here.
	 */
	@Override
	public void onCancel() {

	}

	/**
	 * Ignores every click until groupInfo is set. A user who is not logged in is sent to the login
	 * screen whichever view was tapped. Otherwise the view id selects the action.
	 */
	@Override
	public void onClick(View v) {
		if(groupInfo!=null){
			if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
				Intent login = new Intent(getActivity(), LoginActivity.class);
				startActivity(login);
			} else {
				switch (v.getId()) {
				case R.id.imgViewLeader:// 跳转到车队长详情界面
					// Tapping one's own leader avatar opens one's own profile with skip type "0".
					// Otherwise any open MessageActivity is finished first, and a new single chat
					// with the leader is started in a new task, with Roles defaulting to "0".
					if (groupInfo.getUser_id().equals(Singlton.getInstance(
							UserInfoManager.class).getUserId())) {
						Intent informationIntent = new Intent(getActivity(),
								InformationAty.class);
						informationIntent.putExtra(
								"INFOMATION_SKIP_TYPE_KEY", "0");
						startActivity(informationIntent);
					} else {
						if (MessageActivity.activity != null) {
							GoloActivityManager.create().finishActivity(
									MessageActivity.activity);

						}
						Intent intentLeader = new Intent(getActivity(),
								MessageActivity.class);
						intentLeader
								.putExtra(
										"Roles",
										StringUtils
												.isEmpty(groupInfo.getRoles()) ? "0"
												: groupInfo.getRoles());
						intentLeader.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ChatRoom room = new ChatRoom(
								groupInfo.getUser_id(),
								groupInfo.getNick_name(),
								MessageParameters.Type.single);
						intentLeader.putExtra("ChatRoom", room);
						startActivity(intentLeader);
					}
					break;
				case R.id.btnApplayToAdd:// 申请加入车队
					// During a pending application the button cancels it. On success, the stored
					// group row is deleted and the button reverts to apply; the loading view is
					// hidden in both outcomes.
					if (isApply) {//已经申请了就显示取消申请按钮
						if (Utils.isNetworkAccessiable(getActivity())) {
							setLoadingDivProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
							gi.cancleApplyGroup(Group_id, new HttpResponseCallBack() {

								@Override
								public void onResponse(int stateCode, int cmdCode, int code,String msg) {
									if (stateCode == 4 && code == 0) {
										isApply = false;
										DaoMaster.getInstance().getSession().getGroupDao().deleteGroup(Group_id);
										btnApplayToAdd.setText(R.string.cargroup_infomation_apply_to_add);
										setLoadingDivProVisible(false);
									}else{
										setLoadingDivProVisible(false);
									}
								}
							});
						} else {
							Toast.makeText(getActivity(), R.string.no_network_info,Toast.LENGTH_SHORT).show();
						}
					} else {
						// A second tap while the popup is showing does nothing, so no duplicate
						// popup is created.
						if(popupWindow!=null&&popupWindow.isShowing()){
							break;
						}
						openPopupWindow(btnApplayToAdd);
					}
					break;
				case R.id.btnShareToFriend:// 分享到好友
					Intent shareIntent = new Intent();
					shareIntent.putExtra("GROUP_CREATE_INVITE_KEY",Group_id);
					shareIntent.putExtra("GROUP_INFO_RECOME_KEY","GROUP_INFO_RECOME_VALUE");
					shareIntent.putExtra("GROUP_NAME",groupInfo.getGroup_name());
					// The target activity is named through ApplicationConfig rather than by class.
					shareIntent.setClassName(ApplicationConfig.packageName,ApplicationConfig.getIntiveCarGroupFriends());
					startActivity(shareIntent);
					break;
				case R.id.btnCarGrouppull://拉好友入队
					Intent groupRecruit = new Intent(getActivity(),CarGroupRecruitAty.class);
					groupRecruit.putExtra("group_id", Group_id);
					groupRecruit.putExtra("type", 1);
					startActivity(groupRecruit);
					break;
				case R.id.btnInviteMember://邀请车主入队
					Intent inviteIntent = new Intent(getActivity(),FriendsSelectActivity.class);
					inviteIntent.putExtra("GROUP_CREATE_INVITE_KEY", Group_id);
					inviteIntent.putExtra("GROUP_INFO_INVITE_KEY","GROUP_INFO_INVITE_VALUE");
					inviteIntent.setClassName(ApplicationConfig.packageName,ApplicationConfig.getIntiveCarGroupFriends());
					startActivity(inviteIntent);
					break;
				case R.id.imgViewCarGroup:
					// The leader picks a new avatar, returned as request 10; others view the
					// current avatar full size.
					if(isLeader){
						showSelectImageView();
					}else {
						ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
						MessageObj mesObj = new MessageObj();
						mesObj.setUri(groupInfo.getAvatar_drive());
						mesObj.setThumb(groupInfo.getAvatar_thumb());
						mesList.add(mesObj);
						Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
						tmpIntent.putExtra("BUNDLE", mesList);
						tmpIntent.putExtra("IMAGEPOSITION", 0);
						tmpIntent.setClass(getActivity(), ShowImageDetailActivity.class);
						startActivity(tmpIntent);
						
					}
					break;
				case R.id.txtCarGroupName:// 编辑车队名字
					// Name editing is for the leader only. The dialog is reused and prefilled with
					// the current name, with the cursor at its end.
					if (isLeader) {
						if (edittextDialog == null) {
							edittextDialog = new EditTextDialog(getActivity(),this);
						}
						edittextDialog.show();
						edittextDialog.setSubmitButton(R.string.confirm_string,1);
						edittextDialog.setInputHintVisible(true);
						edittextDialog.setInputHintText(R.string.friends_group_name_warn);
						edittextDialog.setTitle(R.string.cargroup_info_change_group_name);
						edittextDialog.setEditViewMinHeight(40);
						edittextDialog.setEditViewHint(R.string.friends_group_input_name);
						edittextDialog.setEditViewText(txtCarGroupName.getText().toString());
						edittextDialog.setEditViewSelection(txtCarGroupName.getText().toString().length());
					}
					break;
				case R.id.linearCarGroupIntroduce:// 编辑车队介绍
					// The introduction is prefilled trimmed, with the cursor at its end and the
					// hint row hidden.
					if (isLeader) {
						if (edittextDialog == null) {
							edittextDialog = new EditTextDialog(getActivity(),this);
						}
						edittextDialog.show();
						edittextDialog.setSubmitButton(R.string.confirm_string, 2);
						edittextDialog.setInputHintVisible(false);
						edittextDialog.setTitle(R.string.cargroup_info_change_group_introduce);
						edittextDialog.setEditViewMinHeight(80);
						edittextDialog.setEditViewHint(R.string.friends_group_input_introduce);
						edittextDialog.setEditViewText(txtCarGroupIntroduce.getText().toString().trim());
						edittextDialog.setEditViewSelection(txtCarGroupIntroduce.getText().toString().trim().length());
					}
					break;
				// Both the area and its arrow open the viewer at the first image.
				case R.id.llImageDes:// 车队图片区域和查看更多图片点击,浏览全部车队照片
				case R.id.icon_enter_image:
					showImage(photos, 0);
					break;
				case R.id.imgViewCarGroupPhotoOne:// 车队第一张照片
					showImage(photos, 0);
					break;
				case R.id.imgViewCarGroupPhotoTwo:// 车队第二张照片
					showImage(photos, 1);
					break;
				case R.id.imgViewCarGroupPhotoThree:// 车队第三张照片
					showImage(photos, 2);
					break;
				case R.id.imgViewGroupMember:// 跳转到车队成员界面
					Intent memberIntent = new Intent(getActivity(),GroupMemberAty.class);
					memberIntent.putExtra("group_id", Group_id);
					memberIntent.putExtra("group_name", groupInfo.getGroup_name());
					memberIntent.putExtra("flag", "1");
					// Request 11 returns the member list, and onActivityResult uses it to update
					// the title and refetch.
					startActivityForResult(memberIntent, 11);
					break;
				case R.id.car_group_detail_car_rand_names:// 跳转到车队车辆
					Intent carIntent = new Intent(getActivity(),GroupCarAty.class);
					carIntent.putExtra("group_id", Group_id);
					startActivity(carIntent);
					break;
				case R.id.linear_cargroup_info_activity:// 跳转到全部活动界面
					if (null != Group_id) {
						Intent intent = new Intent(getActivity(),ActivityMain.class);
						intent.putExtra(ActivityMain.SHOW_TYPE,ActivityMain.GROUP_DATA);
						intent.putExtra(ActivityMain.ID, Group_id);
						getActivity().startActivity(intent);
					}
					break;
				case R.id.cargroup_mycargroup_carinfo_message:// 跳转到留言界面
					if (null != Group_id) {
						Intent intent = new Intent(getActivity(),CarGroupMessageLeaveActivity.class);
						intent.putExtra("group_id", Group_id);
						intent.putExtra("group_leader", groupInfo.getUser_id());
						// Request 13 refetches the details when the message wall returns OK.
						startActivityForResult(intent, REQUEST_CODE_CARGROUP_MESSAGE);
					}
					break;
				case R.id.layout_honor_list:// 跳转到荣誉墙界面
					if (null != Group_id) {
						Intent intent = new Intent(getActivity(),HonorActivity.class);
						intent.putExtra("id", Group_id);
						intent.putExtra("type", "3");
						startActivity(intent);
					}
					break;
				case R.id.btnCancel:
					// Popup cancel button: a user with bound cars applies at once with the current
					// car_share, while a user without cars gets no request.
					popupWindow.dismiss();
					if (haveRegisterGolo()) {// 已绑定Golo购买车辆
						applyJoinGroup();
					}
					break;
				case R.id.btnSure:
					popupWindow.dismiss();
					// Popup confirm button: a user with bound cars picks what to share first,
					// returning as request 12, and the group's required sharing contents are
					// passed along when present. A user without cars applies directly.
					if (haveRegisterGolo()) {// 已绑定Golo购买车辆
						Intent it_share = new Intent(getActivity(),CarGroupSelectedActivity.class);
						it_share.putExtra("data_car_last_selection",car_share);
						it_share.putExtra("apply_cargroup_tip", true);
						if (groupInfo.getRequiredShareContents() != null) {
							it_share.putStringArrayListExtra("com.renvenix.golo3.extra.REQUIRED_SHARING_CONTENTS", new ArrayList<String>(groupInfo.getRequiredShareContents()));
						}
						startActivityForResult(it_share, 12);
					} else {
						applyJoinGroup();
					}
					break;
				// Same destination as the activity section click.
				case R.id.llActivity:
					Intent activityIntent = new Intent(getActivity(), ActivityMain.class);
					activityIntent.putExtra(ActivityMain.SHOW_TYPE, ActivityMain.GROUP_DATA);
					activityIntent.putExtra(ActivityMain.ID, Group_id);
					startActivity(activityIntent);
					break;
				default:
					break;
				}
			}
		} 
	}
	
	/**
	 * Requires mounted external storage; otherwise it toasts and returns. The picker result comes
	 * back as request 10.
	 */
	private void showSelectImageView() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(activity, R.string.personal_infomation_nosdcard,Toast.LENGTH_SHORT).show();
			return;
		} else {
			GoloIntentManager.startSelectImageView(CarGroupInfoFragment.this,10,1,1);
		}
	}

	/**
	 * Builds the join popup only for the apply button; for any other view it reuses the previous
	 * popupView. Users with bound cars get share-now and later labels plus an extra text line. The
	 * message is prefilled with the nickname, cut to 20 characters plus "..." when longer. For
	 * example, a 25-character name shows its first 20 characters followed by "...". Any exception
	 * while prefilling is swallowed and the field stays empty.
	 */
	private void openPopupWindow(View view) {
		if (view.getId() == R.id.btnApplayToAdd) {
			popupView = (RelativeLayout) myinflater.inflate(R.layout.personalinformation_text_edit, null);
			etxtContent = (EditText) popupView.findViewById(R.id.etxtContent);
			btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(this);
			btnSure = (Button) popupView.findViewById(R.id.btnSure);
			btnSure.setOnClickListener(this);
			if (haveRegisterGolo()) {
				btnSure.setText(R.string.group_share_car_immediately);
				btnCancel.setText(R.string.group_share_car_later);
				popupView.findViewById(R.id.txt_content).setVisibility(View.VISIBLE);
			}
			try {
				String msg = String.format(
						getString(R.string.car_group_apply_join_group),
						Singlton.getInstance(UserInfoManager.class).getNickname().length()> 20 ? Singlton.getInstance(UserInfoManager.class).getNickname().substring(0, 20)+ "..." :Singlton.getInstance(UserInfoManager.class).getNickname());
				setEditText(getString(R.string.apply_group_hint),1,msg);
			} catch (Exception e) {
			}
		}
		// A full-screen, focusable popup that resizes for the keyboard, so the input stays
		// reachable.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, false);
		//输入法弹出时调整布局
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	    popupWindow.setOutsideTouchable(true);
	    /*设置可以获取焦点*/
	    popupWindow.setFocusable(true);
		//显示弹出框
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.update();
	}

	/**
	 * Removes the personal_infomation_none_set text from the content, puts the cursor at the end
	 * and toggles the soft keyboard.
	 */
	private void setEditText(String lintText, int lines, String content) {
		etxtContent.setHint(lintText);
		etxtContent.setLines(lines);
		etxtContent.setText(content.replace(getString(R.string.personal_infomation_none_set), ""));
		etxtContent.setFocusable(true);
		etxtContent.setSelection(content.replace(getString(R.string.personal_infomation_none_set), "").length());
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0 ,InputMethodManager.HIDE_NOT_ALWAYS); 
	}

	/**
	 * Sends the popup text and car_share for Group_id. Success dismisses the popup, marks the
	 * application pending and refreshes the group list. Codes 100301 and 100311 only toast. Codes
	 * 100308 and 100318 open a dialog whose confirm sends a notice to the leader with type "1" or
	 * "2". Any other outcome toasts failure. Callbacks are ignored after detach.
	 */
	private void applyJoinGroup() {
		gi.applyJoinGroup(Group_id, etxtContent.getText().toString(), car_share, new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
				if (isAdded()) {
					if (stateCode == 4 && code == 0) {// 申请加入车队成功
						Toast.makeText(getActivity(),R.string.cargroup_infomation_apply_send_success,Toast.LENGTH_SHORT).show();
						popupWindow.dismiss();
						// 申请加入车队后需要将车队添加到通迅录
						isApply = true;
						btnApplayToAdd.setText(R.string.cargroup_infomation_cancel_apply);
						updateGroupList();
					} else if (4 == stateCode && code == 100301) {// 车队成员满员
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.group_friends_has_full),
								Toast.LENGTH_SHORT).show();
					} else if (4 == stateCode && code == 100311) {
						Toast.makeText(
								getActivity(),
								getResources()
										.getString(
												R.string.group_share_car_is_full_member),
								Toast.LENGTH_SHORT).show();
					} else if (4 == stateCode && code == 100308) {
						noticeMsg = getResources()
								.getString(
										R.string.group_friends_is_full_member);
						dialog = new SuggestedDialog(
								getActivity(),
								0,
								new SuggestedDialog.DialogListener() {

									@Override
									public void onSumit(int id) {
										SendNoticeToLeader("1", null);
									}

									@Override
									public void onCancel() {

									}

									@Override
									public void onClose() {

									}
								});
						dialog.show();
						dialog.setTitle(noticeMsg);
						dialog.setCancelButton(R.string.cancle);
						dialog.setSubmitButton(
								com.renvenix.golo3.business.R.string.confirm,
								0);
					} else if (4 == stateCode && code == 100318) {
						noticeMsg = getResources()
								.getString(
										R.string.group_share_car_is_full_member);
						dialog = new SuggestedDialog(
								getActivity(),
								0,
								new SuggestedDialog.DialogListener() {

									@Override
									public void onSumit(int id) {
										SendNoticeToLeader("2", null);
									}

									@Override
									public void onCancel() {

									}

									@Override
									public void onClose() {

									}
								});
						dialog.show();
						dialog.setTitle(noticeMsg);
						dialog.setCancelButton(R.string.cancle);
						dialog.setSubmitButton(
								com.renvenix.golo3.business.R.string.confirm,
								0);
					}else{
						Toast.makeText(
								getActivity(),
								getResources()
										.getString(
												R.string.cargroup_infomation_apply_send_failed),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * 把新加的车队加入到组和用户关系表,入数据库
	 */
	public void updateGroupList() {
		ThreadPoolManager.getInstance(CarGroupInfoFragment.class.getName()).startTaskThread(
				new Runnable() {
					@Override
					public void run() {
						groupInterface.updateGroupList("2", new HttpResponseEntityCallBack<List<GroupEntity>>() {
							@Override
							public void onResponse(int stateCode,int cmdCode, int code,final String msg, final List<GroupEntity> result) {
								if (4 == stateCode) {
									if (code == 0 && result != null) {
										ThreadPoolManager.getInstance(CarGroupInfoFragment.class.getName()).startTaskThread(new Runnable() {
													@Override
													public void run() {
														if (!Thread.currentThread().isInterrupted()) {
															GroupDao groupDao = DaoMaster.getInstance().getSession().getGroupDao();
															groupDao.updateGroupList(result, 2);
															if (!Thread.currentThread().isInterrupted()) {
																Singlton.getInstance(FriendsEventManager.class).fireEvent(
																		4391);
															}
														}
													}
												});
									} else {
										Singlton.getInstance(FriendsEventManager.class).fireEvent(4392);
									}
								} else {
									Singlton.getInstance(FriendsEventManager.class).fireEvent(4392);
								}
							}
						});
					}
				});

	}

	/**
	 * Sends a notice of the given type with a null message. Only code 0 while attached shows the
	 * sent toast and dismisses the join popup.
	 */
	private void SendNoticeToLeader(String type, String msg) {
		groupInterface.sendNotice(Group_id, type, msg, new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code,String msg) {
				if (isAdded() && code == 0) {
					Toast.makeText(getActivity(),R.string.cargroup_infomation_send_notice_to_leader,
							Toast.LENGTH_SHORT).show();
					popupWindow.dismiss();
				}

			}
		});
	}

	/** 展示图片 **/
	private void showImage(ArrayList<UserFace> photo, int position) {
		ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
		for (int j = 0; j < photos.size(); j++) {
			try {
				MessageObj mesObj = new MessageObj();
				mesObj.setUri(photos.get(j).getFace_url());
				mesObj.setThumb(photos.get(j).getThumb_url());
				mesList.add(mesObj);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
		tmpIntent.putExtra("BUNDLE", mesList);
		tmpIntent.putExtra("IMAGEPOSITION", position);
		tmpIntent.setClass(getActivity(), ShowImageDetailActivity.class);
		startActivity(tmpIntent);
	}

	/**
	 * Stops and releases the image loader, recycles the QR bitmap, and removes this fragment from
	 * all three event sources it joined.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (utils != null) {
			utils.clearMemoryCache();
			utils.exitTasksEarly(true);
			utils = null;
		}
		if (qrCodeBitmap != null) {
			qrCodeBitmap.recycle();
			qrCodeBitmap = null;
		}
		Singlton.getInstance(FriendsEventManager.class).removeListener(this,
				4391);
		if (groupUnReadMsg != null) {
			groupUnReadMsg.removeListener(this);
		}
		if (groupNewDataLogic != null) {
			groupNewDataLogic.removeListener(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (utils != null) {
			utils.onPause();
		}
	}

	/**
	 * Resumes the image loader. The refresh below runs only once the stub is inflated and the page
	 * is visible for a logged-in user. It reloads the car list and the stored group, hides the
	 * join button when queryNewMember finds the current user and they are not the leader, and
	 * shows the stored level if there is one.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (utils != null) {
			utils.onResume();
		}
		if (isVisible && relativeLayout != null && Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			getCarList();
			group = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(Group_id);
			if (DaoMaster.getInstance().getSession().getGroupDao().queryNewMember(Group_id, Singlton.getInstance(UserInfoManager.class).getUserId()) != null
					&& group != null && !Singlton.getInstance(UserInfoManager.class).getUserId().equals(group.getLeader())) {
				btnApplayToAdd.setVisibility(View.GONE);
			}
			if (group != null && !StringUtils.isEmpty(group.getLevel())) {
				txtCarGroupLevel.setText(group.getLevel());
			}
		}
	}

	/**
	 * 是否有绑定过Golo购买车
	 */
	public boolean haveRegisterGolo() {
		// True when getCarList returned at least one car. Before getCarList has run the list is
		// null, which counts as none.
		return !(serial_list == null || serial_list.size() <= 0);
	}

	/**
	 * Loads the current user's cars from VehicleLogic for haveRegisterGolo and the join popup.
	 */
	private void getCarList() {
		serial_list = Singlton.getInstance(VehicleLogic.class).getMyCar(
				3,
				4,
				1);
	}

	/**
	 * Only OK results with data are handled; the request code picks the follow-up.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && resultCode == Activity.RESULT_OK) {
			if (requestCode == 10) {// 车队头像返回信息
				ImgThumbBean imgThumbBean = (ImgThumbBean) data.getSerializableExtra("imgPath");
				// Request 10: the chosen thumbnail path is uploaded as the group face. The outcome
				// is posted to the handler, which belongs to the thread that created the fragment.
				String path = imgThumbBean.getImgthumb();
				groupInterface.setGroupFace(groupInfo.getGroup_id(), path, new HttpResponseEntityCallBack<HashMap<String, String>>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code,String msg, HashMap<String, String> result) {
						if (stateCode == 4 && code == 0) {
							handler.obtainMessage(MODIFY_GROUP_FACE_SUCCESS,result).sendToTarget();
						} else {
							handler.obtainMessage(MODIFY_GROUP_FACE_FAILED).sendToTarget();
						}
					}
				});
			} else if (requestCode == 11) {// 车队成员返回信息
				ArrayList<FriendInfo> al_friendInfo = (ArrayList<FriendInfo>) data.getSerializableExtra("al_friendInfo");
				// Request 11: the page refreshes only when the returned friend count differs from
				// member_number minus one. For example, with member_number "8", seven friends
				// change nothing, while nine set the title to the group name, "(", 10 and
				// people_string, and trigger a refetch.
				if (al_friendInfo != null&& al_friendInfo.size() != Integer.parseInt(groupInfo.getMember_number()) - 1) {
					Activity activity = getActivity();
					String resultsText = String.format("%s%s%d%s",groupInfo.getGroup_name(),"(",al_friendInfo.size() + 1,getString(R.string.people_string));
					if (activity instanceof MessageActivity) {
						((MessageActivity) activity).setTitle(resultsText);
					} else if (activity instanceof InformationAty) {
						((InformationAty) activity).setTitle(resultsText);
					}
					initData(groupInfo.getGroup_id());
				}
			} else if (requestCode == 12) {
				// Request 12: stores the shared car selection and then sends the join request with
				// it.
				car_share = data.getStringExtra("data_json_car_id");
				applyJoinGroup();
			}else if(requestCode == REQUEST_CODE_CARGROUP_MESSAGE){
				//新增留言，刷新数据
				initData(Group_id);
			}else if (requestCode == REQUEST_CODE_INTRODUCE_IMG) {
				uploadGroupIntroduceImg(data);
			}
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		if (sender instanceof FriendsEventManager) {
			switch (eventID) {
			case 4391:
				if (args != null && args.length > 0) {
					if (Group_id.equals(args[0].toString())) {
						initData(Group_id);
					}
				}
				break;
			default:
				break;
			}
		}else if (sender instanceof CarGroupUnReadMsg) {
			switch (eventID) {
			case 1:
				showLeaveMsgAlert();
				break;
			default:
				break;
			}
		}else if (sender instanceof GroupNewDataLogic) {
			switch (eventID) {
			case 1:
				showLeaveMsgAlert();
				showEventMsgAlert();
				break;
			default:
				break;
			}
		} 
	}

	// 修改车队头像成功
	private static final int MODIFY_GROUP_FACE_SUCCESS = 100;
	// 修改车队头像失败
	private static final int MODIFY_GROUP_FACE_FAILED = 101;

	// 查询车队成员完毕
	private static final int QUERY_MEMBER_END = 15;


	/**
	 * Created as a field, so it belongs to the thread that builds the fragment. It processes
	 * avatar upload results and the local member query, and does nothing while detached.
	 */
	private  Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(isAdded()){
				switch (msg.what) {
				case MODIFY_GROUP_FACE_SUCCESS:
					HashMap<String, String> result = (HashMap<String, String>) msg.obj;
					// The new thumbnail is shown and, when a local record exists, stored with the
					// drive avatar if sent. A response without avatar_thumb shows no toast.
					if (result.containsKey("avatar_thumb")) {
						utils.display(imgViewCarGroup,result.get("avatar_thumb"), headConfig);
						if (group != null) {
							group.setGroup_url(result.get("avatar_thumb"));
							if (result.containsKey("avatar_drive")) {
								group.setDrive_url(result.get("avatar_drive"));
							}
							DaoMaster.getInstance().getSession().getGroupDao().saveGroup(group);
						}
						Toast.makeText(activity,R.string.personal_infomation_update_success,Toast.LENGTH_SHORT).show();
					}
					break;
				case MODIFY_GROUP_FACE_FAILED:
					Toast.makeText(activity,R.string.personal_infomation_update_failed,Toast.LENGTH_SHORT).show();
					break;
				case QUERY_MEMBER_END:
					ArrayList<NewMemberEntity> newMemberList = (ArrayList<NewMemberEntity>) msg.obj;
					if (newMemberList != null && newMemberList.size() > 0) {
						// At most five faces from the local member table, with the default
						// drawable for an empty face.
						for (int i = 0; i < (newMemberList.size() > 5 ? 5 : newMemberList.size()); i++) {
							imgViewCarGroupMember.get(i).setVisibility(View.VISIBLE);
							if(TextUtils.isEmpty(newMemberList.get(i).getFace())){
								imgViewCarGroupMember.get(i).setImageDrawable(
	          		 			    getActivity().getResources().getDrawable(R.drawable.golo_other_default_image));
	          		 	 	}else{
	          		 	 		utils.display(imgViewCarGroupMember.get(i), newMemberList.get(i).getFace(),headConfig);
	          		 	 	}
						}
						for (int i = 0; i < newMemberList.size(); i++) {
							// The member whose id equals the stored leader sets the leader avatar
							// and name. group is not null here because this message is posted only
							// when readLocalData found a record.
							if (newMemberList.get(i).getId().equals(group.getLeader())) {
								utils.display(imgViewLeader, newMemberList.get(i).getFace(),headConfig);
								txtCarGroupLeader.setText(newMemberList.get(i).getName());
							}
						}
					}
					// The network refetch follows the local display, whether or not members were
					// found.
					initData(Group_id); // 从网络获取
					break;
				default:
					break;
				}
			}
		}
	};
	/**
	 * 上传群介绍图片
	 */
	private void uploadGroupIntroduceImg(Intent data) {
		ArrayList<ImgThumbBean> al_imgpaths = (ArrayList<ImgThumbBean>) data.getSerializableExtra("paths");
		if (al_imgpaths != null && al_imgpaths.size() > 0) {
			setLoadingDivProVisible(true, activity.getString(com.renvenix.golo3.map.R.string.string_sending));
			Map<String, String> des_map = new HashMap<String, String>();
			des_map.put("group_id", Group_id);
			des_map.put("des_image"+ (introduceImgIndex + 1), al_imgpaths.get(0).getImgthumb());
			groupInterface.updateGroupInfo(des_map,
					new HttpResponseEntityCallBack<String>() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, String result) {
							// The sending indicator is hidden before any outcome is handled.
							setLoadingDivProVisible(false);
							if (stateCode == 4) {
								if (code == 0) {
									Toast.makeText(
											getActivity(),
											R.string.cargroup_setting_set_groupdes_success,
											Toast.LENGTH_SHORT).show();
									try {
										if (!TextUtils.isEmpty(result)) {
											JSONObject jsonObject = new JSONObject(
													result);
											if (jsonObject.has("des_image")
													&& jsonObject
															.getJSONArray("des_image") != null) {
												JSONArray jsonArray = jsonObject
														.getJSONArray("des_image");
												if (jsonArray != null
														&& jsonArray.length()>0) {
													JSONObject photo = (JSONObject) jsonArray
															.get(0);
													String url_prefix = photo
															.getString("url_prefix");
													JSONArray img_name = photo
															.getJSONArray("img_name");
													UserFace userFace = new UserFace();
													userFace.setThumb_url(url_prefix
															+ img_name.getString(0)
															+ ".thumb");
													userFace.setFace_url(url_prefix
															+ img_name.getString(0));
													photos.set(
															introduceImgIndex,
															userFace);
													utils.display(
															imgViewCarGroupPhoto
																	.get(introduceImgIndex),
															photos.get(
																	introduceImgIndex)
																	.getThumb_url(),
															headConfig);
												}
											}
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							} else {
								Toast.makeText(
										getActivity(),
										R.string.cargroup_setting_set_groupdes_failed,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}
	
	/**
	 * The refresh callback registered in initView has no action here.
	 */
	@Override
	public void onClickRefresh() {
	}

	/**
	 * The activity dot follows whether the new-data source holds an event for this group.
	 */
	private void showEventMsgAlert() {
		boolean hasEvent = groupNewDataLogic
				.haveData4GidEvent(Group_id);
		if (hasEvent) {
			unread_message_activity.setVisibility(View.VISIBLE);
		} else {
			unread_message_activity.setVisibility(View.GONE);
		}
	}

	/**
	 * A positive unread count replaces the dot with a number capped at "99+"; for example 7 shows
	 * "7" and 150 shows "99+". With no count, the dot follows whether the new-data source has a
	 * message for this group.
	 */
	private void showLeaveMsgAlert() {
		int count = groupUnReadMsg.getMsgCount4GidLeave(Group_id);
		if (count > 0) {
			unread_message_note.setVisibility(View.GONE);
			unread_message_note_count.setVisibility(View.VISIBLE);
			if (count > 99) {
				unread_message_note_count.setText("99+");
			} else {
				unread_message_note_count.setText("" + count);
			}
		} else {
			unread_message_note_count.setVisibility(View.GONE);
			boolean hasLeave = groupNewDataLogic
					.haveData4GidLeave(Group_id);
			if (hasLeave) {
				unread_message_note.setVisibility(View.VISIBLE);
			} else {
				unread_message_note.setVisibility(View.GONE);
			}
		}
	}
}
