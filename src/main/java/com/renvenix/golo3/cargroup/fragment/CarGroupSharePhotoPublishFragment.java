/*
 * Builds a car-group post from typed text, an optional recorded voice clip, up to nine picked
 * images and, when the toggle is on, the current location. onAttach creates the media player,
 * bitmap loader, upload helper and shared logic singleton. onCreateView binds the views, and
 * initListener wires touch and click handlers, starts a location request and subscribes to event
 * 6. Whenever the page becomes visible, the activity's right-title tap is routed to sharePhoto,
 * which validates the input, uploads the images and voice, and passes the resulting parameter map
 * to publishData. The publish outcome comes back through onMessageReceive, and onDetach releases
 * every helper.
 */
package com.renvenix.golo3.cargroup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.group.CarGroupSquareLogic;
import com.renvenix.golo3.cargroup.activity.CarGroupSharePublishActivity;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FileUploadInterfaces;
import com.renvenix.golo3.map.Business.location.LocationSearch;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.ShareRecordButton;
import com.renvenix.golo3.view.ShareRecordButton.OnFinishedShareRecordListener;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc  : 车友圈--分享
 */

public class CarGroupSharePhotoPublishFragment extends ViewPagerFragment implements OnClickListener, OnTouchListener, OnFinishedShareRecordListener, PropertyListener {

    /**
     * Set only when the host is a CarGroupSharePublishActivity; while it is null,
     * setUserVisibleHint installs no publish handler.
     */
    private CarGroupSharePublishActivity activity;

    /**
     * Created in initListener if absent; stopped and cleared in onDetach.
     */
    private MapLocation mapLocation;

    private RelativeLayout want_to_say_rlt;
    private ImageView iv_voice;
    /**
     * Frame animation taken from iv_voice while the clip plays; animaitionStop rewinds it to its
     * first frame.
     */
    private AnimationDrawable animaition;


    private RelativeLayout city_layout;
    private ImageView ivCity;

    private LinearLayout group_get_pic_layout;
    private ImageView add_pci_front_btn;

    /**
     * Images chosen so far. setSelectImage caps the list at nine entries, and sharePhoto refuses
     * to post while it is empty.
     */
    private List<ImgThumbBean> paths;


    private LinearLayout share_voice_result;
    private TextView voiceTime;
    private Button voiceCancelBtn;

    /**
     * Plays the recorded clip; created in onAttach, released and nulled in onDetach.
     */
    private MediaPlayer mp;
    /**
     * 分享文字内容
     */
    private EditText inputText;

    /**
     * Records while either this button or want_to_say_rlt is held, and reports the clip through
     * onFinishedRecord.
     */
    private ShareRecordButton chat_btn_send_voice;

    /**
     * Passed to the image picker and matched again in onActivityResult.
     */
    private final int REQ_SELE_PHONE_CODE = 2;

    /**
     * A null path means no clip. voice_time holds the recorder's duration string, "0" when there
     * is none, and sharePhoto parses it as a float.
     */
    private String voiceFilePath = null;
    private String voice_time = "0";
    /**
     * Filled asynchronously by the location callbacks; while the location toggle is on, sharePhoto
     * waits until all three are non-empty.
     */
    private String lat;
    private String lon;
    private String address;
    /**
     * 是否开启城市信息
     */
    private boolean isCityOpen = true;
    /**
     * Counts taps on the location toggle: an even count means on, an odd count means off.
     */
    private int cityCount = 0;

    private FinalBitmap bitMapUtils;
    private BitmapDisplayConfig config;

    private String groupId;

    private FileUploadInterfaces fileUploadInterfaces;

    private CarGroupSquareLogic carGroupSquareLogic;
    /**
     * True while no publish is in flight. It is cleared when a publish starts and set back on
     * every validation failure, upload failure and event 6 result.
     */
    private boolean isCommit = true;

