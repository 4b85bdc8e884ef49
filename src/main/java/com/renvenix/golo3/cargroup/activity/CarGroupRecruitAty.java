/*
 * Composes and sends a post made of text, up to six images and an optional voice clip, in one of
 * three modes chosen by the int intent extra read in onCreate: 1 and 2 use a group id, and 3 uses
 * an event id. onCreate reads the mode before initView, because initView creates the helper each
 * mode needs and binds the views. Images come back from the picker through onActivityResult into
 * gotlocalPic and setSelectImage, which keep the shared paths list. A recording comes from the
 * record button through onFinishedRecord into voiceFilePath and voice_time. The title-bar button
 * calls commit, which checks the input and then dispatches. Mode 1 sends local files straight
 * away. Modes 2 and 3 go through publish, which uploads the files first, puts the returned URLs
 * into the request params and then sends them; the mode 3 result comes back later through
 * onMessageReceive. The isCommit flag blocks a second submit until some callback clears it.
 */
package com.renvenix.golo3.cargroup.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FileUploadInterfaces;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInformationInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.ShareRecordButton;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * (车会)车友招募,车会内信息发布,活动日志发布
 */
public class CarGroupRecruitAty extends BaseActivity implements View.OnClickListener,
        ShareRecordButton.OnFinishedShareRecordListener, View.OnTouchListener, PropertyListener {

    /**
     * Intent extra key for the mode. Any value other than 1, 2 or 3 leaves the title null and
     * creates neither publishing helper.
     */
    public static final String EXTRAS_TYPE = "type";

    /**
     * Loads thumbnails in setSelectImage. It is cleared and told to exit its tasks in onDestroy.
     */
    private FinalBitmap aFinal;
    private BitmapDisplayConfig config;

    /**
     * 输入框
     */
    private EditText etxt_recruit;
    /**
     * Tapping it opens the image picker with request code 11, exactly like group_picture_add.
     */
    private LinearLayout group_upload_select;

    /**
     * pic
     */
    private LinearLayout group_get_pic_layout;

    /**
     * 添加图片
     */
    private ImageView imgViewAdd;

    /**
     * 功能：1：车友招募，2：车会内信息发布，3：活动日志
     */
    private int type;

    /**
     * 事件ID
     */
    private String event_id;

    /**
     * 单张图片缩略图的宽度
     */
    private int imgWeight;
    /**
     * 单张图片缩略图的高度
     */
    private int imgHeight;

    /**
     * 活动日志发布逻辑类
     */
    private ActivityLogic activityLogic;

    /**
     * 上传文件类
     */
    private FileUploadInterfaces fileUploadInterfaces;

    /**
     * 分享录音按钮
     */
    private ShareRecordButton chat_btn_send_voice;

    /**
     * Shown only while a recording exists. Clicking it throws the recording away.
     */
    private Button voiceCancelBtn;
    /**
     * A single player, created in initView, reset before each playback in onVoiceResultClick and
     * released in onDestroy.
     */
    private MediaPlayer mp;
    /**
     * Assigned on the first playback from iv_voice's drawable and null before that, which is why
     * animaitionStop checks it first.
     */
    private AnimationDrawable animaition;
    /**
     * Shows the recording length followed by a double quote, for example 12". publish cuts the
     * text at that quote to append the length to the uploaded voice URL.
     */
    private TextView voiceTime;
    private RelativeLayout want_to_say_rlt;// 我要说
    private LinearLayout share_voice_result;// 语音结果
    private ImageView iv_voice;
    /**
     * Recording length as text. commit parses it and rejects values above 60. "0" means no
     * recording and is restored by the cancel button.
     */
    private String voice_time = "0";
    /**
     * Local path of the recorded audio. Null means no voice, so no voice file is passed to the
     * upload.
     */
    private String voiceFilePath = null;

    /**
     * 车会信息发布所需类
     */
    private GroupInformationInterface gi;

    /**
     * Set only in modes 1 and 2. Mode 3 uses event_id instead.
     */
    private String group_id;// 车会id

    /**
     * Current image selection. setSelectImage and the delete handlers replace it, so it may be a
     * subList view of the picker result and is at most six long once drawn.
     */
    private List<ImgThumbBean> paths;

    /**
     * Set when a submit starts and cleared on each validation failure and each response path, so
     * repeated taps are ignored while a request is pending.
     */
    private boolean isCommit = false;// 判断是否已在提交中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initView, which branches on it. A missing extra gives 0.
        type = getIntent().getIntExtra(EXTRAS_TYPE, 0);
        String title = null;
        if (type == 1) {// 车友招募
            group_id = getIntent().getStringExtra("group_id");
            title = getString(R.string.cargroup_infomation_recruit);
        } else if (type == 2) {// 发布车会信息给车主看
            group_id = getIntent().getStringExtra("group_id");
            title = getString(R.string.cargroup_infomation_message);
        } else if (type == 3) {// 活动日志
            event_id = getIntent().getStringExtra("event_id");
            title = getString(R.string.event_log);
        }
        // The base layout call gets the title, this layout and one right-hand title-bar icon whose
        // click ends up in rightClick. The overload with no arguments then binds this screen's own
        // views.
        initView(title, R.layout.cargroup_recruit, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
        initView();
    }

    /**
     * Stops the playing animation and the audio when the screen leaves view, so playback does not
     * go on in the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        animaitionStop();
        mediaPlayerStop();
    }

    /**
     * Releases the image loader, the helpers and the player. Removing the listener from
     * activityLogic stops key 51 results from reaching this destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        aFinal.clearMemoryCache();
        if (aFinal != null) {
            aFinal.exitTasksEarly(true);
            aFinal = null;
        }
        if (activityLogic != null) {
            activityLogic.removeListener(this);
        }
        if (gi != null) {
            gi.destroy();
        }
        if (fileUploadInterfaces != null) {
            fileUploadInterfaces.destroy();
            fileUploadInterfaces = null;
        }
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The two image-add views open the same picker with request code 11. That code is the one
        // onActivityResult handles.
        switch (v.getId()) {
            case R.id.share_voice_result:// 语音结果
                onVoiceResultClick();
                break;

            // Resets the recording state to its starting values and brings back the "want to say"
            // area in place of the result panel.
            case R.id.share_cancel_voice_view:// 取消按钮
                animaitionStop();
                mediaPlayerStop();
                want_to_say_rlt.setVisibility(View.VISIBLE);
                share_voice_result.setVisibility(View.GONE);
                voiceCancelBtn.setVisibility(View.GONE);
                voiceFilePath = null;
                voice_time = "0";
                break;

            case R.id.group_upload_select:
                GoloIntentManager.startSelectImageView(CarGroupRecruitAty.this, 11,
                        2, 6);
                break;

            case R.id.group_picture_add:
                GoloIntentManager.startSelectImageView(CarGroupRecruitAty.this, 11,
                        2, 6);
                break;

            default:
                break;
        }
    }

    @Override
    protected void rightClick(int rightButtonId) {
        super.rightClick(rightButtonId);
        // Every right-hand title-bar button submits.
        commit();
    }

    /**
     * 提交
     */
    public void commit() {
        // While a previous submit is in flight the whole body is skipped.
        if (!isCommit) {
            isCommit = true;
            // content内容
            String content = etxt_recruit.getText().toString().trim();// 内容
            // Empty or whitespace-only text stops the submit and clears the flag at once.
            if (StringUtils.isEmpty(content)) {
                Toast.makeText(context, getString(R.string.cargroup_infomation_publish_content_null), Toast.LENGTH_LONG)
                        .show();
                isCommit = false;
            } else {
                // Modes 1 and 3 need at least one image. Mode 2 may be sent as text only.
                if (type == 1 || type == 3) {// 车友招募，活动日志，判断是否有照片
                    if (paths == null || paths.size() < 1) {
                        Toast.makeText(context, getString(R.string.cargroup_infomation_publish_pic_null),
                                Toast.LENGTH_LONG).show();
                        isCommit = false;
                        return;
                    }
                }
                // The 60-second limit is checked only when voice_time parses as a number; "0"
                // always passes.
                try {
                    float v = Float.parseFloat(voice_time);
                    if (v > 60) {
                        Toast.makeText(context, getString(R.string.cargroup_infomation_publish_voice_null),
                                Toast.LENGTH_LONG).show();
                        isCommit = false;
                        return;
                    }
                } catch (Exception e) {
                    isCommit = false;
                    e.printStackTrace();
                }

                // This progress dialog is dismissed in each response callback and in each failure
                // branch of publish.
                GoloProgressDialog.showProgressDialog(context,
                        getString(com.renvenix.golo3.map.R.string.string_sending));

                // Mode 1 passes local image paths and the audio path straight to putGroupBulletin.
                // Modes 2 and 3 upload first through publish.
                if (type == 1) {// 车友招募
                    gi.putGroupBulletin(group_id, content, getImagePaths(paths), voiceFilePath, new HttpResponseCallBack() {

                        @Override
                        public void onResponse(int stateCode, int requestCode, int code, String info) {
                            isCommit = false;
                            // Code 0 is success: playback stops and the screen closes. Any other
                            // code keeps the screen open with the text and images, and the flag is
                            // already cleared so the user can retry.
                            if (code == 0) {
                                Toast.makeText(context, getString(R.string.cargroup_infomation_publish_success),
                                        Toast.LENGTH_LONG).show();
                                animaitionStop();
                                mediaPlayerStop();
                                GoloActivityManager.create().finishActivity();
                            } else {
                                Toast.makeText(context, getString(R.string.event_publish_fail), Toast.LENGTH_LONG)
                                        .show();
                            }
                            GoloProgressDialog.dismissProgressDialog(context);
                        }
                    });
                } else if (type == 2) {// 车会信息发布
                    publishCarGroupMessage(content);
                } else if (type == 3) {// 活动日志
                    publishEventLogs(content);
                }
            }
        }
    }

    /**
     * Modes 1 and 2 get the group helper. Mode 3 registers this screen on the ActivityLogic
     * instance for key 51, which onMessageReceive handles. Both the voice controls and the image
     * controls are wired for every mode.
     */
    private void initView() {
        // 上传图片
        group_upload_select = (LinearLayout) findViewById(R.id.group_upload_select);
        group_upload_select.setOnClickListener(this);
        // 添加多张图片
        group_get_pic_layout = (LinearLayout) findViewById(R.id.group_get_pic_layout);
        etxt_recruit = (EditText) findViewById(R.id.etxt_recruit);
        if (type == 1) {// 车友招募
            gi = new GroupInformationInterface(this);
            etxt_recruit.setHint(R.string.cargroup_infomation_input_bull);
        } else if (type == 2) {// 发布车会信息给车主看
            gi = new GroupInformationInterface(this);
            etxt_recruit.setHint(R.string.cargroup_infomation_message_content_publish);
        } else if (type == 3) {// 活动日志
            etxt_recruit.setHint(R.string.cargroup_infomation_message_content_publish);
            if (activityLogic == null) {
                activityLogic = ActivityLogic.getInstance(this);
            }
            // Key 51 must match the case in onMessageReceive, or mode 3 results are never seen.
            activityLogic.setListener(51, this);
        }

        // Starts empty and non-null, so the first pick in gotlocalPic takes the merge branch.
        paths = new ArrayList<ImgThumbBean>();

        // 图片初始化所需类
        config = new BitmapDisplayConfig();
        aFinal = new FinalBitmap(this);

        imgViewAdd = (ImageView) findViewById(R.id.group_picture_add);
        imgViewAdd.setOnClickListener(this);

        want_to_say_rlt = (RelativeLayout) findViewById(R.id.want_to_say_rlt);
        share_voice_result = (LinearLayout) findViewById(R.id.share_voice_result);
        voiceTime = (TextView) findViewById(R.id.share_compose_voice_time);
        voiceCancelBtn = (Button) findViewById(R.id.share_cancel_voice_view);
        chat_btn_send_voice = (ShareRecordButton) findViewById(R.id.share_btn_send_voice);
        iv_voice = (ImageView) findViewById(R.id.share_btn_play_record);

        want_to_say_rlt.setOnTouchListener(this);
        chat_btn_send_voice.setOnTouchListener(this);
        chat_btn_send_voice.setOnFinishedShareRecordListener(this);// 录音监听

        // When playback ends, the completion listener stops the animation and puts back the static
        // speaker icon.
        mp = new MediaPlayer();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                animaitionStop();
                iv_voice.setImageResource(R.drawable.share_voice_3);
            }

        });

        share_voice_result.setOnClickListener(this);
        voiceCancelBtn.setOnClickListener(this);
        // 上传文件的类
        if (fileUploadInterfaces == null) {
            fileUploadInterfaces = new FileUploadInterfaces(this);
        }
    }

    /**
     * Acts only on a running animation. It rewinds to the first frame and shows the static icon.
     */
    private void animaitionStop() {
        if (animaition != null) {
            if (animaition.isRunning()) {
                animaition.stop();
                animaition.selectDrawable(0);
                iv_voice.setImageResource(R.drawable.share_voice_3);
            }
        }
    }

    /**
     * Stops only while playing. The player stays usable because onVoiceResultClick resets it
     * before each playback.
     */
    private void mediaPlayerStop() {
        if (mp != null)
            if (mp.isPlaying()) {
                mp.stop();
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored. The static add view is hidden because setSelectImage draws
        // its own add tile while fewer than six images are chosen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11:
                    imgViewAdd.setVisibility(View.GONE);
                    gotlocalPic(data);
                    break;
                default:
                    break;
            }
        }
    }

    // 图片返回之后本地事件
    private void gotlocalPic(Intent data) {
        // Merge rule: a result of fewer than six items is appended to the current list, while a
        // null result or one of six or more replaces it. For example, 2 existing plus 3 picked
        // gives 5, and picking 6 replaces all. setSelectImage then trims anything beyond six.
        @SuppressWarnings("unchecked")
        ArrayList<ImgThumbBean> result = (ArrayList<ImgThumbBean>) data.getSerializableExtra("paths");
        if (paths != null) {
            if (result != null && result.size() < 6) {
                paths.addAll(result);
            } else {
                paths = result;
            }
            setSelectImage(paths);
        } else {
            paths = result;
            setSelectImage(paths);
        }

    }

    /**
     * 活动日志提交
     */

    public void publishEventLogs(String content) {
        // Mode 3 params carry event_id and content. publish adds imgs and voice once the upload
        // returns.
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("event_id", event_id);
        params.put("content", content);

        File file = null;
        // With no recording, a null file goes to the upload.
        if (voiceFilePath != null) {
            file = new File(voiceFilePath);
        }
        publish(params, file);
    }

    /**
     * 车会老板留言提交
     */

    public void publishCarGroupMessage(String content) {
        // Mode 2 params carry gid and content. publish fills in the uploaded file URLs.
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("gid", group_id);
        params.put("content", content);

        File file = null;
        if (voiceFilePath != null) {
            file = new File(voiceFilePath);
        }
        publish(params, file);
    }

    /**
     * Uploads the current images and the voice file, then completes params from the JSON returned
     * to the callback. Mode 2 sends through publishGroupMessage and mode 3 through activityLogic.
     * Mode 1 never reaches this method. getImagePaths runs here first, so with a single image
     * imgWeight and imgHeight are measured before the callback reads them.
     */
    public void publish(final HashMap<String, String> params, File file) {
        fileUploadInterfaces.getExtendsParams(getImagePaths(paths), file, null,
                new FileUploadInterfaces.UpLoadFileCallBack() {

                    @Override
                    public void onResult(JSONObject jsonObj) {
                        if (jsonObj != null) {
                            try {
                                // The img value goes into imgs unchanged, except that with exactly
                                // one image a size tag is inserted before the closing quote of the
                                // first piece.
                                if (jsonObj.has("img")) {
                                    String imgUrls = jsonObj.getString("img");
                                    // Trace for an input such as ["u.jpg","s"] with an 800x600
                                    // thumbnail: the comma split gives ["u.jpg" and "s"]. The
                                    // bracket is removed, and #s_W_800-H_600 is inserted before
                                    // the last quote of the first piece. The list text then reads
                                    // [["u.jpg#s_W_800-H_600", "s"]].
                                    if (paths.size() == 1) {//上传一张图片
                                        String[] imgUrl = imgUrls.split(",");//分割url和imgSize
                                        // Produces text such as #s_W_800-H_600 from the bounds
                                        // recorded by getImagePaths.
                                        String join = String.format("%s%s%s%s", "#s_W_", imgWeight, "-H_", imgHeight);//imgSize的格式
                                        List<List<String>> obj = new ArrayList<List<String>>();
                                        List<String> list = new ArrayList<String>();
                                        String tmpObj = imgUrl[0].replaceAll("\\[", "");
                                        int index = tmpObj.lastIndexOf("\"");//插入位置
                                        tmpObj = String.format("%s%s%s", tmpObj.substring(0, index), join, "\"");
                                        list.add(tmpObj);
                                        tmpObj = imgUrl[1].replaceAll("\\]", "");
                                        list.add(tmpObj);
                                        obj.add(list);
                                        imgUrls = String.valueOf(obj);
                                        Log.i("cmn",imgUrls);
                                    }
                                    params.put("imgs", imgUrls);
                                }
                                // Only the first voice entry's url is used. The displayed length
                                // is appended to it, so a display of 12" turns url into url#s_12.
                                if (jsonObj.has("voice")) {
                                    JSONArray array = jsonObj.getJSONArray("voice");
                                    if (array != null && array.length() != 0) {
                                        JSONObject object = array.getJSONObject(0);
                                        if (object.has("url")) {
                                            String strVoice = object
                                                    .getString("url");
                                            if (voiceTime.getText() != null) {
                                                String voiceLength = voiceTime
                                                        .getText().toString();
                                                strVoice = strVoice + "#s_"
                                                        + voiceLength.substring(
                                                        0,
                                                        voiceLength
                                                                .indexOf("\""));
                                            }
                                            params.put("voice", strVoice);
                                        }
                                    }
                                }

                                // Mode 3 only hands off here. Its dialog, flag and outcome are
                                // handled later in onMessageReceive.
                                if (type == 2) {// 车会留言
                                    publishGroupMessage(params);
                                } else if (type == 3) {// 活动日志
                                    activityLogic.publishEventLogs(params);
                                }

                            } catch (JSONException e) {
                                // A JSON error ends the submit: the dialog is dismissed, the flag
                                // is cleared and a file-failure message is shown.
                                GoloProgressDialog.dismissProgressDialog(context);
                                isCommit = false;
                                Toast.makeText(context, getString(R.string.cargroup_infomation_file_fail),
                                        Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        } else {
                            // 无上传文件则直接上传
                            if (type == 2 && voiceFilePath == null) {
                                // A null upload result is accepted only in mode 2 without a
                                // recording; then params go out with content and gid alone. Every
                                // other null result ends the submit with a file-failure message.
                                publishGroupMessage(params);
                            } else {
                                GoloProgressDialog.dismissProgressDialog(context);
                                isCommit = false;
                                Toast.makeText(context, getString(R.string.cargroup_infomation_file_fail),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }

                    }

                });
    }

    /**
     * 车会老板发布留言
     */
    private void publishGroupMessage(HashMap<String, String> params) {
        // Unlike mode 1, success here sets RESULT_OK before the screen closes, so the caller can
        // tell a message was posted.
        gi.publishCarGroupMessage(params, new HttpResponseEntityCallBack<JSONObject>() {

            @Override
            public void onResponse(int stateCode, int requestCode, int code, String info, JSONObject obj) {
                isCommit = false;
                if (code == 0) {
                    animaitionStop();
                    mediaPlayerStop();
                    Toast.makeText(context, getString(R.string.cargroup_infomation_publish_success_message),
                            Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    GoloActivityManager.create().finishActivity();
                } else {
                    Toast.makeText(context, getString(R.string.event_publish_fail), Toast.LENGTH_LONG)
                            .show();
                }
                GoloProgressDialog.dismissProgressDialog(context);
            }
        });
    }

    /*
         选中图片之后的显示方法
     */
    private void setSelectImage(final List<ImgThumbBean> list) {

        // Rebuilds the thumbnail row from scratch. With six or more items it keeps the first six
        // and draws no add tile. With fewer, it draws each item and then an add tile. With none or
        // null, it draws only the add tile.
        group_get_pic_layout.removeAllViews();
        if (list != null && list.size() > 0) {
            // For example, 8 items keep the first six, and items 7 and 8 are dropped from paths.
            if (list.size() >= 6) {
                // subList is a view backed by list, so a removal through it also shortens the
                // backing list.
                final List<ImgThumbBean> subList = list.subList(0, 6);
                paths = subList;
                for (int i = 0; i < 6; i++) {
                    RelativeLayout relative =
                            new RelativeLayout(context);
                    /** 设置子控件的布局方式 */
                    LinearLayout.LayoutParams relLp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    RelativeLayout.LayoutParams imgParmas =
                            new RelativeLayout.LayoutParams(WindowUtils.dip2px(46), WindowUtils.dip2px(46));
                    ImageView img = new ImageView(context);
                    img.setLayoutParams(imgParmas);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Ids 1 to 6 give the delete icon a non-zero anchor, so ALIGN_RIGHT can pin it
                    // to the thumbnail's right edge inside its RelativeLayout.
                    img.setId(i + 1);
                    ImageView ivDelete = new ImageView(context);
                    RelativeLayout.LayoutParams _rlParams =
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    _rlParams.addRule(RelativeLayout.ALIGN_RIGHT, img.getId());
                    ivDelete.setLayoutParams(_rlParams);
                    ivDelete.setImageResource(R.drawable.img_delete);

                    // The tag holds the item's position, which the click reads back to remove that
                    // item. The redraw gives fresh tags, so positions stay in step after each
                    // delete.
                    ivDelete.setTag(i);
                    ivDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = (Integer) v.getTag();
                            subList.remove(index);
                            paths = subList;
                            // 清空后重新绘图片
                            group_get_pic_layout.removeAllViews();
                            setSelectImage(subList);
                        }
                    });
                    // The row shows getImgthumb, while getImagePaths uploads getImg.
                    aFinal.display(img, subList.get(i).getImgthumb(), config);
                    relative.addView(img);
                    relative.addView(ivDelete);
                    relative.setLayoutParams(relLp);
                    group_get_pic_layout.addView(relative);
                }
            } else {
                // Fewer than six items: every item is drawn, followed by an add tile.
                int count = list.size();
                final List<ImgThumbBean> subList = list;
                paths = list;
                for (int i = 0; i < count; i++) {
                    RelativeLayout relative =
                            new RelativeLayout(context);
                    /** 设置子控件的布局方式 */
                    LinearLayout.LayoutParams relLp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    RelativeLayout.LayoutParams imgParmas =
                            new RelativeLayout.LayoutParams(WindowUtils.dip2px(46), WindowUtils.dip2px(46));
                    ImageView img = new ImageView(context);
                    img.setLayoutParams(imgParmas);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    img.setId(i + 1);
                    ImageView ivDelete = new ImageView(context);
                    RelativeLayout.LayoutParams _rlParams =
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    _rlParams.addRule(RelativeLayout.ALIGN_RIGHT, img.getId());
                    ivDelete.setLayoutParams(_rlParams);
                    ivDelete.setImageResource(R.drawable.img_delete);

                    // Same delete handling as the six-item branch. After a delete the list is
                    // redrawn with an add tile, because it now holds fewer than six.
                    ivDelete.setTag(i);
                    ivDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = (Integer) v.getTag();
                            subList.remove(index);
                            paths = subList;
                            // 清空后重新绘图片
                            group_get_pic_layout.removeAllViews();
                            setSelectImage(subList);
                        }
                    });
                    aFinal.display(img, subList.get(i).getImgthumb(), config);

                    relative.addView(img);
                    relative.addView(ivDelete);
                    relative.setLayoutParams(relLp);
                    group_get_pic_layout.addView(relative);
                }

                // The add tile after the thumbnails, built without a delete icon.
                RelativeLayout relative = new RelativeLayout(context);
                LinearLayout.LayoutParams relLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams imgParmas =
                        new RelativeLayout.LayoutParams(WindowUtils.dip2px(46), WindowUtils.dip2px(46));
                ImageView img = new ImageView(context);
                img.setLayoutParams(imgParmas);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setImageResource(R.drawable.add_bg);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks the picker only for the free slots: with 4 images chosen, 6 - 4 =
                        // 2.
                        GoloIntentManager.startSelectImageView(CarGroupRecruitAty.this, 11,
                                2, 6 - paths.size());
                    }
                });
                relative.addView(img);

                relative.setLayoutParams(relLp);
                group_get_pic_layout.addView(relative);
            }
        } else {
            // With nothing selected, only the add tile is shown, and it requests up to six.
            RelativeLayout.LayoutParams imgParmas =
                    new RelativeLayout.LayoutParams(WindowUtils.dip2px(46), WindowUtils.dip2px(46));
            ImageView img = new ImageView(context);
            img.setLayoutParams(imgParmas);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setImageResource(R.drawable.add_bg);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoloIntentManager.startSelectImageView(CarGroupRecruitAty.this, 11,
                            2, 6);
                }
            });
            group_get_pic_layout.addView(img);
        }
    }

    @Override
    public void onFinishedRecord(String audioPath, String audioTime) {

        // Stores the raw length for the 60-second check and shows it with a trailing quote, which
        // publish relies on when it cuts the length back out.
        voice_time = audioTime;
        voiceTime.setText(audioTime + "\"");
        voiceFilePath = audioPath;

        // Swaps the "want to say" area for the result panel and shows the cancel button.
        want_to_say_rlt.setVisibility(View.GONE);
        share_voice_result.setVisibility(View.VISIBLE);
        voiceCancelBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 播放语音
     */
    public void onVoiceResultClick() {
        // Does nothing without a recording. Otherwise the animation restarts from the first frame
        // and the file plays from the beginning through reset, setDataSource and a blocking
        // prepare. Errors are only printed.
        if (voiceFilePath != null) {
            iv_voice.setImageResource(R.drawable.voice_play_animation);
            animaition = (AnimationDrawable) iv_voice.getDrawable();
            animaition.selectDrawable(0);// 默认情况下显示的图片
            if (animaition.isRunning()) {
                animaition.stop();
                animaition.selectDrawable(0);
            }
            animaition.start();

            try {
                mp.reset();
                mp.setDataSource(voiceFilePath);
                mp.prepare();
                mp.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 获得本地路径
     */
    private List<String> getImagePaths(List<ImgThumbBean> list) {
        // This local list hides the field of the same name. It collects getImg for each entry, in
        // order.
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            paths.add(list.get(i).getImg());
            // With exactly one image, only the thumbnail's bounds are decoded (inJustDecodeBounds
            // loads no pixels). The width and height feed the size tag built in publish.
            if (list.size() == 1) {//单张图片
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(list.get(i).getImgthumb(), options);
                imgWeight = options.outWidth;
                imgHeight = options.outHeight;
            }
        }

        return paths;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.want_to_say_rlt:
            case R.id.share_btn_send_voice:
                chat_btn_send_voice.recordVoice(event);
                return true;
        }
        return false;
    }

    @Override
    public void onMessageReceive(Object source, int propertyKey, Object... value) {
        switch (propertyKey) {
            case 51:// 活动日志发布结果
                GoloProgressDialog.dismissProgressDialog(context);
                isCommit = false;
                String resultCode = (String) value[0];
                if (resultCode.equals("0")) {
                    animaitionStop();
                    mediaPlayerStop();
                    Toast.makeText(GoloApplication.context, R.string.event_publish_logs_suc, Toast.LENGTH_LONG)
                            .show();
                    GoloActivityManager.create().finishActivity();
                } else {
                    Toast.makeText(context, getString(R.string.event_publish_fail), Toast.LENGTH_LONG)
                            .show();
                }
                break;

            default:
                break;
        }
    }

}
