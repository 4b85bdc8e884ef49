/*
 * Shows a friend's profile card as one page inside a ViewPager-hosted fragment. The ChatRoom
 * passed in the arguments supplies the friend id. The first time the page becomes visible, the
 * fragment fetches the friend's info over the network and fills the card with it. onAttach stores
 * the activity, creates the info interface and reads the ChatRoom. onCreateView binds views and
 * click listeners, and setUserVisibleHint calls loadingData, whose callback stores the result in
 * friend and passes it to initData. Clicks do nothing until friend has a non-empty user id; they
 * then open list or detail screens, using group ids that initData stored as view tags.
 */
package com.renvenix.golo3.self.fragment.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.renvenix.golo3.self.activities.HonorActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 朋友个人资料 名片页
 */
public class FriendCardFragment extends ViewPagerFragment implements View.OnClickListener
{
    private TextView txtOffenAppear, txtLoginTime, txtRegisterTime;
    private TextView txtHelp, txtHonor;
    private TextView txtlineHelp, txtlineHonor, txtlineEmergency, txtlineCarGroup, txtlineActivity;
    private RelativeLayout rlOffenAppear, rlHonor, rlsCarGroup, rlsActivity, rlEmergency;
    private View iclDriveTag, iclHonor;
    private RelativeLayout rlDriveTag, rlDriveTimeLenth, rlDriveTime, rlDriveLenth, rlDriveSpeed, rlDriveRange,
            rlDriveWear, rlDriveAct;
    private TextView txtDriveTimeLenth, txtDriveTime, txtDriveLenth, txtDriveSpeed, txtDriveRange, txtDriveWear,
            txtDriveAct;
    private TextView txtlineDriveTimeLenth, txtlineDriveTime, txtlineDriveLenth, txtlineDriveSpeed, txtlineDriveRange,
            txtlineDriveWear, txtlineDriveAct;

    /**
     * Thumbnail slots for car groups, in layout order One to Four. initData writes each slot's
     * group id into its tag and onClick reads it back, so list position i must stay the same as
     * slot i.
     */
    private ArrayList<ImageView> imgviewCarGroup_list;
    private ArrayList<ImageView> imgviewActivity_list;
    private ImageView imgviewGroup;
    private LinearLayout llGroup, llActivity;
    /**
     * Name labels that line up by index with the thumbnail slots, so groupNameList.get(i) labels
     * imgviewCarGroup_list.get(i).
     */
    private ArrayList<TextView> groupNameList;
    private ArrayList<TextView> activityNameList;
    private ImageView imgViewActivity;

    /**
     * Created once in onAttach and released in onDestroy; it performs the friend info request.
     */
    private FriendInformationInterface fi;
    /**
     * Read from the "ChatRoom" argument in onAttach; its id is the target id that loadingData
     * sends.
     */
    private ChatRoom chatRoom;
    /**
     * Stays null until a load succeeds. While it is null, setUserVisibleHint will request again,
     * and onClick ignores every tap.
     */
    private FriendInfo friend;

    /**
     * Image loader for group and activity thumbnails; onDestroy sets it to null so the later
     * lifecycle hooks skip it.
     */
    private FinalBitmap utils;
    /**
     * Stored in onAttach and used for resources, toasts, intents and the progress dialog
     * throughout the fragment.
     */
    private Activity activity;
    /**
     * Shared display setting that shows the same default image while a thumbnail loads and when
     * loading fails.
     */
    private BitmapDisplayConfig headConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View contentView = inflater.inflate(R.layout.friendinformation_card, container, false);
        txtOffenAppear = (TextView) contentView.findViewById(R.id.txtOffenAppear);
        txtLoginTime = (TextView) contentView.findViewById(R.id.txtLoginTime);
        txtRegisterTime = (TextView) contentView.findViewById(R.id.txtRegisterTime);
        txtlineEmergency = (TextView) contentView.findViewById(R.id.txtlineEmergency);
        txtlineHelp = (TextView) contentView.findViewById(R.id.txtlineHelp);
        rlOffenAppear = (RelativeLayout) contentView.findViewById(R.id.rlOffenAppear);
        txtlineCarGroup = (TextView) contentView.findViewById(R.id.txtlineCarGroup);
        txtlineActivity = (TextView) contentView.findViewById(R.id.txtlineActivity);
        txtlineHonor = (TextView) contentView.findViewById(R.id.txtlineHonor);
        txtHonor = (TextView) contentView.findViewById(R.id.txtHonour);
        rlsActivity = (RelativeLayout) contentView.findViewById(R.id.rlsActivity);
        rlsCarGroup = (RelativeLayout) contentView.findViewById(R.id.rlsCarGroup);
        rlHonor = (RelativeLayout) contentView.findViewById(R.id.rlHonour);
        iclHonor = contentView.findViewById(R.id.iclHonor);
        iclDriveTag = contentView.findViewById(R.id.iclDriveTag);