    /**
     * Pixel size of the only image when exactly one is posted, filled by getImagePaths and
     * appended to that image's URL in the upload callback.
     */
    private int imgWeight;
    private int imgHeight;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && null != activity) { //对用户可见并且Activity创建完成才执行
            activity.setOnRightTitleClickListener(new CarGroupSharePublishActivity.OnRightTitleClickListener() {
                @Override
                public void onClick() {
                    if (isCommit) {
                        isCommit = false;
                        sharePhoto();
                    }
                }
            });
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof CarGroupSharePublishActivity) {
            this.activity = (CarGroupSharePublishActivity) activity;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            groupId = bundle.getString("group_id");
        }
        Resources resources = activity.getResources();
        config = new BitmapDisplayConfig();
        // The loading placeholder and the failure placeholder are the same image.
        config.setLoadfailDrawable(resources.getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
        config.setLoadingDrawable(resources.getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
        mp = new MediaPlayer();
        // When playback ends, the animation stops and the static voice icon is restored.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                animaitionStop();
                iv_voice.setImageResource(R.drawable.share_voice_3);
            }
        });

        if (null == bitMapUtils) {
            bitMapUtils = new FinalBitmap(activity);
        }
        paths = new ArrayList<>();

        if (null == fileUploadInterfaces) {
            fileUploadInterfaces = new FileUploadInterfaces(activity);
        }

        // Shared instance; this fragment subscribes to it in initListener and unsubscribes in
        // onDetach.
        carGroupSquareLogic = Singlton.getInstance(CarGroupSquareLogic.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and binds the views. city_layout is forced visible so the location
        // toggle is shown.
        View view = inflater.inflate(R.layout.cargroup_recruit, container, false);

        city_layout = (RelativeLayout) view.findViewById(R.id.city_layout);
        city_layout.setVisibility(View.VISIBLE);
        share_voice_result = (LinearLayout) view.findViewById(R.id.share_voice_result);
        voiceTime = (TextView) view.findViewById(R.id.share_compose_voice_time);
        voiceCancelBtn = (Button) view.findViewById(R.id.share_cancel_voice_view);
        inputText = (EditText) view.findViewById(R.id.etxt_recruit);
        inputText.setHint(R.string.emergency_txt_desc1);
        chat_btn_send_voice = (ShareRecordButton) view.findViewById(R.id.share_btn_send_voice);
        iv_voice = (ImageView) view.findViewById(R.id.share_btn_play_record);
        add_pci_front_btn = (ImageView) view.findViewById(R.id.group_picture_add);
        want_to_say_rlt = (RelativeLayout) view.findViewById(R.id.want_to_say_rlt);
        group_get_pic_layout = (LinearLayout) view.findViewById(R.id.group_get_pic_layout);
        ivCity = (ImageView) view.findViewById(R.id.iv_app_open);

        initListener();

        return view;
    }

    private void initListener() {
        add_pci_front_btn.setOnClickListener(this);
        want_to_say_rlt.setOnTouchListener(this);
        chat_btn_send_voice.setOnTouchListener(this);
        chat_btn_send_voice.setOnFinishedShareRecordListener(this);
        share_voice_result.setOnClickListener(this);
        voiceCancelBtn.setOnClickListener(this);
        ivCity.setOnClickListener(this);

        // Location starts here, after the views exist. A result code of 0 with a non-null result
        // counts as a successful fix.
        if (mapLocation == null) {
            mapLocation = new MapLocation();
        }
        mapLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
            @Override
            public void onLocationResult(int result_code, LocationResult locationResult) {
                if (locationResult != null && result_code == 0) {

                    // The address lookup runs asynchronously, while lat and lon are set right
                    // below. Until the lookup returns, address stays empty and sharePhoto reports
                    // that it is still locating.
                    LocationSearch.newInstance().requestLocation(getActivity(), locationResult.getLclatlng(), LanguageUtils.getLanguage(), new LocationSearch.OnGetLocationResultListener() {
                        @Override
                        public void onGetLocationResult(LocationResult locationResult) {
                            if (locationResult != null) {
                                address = locationResult.getAddress();
                            }
                        }
                    });
                    LcLatlng location = locationResult.getLclatlng();
                    lat = String.valueOf(location.getLatitude());
                    lon = String.valueOf(location.getLongitude());
                    // Ends location updates after the first successful fix, so the coordinates do
                    // not change afterwards.
                    mapLocation.locationFinish();
                }
            }
        });

        mapLocation.requestLocation(activity);
        // Event 6 carries the publish result into onMessageReceive.
        carGroupSquareLogic.setListener(6, this);
    }

    /**
     * Does nothing when no clip exists. It rewinds and restarts the play animation, then resets
     * the player and plays the file; prepare() runs synchronously, and exceptions are only
     * printed.
     */
    public void onVoiceResultClick() {
        if (null != voiceFilePath) {
            iv_voice.setImageResource(R.drawable.voice_play_animation);
            animaition = (AnimationDrawable) iv_voice.getDrawable();
            animaition.selectDrawable(0);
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
     * Acts only while the animation is running; the completion listener sets the static icon
     * itself.
     */
    private void animaitionStop() {
        if (animaition != null && animaition.isRunning()) {
            animaition.stop();
            animaition.selectDrawable(0);
            iv_voice.setImageResource(R.drawable.share_voice_3);
        }
    }

    private void mediaPlayerStop() {
        // Stops only while playing, since stop() belongs to the started state.
        if (mp != null && mp.isPlaying()) {
            mp.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only successful picker results. The layout's built-in add button is hidden
        // because setSelectImage draws its own add tile.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQ_SELE_PHONE_CODE:
                    add_pci_front_btn.setVisibility(View.GONE);
                    gotlocalPic(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取相册里选择到的图片
     */
    private void gotlocalPic(Intent data) {
        // The picker returns its selection under "paths". A result of under nine items is
        // appended: 3 existing plus 4 new gives 7. A null result, or one of nine or more, replaces
        // the list, and setSelectImage then trims it to nine.
        ArrayList<ImgThumbBean> result = (ArrayList<ImgThumbBean>) data.getSerializableExtra("paths");

        if (paths != null) {
            if (result != null && (result.size() < 9)) {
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
     * Returns the full file paths in order. For a single image it decodes only the bounds
     * (inJustDecodeBounds allocates no pixels) to record its width and height.
     */
    private List<String> getImagePaths(List<ImgThumbBean> list) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            urls.add(list.get(i).getImg());
            if (list.size() == 1) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(list.get(i).getImg(), options);

                imgWeight = options.outWidth;
                imgHeight = options.outHeight;
            }
        }
        return urls;
    }

    /**
     * Resolves a content Uri to a file path by reading the MediaStore DATA column of the first
     * row.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        return cursor.getString(column_index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the clip row replays the recording.
            case R.id.share_voice_result:
                onVoiceResultClick();
                break;
            case R.id.share_cancel_voice_view:
                // Cancelling the clip stops playback, shows the record prompt again and clears the
                // clip state, so sharePhoto sends no voice.
                animaitionStop();
                mediaPlayerStop();
                want_to_say_rlt.setVisibility(View.VISIBLE);
                share_voice_result.setVisibility(View.GONE);
                voiceCancelBtn.setVisibility(View.GONE);
                voiceFilePath = null;
                voice_time = "0";
                break;
            case R.id.iv_app_open:
                cityClik();
                break;
            case R.id.group_picture_add://分享添加图片
                // Opens the image picker; the selection comes back through onActivityResult with
                // REQ_SELE_PHONE_CODE.
                GoloIntentManager.startSelectImageView(this, 2, REQ_SELE_PHONE_CODE, 9);
                break;
        }
    }

    /**
     * 是否开启城市信息
     */
    private void cityClik() {
        // First tap gives cityCount 1, which is odd, so location turns off; the second tap gives 2
        // and turns it back on.
        cityCount += 1;
        if (cityCount % 2 == 0) {
            ivCity.setImageResource(R.drawable.app_open);
            isCityOpen = true;
        } else {
            ivCity.setImageResource(R.drawable.app_close);
            isCityOpen = false;
        }
    }

    private void sharePhoto() {
        // Checks run in order: location when enabled, then content, then voice length, then at
        // least one image. Each failure restores isCommit and returns before anything is uploaded.
        if (isCityOpen) {//开启城市消息
            if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon) || TextUtils.isEmpty(address)) {
                Toast.makeText(activity, R.string.locating, Toast.LENGTH_SHORT).show();
                isCommit = true;
                return;
            }
        }
        String shareContentTmp = inputText.getText().toString().trim();
        // The text is trimmed, so whitespace-only text counts as empty unless a voice clip exists.
        if (StringUtils.isEmpty(shareContentTmp) && null == voiceFilePath) {
            Toast.makeText(activity, R.string.emergency_txt_desc1, Toast.LENGTH_SHORT).show();
            isCommit = true;
            return;
        }

        try {
            // A voice_time of "61" parses to 61.0, which is above 60, so the post is rejected with
            // a toast.
            if (Float.parseFloat(voice_time) > 60) {
                isCommit = true;
                Toast.makeText(activity, getString(R.string.cargroup_infomation_publish_voice_null), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            isCommit = true;
        }

        final Map<String, String> params = new HashMap<>();
        // addr is sent only when location is on, but lat and lon are always put, even if they were
        // never filled.
        if (isCityOpen) {
            params.put("addr", address);
        }
        params.put("gid", groupId);
        params.put("lat", lat);
        params.put("lon", lon);
        params.put("content", shareContentTmp);

        File file = null;
        if (voiceFilePath != null) {
            file = new File(voiceFilePath);
        }

        // A progress dialog is shown before the upload; it is closed on upload failure or in
        // onMessageReceive.
        if (paths.size() >= 1) {
            GoloProgressDialog.showProgressDialog(activity, getString(com.renvenix.golo3.map.R.string.string_sending));
            fileUploadInterfaces.getExtendsParams(getImagePaths(paths), file, null, new FileUploadInterfaces.UpLoadFileCallBack() {
                @Override
                public void onResult(JSONObject data) {
                    if (data != null) {
                        try {
                            String imgUrls;
                            if (data.has("img")) {
                                imgUrls = data.getString("img");

                                // For a single image, the "img" string is split on commas. The
                                // first part loses its "[", is cut at its last quote, gets
                                // "#s_W_<w>-H_<h>" and a closing quote. The second part loses its
                                // "]", and String.valueOf on the nested list gives "[[…, …]]". For
                                // example, an 800×600 image gets the suffix "#s_W_800-H_600".
                                if (CarGroupSharePhotoPublishFragment.this.paths.size() == 1) {
                                    String[] strArr = imgUrls.split(",");
                                    String img_w_h = String.format("%s%s%s%s", "#s_W_", imgWeight, "-H_", imgHeight);
                                    List<List<String>> image = new ArrayList<>();
                                    List<String> img = new ArrayList<>();
                                    String s1 = strArr[0].replaceAll("\\[", "");
                                    s1 = s1.substring(0, s1.lastIndexOf("\""));
                                    s1 = String.format("%s%s%s", s1, img_w_h, "\"");
                                    img.add(s1);
                                    String s2 = strArr[1].replaceAll("\\]", "");
                                    img.add(s2);
                                    image.add(img);
                                    imgUrls = String.valueOf(image);
                                    Log.i("cmn", imgUrls);
                                }
                                params.put("imgs", imgUrls);
                            }

                            // Only the first voice entry is used. Its URL gets "#s_" plus the
                            // label text before its quote mark; the label 12" becomes "#s_12".
                            if (data.has("voice")) {
                                JSONArray array = data.getJSONArray("voice");
                                if (null != array && array.length() != 0) {
                                    JSONObject obj = array.getJSONObject(0);
                                    if (obj.has("url")) {
                                        String strVoice = obj.getString("url");
                                        if (voiceTime.getText() != null) {
                                            String voiceLength = voiceTime.getText().toString();
                                            strVoice += "#s_" + voiceLength.substring(0, voiceLength.indexOf("\""));
                                        }
                                        params.put("voice", strVoice);
                                    }
                                }
                            }

                            // Publishing completes asynchronously, and the progress dialog stays
                            // open until event 6 arrives.
                            carGroupSquareLogic.publishData(params);
                        } catch (JSONException e) {
                            // A malformed upload response closes the dialog, restores isCommit and
                            // shows the file failure toast.
                            GoloProgressDialog.dismissProgressDialog(activity);
                            isCommit = true;
                            Toast.makeText(activity, getString(R.string.cargroup_infomation_file_fail), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    } else {
                        GoloProgressDialog.dismissProgressDialog(activity);
                        isCommit = true;
                        Toast.makeText(activity, getString(R.string.cargroup_infomation_file_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(activity, R.string.car_group_post_without_photos, Toast.LENGTH_SHORT).show();
            isCommit = true;
        }

    }


    @Override
    public void onFinishedRecord(String audioPath, String time) {
        voice_time = time;
        voiceTime.setText(time + "\"");
        voiceFilePath = audioPath;
        want_to_say_rlt.setVisibility(View.GONE);
        share_voice_result.setVisibility(View.VISIBLE);
        voiceCancelBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both views forward raw touch events to the recorder. Returning true consumes them, so
        // the rest of the gesture keeps arriving.
        switch (v.getId()) {
            case R.id.share_btn_send_voice:
                chat_btn_send_voice.recordVoice(event);
                return true;
            case R.id.want_to_say_rlt:
                chat_btn_send_voice.recordVoice(event);
                return true;
        }
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mapLocation != null) {
            mapLocation.locationFinish();
            mapLocation = null;
        }

        if (mp != null) {
            mp.release();
            mp = null;
        }

        if (bitMapUtils != null) {
            bitMapUtils.clearMemoryCache();
            bitMapUtils.exitTasksEarly(true);
            bitMapUtils = null;
        }

        if (fileUploadInterfaces != null) {
            fileUploadInterfaces.destroy();
            fileUploadInterfaces = null;
        }

        if (ThreadPoolManager.getInstance(FileUploadInterfaces.class.getName()) != null) {
            ThreadPoolManager.getInstance(FileUploadInterfaces.class.getName()).cancelTaskThreads(FileUploadInterfaces.class.getName(), true);
        }

        if (carGroupSquareLogic != null) {
            carGroupSquareLogic.removeListener(this);
        }
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        switch (eventID) {
            case 6://发布
                isCommit = true;
                if (((String) args[0]).equals("0")) {
                    animaitionStop();
                    mediaPlayerStop();
                    Toast.makeText(activity, R.string.share_send_suc, Toast.LENGTH_LONG).show();
                    // The result is set before finishing, so the launching screen sees the
                    // success.
                    activity.setResult(Activity.RESULT_OK);
                    GoloActivityManager.create().finishActivity();
                } else {
                    Toast.makeText(activity, R.string.share_failed_golo, Toast.LENGTH_LONG).show();
                }
                // The progress dialog is dismissed for both outcomes.
                GoloProgressDialog.dismissProgressDialog(activity);
                break;
        }
    }

    /**
     * 设置图片
     */
    private void setSelectImage(List<ImgThumbBean> paths) {
        // Rebuilds the thumbnail row from scratch. An empty list shows only an add tile that
        // allows nine picks; otherwise it draws up to nine thumbnails, each with a delete badge,
        // plus an add tile when there are fewer than nine.
        group_get_pic_layout.removeAllViews();

        if (paths == null || paths.size() <= 0) {
            RelativeLayout.LayoutParams addPramas = new RelativeLayout.LayoutParams(WindowUtils.dip2px(46), WindowUtils.dip2px(46));//图片的宽和高
            ImageView addView = new ImageView(activity);
            addView.setLayoutParams(addPramas);
            addView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView.setImageResource(R.drawable.add_bg);

            addView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoloIntentManager.startSelectImageView(CarGroupSharePhotoPublishFragment.this, 2, REQ_SELE_PHONE_CODE, 9);
                }
            });
            group_get_pic_layout.addView(addView);
        } else {
            int count = paths.size();
            final List<ImgThumbBean> subList;
            // 最多显示9张图片
            if (count >= 9) {
                count = 9;
                // subList is a view backed by the passed list, so removals made through it change
                // that list too.
                subList = paths.subList(0, 9);
                this.paths = subList;
            } else {
                subList = paths;
                this.paths = paths;
            }

            for (int i = 0; i < count; i++) {
                RelativeLayout relativeLayout = new RelativeLayout(activity);
                LinearLayout.LayoutParams parlParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                RelativeLayout.LayoutParams pramas = new RelativeLayout.LayoutParams(WindowUtils.dip2px(46), WindowUtils.dip2px(46));//图片的宽和高
                ImageView imageview = new ImageView(activity);
                imageview.setLayoutParams(pramas);
                imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Ids 1 to count let each delete badge align right to its own image inside its
                // RelativeLayout.
                imageview.setId(i + 1);//设置imgeview的id

                ImageView delete = new ImageView(activity);
                RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                deleteParams.addRule(RelativeLayout.ALIGN_RIGHT, imageview.getId());//设置删除按钮的位置,根据图片的id
                delete.setLayoutParams(deleteParams);

                delete.setImageResource(R.drawable.img_delete);//设置删除按钮的图片
                // The tag holds the index into subList. A delete removes that entry and redraws,
                // which re-tags positions from zero so the indices stay in step.
                delete.setTag(i);//设置删除按钮的tag
                delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        subList.remove(position);
                        CarGroupSharePhotoPublishFragment.this.paths = subList;

                        group_get_pic_layout.removeAllViews();

                        setSelectImage(subList);

                    }
                });
                // Shows the thumbnail path, while the full image paths are what get uploaded.
                bitMapUtils.display(imageview, subList.get(i).getImgthumb(), config);
                relativeLayout.addView(imageview);
                relativeLayout.addView(delete);
                relativeLayout.setLayoutParams(parlParams);
                group_get_pic_layout.addView(relativeLayout);
            }

            if (count < 9) {
                RelativeLayout relativeLayout = new RelativeLayout(activity);
                LinearLayout.LayoutParams parlParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                RelativeLayout.LayoutParams addPramas = new RelativeLayout.LayoutParams(WindowUtils.dip2px(46), WindowUtils.dip2px(46));//图片的宽和高
                ImageView addView = new ImageView(activity);
                addView.setLayoutParams(addPramas);
                addView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                addView.setImageResource(R.drawable.add_bg);

                addView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker is limited to the remaining slots: with 4 images chosen, it
                        // allows 5 more.
                        GoloIntentManager.startSelectImageView(CarGroupSharePhotoPublishFragment.this, 2, REQ_SELE_PHONE_CODE, 9 - CarGroupSharePhotoPublishFragment.this.paths.size());
                    }
                });

                relativeLayout.addView(addView);
                relativeLayout.setLayoutParams(parlParams);
                group_get_pic_layout.addView(relativeLayout);

            }
        }
    }
}
