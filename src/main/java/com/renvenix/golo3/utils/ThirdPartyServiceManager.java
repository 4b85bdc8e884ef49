/*
 * Turns a positional list of strings into ShareSDK parameters and hands them to the shared
 * ShareSdkManager, always with the application context. QZone, QQ and Wechat build their
 * platform's ShareParams and go through shareToPlatform, while Moments and Sina Weibo read text,
 * link and image URL from the list and call ShareSdkManager's dedicated methods. Every share
 * helper needs at least three elements and throws IndexOutOfBoundsException for a shorter list.
 * ForwardImageMessage instead builds a chat message carrying a file path and opens the recent-chat
 * screen to forward it.
 */
package com.renvenix.golo3.utils;

import android.content.Intent;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.message.view.RecentlyChatActivity;

import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;

public class ThirdPartyServiceManager {

    /**
     * 分享到Qzone 0:Text 1:Url 2:imageUrl 3:title(Optional)
     */

    public static void ShareToQQPlatform(List<String> params) {
        QZone.ShareParams QZoneParams = new QZone.ShareParams();//创建Qzone分享参数对象
        QZoneParams.setText(params.get(0));// 文本分享
        // The link at index 1 fills the url, site url and title url alike.
        QZoneParams.setUrl(params.get(1));// QZone分享参数
        QZoneParams.setSiteUrl(params.get(1));
        QZoneParams.setSite(params.size() > 3 ? params.get(3) : params.get(0));
        QZoneParams.setShareType(4);// 设置分享为type
        QZoneParams.setTitle(params.size() > 3 ? params.get(3) : params.get(0));
        QZoneParams.setTitleUrl(params.get(1));
        QZoneParams.setImageUrl(params.get(2));
        /**
         * 第一个参数是上下文
         * 第二个是平台名称
         * 第三个是QZone 分享参数
         * */
        ShareSdkManager.getInstance().shareToPlatform(GoloApplication.context,QZone.NAME, QZoneParams);
    }

    /**
     * 分享到QQ好友 0:Text 1:Url 2:imageUrl 3:title(Optional)
     */
    public static void ShareToQQ(List<String> params) {


        QQ.ShareParams QQParams = new QQ.ShareParams();

        // 文本分享
        QQParams.setTitleUrl(params.get(1));
        QQParams.setText(params.get(0));
        QQParams.setImageUrl(params.get(2));
        QQParams.setUrl(params.get(1));
        // Title falls back to the text when index 3 is absent.
        QQParams.setTitle(params.size()>3?params.get(3):params.get(0));

        ShareSdkManager.getInstance().shareToPlatform(GoloApplication.context,QQ.NAME, QQParams);
    }

    /**
     *  分享到微信好友 0:Text 1:Url 2:imageUrl 3:title(Optional) 4:shareType(Optional)
     */

    public static void ShareToWechat(List<String> params) {


        Wechat.ShareParams WechatParams = new Wechat.ShareParams();
        // 标题
        WechatParams.setTitle(params.size()>3 ? params.get(3) : params.get(0));
        // 文本分享
        WechatParams.setText(params.get(0));
        if(params.size()<=4){
            WechatParams.setImageUrl(params.get(2));
            WechatParams.setUrl(params.get(1));
        }
        WechatParams.shareType = params.size()>4 ? Integer.parseInt(params.get(4)) : 4;
        ShareSdkManager.getInstance().shareToPlatform(GoloApplication.context,Wechat.NAME, WechatParams);
    }

    /**
     * 分享到朋友圈 0:Text 1:Url 2:imageUrl
     */
    public static void ShareToWechatRing(List<String> params) {

        // The Wechat params object only carries text and link on their way to shareToWxfriends,
        // which shares to Moments with the image URL from index 2.
        Wechat.ShareParams shareParams = new Wechat.ShareParams();
        shareParams.text = params.get(0);// 分享的文本
        shareParams.url = params.get(1);

        ShareSdkManager.getInstance().shareToWxfriends(GoloApplication.context, shareParams.text, params.get(2), shareParams.url);
    }

    /**
     * 分享到新浪微博  0:Text 1:Url 2:imageUrl
     */
    public static void ShareToSinaWeiBo(List<String> params) {

        // Same pattern for Sina Weibo; shareToSinaWeibo appends the link to the text and toasts
        // instead when the client is missing.
        Wechat.ShareParams shareParams = new Wechat.ShareParams();
        shareParams.text = params.get(0);// 分享的文本
        shareParams.url = params.get(1);
        ShareSdkManager.getInstance().shareToSinaWeibo(GoloApplication.context, shareParams.text, params.get(2), shareParams.url);
    }

    public static void ForwardImageMessage(String path) {
        // The message is marked as a single-chat item from the current user, already read, with
        // its timestamp shifted by the server time deviation and the path stored under "path" in
        // its expansion JSON.
        ChatMessage message = new ChatMessage();
        message.setRoomType(MessageParameters.Type.single.name());
        message.setSpeakerId(ApplicationConfig.getUserId());
        message.setStatus(ChatMessage.STATUS.init.name());
        message.setFlag(ChatMessage.FLAG.read.name());
        message.setType(3);
        message.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
        message.putExpansionJsonObject("path", path);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context; RecentlyChatActivity gets the message under the extra "forward".
        Intent intent = new Intent(GoloApplication.context, RecentlyChatActivity.class);
        intent.putExtra("forward", message);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GoloApplication.context.startActivity(intent);
    }
}
