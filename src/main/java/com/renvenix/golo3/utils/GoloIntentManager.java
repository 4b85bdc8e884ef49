/*
 * Static helpers that build explicit Intents for the app's own screens and implicit ones for SMS
 * and phone calls, then start them from the given Context, Activity or Fragment. Each helper
 * stores its arguments as extras under fixed string keys, so those keys and value types must match
 * what the target screen reads. The image-picker overloads differ only in the caller, which
 * decides where the result is delivered, and in an optional float "flag". The shop and person
 * helpers consult the shared UserInfoManager singleton to decide which screen to open or whether
 * to open one at all.
 */
package com.renvenix.golo3.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.shop.activity.ShopDetailActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.selectimg.SelectPicActivity;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.model.MessageObj;

public class GoloIntentManager {

    public static void startLocation(Context context, LcLatlng lcLatlng) {
        Intent intent = new Intent(context, LocationSearchActivity.class);
        // The "type" extra is the string "1", not an int, so the receiver must read it as a
        // String.
        intent.putExtra("point", lcLatlng);
        intent.putExtra("type", "1");
        context.startActivity(intent);
    }

    public static void startWebView(Context context, WebViewEntity entity) {
        Intent intent = new Intent(context, WebViewBaseActivity.class);
        // The extra key is the entity's fully qualified class name, so the reader must look it up
        // by the same name.
        intent.putExtra(WebViewEntity.class.getName(), entity);
        context.startActivity(intent);
    }

    public static void startImageView(Context context, ArrayList<MessageObj> messageObjs, int position) {

        // ACTION_VIEW is combined with setClass, so the intent is explicit and only
        // ShowImageDetailActivity receives it; IMAGEPOSITION is the index of the image to show
        // within the list.
        Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
        tmpIntent.putExtra("BUNDLE", messageObjs);
        tmpIntent.putExtra("IMAGEPOSITION", position);
        tmpIntent.setClass(context, ShowImageDetailActivity.class);
        context.startActivity(tmpIntent);
    }

    /**
     * 启动选取图片界面
     *
     * @param activity
     * @param requescode 请求码
     * @param selectType 选取图片的类型
     * @param maxNum     最大选取个数
     */
    public static void startSelectImageView(Activity activity, int requescode, int selectType, int maxNum) {
        Intent intent = new Intent(activity, SelectPicActivity.class);
        intent.putExtra("getPicType", selectType);
        intent.putExtra("maxNum", maxNum);
        // The picked images come back through this activity's onActivityResult with the same
        // request code.
        activity.startActivityForResult(intent, requescode);
    }

    /**
     * 启动选取图片界面
     *
     * @param activity
     * @param requescode 请求码
     * @param selectType 选取图片的类型
     * @param maxNum     最大选取个数
     */
    public static void startSelectImageView(Activity activity, int requescode, int selectType, int maxNum, double flag) {
        Intent intent = new Intent(activity, SelectPicActivity.class);
        intent.putExtra("getPicType", selectType);
        intent.putExtra("maxNum", maxNum);
        // The double is narrowed to float so the "flag" extra has the same type as in the Fragment
        // overload; for example, 1.5 passes through unchanged, but digits beyond float precision
        // are lost.
        intent.putExtra("flag", (float) flag);
        activity.startActivityForResult(intent, requescode);
    }

    /**
     * 启动选取图片界面
     *
     * @param fragment
     * @param requescode 请求码
     * @param selectType 选取图片的类型
     * @param maxNum     最大选取个数
     */
    public static void startSelectImageView(Fragment fragment, int requescode, int selectType, int maxNum) {
        Intent intent = new Intent(fragment.getActivity(), SelectPicActivity.class);
        intent.putExtra("getPicType", selectType);
        intent.putExtra("maxNum", maxNum);
        // Calling startActivityForResult on the fragment rather than its activity routes the
        // result to the fragment's own onActivityResult.
        fragment.startActivityForResult(intent, requescode);
    }

