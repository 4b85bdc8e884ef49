/*
 * Shows a friend's profile card as one page of a pager: drive tag, frequent location, login and
 * register times, emergency-help counts, and up to three car groups and three activity groups with
 * thumbnails and names. onAttach creates the data interface and reads the ChatRoom argument. The
 * first time the page becomes visible with no data, setUserVisibleHint fetches the friend by the
 * room id. The result is cached in friend and rendered by initData, and onCreateView renders it
 * again when the view is rebuilt. Clicks open related screens only once a friend with a non-empty
 * user id has been loaded.
 */
package com.renvenix.technician.golo3.self.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.appraise.activity.AppraiseAcitvity;
import com.renvenix.golo3.cargroup.activity.CarGroupListAty;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.event.ActivityMain;
import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;
import com.renvenix.golo3.interfaces.im.mine.interfaces.FriendInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class Technician_FriendCardFragment extends ViewPagerFragment implements View.OnClickListener {
    private LayoutInflater myinflater;
    private TextView txtLoginTime;
    private TextView txtRegisterTime;
    private TextView txtDriveTag;
    private TextView txtOffenAppear;
    private ImageView imgViewActivity;
    private ImageView imgviewGroup;
    private RelativeLayout rlOffenAppear;

    private TextView txtHelp;
   
    /**
     * Created once in onAttach, used by loadingData to fetch the profile, and released in
     * onDestroy.
     */
    private FriendInformationInterface fi;
    /**
     * Null until a fetch succeeds. While it is null, each visible hint retries the fetch and
     * onClick ignores every click.
     */
    private FriendInfo friend;
    private RelativeLayout rlEmergency;
    /**
     * Read from the "ChatRoom" argument in onAttach. Its id is the target id sent to
     * getFriendInfo.
     */
    private ChatRoom chatRoom;
    private MessageActivity activity;
    private BitmapDisplayConfig headConfig;
    /**
     * Index 0 to 3 match the four activity thumbnails. initData stores each group id as the view's
     * tag, and onClick reads it back.
     */
    private ArrayList<ImageView> imgviewActivity_list;
    private ArrayList<ImageView> imgviewCarGroup_list;
    /**
     * Name labels kept in the same index order as the thumbnails, so index i labels
     * imgviewCarGroup_list.get(i).
     */
    private ArrayList<TextView> groupNameList;
    private ArrayList<TextView> activityNameList;
    private LinearLayout llActivity;
    private LinearLayout llGroup;
    private RelativeLayout rlsActivity;
    private RelativeLayout rlsCarGroup;
    private TextView txtlineCarGroup;
    private TextView txtlineActivity;
    /**
     * Image loader for the group thumbnails. onPause and onResume forward to it, and onDestroy
     * clears it and sets it to null.
     */
    private FinalBitmap utils;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.friendinformation_card, container, false);
        myinflater = inflater;
		txtDriveTag = (TextView)view.findViewById(R.id.txtDriveTag);
		txtOffenAppear = (TextView)view.findViewById(R.id.txtOffenAppear);
		txtLoginTime = (TextView)view.findViewById(R.id.txtLoginTime);
		txtRegisterTime = (TextView)view.findViewById(R.id.txtRegisterTime );
		rlOffenAppear = (RelativeLayout)view.findViewById(R.id.rlOffenAppear);
		txtlineCarGroup = (TextView)view.findViewById(R.id.txtlineCarGroup);
		txtlineActivity = (TextView)view.findViewById(R.id.txtlineActivity); 
		rlsActivity = (RelativeLayout)view.findViewById(R.id.rlsActivity);
		rlsCarGroup = (RelativeLayout)view.findViewById(R.id.rlsCarGroup);
		// The lists are created only once but filled on every onCreateView. add with an index
		// inserts rather than replaces, so after the view is rebuilt the four newest views sit at
		// index 0 to 3 and earlier ones move behind them.
		if(imgviewActivity_list == null){
			imgviewActivity_list =new ArrayList<ImageView>();
		}
		if(imgviewCarGroup_list == null){
			imgviewCarGroup_list = new ArrayList<ImageView>();
		}
		// The same default image is shown while a thumbnail loads and when it fails to load.
		if (headConfig == null) {
            headConfig = new BitmapDisplayConfig();
            headConfig.setLoadfailDrawable(getResources().getDrawable(
                    R.drawable.golo_other_default_image));
            headConfig.setLoadingDrawable(getResources().getDrawable(
                    R.drawable.golo_other_default_image));
        }
		imgviewActivity_list.add(0,(ImageView)view.findViewById(R.id.imgViewActivityOne));
		imgviewActivity_list.add(1,(ImageView)view.findViewById(R.id.imgViewActivityTwo));
		imgviewActivity_list.add(2,(ImageView)view.findViewById(R.id.imgViewActivityThree));
		imgviewActivity_list.add(3,(ImageView)view.findViewById(R.id.imgViewActivityFour));
		
		imgviewCarGroup_list.add(0,((ImageView)view.findViewById(R.id.imgViewGroupOne)));
		imgviewCarGroup_list.add(1,(ImageView)view.findViewById(R.id.imgViewGroupTwo));
		imgviewCarGroup_list.add(2,(ImageView)view.findViewById(R.id.imgViewGroupThree));
		imgviewCarGroup_list.add(3,(ImageView)view.findViewById(R.id.imgViewGroupFour));
		// Every thumbnail gets a click listener, but a click only opens something once initData
		// has set a tag on that view.
		for (int i = 0; i < 4; i++) {
			imgviewActivity_list.get(i).setOnClickListener(this);
			imgviewCarGroup_list.get(i).setOnClickListener(this);
		}
		imgviewGroup = (ImageView)view.findViewById(R.id.imgViewGroup);
		imgViewActivity = (ImageView)view.findViewById(R.id.imgViewActivity);
		txtHelp = (TextView)view.findViewById(R.id.txtHelp);
		imgviewGroup.setOnClickListener(this);
		imgViewActivity.setOnClickListener(this);
		rlEmergency = (RelativeLayout)view.findViewById(R.id.rlEmergency);
		rlEmergency.setOnClickListener(this);
		
        if (utils == null) {
            utils = new FinalBitmap(getActivity());
        }
        if (groupNameList == null) {
        	groupNameList = new ArrayList<TextView>();
		}
        groupNameList.add(0,(TextView) view.findViewById(R.id.txtGroupOne));
        groupNameList.add(1,(TextView) view.findViewById(R.id.txtGroupTwo));
        groupNameList.add(2, (TextView) view.findViewById(R.id.txtGroupThree));
        groupNameList.add(3,(TextView) view.findViewById(R.id.txtGroupFour));
        if (activityNameList == null) {
        	activityNameList = new ArrayList<TextView>();
		}
        activityNameList.add(0,(TextView) view.findViewById(R.id.txtActivityOne));
        activityNameList.add(1,(TextView) view.findViewById(R.id.txtActivityTwo));
        activityNameList.add(2,(TextView) view.findViewById(R.id.txtActivityThree));
        activityNameList.add(3,(TextView) view.findViewById(R.id.txtActivityFour));
        llGroup = (LinearLayout) view.findViewById(R.id.llGroup);
        llActivity = (LinearLayout) view.findViewById(R.id.llActivity);
        llGroup.setOnClickListener(this);
        llActivity.setOnClickListener(this);
        // Covers a rebuilt view after data was already fetched, so the page is filled again
        // without a new request.
        if (friend != null) {
            initData(friend);
        }
        return view;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Assumes the host is a MessageActivity; any other host makes the cast throw.
        MessageActivity messageActivity = (MessageActivity)activity;
        if (fi == null) {
            fi = new FriendInformationInterface(getActivity());
        }
        // Runs before any visible hint can start a fetch, so chatRoom is set by the time
        // loadingData needs its id.
        chatRoom = (ChatRoom) getArguments().getParcelable("ChatRoom");
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	// The pager can call this before the fragment is attached. At that point fi and chatRoom
    	// are not set yet, so nothing is done.
    	if(getActivity()==null)
    		return;
    	if(isVisibleToUser){
    		 // Fetches only while friend is null, so returning to a page that has already loaded
    		 // makes no new request.
    		 if(friend == null){
    			 GoloProgressDialog.showProgressDialog(getActivity(), getResources().getString(com.renvenix.golo3.map.R.string.string_loading));
    	            loadingData(chatRoom.getId());
    		 }
        }
    }
    
    /**
     * 加载数据
     */
    private void loadingData(String target_id) {
        // Without a network the toast is shown and the progress dialog is closed, and friend stays
        // null so the next visible hint tries again.
        if(!Utils.isNetworkAccessiable((getActivity()))){
        	Toast.makeText(getActivity(), getResources().getString(R.string.personal_infomation_check_net), Toast.LENGTH_LONG).show();
        	GoloProgressDialog.dismissProgressDialog(getActivity());
            return;
        }
        fi.getFriendInfo(target_id, new HttpResponseEntityCallBack<FriendInfo>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, FriendInfo result) {
                // Only state code 4 counts as success. Any other code leaves friend unchanged and
                // shows the load-failed toast.
                if (stateCode == 4) {
                    friend = result;
                    initData(friend);
                } else {
                	Toast.makeText(getActivity(), getResources().getString(R.string.personal_infomation_load_failed), Toast.LENGTH_LONG).show();
                }
                // Runs after both success and failure, so the dialog opened in setUserVisibleHint
                // is always closed once a response arrives.
                GoloProgressDialog.dismissProgressDialog(getActivity());
            }
        });
    }
    /**
     * 点击事件
     */
	@Override
	public void onClick(View v) {
		Intent instent = null;
		// Returns early when no friend is loaded or the friend's user id is empty, because every
		// target screen below needs that id.
		if(friend != null)
		{
			if(StringUtils.isEmpty(friend.getUser_id()))
				return;
		}
		else
		{
			return;
		}
		switch (v.getId()) {
		case R.id.rlEmergency:
			instent = new Intent(getActivity(), AppraiseAcitvity.class);
			// Opens AppraiseAcitvity for this friend as holder_id, with action_type 3 and
			// is_public set to false.
			instent.putExtra("action_type", 3);
			instent.putExtra("holder_id", friend.getUser_id());
			instent.putExtra("is_public", false);
			getActivity().startActivity(instent);
			break;

		case R.id.llActivity:
			instent = new Intent(getActivity(), ActivityMain.class);
			instent.putExtra(ActivityMain.SHOW_TYPE, ActivityMain.PERSONNAL_DATA);
			instent.putExtra(ActivityMain.ID, friend.getUser_id());
			startActivity(instent);
			break;
		case R.id.imgViewActivityOne:
			// The tag is the group id that initData set for slot 0, turned into a string for the
			// detail screen.
			String activityIdOne = imgviewActivity_list.get(0).getTag().toString();
			showActivityDetail(activityIdOne);
			break;
		case R.id.imgViewActivityTwo:
			String activityIdTwo = imgviewActivity_list.get(1).getTag().toString();
			showActivityDetail(activityIdTwo);
			break;
		case R.id.imgViewActivityThree:
			String activityIdThree = imgviewActivity_list.get(2).getTag().toString();
			showActivityDetail(activityIdThree);
			break;
		case R.id.imgViewActivityFour:
			String activityIdFour = imgviewActivity_list.get(3).getTag().toString();
			showActivityDetail(activityIdFour);
			break;
		case R.id.llGroup:
			// Opens the friend's full car group list, keyed by user_id.
			instent = new Intent(getActivity(), CarGroupListAty.class);
			instent.putExtra("user_id", friend.getUser_id());
			startActivity(instent);
			break;
		case R.id.imgViewGroupOne:
			// Opens a chat with the car group whose id initData stored on slot 0.
			String carGroupIdOne = imgviewCarGroup_list.get(0).getTag().toString();
			showCarGroupDetail(carGroupIdOne);
			break;
		case R.id.imgViewGroupTwo:
			String carGroupIdTwo = imgviewCarGroup_list.get(1).getTag().toString();
			showCarGroupDetail(carGroupIdTwo);
			break;
		case R.id.imgViewGroupThree:
			String carGroupIdThree = imgviewCarGroup_list.get(2).getTag().toString();
			showCarGroupDetail(carGroupIdThree);
			break;
		case R.id.imgViewGroupFour:
			String carGroupIdFour = imgviewCarGroup_list.get(3).getTag().toString();
			showCarGroupDetail(carGroupIdFour);
			break;
		}
	}

	/**
     * 更新界面
     */
    private void initData(FriendInfo fi) {
        // Each field is written only when it is non-empty, so an empty value leaves the label's
        // layout text in place. The frequent-location row is shown only when that value is
        // present.
        if (fi != null) {
        		if(!StringUtils.isEmpty(fi.getDrive_lable())){
        			txtDriveTag.setText(fi.getDrive_lable());

        		}
        		if(!StringUtils.isEmpty(fi.getOften_apper())){
        			txtOffenAppear.setText(fi.getOften_apper());
        			rlOffenAppear.setVisibility(View.VISIBLE);
        		}
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				if(!StringUtils.isEmpty(fi.getLogintime()))
				{
					// The server sends seconds, which Date needs as milliseconds. For example "90"
					// becomes 90 * 1000 = 90000 ms. The result is formatted in the device's
					// default time zone.
					java.util.Date logintimedate = new java.util.Date(Long.parseLong(fi.getLogintime())*1000);
					String str = formatter.format(logintimedate);
					txtLoginTime.setText(str);
				}
				if(!StringUtils.isEmpty(fi.getRegister_time()))
				{
					java.util.Date registerdate = new java.util.Date(Long.parseLong(fi.getRegister_time())*1000);
					String str = formatter.format(registerdate);
					txtRegisterTime.setText(str);
				}

		   // Builds the help line from two strings: total + count + "once", then "," and month
		   // average + count + "once". Index 0 is the total count and index 1 the monthly average.
		   String help = getResources().getString(R.string.personal_infomation_total)+fi.getEmergency()[0]+getResources().getString(R.string.personal_infomation_once)+","+
			                   getResources().getString(R.string.personal_infomation_month_avg)+fi.getEmergency()[1]+getResources().getString(R.string.personal_infomation_once);
			           // Given the yellow_normal color, the full text and both counts, and the
			           // span result becomes the text of txtHelp.
			           SpannableStringBuilder sb = Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), help, 
							fi.getEmergency()[0], fi.getEmergency()[1]);
			   txtHelp.setText(sb);
				if(fi.getCargroup() != null){
					// Fills at most three slots. For example, a list of 5 fills index 0 to 2 and a
					// list of 2 fills index 0 and 1. Slots that are not filled keep their layout
					// visibility and have no tag.
					for (int i = 0; i < (fi.getCargroup().size()>3 ? 3 : fi.getCargroup().size()); i++) {
						imgviewCarGroup_list.get(i).setVisibility(View.VISIBLE);
						imgviewCarGroup_list.get(i).setTag(((GroupInfo) fi.getCargroup().get(i)).getGroup_id());
						utils.display(imgviewCarGroup_list.get(i), ((GroupInfo) fi.getCargroup().get(i)).getAvatar_thumb(), headConfig);
						groupNameList.get(i).setText(((GroupInfo) fi.getCargroup().get(i)).getGroup_name());
					}
					// The car-group header, divider and row are shown only when the list has at
					// least one entry. An empty or null list leaves them as the layout set them.
					if (fi.getCargroup().size() > 0) {
						rlsCarGroup.setVisibility(View.VISIBLE);
						txtlineCarGroup.setVisibility(View.VISIBLE);
						llGroup.setVisibility(View.VISIBLE);
					}
				}
				if(fi.getActivitygroup() != null){
					// Uses the same cap of three as the car groups, based on the activity group
					// list.
					for (int j = 0; j < (fi.getActivitygroup().size()>3 ? 3 : fi.getActivitygroup().size()); j++) {
						imgviewActivity_list.get(j).setVisibility(View.VISIBLE);
						imgviewActivity_list.get(j).setTag(((GroupInfo) fi.getActivitygroup().get(j)).getGroup_id());
						utils.display(imgviewActivity_list.get(j), ((GroupInfo) fi.getActivitygroup().get(j)).getAvatar_thumb(), headConfig);
						activityNameList.get(j).setText(((GroupInfo) fi.getActivitygroup().get(j)).getGroup_name());
				}
					// Shows the activity section only when at least one activity group exists.
					if (fi.getActivitygroup().size() > 0 ) {
						rlsActivity.setVisibility(View.VISIBLE);
						txtlineActivity.setVisibility(View.VISIBLE);
						llActivity.setVisibility(View.VISIBLE);
					}
	        	}
        	}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the image cache and stops pending loads, then sets utils to null so the later
        // onPause and onResume guards skip it.
        if (utils != null) {
            utils.clearMemoryCache();
            utils.exitTasksEarly(true);
            utils = null;
        }
        if (fi!=null ) {
            fi.destroy();
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Lets the image loader pause its work while the fragment is not in the foreground.
        // onResume restarts it.
        if (utils != null) {
            utils.onPause();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (utils != null) {
            utils.onResume();
        }
    }
    /**
     * 打开活动详情页面
     */
    private void showActivityDetail(String id) {
    	// The detail screen receives the activity group id under the key "id".
    	Intent intent = new  Intent(getActivity(), ActivityDetail.class);
    	intent.putExtra("id",id);
    	startActivity(intent);
    }
    /**
     * 打开车队聊天界面
     */
    private void showCarGroupDetail(String id) {
    	Intent intent = new  Intent(getActivity(), MessageActivity.class);
    	// Builds a group-type ChatRoom with an empty name and passes it under "ChatRoom", the same
    	// key onAttach reads from its arguments.
    	ChatRoom room = new ChatRoom(id, "", MessageParameters.Type.group);
    	intent.putExtra("ChatRoom",room);
    	startActivity(intent);
    }
}
