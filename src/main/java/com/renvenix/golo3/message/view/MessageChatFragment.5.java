package com.renvenix.golo3.message.view;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.widget.ChatListView;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.activity.InspectionEvaluateActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.event.BusinessActivityDetail;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.map.activity.LifeFootPrintActivity;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.activity.RecordDayActivity;
import com.renvenix.golo3.map.activity.RecordListActivity;
import com.renvenix.golo3.map.activity.RecordMapActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.message.adapter.ChatMessageAdapter;
import com.renvenix.golo3.message.logic.MessageChatLogic;
import com.renvenix.golo3.o2o.activity.IndGoodsDetailActivity;
import com.renvenix.golo3.o2o.activity.ServicesAndPackagesDetailActivity;
import com.renvenix.golo3.report.activity.MyReportAndReplyActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.UUID;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.model.MessageObj;
import message.tools.LogUtilMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天主界面
 */


public class MessageChatFragment extends BaseFragment implements TextWatcher, View.OnTouchListener, AppraiseDailog.DialogListener, SensorEventListener, View.OnClickListener {


    private static int type = 0;


    private ArrayList<ChatMessage> data;

    private Context context;
    protected DisplayMetrics display;
    private Dialog pictureMenu;
    private Dialog videoMenu;
    private Dialog fileMenu;
    private ChatMessageAdapter adapter;
    private ChatListView chatListView;
    private MessageChatLogic logic;

    /**
     * Static, so every instance of this fragment shares one current room.
     */
    public static ChatRoom chatRoom;

    private ChatMessage lastMessage;
    private ChatMessage forwordMsg;

    /**
     * 显示选择图片菜单
     */
    protected void showPictureMenu() {
        // The dialog is built on first use and kept for reuse, so the layout and listeners are set
        // up only once per fragment instance.
        if (pictureMenu == null) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.chat_menu_picture, null);
            Button camera = (Button) view.findViewById(R.id.menu_picture_camera);
            Button gallery = (Button) view.findViewById(R.id.menu_picture_gallery);
            Button cancle = (Button) view.findViewById(R.id.menu_picture_cancel);

            // The fragment is the listener for every menu button, so its onClick has to tell them
            // apart by view id.
            camera.setOnClickListener(this);
            gallery.setOnClickListener(this);
            cancle.setOnClickListener(this);

            pictureMenu = new Dialog(getActivity(), R.style.dialog_full);
            pictureMenu.setContentView(view);

            pictureMenu.getWindow().setWindowAnimations(R.style.dialog_anim);