    /**
     * 启动选取图片界面
     *
     * @param fragment
     * @param requescode 请求码
     * @param selectType 选取图片的类型
     * @param maxNum     最大选取个数
     */
    public static void startSelectImageView(Fragment fragment, int requescode, int selectType, int maxNum, float flag) {
        Intent intent = new Intent(fragment.getActivity(), SelectPicActivity.class);
        intent.putExtra("getPicType", selectType);
        intent.putExtra("maxNum", maxNum);
        intent.putExtra("flag", flag);
        fragment.startActivityForResult(intent, requescode);
    }

    /**
     * 群发多人短信
     *
     * @param context 上下文
     * @param socialList 要发送短信的人
     * @param msgBody 短信内容
     */
    public static void startPhoneMessege(Context context, List<MobileEntity> socialList, String msgBody) {
        // Each number is followed by ";", so two numbers "123" and "456" give "smsto:123;456;"
        // with a trailing separator; an empty list gives "smsto:" with no recipients.
        String numbers = "";
        for (int i = 0; i < socialList.size(); i++) {
            MobileEntity social = socialList.get(i);
            numbers = numbers + social.getMobile() + ";";
        }
        Uri uri = Uri.parse("smsto:" + numbers);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", msgBody);
        context.startActivity(it);
    }

    /**
     * 直接拨打电话
     *
     * @param context 上下文
     * @param phoneNum 电话号码
     */
    public static void startPhone(Context context, String phoneNum) {
        // ACTION_CALL dials at once without a dialer confirmation and needs the CALL_PHONE
        // permission; without it, startActivity throws SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
        context.startActivity(intent);
    }

    /**
     * 进入店铺详情界面
     *
     * @param context 上下文
     */
    public static void startShopDetailActivity(Context context) {
        Intent informationIntent = new Intent(context, ShopDetailActivity.class);
        String id = Singlton.getInstance(UserInfoManager.class).getPubId();

        // With no public account id set, nothing is started and the user gets no feedback.
        if (!StringUtils.isEmpty(id)) {
            String pubname = Singlton.getInstance(UserInfoManager.class).getPubname();
            ChatRoom chatRoom = new ChatRoom(id, pubname, MessageParameters.Type.single);
            informationIntent.putExtra("ChatRoom", chatRoom);
            // The extras mark the shop as a public roster contact opened from a conversation,
            // using the fixed values "Conversation" and "-1".
            informationIntent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);

            informationIntent.putExtra("Conversation", "Conversation");
            informationIntent.putExtra("attribute", "-1");
            context.startActivity(informationIntent);
        }
    }

    /**
     * 跳转到个人详细资料页面或对这人发起聊天界面
     *
     * @param context   上下文
     * @param uid       该人的userid
     * @param role      该人的角色
     * @param nick_name 该人的昵称
     */
    public static void startPersonInfoActivity(Context context, String uid, String nick_name,
                                               String role) {
        if (TextUtils.isEmpty(uid)) {
            // A null or empty uid only shows a toast, and no screen is opened.
            Toast.makeText(context, R.string.uid_is_null, Toast.LENGTH_LONG)
                    .show();
        } else if (uid.equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {// 自己
            // Your own uid opens your profile screen with skip type "0" instead of a chat with
            // yourself.
            Intent informationIntent = new Intent(context, InformationAty.class);
            informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
            context.startActivity(informationIntent);
        } else {// 别人
            // Any open MessageActivity is finished through GoloActivityManager before a new chat
            // screen for this uid is started.
            GoloActivityManager.create().finishActivity(MessageActivity.class);
            Intent intent = new Intent(context, MessageActivity.class);
            // The nickname becomes the room name of a single-person chat room, and role is passed
            // through as the "Roles" extra.
            ChatRoom chatRoom = new ChatRoom(uid, nick_name, MessageParameters.Type.single);
            intent.putExtra("ChatRoom", chatRoom);
            intent.putExtra("Roles", role);
            context.startActivity(intent);
        }
    }
}