        // The driving tag rows, values and separator lines live inside the included iclDriveTag
        // layout, so they are looked up from that view, not from contentView.
        rlDriveTag = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveTag);
        rlDriveTimeLenth = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveTimeLenth); // 平均驾龄
        rlDriveTime = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveTime); // 活跃时段
        rlDriveLenth = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveLenth); // 平均旅长
        rlDriveSpeed = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveSpeed); // 速度评估
        rlDriveRange = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveRange); // 活动范围
        rlDriveWear = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveWear); // 车辆损耗
        rlDriveAct = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveAct); // 行为评估

        txtDriveTimeLenth = (TextView) iclDriveTag.findViewById(R.id.txtDriveTimeLenth); // 平均驾龄
        txtDriveTime = (TextView) iclDriveTag.findViewById(R.id.txtDriveTime); // 活跃时段
        txtDriveLenth = (TextView) iclDriveTag.findViewById(R.id.txtDriveLenth); // 平均旅长
        txtDriveSpeed = (TextView) iclDriveTag.findViewById(R.id.txtDriveSpeed); // 速度评估
        txtDriveRange = (TextView) iclDriveTag.findViewById(R.id.txtDriveRange); // 活动范围
        txtDriveWear = (TextView) iclDriveTag.findViewById(R.id.txtDriveWear); // 车辆损耗
        txtDriveAct = (TextView) iclDriveTag.findViewById(R.id.txtDriveAct); // 行为评估

        txtlineDriveTimeLenth = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveTimeLenth); // 平均驾龄线
        txtlineDriveTime = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveTime); // 活跃时段线
        txtlineDriveLenth = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveLenth); // 平均旅长线
        txtlineDriveSpeed = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveSpeed); // 速度评估线
        txtlineDriveRange = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveRange); // 活动范围线
        txtlineDriveWear = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveWear); // 车辆损耗线
        txtlineDriveAct = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveAct); // 行为评估线

        // The lists, headConfig and utils are created only when null, so they outlive a single
        // view and belong to the fragment instance.
        if (imgviewActivity_list == null)
        {
            imgviewActivity_list = new ArrayList<ImageView>();
        }
        if (imgviewCarGroup_list == null)
        {
            imgviewCarGroup_list = new ArrayList<ImageView>();
        }
        if (headConfig == null)
        {
            headConfig = new BitmapDisplayConfig();
            // Relies on activity already being set, which holds because onAttach runs before
            // onCreateView.
            headConfig.setLoadfailDrawable(activity.getResources().getDrawable(R.drawable.golo_other_default_image));
            headConfig.setLoadingDrawable(activity.getResources().getDrawable(R.drawable.golo_other_default_image));
        }
        // add with an explicit index keeps each view at its slot position, which later get(i)
        // calls in initData and onClick depend on.
        imgviewActivity_list.add(0, (ImageView) contentView.findViewById(R.id.imgViewActivityOne));
        imgviewActivity_list.add(1, (ImageView) contentView.findViewById(R.id.imgViewActivityTwo));
        imgviewActivity_list.add(2, (ImageView) contentView.findViewById(R.id.imgViewActivityThree));
        imgviewActivity_list.add(3, (ImageView) contentView.findViewById(R.id.imgViewActivityFour));
        imgviewCarGroup_list.add(0, (ImageView) contentView.findViewById(R.id.imgViewGroupOne));
        imgviewCarGroup_list.add(1, (ImageView) contentView.findViewById(R.id.imgViewGroupTwo));
        imgviewCarGroup_list.add(2, (ImageView) contentView.findViewById(R.id.imgViewGroupThree));
        imgviewCarGroup_list.add(3, (ImageView) contentView.findViewById(R.id.imgViewGroupFour));
        // All eight thumbnail slots send their clicks to onClick, which tells them apart by view
        // id.
        for (int i = 0; i < 4; i++)
        {
            imgviewActivity_list.get(i).setOnClickListener(this);
            imgviewCarGroup_list.get(i).setOnClickListener(this);
        }
        imgviewGroup = (ImageView) contentView.findViewById(R.id.imgViewGroup);
        imgViewActivity = (ImageView) contentView.findViewById(R.id.imgViewActivity);
        txtHelp = (TextView) contentView.findViewById(R.id.txtHelp);
        // The group and activity header images register the listener, but onClick has no case for
        // their ids, so taps on them fall through to default.
        imgviewGroup.setOnClickListener(this);
        imgViewActivity.setOnClickListener(this);

        rlEmergency = (RelativeLayout) contentView.findViewById(R.id.rlEmergency);
        rlEmergency.setOnClickListener(this);
        // rlHonor's click reaches the R.id.rlHonour case in onClick.
        rlHonor.setOnClickListener(this);

        if (utils == null)
        {
            utils = new FinalBitmap(activity);
        }
        if (groupNameList == null)
        {
            groupNameList = new ArrayList<TextView>();
        }
        groupNameList.add(0, (TextView) contentView.findViewById(R.id.txtGroupOne));
        groupNameList.add(1, (TextView) contentView.findViewById(R.id.txtGroupTwo));
        groupNameList.add(2, (TextView) contentView.findViewById(R.id.txtGroupThree));
        groupNameList.add(3, (TextView) contentView.findViewById(R.id.txtGroupFour));

        if (activityNameList == null)
        {
            activityNameList = new ArrayList<TextView>();
        }
        activityNameList.add(0, (TextView) contentView.findViewById(R.id.txtActivityOne));
        activityNameList.add(1, (TextView) contentView.findViewById(R.id.txtActivityTwo));
        activityNameList.add(2, (TextView) contentView.findViewById(R.id.txtActivityThree));
        activityNameList.add(3, (TextView) contentView.findViewById(R.id.txtActivityFour));
        llGroup = (LinearLayout) contentView.findViewById(R.id.llGroup);
        llActivity = (LinearLayout) contentView.findViewById(R.id.llActivity);
        // Tapping the group or activity strip opens the full list for this friend through onClick.
        llGroup.setOnClickListener(this);
        llActivity.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Keeps the host activity for later use. Reading "ChatRoom" below requires the arguments
        // bundle to be set before the fragment is attached.
        this.activity = activity;
        if (fi == null)
        {
            fi = new FriendInformationInterface(activity);
        }
        chatRoom = (ChatRoom) getArguments().getParcelable("ChatRoom");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // The ViewPager can call this before attach, so a null activity skips the load. Because
        // friend stays null after a failed or offline attempt, showing the page again retries.
        if (activity != null && isVisibleToUser && friend == null)
        {
            GoloProgressDialog.showProgressDialog(activity, activity.getResources().getString(
                    com.renvenix.golo3.map.R.string.string_loading));
            // The progress dialog opened above is closed by loadingData on every path, both
            // offline and after the reply.
            loadingData(chatRoom.getId());
        }
    }

    /**
     * Requests the friend info for target_id. On success it saves the result in friend and fills
     * the card through initData; otherwise it shows a toast.
     */
    private void loadingData(String target_id)
    {
        // Without network no request is sent, the toast is shown and the progress dialog is closed.
        if (!Utils.isNetworkAccessiable(activity))
        {
            Toast.makeText(activity, activity.getResources().getString(R.string.personal_infomation_check_net),
                    Toast.LENGTH_LONG).show();
            GoloProgressDialog.dismissProgressDialog(activity);
        }
        else
        {
            // The request is asynchronous; onResponse runs later, after this method has returned.
            fi.getFriendInfo(target_id, new HttpResponseEntityCallBack<FriendInfo>()
            {

                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String msg, FriendInfo result)
                {
                    // The reply may arrive after the fragment has been removed, so this check
                    // keeps getString and the views from being used while detached. The progress
                    // dialog is dismissed either way.
                    if (isAdded())
                    {
                        // stateCode 4 is treated as success; any other value, including a success
                        // code with a null result, ends at the failure toast or an empty initData.
                        if (stateCode == 4) // 成功
                        {
                            friend = result;
                            initData(friend);
                        }
                        else // 失败
                        {
                            Toast.makeText(activity,
                                    activity.getResources().getString(R.string.personal_infomation_load_failed),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    GoloProgressDialog.dismissProgressDialog(activity);
                }
            });
        }
    }

    @Override
    public void onClick(View v)
    {
        // Every branch needs the friend's user id or tags that initData has set, so taps before a
        // successful load are ignored.
        if (friend != null && !StringUtils.isEmpty(friend.getUser_id()))
        {
            switch (v.getId())
            {
                case R.id.rlEmergency: // 应急救援车辆信息
                    // Opens the appraise screen for this friend as holder, with action_type 3 and
                    // is_public false.
                    Intent appIntent = new Intent(activity, AppraiseAcitvity.class);
                    appIntent.putExtra("action_type", 3);
                    appIntent.putExtra("holder_id", friend.getUser_id());
                    appIntent.putExtra("is_public", false);
                    activity.startActivity(appIntent);
                    break;

                case R.id.llActivity: // 活动列表
                    Intent eventIntent = new Intent(activity, ActivityMain.class);
                    // Asks the activity list screen to show the personal list for this user id.
                    eventIntent.putExtra(ActivityMain.SHOW_TYPE, ActivityMain.PERSONNAL_DATA);
                    eventIntent.putExtra(ActivityMain.ID, friend.getUser_id());
                    startActivity(eventIntent);
                    break;

                case R.id.imgViewActivityOne: // 活动详情
                    // The tag was set to the group id of that activity slot in initData; slots
                    // initData never filled have no tag from it.
                    showActivityDetail(imgviewActivity_list.get(0).getTag().toString());
                    break;
                case R.id.imgViewActivityTwo: // 活动详情
                    showActivityDetail(imgviewActivity_list.get(1).getTag().toString());
                    break;
                case R.id.imgViewActivityThree: // 活动详情
                    showActivityDetail(imgviewActivity_list.get(2).getTag().toString());
                    break;
                case R.id.imgViewActivityFour: // 活动详情
                    showActivityDetail(imgviewActivity_list.get(3).getTag().toString());
                    break;
                case R.id.llGroup: // 车队列表
                    Intent groupIntent = new Intent(activity, CarGroupListAty.class);
                    // The car group list is opened for this friend's user id.
                    groupIntent.putExtra("user_id", friend.getUser_id());
                    startActivity(groupIntent);
                    break;

                case R.id.imgViewGroupOne: // 车队详情
                    // The group id stored in the slot's tag becomes a group ChatRoom in
                    // showCarGroupDetail.
                    showCarGroupDetail(imgviewCarGroup_list.get(0).getTag().toString());
                    break;
                case R.id.imgViewGroupTwo: // 车队详情
                    showCarGroupDetail(imgviewCarGroup_list.get(1).getTag().toString());
                    break;
                case R.id.imgViewGroupThree: // 车队详情
                    showCarGroupDetail(imgviewCarGroup_list.get(2).getTag().toString());
                    break;
                case R.id.imgViewGroupFour: // 车队详情
                    showCarGroupDetail(imgviewCarGroup_list.get(3).getTag().toString());
                    break;
                case R.id.rlHonour: // 荣誉
                    Intent honorIntent = new Intent(activity, HonorActivity.class);
                    // Opens the honor screen for this user, with type passed as the string "1".
                    honorIntent.putExtra("id", friend.getUser_id());
                    honorIntent.putExtra("type", "1");
                    startActivity(honorIntent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fills the card from the loaded info. Each section is changed only when its data is present,
     * so sections without data keep the visibility the layout gives them. A null friendInfo
     * changes nothing.
     */
    private void initData(FriendInfo friendInfo)
    {
        if (friendInfo != null)
        {
            if (!StringUtils.isEmpty(friendInfo.getDrive_lable()))
            {
            }
            if (!StringUtils.isEmpty(friendInfo.getOften_apper()))
            {
                // The frequent-appearance row is shown only when that text is non-empty.
                txtOffenAppear.setText(friendInfo.getOften_apper());
                rlOffenAppear.setVisibility(View.VISIBLE);
            }
            if (!StringUtils.isEmpty(friendInfo.getLogintime()))
            {
                // The server value is taken as seconds and multiplied by 1000 to get milliseconds,
                // e.g. "60" becomes 60000. A non-numeric string makes parseLong throw
                // NumberFormatException.
                long time = Long.parseLong(friendInfo.getLogintime()) * 1000L;
                String date = DateUtil.getLongDateTimeForInternail(time, false);
                txtLoginTime.setText(date);
            }
            if (!StringUtils.isEmpty(friendInfo.getRegister_time()))
            {
                long time = Long.parseLong(friendInfo.getRegister_time()) * 1000L;
                String date = DateUtil.getLongDateTimeForInternail(time, false);
                txtRegisterTime.setText(date);
            }
            if (!StringUtils.isEmpty(friendInfo.getHonor()))
            {
                // The honor count is parsed as an int, placed into the help_times format, and
                // rendered with Html.fromHtml so markup in that string takes effect.
                txtHonor.setText(Html.fromHtml(String.format(getString(R.string.help_times),
                        Integer.parseInt(friendInfo.getHonor()))));
            }
            // An empty honor counts as "0". A count of 0 or less hides the honor row and both
            // separator lines, while "5", for example, shows all three.
            if (Integer.parseInt(StringUtils.isEmpty(friendInfo.getHonor()) ? "0" : friendInfo.getHonor()) <= 0)
            {
                rlHonor.setVisibility(View.GONE);
                txtlineHonor.setVisibility(View.GONE);
                txtlineEmergency.setVisibility(View.GONE);
            }
            else
            {
                rlHonor.setVisibility(View.VISIBLE);
                txtlineHonor.setVisibility(View.VISIBLE);
                txtlineEmergency.setVisibility(View.VISIBLE);
            }

            if (friendInfo.getCargroup() != null)
            {
                // The bound is the smaller of the list size and 3: five groups fill slots 0 to 2,
                // and two groups fill slots 0 and 1.
                for (int i = 0; i < (friendInfo.getCargroup().size() > 3 ? 3 : friendInfo.getCargroup().size()); i++)
                {
                    imgviewCarGroup_list.get(i).setVisibility(View.VISIBLE);
                    // The slot's tag holds the group id that onClick passes to showCarGroupDetail.
                    imgviewCarGroup_list.get(i).setTag(((GroupInfo) friendInfo.getCargroup().get(i)).getGroup_id());
                    // An avatar is requested only when its URL is non-empty; otherwise the slot
                    // keeps whatever image it already shows.
                    if (utils != null && imgviewCarGroup_list.get(i) != null && headConfig != null
                            && friendInfo.getCargroup().get(i) != null
                            && !StringUtils.isEmpty(((GroupInfo) friendInfo.getCargroup().get(i)).getAvatar_thumb()))
                    {
                        utils.display(imgviewCarGroup_list.get(i),
                                ((GroupInfo) friendInfo.getCargroup().get(i)).getAvatar_thumb(), headConfig);
                    }
                    // The name label is set only for a non-null group with a non-empty name.
                    if (friendInfo.getCargroup().get(i) != null
                            && !StringUtils.isEmpty(((GroupInfo) friendInfo.getCargroup().get(i)).getGroup_name()))
                    {
                        groupNameList.get(i).setText(((GroupInfo) friendInfo.getCargroup().get(i)).getGroup_name());
                    }
                }
                // The group section and its separator appear only when the list has at least one
                // entry; an empty list leaves them as laid out.
                if (friendInfo.getCargroup().size() > 0)
                {
                    rlsCarGroup.setVisibility(View.VISIBLE);
                    txtlineCarGroup.setVisibility(View.VISIBLE);
                    llGroup.setVisibility(View.VISIBLE);
                }
            }

            if (friendInfo.getActivitygroup() != null)
            {
                // Uses the same three-slot bound as the car groups: min(size, 3).
                for (int i = 0; i < (friendInfo.getActivitygroup().size() > 3 ? 3 : friendInfo.getActivitygroup()
                        .size()); i++)
                {
                    imgviewActivity_list.get(i).setVisibility(View.VISIBLE);
                    imgviewActivity_list.get(i).setTag(((GroupInfo) friendInfo.getActivitygroup().get(i)).getGroup_id());
                    // Unlike the group slots, an activity without an avatar gets the event_default
                    // image instead of keeping its old one.
                    if (utils != null && imgviewActivity_list.get(i) != null && headConfig != null
                            && friendInfo.getActivitygroup().get(i) != null
                            && !StringUtils.isEmpty(((GroupInfo) friendInfo.getActivitygroup().get(i)).getAvatar_thumb()))
                    {
                        utils.display(imgviewActivity_list.get(i),
                                ((GroupInfo) friendInfo.getActivitygroup().get(i)).getAvatar_thumb(), headConfig);
                    }
                    else
                    {
                        imgviewActivity_list.get(i).setImageResource(R.drawable.event_default);
                    }
                    // The name is set without an emptiness check, so an empty name clears the
                    // label.
                    activityNameList.get(i).setText(((GroupInfo) friendInfo.getActivitygroup().get(i)).getGroup_name());
                }
                if (friendInfo.getActivitygroup().size() > 0)
                {
                    rlsActivity.setVisibility(View.VISIBLE);
                    txtlineActivity.setVisibility(View.VISIBLE);
                    llActivity.setVisibility(View.VISIBLE);
                }
            }
            // A null or empty tag map leaves the whole driving tag block as laid out.
            if (friendInfo.getDrive_tag() != null && friendInfo.getDrive_tag().size() > 0)
            {
                iclDriveTag.setVisibility(View.VISIBLE);
                Map<String, String> drive_tag = friendInfo.getDrive_tag();
                // Each key that is present reveals its own row and separator line. For example, a
                // map holding only "tag_speed" shows just the speed row.
                if (drive_tag.containsKey("tag_time_avg"))
                {
                    txtDriveTimeLenth.setText(drive_tag.get("tag_time_avg"));
                    rlDriveTimeLenth.setVisibility(View.VISIBLE);
                    txtlineDriveTimeLenth.setVisibility(View.VISIBLE);
                }
                if (drive_tag.containsKey("time_tag"))
                {
                    txtDriveTime.setText(drive_tag.get("time_tag"));
                    rlDriveTime.setVisibility(View.VISIBLE);
                    txtlineDriveTime.setVisibility(View.VISIBLE);
                }
                if (drive_tag.containsKey("tag_mileage"))
                {
                    txtDriveLenth.setText(drive_tag.get("tag_mileage"));
                    rlDriveLenth.setVisibility(View.VISIBLE);
                    txtlineDriveLenth.setVisibility(View.VISIBLE);
                }
                if (drive_tag.containsKey("tag_speed"))
                {
                    txtDriveSpeed.setText(drive_tag.get("tag_speed"));
                    rlDriveSpeed.setVisibility(View.VISIBLE);
                    txtlineDriveSpeed.setVisibility(View.VISIBLE);
                }
                if (drive_tag.containsKey("tag_range"))
                {
                    txtDriveRange.setText(drive_tag.get("tag_range"));
                    rlDriveRange.setVisibility(View.VISIBLE);
                    txtlineDriveRange.setVisibility(View.VISIBLE);
                }
                // The "tag_oil" value goes into the row that the layout comments call vehicle
                // wear.
                if (drive_tag.containsKey("tag_oil"))
                {
                    txtDriveWear.setText(drive_tag.get("tag_oil"));
                    rlDriveWear.setVisibility(View.VISIBLE);
                    txtlineDriveWear.setVisibility(View.VISIBLE);
                }
                if (drive_tag.containsKey("tag_behavior"))
                {
                    txtDriveAct.setText(drive_tag.get("tag_behavior"));
                    rlDriveAct.setVisibility(View.VISIBLE);
                    txtlineDriveAct.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The memory cache is cleared and pending loads are told to exit early. Setting utils to
        // null then makes onPause and onResume skip the loader.
        if (utils != null)
        {
            utils.clearMemoryCache();
            utils.exitTasksEarly(true);
            utils = null;
        }
        if (fi != null)
        {
            // fi is not set to null here; the instance is released through its destroy call.
            fi.destroy();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (utils != null)
        {
            // Forwards the pause to the image loader while the fragment is not in the foreground.
            utils.onPause();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (utils != null)
        {
            // Resumes the image loader that onPause paused, if onDestroy has not released it.
            utils.onResume();
        }
    }

    /**
     * 显示活动详情
     * 
     * @param id
     */
    private void showActivityDetail(String id)
    {
        // ActivityDetail receives the activity id under the "id" key.
        Intent activityDetail = new Intent(activity, ActivityDetail.class);
        activityDetail.putExtra("id", id);
        startActivity(activityDetail);
    }

    /**
     * 显示车队详情
     * 
     * @param id
     */
    private void showCarGroupDetail(String id)
    {
        Intent intent = new Intent(activity, MessageActivity.class);
        // The group chat is opened with a ChatRoom built from the group id, an empty name and the
        // group type.
        ChatRoom room = new ChatRoom(id, "", MessageParameters.Type.group);
        intent.putExtra("ChatRoom", room);
        startActivity(intent);
    }
}