            WindowManager.LayoutParams params = pictureMenu.getWindow().getAttributes();
             // Makes the bottom menu span the full screen width; display must already be set
             // before the first call.
             params.width = display.widthPixels;
            pictureMenu.getWindow().setAttributes(params);
        }
        pictureMenu.show();
    }

    /**
     * 显示视频菜单
     */
    protected void showVideoMenu() {
        if (videoMenu == null) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.aamsg_chat_menu_video, null);
            Button camera = (Button) view.findViewById(R.id.menu_video_camera);
            Button gallery = (Button) view.findViewById(R.id.menu_video_gallery);
            Button cancle = (Button) view.findViewById(R.id.menu_video_cancel);

            camera.setOnClickListener(this);
            gallery.setOnClickListener(this);
            cancle.setOnClickListener(this);

            videoMenu = new Dialog(getActivity(), R.style.dialog_full);
            videoMenu.setContentView(view);

            videoMenu.getWindow().setWindowAnimations(R.style.dialog_anim);

            WindowManager.LayoutParams params = videoMenu.getWindow().getAttributes();
             params.width = display.widthPixels;
            videoMenu.getWindow().setAttributes(params);
        }
        videoMenu.show();
    }

    /**
     * 显示文件管理
     */
    protected void showFileSelectDialog() {
        if (fileMenu == null) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.aamsg_chat_menu_file, null);
            Button report = (Button) view.findViewById(R.id.menu_file_report);
            // The report button is hidden in the seller app and relabelled when APP_ID is "142";
            // both checks run only when the dialog is first built.
            if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                report.setVisibility(View.GONE);
            }
            if (ApplicationConfig.APP_ID.equals("142")) {
                report.setText(R.string.my_report_title2);
            }
            Button gallery = (Button) view.findViewById(R.id.menu_file_gallery);
            Button cancle = (Button) view.findViewById(R.id.menu_file_cancel);

            report.setOnClickListener(this);
            gallery.setOnClickListener(this);
            cancle.setOnClickListener(this);

            fileMenu = new Dialog(getActivity(), R.style.dialog_full);
            fileMenu.setContentView(view);

            fileMenu.getWindow().setWindowAnimations(R.style.dialog_anim);

            WindowManager.LayoutParams params = fileMenu.getWindow().getAttributes();
             params.width = display.widthPixels;
            fileMenu.getWindow().setAttributes(params);

        }
        fileMenu.show();
    }

    private void onNewsItemClick(Message msg) {
        // msg.obj carries the adapter position as an Integer and msg.arg2 selects the action; the
        // message is read before the switch so a delete still has the removed item to pass on.
        lastMessage = data.get((Integer) msg.obj);
        switch (msg.arg2) {
            case 4: // collect
                GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_sending);
                logic.collectNews(msg.arg1, lastMessage, adapter);
                break;
            case 5: // delete
                int position = (Integer) msg.obj;
                logic.deleteMessage(data, position, lastMessage);
                break;
            case 3: // forward
                logic.forwardNews(msg.arg1, forwordMsg, lastMessage);
                break;
        }
        // Runs for every arg2 value, including ones no case handles, so the list is redrawn even
        // when no action was taken.
        adapter.notifyDataSetChanged();
    }

    /**
     * 根据消息类型打开被点击的聊天消息内容
     */
    protected void onItemClick(int position) throws JSONException {
        ChatMessage message = data.get(position);
        switch (message.getType()) {
            case 2: // voice
                logic.playVoice(position, data, adapter);
                break;
            case 3: // image
                // Counts image messages only, so the viewer gets an index into mesList rather than
                // into data. Example: types [1, 3, 2, 3] with position 3 give position_temp 2, so
                // the viewer opens at 1.
                int position_temp = 0;
                ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getType() == 3) {
                        MessageObj mesObj = new MessageObj();
                        mesObj.setUri(data.get(i).getURL());
                        mesObj.setThumbPath(data.get(i).getPath());
                        mesObj.setThumb(data.get(i).getThumb());
                        mesList.add(mesObj);
                        position_temp += 1;

                        // Only the clicked entry rewrites position, and the loop never reads
                        // position again after that, so it is safe to reuse the variable.
                        if (i == position) {
                            position = position_temp - 1;
                        }
                    }
                }
                Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
                tmpIntent.putExtra("BUNDLE", mesList);
                tmpIntent.putExtra("IMAGEPOSITION", position);
                tmpIntent.setClass(getActivity(), ShowImageDetailActivity.class);
                startActivity(tmpIntent);
                break;
            case 4: // location
                // Both coordinates are parsed before the address check, so a bad number throws
                // even when nothing would be opened.
                double latitude = Double.parseDouble(message.getLatitude());
                double longitude = Double.parseDouble(message.getLongitude());
                Intent intent = new Intent(getActivity(), LocationSearchActivity.class);
                LcLatlng lcLatlng = new LcLatlng(latitude, longitude);
                if (message.getContentJsonObject().has("text")) {
                    String address = message.getContentJsonObject().getString("text");
                    // The map screen opens only when the content has a non-empty "text" address;
                    // otherwise the tap does nothing.
                    if (!StringUtils.isEmpty(address)) {
                        intent.putExtra("point", lcLatlng);
                        intent.putExtra("address", address);
                        intent.putExtra("type", "5");
                        startActivity(intent);
                    }
                }
                break;
            case 5: // card
                Intent intent_card = new Intent(context, InformationAty.class);
                //查看名片
                if (message.getContentJsonObject().has("roles")) {
                    int roles = Integer.parseInt(message.getRoles());
                    // Only the lowest bit of roles is tested: an odd value opens the card with
                    // skip type "3", an even one with "1".
                    if((roles & 1) == 1){
                        intent_card.putExtra("INFOMATION_SKIP_TYPE_KEY", "3");
                        intent_card.putExtra("INFOMATION_SKIP_TARGET_KEY", message.getText());
                        context.startActivity(intent_card);
                    }else{
                        intent_card.putExtra("INFOMATION_SKIP_TYPE_KEY", "1");
                        intent_card.putExtra("INFOMATION_SKIP_TARGET_KEY", message.getText());
                        context.startActivity(intent_card);
                    }
                }else{
                    intent_card.putExtra("INFOMATION_SKIP_TYPE_KEY", "1");
                    intent_card.putExtra("INFOMATION_SKIP_TARGET_KEY", message.getText());
                    context.startActivity(intent_card);
                }
                break;
            case 6: // file
                File file = null;
                try {
                    if(message.getPath()!= null) {
                        file = new File(message.getPath());
                    }
                    if (message.getPath() != null && file.exists()) {
                        Uri uri = Uri.fromFile(new File(message.getPath()));
                        Intent intents = new Intent(Intent.ACTION_VIEW);
                        intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intents.setDataAndType(uri, message.getMIME());
                        startActivity(intents);
                    }else if(!message.getStatus().equals(ChatMessage.STATUS.init.name())){
                        final File voice = FileTool.getInstance().createFile(UUID.randomUUID().toString(), message.getRoomId());
                        // The status is set and the list redrawn before the request starts, so the
                        // row shows the pending state straight away.
                        message.setStatus(ChatMessage.STATUS.init.name());
                        adapter.notifyDataSetChanged();
                        HttpMsgCenter.builder(context).getHttpUtils().download(message.getURL(), voice.getAbsolutePath(), true, false,new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                LogUtilMsg.e("downloadChatHistory_onSuccess", responseInfo.toString());
                                // Only on success is the local path stored and the row written to
                                // the database, so a later tap opens the file instead of
                                // downloading it again.
                                message.setStatus(ChatMessage.STATUS.done.name());
                                message.setPath(voice.getAbsolutePath());
                                DaoMaster.getInstance().getSession().getMessageDao().update(message);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                LogUtilMsg.e("downloadChatHistory_onFailure", e.getMessage() + "-" + e.getExceptionCode());
                                // On failure the status goes back to done with no path, which lets
                                // the next tap try the download again.
                                message.setStatus(ChatMessage.STATUS.done.name());
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (FileNotFoundException e) {
                    Toast.makeText(getActivity(), R.string.sd_no, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.can_not_open, Toast.LENGTH_SHORT).show();
                }
                break;
            case 7: // video
                Intent video = new Intent(Intent.ACTION_VIEW);
                MessageObj mediaObj = new MessageObj();
                mediaObj.setFilePath(message.getPath());
                mediaObj.setId(message.getItemId());
                mediaObj.setUri(message.getURL());
                mediaObj.setThumb(message.getThumb());
                mediaObj.setThumbPath(message.getThumbPath());
                // The size is skipped when it is null or the literal string "null"; any other
                // value must parse as an int.
                if (message.getVideoSize() != null &&
                        !message.getVideoSize().equals("null")) {
                    mediaObj.setSize(Integer.parseInt(message.getVideoSize()));
                }
                Bundle mediaBundle = new Bundle();
                mediaBundle.putParcelable("MEDIA", mediaObj);
                mediaBundle.putBoolean("ispublic", false);
                video.putExtra("BUNDLE", mediaBundle);
                video.setClass(getActivity(), ShowVideoActivity.class);
                startActivity(video);
                break;
            case 1: { // text with JSON content
                // The content keys are tested in this order and the first match wins, so a message
                // carrying several keys only follows the earliest branch.
                if (message.getContentJsonObject().has("milestone")) {
                    Intent intent_json = new Intent(context, RecordMapActivity.class);
                    intent_json.putExtra("flag", "5");
                    intent_json.putExtra("tripId", message.getMilestoneId());
                    intent_json.putExtra("serialNo", message.getMilestoneSN());
                    context.startActivity(intent_json);
                } else if (message.getContentJsonObject().has("itinerary")) {
                    // This local type shadows the static field of the same name inside this block.
                    String type = message.getMilestoneType();
                    String date = message.getMilestoneDate();
                    String sn = message.getMilestoneSn();
                    Intent intent2 = new Intent();
                    // "0" opens the record list, "1" opens a single day, and any other value opens
                    // the footprint screen in share mode.
                    if (type.equals("0")) {
                        intent2.setClass(context, RecordListActivity.class);
                        intent2.putExtra("date", date);
                        intent2.putExtra("serialNo", sn);
                        intent2.putExtra("flag", 0);
                        context.startActivity(intent2);
                    } else if (type.equals("1")) {
                        intent2.setClass(context, RecordDayActivity.class);
                        intent2.putExtra("date", date);
                        intent2.putExtra("serialNo", sn);
                        context.startActivity(intent2);
                    } else {
                        Intent share = new Intent(context, LifeFootPrintActivity.class);
                        share.putExtra("date", date);
                        share.putExtra("serialNo", sn);
                        share.putExtra("share", "share");
                        context.startActivity(share);
                    }

                } else if (message.getContentJsonObject().has("report")) {
                    String reportUrl = message.getContentJsonObject().getString("report");
                    if (isWebUrl(reportUrl)) {
                        WebViewEntity entity = new WebViewEntity();
                        entity.setUrl(reportUrl);
                        entity.setTitle(message.getText());
                        entity.setShare(true);
                        entity.setFavorite(true);
                        GoloIntentManager.startWebView(context, entity);
                        // The flag is set only when a page was actually opened, which is when the
                        // URL has an http or https scheme.
                        MessageActivity.isJumpToSeeReport = true;
                    }
                } else if (message.getContentJsonObject().has("group_id")) {
                    Intent i_mine = new Intent(context, InformationAty.class);
                    i_mine.putExtra("INFOMATION_SKIP_TYPE_KEY", "2");
                    i_mine.putExtra("INFOMATION_SKIP_TARGET_KEY", message.getContentJsonObject().getString("group_id"));
                    context.startActivity(i_mine);
                } else if (message.getContentJsonObject().has("activity")) {
                    // cat defaults to 1 when the activity object has no "cat" key; 1 opens
                    // ActivityDetail and every other value opens BusinessActivityDetail.
                    int cat = 1;
                    if (message.getContentJsonObject().getJSONObject("activity").has("cat")) {
                        cat = message.getContentJsonObject().getJSONObject("activity").getInt("cat");
                    }
                    Intent i_act = null;
                    if (cat == 1) {
                        i_act = new Intent(context, ActivityDetail.class);
                    } else {
                        i_act = new Intent(context, BusinessActivityDetail.class);
                    }
                    i_act.putExtra("id", message.getContentJsonObject().getJSONObject("activity").getString("id"));
                    context.startActivity(i_act);
                } else if (message.getContentJsonObject().has("check_appraisal")) {
                    Intent i_check = new Intent(getActivity(), InspectionEvaluateActivity.class);
                    i_check.putExtra("get_appraise_id", message.getContentJsonObject().getJSONObject("check_appraisal").getString("id"));
                    getActivity().startActivity(i_check);
                } else if (message.getContentJsonObject().has("check_report")) {
                    String reportUrl = message.getContentJsonObject().getJSONObject("check_report").getString("url");
                    // The two APP_ID branches need a "post_id" key and come before the plain
                    // web-view branch; if they were reordered, those apps would lose their report
                    // screens.
                    if (isWebUrl(reportUrl) && "121".equals(ApplicationConfig.APP_ID)
                            && message.getContentJsonObject().getJSONObject("check_report").has("post_id")) {
                        WebViewEntity entity = new WebViewEntity();
                        Intent intent1 = new Intent(getActivity(), MyReportAndReplyActivity.class);
                        entity.setUrl(reportUrl);
                        entity.setTitle(message.getContentJsonObject().getJSONObject("check_report").getString("title_name"));
                        entity.setPost_id(message.getContentJsonObject().getJSONObject("check_report").getString("post_id"));
                        entity.setReport_id(message.getContentJsonObject().getJSONObject("check_report").getString("report_id"));
                        String reportType = message.getContentJsonObject().getJSONObject("check_report").getString("report_type");
                        // An empty report_type maps to diag type 0; any other value must parse as
                        // an integer.
                        if (StringUtils.isEmpty(reportType)){
                            entity.setDiag_type(0);
                        }else {
                            entity.setDiag_type(Integer.valueOf(reportType));
                        }
                        entity.setShare(true);
                        entity.setFavorite(true);
                        entity.setDelete(true);
                        intent1.putExtra("consult", true);
                        entity.setFavorite(true);
                        entity.setShare(true);
                        entity.setBeShared(true);
                        intent1.putExtra(WebViewEntity.class.getName(), entity);
                        startActivity(intent1);
                        MessageActivity.isJumpToSeeReport = true;
                    } else if(isWebUrl(reportUrl) && "142".equals(ApplicationConfig.APP_ID)
                            && message.getContentJsonObject().getJSONObject("check_report").has("post_id")){
                        WebViewEntity entity = new WebViewEntity();
                        entity.setUrl(reportUrl);
                        entity.setTitle(message.getContentJsonObject().getJSONObject("check_report").getString("title_name"));
                        entity.setReMark(message.getContentJsonObject().getJSONObject("check_report").getString("post_id"));
                        entity.setReport_id(message.getContentJsonObject().getJSONObject("check_report").getString("report_id"));
                        String reportType = message.getContentJsonObject().getJSONObject("check_report").getString("report_type");
                        if (StringUtils.isEmpty(reportType)){
                            entity.setDiag_type(0);
                        }else {
                            entity.setDiag_type(Integer.valueOf(reportType));
                        }
                        entity.setShare(true);
                        entity.setFavorite(true);
                        Intent intent1 = new Intent();
                        intent1.putExtra(WebViewEntity.class.getName(), entity);
                        // For APP_ID "142" the target activity is named by package and class
                        // string instead of a class literal.
                        intent1.setClassName(ApplicationConfig.packageName, ApplicationConfig.getTechnicianProblemReport());
                        startActivity(intent1);
                        MessageActivity.isJumpToSeeReport = true;
                    }else if (isWebUrl(reportUrl)) {
                        WebViewEntity entity = new WebViewEntity();
                        entity.setUrl(reportUrl);
                        entity.setTitle(message.getContentJsonObject().getJSONObject("check_report").getString("title_name"));
                        entity.setShare(true);
                        entity.setFavorite(true);
                        GoloIntentManager.startWebView(context, entity);
                        MessageActivity.isJumpToSeeReport = true;
                    }
                } else if (message.getContentJsonObject().has("package_services")) {
                    JSONObject jobj = message.getContentJsonObject();
                    JSONObject busiJsonObj = jobj.getJSONObject("package_services");
                    String type = busiJsonObj.getString("type");
                    Intent i_detail;
                    // type "1" opens the goods detail screen; every other value opens the services
                    // and packages screen. The whole package object is passed on as a JSON string.
                    if ("1".equals(type)) {
                        i_detail = new Intent(getActivity(), IndGoodsDetailActivity.class);
                    } else {
                        i_detail = new Intent(getActivity(), ServicesAndPackagesDetailActivity.class);
                    }
                    i_detail.putExtra("share_busi", busiJsonObj.toString());
                    getActivity().startActivity(i_detail);
                } else if (!message.getContentJsonObject().has("upgrade")
                        && message.getContentJsonObject().has("reservation_diag")) {
                    // 升级消息点击时不做处理
                    ChatMessage ms = chatRoom.createMessage(10, Singlton.getInstance(UserInfoManager.class).getUserId());
                    ms.setText(Singlton.getInstance(UserInfoManager.class).getNickname() + getActivity().getResources().getString(R.string.request_diagnose));
                    ms.setContentText("invite");
                    ms.setSerialNo(message.getContentJsonObject().getJSONObject("reservation_diag").getString("sn"));
                    ms.setLatitude("" + logic.getgLatitude());
                    ms.setLongitude("" + logic.getgLongitude());
                    logic.sendMessage(ms, chatListView);
                    try {
                        JSONObject jObject = new JSONObject();
                        jObject.put("isRead", true);
                        // Replaces the reservation_diag object with {"isRead": true} and writes
                        // the message back, so the stored copy no longer holds the serial number
                        // used above.
                        message.putContentJsonObject("reservation_diag", jObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ChatManager.getInstance(context).updateDB(message);
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }


}
