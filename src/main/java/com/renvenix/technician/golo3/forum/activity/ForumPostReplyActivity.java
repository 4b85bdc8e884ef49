/*
 * Lets the user either reply to an existing forum post or write a new one, chosen by the "type"
 * extra, and sends the text and any attached images through ForumLogic. onCreate runs initData,
 * which sizes the grid columns and creates the empty upload payload and display list. It then runs
 * initView, which reads the intent extras, picks the mode, renders the quoted post and registers a
 * listener with ForumLogic. Images come from the camera or a gallery pick via onActivityResult,
 * which appends the path to the payload and posts GET_IMAGE to mHandler to add a matching grid
 * entry; deleting removes the same index from both lists. The title-bar button validates the input
 * and sends, and ForumLogic reports back through the listener, which shows the outcome and
 * finishes the activity on success.
 */
package com.renvenix.technician.golo3.forum.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.event.model.Posts;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.DialogUtils;
import com.renvenix.golo3.utils.FileOperHelper;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.technician.golo3.business.forum.ForumLogic;
import com.renvenix.technician.golo3.business.forum.model.ForumAttitudeInfo;
import com.renvenix.technician.golo3.business.forum.model.ForumSharedInfo;
import com.renvenix.technician.golo3.forum.adapter.ForumShareGridAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the item long-press listener so that a long press on a grid image offers to delete
 * it; clicks and the title-bar action arrive through BaseActivity overrides.
 */
public class ForumPostReplyActivity extends BaseActivity implements AdapterView.OnItemLongClickListener {
    private final static String TAG = "ForumPostReplyActivity";
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell a gallery pick
     * from a camera shot.
     */
    public final static int SELECT_PHOTO_MARK = 101;
    public final static int TAKE_PHOTO_MARK = 100;
    /**
     * Four grid columns with 20-pixel spacing between cells; initData also uses both values to
     * compute columnWidth.
     */
    public static final int COLUMNSNUM = 4;
    public static final int COLUMNSPACE = 20;
    /**
     * Handler message code for deleting the image whose position is in arg1; the handler is given
     * to the grid adapter through setExtra.
     */
    public static final int DEL_IMAGE = 0x01;
    // 回复
    private final static int REPLY = 0;
    // 发帖
    private final static int POST = 1;
    /**
     * Handler message code sent after an image is attached, telling mHandler to add mUriImage to
     * the grid.
     */
    private final static int GET_IMAGE = 106;
    private LinearLayout mLLReplyPostsText, mLLPostPostsText;
    private TextView mTVPostTextBody;
    private EditText mETCreateRemark;
    private EditText create_theme;
    private TextView replay_title, tv_pref_time;
    private WebView posts_description;
    private int columnWidth;
    private GridView imageGridView;
    private ForumShareGridAdapter mAdapter;
    /**
     * Set from the "re_re" extra; when true, a reply also passes mPosts.pid to ForumLogic.
     */
    private boolean isReRe;
    private FinalBitmap finalBitmap;
    /**
     * Display entries for the grid, kept index-aligned with sharedInfo.getImage() so that one grid
     * position names the same upload entry in both lists.
     */
    private List<ForumAttitudeInfo> shareInfoList;
    /**
     * Payload handed to ForumLogic: content, type, title and a list of image-path lists, with one
     * single-element list per attached image.
     */
    private ForumSharedInfo sharedInfo;
    /**
     * Target path for the camera shot. It is set before the camera launches, read back in
     * onActivityResult and carried across recreation by the instance-state methods.
     */
    private String createFile;
    private Posts mPosts;
    private ForumLogic mForumLogic;
    /**
     * Stays -1 until showViewPage recognises the type extra, and remains -1 for any other value,
     * in which case no mode-specific action runs.
     */
    private int mType = -1;
    /**
     * Defaults to empty, so the reply title reads just "RE:" when no subject extra is given.
     */
    private String subject = "";
    private String fid;
    private FrameLayout addPicLyt;

    /**
     * Builds a confirmation dialog in which only the right button deletes. On confirm it removes
     * index postiont from both sharedInfo's image list and shareInfoList, and it hides the grid
     * once the last image is gone. A position at or past the size of the upload list is ignored.
     */
    public void delImage(final int postiont) {
        final NormalDialog checkDialog = new NormalDialog(context, null, getString(R.string.forum_pic_is_delet), getString(R.string.imCancle), getString(R.string.remote_dialog_ok));
        checkDialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
            @Override
            public void rightClick() {
                if (null != checkDialog) {
                    checkDialog.dismiss();
                }
                List<List<String>> list = sharedInfo.getImage();
                if (postiont < list.size()) {
                    // Showing the add tile again lets the user add more after dropping below the
                    // six-image limit that onClick enforces.
                    findViewById(R.id.add_pictures).setVisibility(View.VISIBLE);
                    list.remove(postiont);
                    sharedInfo.setImage(list);
                    shareInfoList.remove(postiont);
                    mAdapter.setData(shareInfoList);
                    if (shareInfoList.size() == 0) {
                        imageGridView.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void leftClick() {
                if (null != checkDialog) {
                    checkDialog.dismiss();
                }
            }
        });

    }

    /**
     * Both cases touch the grid and its adapter, so they run on the thread this handler was
     * created on.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DEL_IMAGE:
                    // This only opens the confirmation; the removal itself happens in delImage's
                    // right-button handler.
                    int tmpPostion = msg.arg1;
                    delImage(tmpPostion);
                    break;
                case GET_IMAGE:
                    // The grid starts hidden and is shown on the first attached image. mUriImage
                    // was set in onActivityResult just before this message was sent: it holds a
                    // file path for a camera shot and a content URI string for a gallery pick.
                    imageGridView.setVisibility(View.VISIBLE);
                    ForumAttitudeInfo shareInfo = new ForumAttitudeInfo();
                    shareInfo.setFilePath(mUriImage);
                    shareInfoList.add(shareInfo);
                    mAdapter.setData(shareInfoList);
                    break;
            }

        }
    };

    /**
     * Receives ForumLogic results and moves the handling onto the UI thread, because every branch
     * that acts shows a toast or dismisses a dialog. args[0] carries a status string.
     */
    PropertyListener listener = new PropertyListener() {

        @Override
        public void onMessageReceive(Object sender, int eventID, final Object... args) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (sender instanceof ForumLogic) {
                        switch (eventID) {
                            // Only dismisses the progress dialog; a failure is logged, and a
                            // success does nothing more.
                            case 1:
                                String flag = (String) args[0];
                                if (flag.equals("suc")) {

                                } else if (flag.equals("fal")) {
                                    Log.i("hsy", TAG + ">>>> onMessageReceive 加载数据失败\n");
                                }
                                GoloProgressDialog.dismissProgressDialog(context);
                                break;
                            // Result of a send started in rightClick. On "suc" it toasts, sets
                            // RESULT_OK for the caller and finishes this activity through
                            // GoloActivityManager.
                            case 7:
                                String flags = (String) args[0];
                                if (flags.equals("suc")) {
                                    String infoSuc = ForumPostReplyActivity.this.getString(R.string.forum_post_suc);
                                    if (mType == REPLY) {
                                        infoSuc = ForumPostReplyActivity.this.getString(R.string.forum_post_reply_suc);
                                    }
                                    Toast.makeText(ForumPostReplyActivity.this, infoSuc, Toast.LENGTH_SHORT).show();
                                    GoloProgressDialog.dismissProgressDialog(context);
                                    setResult(RESULT_OK);
                                    GoloActivityManager.create().finishActivity();
                                } else if (flags.equals("nothing")) {
                                    // When args[1] is a Posts with a numeric code, this shows the
                                    // failure text plus a reason for known codes, and the break
                                    // below skips the generic toast. A non-numeric code throws
                                    // NumberFormatException, which is caught, so control falls
                                    // through to the generic failure toast.
                                    if (null != args && args.length >= 2 && args[1] instanceof Posts) {
                                        Posts info = (Posts) args[1];
                                        if (null != info) {
                                            try {
                                                StringBuffer tipStr;

                                                if (mType == REPLY) {
                                                    tipStr = new StringBuffer(ForumPostReplyActivity.this.getString(R.string.forum_post_reply_failed));
                                                } else {
                                                    tipStr = new StringBuffer(ForumPostReplyActivity.this.getString(R.string.forum_post_failed));
                                                }
                                                // For example, code -15 yields the mode's failure
                                                // text followed by forum_post_detail_jiange. Codes
                                                // -10 and -3 share the topic-closed suffix, and
                                                // unlisted codes keep the bare failure text.
                                                int code = Integer.parseInt(info.code);
                                                switch (code) {
                                                    case -111:
                                                        tipStr.append(ForumPostReplyActivity.this
                                                                .getString(R.string.forum_post_detail_no_user));
                                                        break;
                                                    case -15:
                                                        tipStr.append(ForumPostReplyActivity.this
                                                                .getString(R.string.forum_post_detail_jiange));
                                                        break;
                                                    case -10:
                                                    case -3:
                                                        tipStr.append(ForumPostReplyActivity.this
                                                                .getString(R.string.forum_post_detail_topic_closed));
                                                        break;
                                                    case -9:
                                                        tipStr.append(ForumPostReplyActivity.this
                                                                .getString(R.string.forum_post_detail_no_exist));
                                                        break;
                                                    case -6:
                                                        tipStr.append(ForumPostReplyActivity.this
                                                                .getString(R.string.forum_post_detail_topic_no_exist));
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                GoloProgressDialog.dismissProgressDialog(context);
                                                Toast.makeText(ForumPostReplyActivity.this, tipStr.toString(), Toast.LENGTH_SHORT)
                                                        .show();
                                                // This break leaves switch (eventID), so the generic
                                                // failure toast after the if block does not run.
                                                break;
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // Reached when args[1] is missing, is not a Posts, or holds a
                                    // code that is not a number.
                                    String infoFal = ForumPostReplyActivity.this.getString(R.string.forum_post_failed);
                                    if (mType == REPLY) {
                                        infoFal = ForumPostReplyActivity.this.getString(R.string.forum_post_reply_failed);
                                    }
                                    GoloProgressDialog.dismissProgressDialog(context);
                                    Toast.makeText(ForumPostReplyActivity.this, infoFal, Toast.LENGTH_SHORT).show();
                                } else {
                                    // Any other status, including "fal", gets the plain failure
                                    // text for the current mode.
                                    String infoFal = ForumPostReplyActivity.this.getString(R.string.forum_post_failed);
                                    if (mType == REPLY) {
                                        infoFal = ForumPostReplyActivity.this.getString(R.string.forum_post_reply_failed);
                                    }
                                    GoloProgressDialog.dismissProgressDialog(context);
                                    Toast.makeText(ForumPostReplyActivity.this, infoFal, Toast.LENGTH_SHORT).show();
                                }
                                break;
                            // Image upload status. The size failures format a limit into the
                            // message: args[1] goes into both strings, and the over-size one also
                            // gets "6M" as its second format argument.
                            case 16: // 上传图片
                                String upload = (String) args[0];
                                if ("suc".equals(upload)) {
                                } else if ("fal_over_size".equals(upload)) {
                                    if (null != args && args.length >= 2) {
                                        Toast.makeText(
                                                ForumPostReplyActivity.this,
                                                String.format(
                                                        ForumPostReplyActivity.this.getString(R.string.forum_post_detail_pic_over),
                                                        args[1], "6M"), 1000).show();
                                    }
                                } else if ("fal_less_than_size".equals(upload)) {
                                    if (null != args && args.length >= 2) {
                                        Toast.makeText(
                                                ForumPostReplyActivity.this,
                                                String.format(
                                                        ForumPostReplyActivity.this
                                                                .getString(R.string.forum_post_detail_pic_less), args[1]), 1000)
                                                .show();
                                    }
                                } else {
                                    // Any status other than the three named ones shows the generic
                                    // upload failure.
                                    Toast.makeText(ForumPostReplyActivity.this,
                                            ForumPostReplyActivity.this.getResources().getString(R.string.upload_fail), 1000)
                                            .show();
                                }
                                break;

                            default:
                                break;
                        }
                    }

                }
            });

        }
    };

    /**
     * Undoes the addListener call from initView, so later ForumLogic events no longer reach this
     * activity's listener, and then calls closeRequest on the same ForumLogic.
     */
    @Override
    public void onDestroy() {
        Log.i("hsy", TAG + ">>>>> onDestroy()\n");
        super.onDestroy();
        if (null != mForumLogic) {
            mForumLogic.removeListener(listener);
            mForumLogic.closeRequest();
        }
    }

    @Override
    public void onResume() {
        Log.i("hsy", TAG + ">>>>> onResume()\n");
        super.onResume();
    }

    /**
     * Only the add-pictures tile is handled, and only in POST mode. With five images attached
     * addImage still opens; with six, a toast shows instead, so this path attaches at most six.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_pictures:
                if (mType == POST) {
                    if (shareInfoList.size() < 6) {
                        addImage();
                    } else {
                        Toast.makeText(this, R.string.supper_max_pagers, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Index 0 is the single title-bar button set up in initView. Without a login, only the login
     * prompt shows. Otherwise the trimmed body must be non-empty; an empty body focuses the field
     * and returns before anything is sent.
     */
    @Override
    protected void rightClick(int index) {
        UserInfoManager userMag = Singlton.getInstance(UserInfoManager.class);
        if (!userMag.checkIsLogin()) {
            DialogUtils.showPreLoginDialog(context);
        } else {
            switch (index) {
                case 0:
                    String title = create_theme.getText().toString();
                    String message = mETCreateRemark.getText().toString().trim();
                    if (Utils.isEmpty(message)) {
                        Toast.makeText(ForumPostReplyActivity.this, getResources().getString(R.string.chatInputHint), 0).show();
                        mETCreateRemark.setFocusable(true);
                        mETCreateRemark.setFocusableInTouchMode(true);
                        mETCreateRemark.requestFocus();
                        return;
                    }
                    // The content is stored before the mode switch, so it is set even when mType
                    // matches neither case.
                    sharedInfo.setContent(message);
                    switch (mType) {
                        case REPLY:

                            /* 回复 */
                            sharedInfo.setType("0");
                            // Type "0" marks a reply. The progress dialog stays up until the
                            // listener's event 7 dismisses it.
                            showProgressDialog();
                            if (null != mPosts) {
                                // A reply to a reply passes mPosts.pid as an extra argument. Both
                                // calls parse tid and fid from mPosts as integers.
                                if (isReRe) {
                                    mForumLogic.shareForumPostsReply(sharedInfo, Integer.parseInt(mPosts.tid),
                                            Integer.parseInt(mPosts.fid), mPosts.pid);
                                } else {
                                    mForumLogic.shareForumPostsReply(sharedInfo, Integer.parseInt(mPosts.tid),
                                            Integer.parseInt(mPosts.fid));
                                }
                            }
                            break;
                        case POST:

                            /* 发帖 */
                            if (Utils.isEmpty(title)) {
                                // A new post also needs a non-empty title; unlike the body, the
                                // title is checked without trimming.
                                Toast.makeText(ForumPostReplyActivity.this, getResources().getString(R.string.chatInputHint), 0)
                                        .show();
                                create_theme.setFocusable(true);
                                create_theme.setFocusableInTouchMode(true);
                                create_theme.requestFocus();
                                return;
                            }
                            showProgressDialog();
                            // Type "1" marks a new post. The call passes 0 as tid and takes the
                            // forum from the fid extra, and nothing is sent when fid is null.
                            sharedInfo.setType("1");
                            sharedInfo.setTitle(title);
                            if (null != fid) {
                                mForumLogic.shareForumPostsReply(sharedInfo, 0, Integer.parseInt(fid));
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Returns the default display's width in pixels; initData uses it to size the grid columns.
     */
    public int getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Source of the most recently attached image, set in onActivityResult and read by the
     * GET_IMAGE case of mHandler.
     */
    private String mUriImage;

    /**
     * Shows a full-screen popup anchored at the bottom, with camera, gallery and cancel buttons;
     * tapping its root view also dismisses it. Each button dismisses the popup before acting.
     */
    public void addImage() {

        ViewGroup myView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.forum_reply_pop, null);
        final PopupWindow popupWindow = new PopupWindow(myView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Button takePhoto = (Button) myView.findViewById(R.id.share_compose_take_photo);
        Button selectPhoto = (Button) myView.findViewById(R.id.share_compose_select_photo);
        Button cancelBtn = (Button) myView.findViewById(R.id.share_compose_cancel_image_add);
        takePhoto.setVisibility(View.VISIBLE);
        selectPhoto.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.VISIBLE);
        myView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
            }
        });
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
                // The camera shot is written under SD_CARD_PATH, so this path requires mounted
                // external storage; the gallery path makes no such check.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 提示SD卡不存在
                    Toast.makeText(ForumPostReplyActivity.this, com.renvenix.golo3.map.R.string.notSdCard, 0).show();
                } else {
                    String userId = Singlton.getInstance(UserInfoManager.class).getUserId();
                    File fileDir = new File(ApplicationConfig.SD_CARD_PATH + "/golo" + userId + "/share/compose/");
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    // The file name is the current time as 14 digits, from year down to seconds,
                    // with no extension, so two shots taken in the same second get the same path.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date date = new Date();
                    String curTime = sdf.format(date);
                    createFile = ApplicationConfig.SD_CARD_PATH + "/golo" + userId + "/share/compose/" + curTime + "";// 如果不指定一个地址的话所有的数据都会保存到默认的路径
                    Intent intentTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 照相的Action
                    // EXTRA_OUTPUT tells the camera where to write the image, which is why
                    // onActivityResult reads createFile rather than the result intent for this
                    // request.
                    intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(createFile)));
                    startActivityForResult(intentTakePhoto, TAKE_PHOTO_MARK);
                }
            }
        });
        selectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
                Intent intentSelectPhoto = new Intent();
                intentSelectPhoto.setType("image/*");
                intentSelectPhoto.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intentSelectPhoto, SELECT_PHOTO_MARK);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(myView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Results other than RESULT_OK are ignored. Each accepted image is appended to sharedInfo as
     * its own one-element list, with the outer list created on first use. GET_IMAGE then adds the
     * display entry, which keeps the two lists the same length.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 是setResult的第一个参数;
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO_MARK:
                    // Relies on createFile still holding the path set in addImage;
                    // onRestoreInstanceState brings it back if the activity was recreated in the
                    // meantime.
                    mUriImage = createFile;
                    List<String> tmpPhotoList = new ArrayList<String>();
                    tmpPhotoList.add(createFile);
                    List<List<String>> tmpPhotos = sharedInfo.getImage();
                    if (null == tmpPhotos) {
                        tmpPhotos = new ArrayList<List<String>>();
                    }
                    tmpPhotos.add(tmpPhotoList);
                    sharedInfo.setImage(tmpPhotos);
                    mHandler.sendEmptyMessage(GET_IMAGE);
                    break;
                case SELECT_PHOTO_MARK:
                    // For a gallery pick, the grid shows the content URI, while the upload list
                    // gets the file path that FileOperHelper resolves from it.
                    Uri uri = data.getData();
                    mUriImage = uri.toString();
                    List<String> tmpImageList = new ArrayList<String>();
                    tmpImageList.add(FileOperHelper.getInstance().getPath(ForumPostReplyActivity.this, uri));
                    List<List<String>> tmpImages = sharedInfo.getImage();
                    if (null == tmpImages) {
                        tmpImages = new ArrayList<List<String>>();
                    }
                    tmpImages.add(tmpImageList);
                    sharedInfo.setImage(tmpImages);
                    mHandler.sendEmptyMessage(GET_IMAGE);
                    break;
            }
        }

    }

    /**
     * initData must run first, because initView builds the grid adapter from the columnWidth and
     * finalBitmap that initData sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("hsy", TAG + ">>>>>>> onCreate\n");
        initData();
        initView();

    }

    /**
     * Maps the type extra to a mode: "forum_posts_reply" shows the quoted-post block, and
     * "forum_posts_post" shows the title field and body label. Any other value, or null, changes
     * nothing and leaves mType at -1.
     */
    private void showViewPage(String type) {
        if (null != type && type.equals("forum_posts_reply")) {
            mType = REPLY;
            titleName.setText(getString(R.string.forum_reply));
            mLLReplyPostsText.setVisibility(View.VISIBLE);
            mLLPostPostsText.setVisibility(View.GONE);
            mTVPostTextBody.setVisibility(View.GONE);
            mETCreateRemark.setHint(getString(R.string.forum_reply_input_body));
        } else if (null != type && type.equals("forum_posts_post")) {
            mType = POST;
            titleName.setText(getString(R.string.forum_post));
            mLLPostPostsText.setVisibility(View.VISIBLE);
            mLLReplyPostsText.setVisibility(View.GONE);
            mTVPostTextBody.setVisibility(View.VISIBLE);
            mETCreateRemark.setHint(getString(R.string.forum_post_input_body));
        }
    }

    /**
     * Calls BaseActivity's initView with a title, a layout and one title-bar button, then binds
     * the views. showViewPage runs while the extras are read, so the mode is known before the
     * layout branch further down.
     */
    private void initView() {
        initView(R.string.forum_pro_exch, R.layout.forum_reply_layout, new int[]{R.string.forum_post});
        mLLReplyPostsText = (LinearLayout) findViewById(R.id.ll_reply_posts_text);
        mLLPostPostsText = (LinearLayout) findViewById(R.id.ll_post_posts_text);
        mTVPostTextBody = (TextView) findViewById(R.id.tv_post_text_body);
        mETCreateRemark = (EditText) findViewById(R.id.create_remark);

        create_theme = (EditText) findViewById(R.id.create_theme);
        replay_title = (TextView) findViewById(R.id.tv_replay_posts_title);
        tv_pref_time = (TextView) findViewById(R.id.tv_pref_time);
        posts_description = (WebView) findViewById(R.id.tv_posts_description);
        posts_description.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mForumLogic = Singlton.getInstance(ForumLogic.class);
        // Subscribes the listener for ForumLogic event IDs 7, 4 and 16; onDestroy removes it.
        mForumLogic.addListener(listener, new int[]{7, 4, 16});
        Intent intent = getIntent();
        if (null != intent) {
            if (intent.hasExtra("type")) {
                String type = intent.getStringExtra("type");
                showViewPage(type);
            }
            if (intent.hasExtra("posts")) {
                mPosts = (Posts) intent.getSerializableExtra("posts");
            }
            if (intent.hasExtra("subject")) {
                subject = intent.getStringExtra("subject");
            }
            if (intent.hasExtra("fid")) {
                fid = intent.getStringExtra("fid");
            }
            if (intent.hasExtra("re_re")) {
                isReRe = intent.getBooleanExtra("re_re", false);
            }
        }
        replay_title.setText("RE:" + subject);
        // The quoted post is rendered as HTML with no base URL, a single-column layout, a default
        // font size of 15 and network images blocked. Without mPosts, the web view is hidden.
        if (null != mPosts) {
            posts_description.setVisibility(View.VISIBLE);
            WebSettings webSettings = posts_description.getSettings();
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setDefaultFontSize(15);
            webSettings.setBlockNetworkImage(true);
            // Formats the quoted post's author and dateline into the header above it.
            tv_pref_time.setText(String.format(getString(R.string.forum_post_reply_ref_title), mPosts.author, mPosts.dateline));
            try {
                String c = mPosts.message;
                posts_description.loadDataWithBaseURL(null, c, "text/html", "utf-8", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            posts_description.setVisibility(View.GONE);
        }
        addPicLyt = (FrameLayout) findViewById(R.id.add_pictures);

        RelativeLayout.LayoutParams remarkEditParams;
        remarkEditParams = (RelativeLayout.LayoutParams) mETCreateRemark.getLayoutParams();
        // In POST mode the body field shares its row with the add tile, aligned left and wrapping
        // its content; in any other mode it fills the width, is centred, and the tile is hidden.
        if (mType == POST) {
            addPicLyt.setVisibility(View.VISIBLE);
            addPicLyt.setOnClickListener(this);
            remarkEditParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            remarkEditParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        } else {
            addPicLyt.setVisibility(View.GONE);
            remarkEditParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            remarkEditParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }

        mETCreateRemark.setLayoutParams(remarkEditParams);
        imageGridView = (GridView) findViewById(R.id.create_gridview);
        // Uses the columnWidth and finalBitmap from initData. The adapter receives mHandler
        // through setExtra, the handler that acts on DEL_IMAGE.
        mAdapter = new ForumShareGridAdapter(this, columnWidth, 0, 0, finalBitmap);
        mAdapter.setExtra(mHandler);
        imageGridView.setAdapter(mAdapter);
        imageGridView.setNumColumns(COLUMNSNUM);
        imageGridView.setHorizontalSpacing(COLUMNSPACE);
        imageGridView.setVerticalSpacing(COLUMNSPACE);
        imageGridView.setOnItemLongClickListener(this);

    }

    /**
     * columnWidth is the screen width minus six spacings, divided by four. For example, a
     * 1080-pixel-wide screen gives (1080 - 100 - 20) / 4 = 240. The loading and failure
     * placeholders use the same drawable.
     */
    private void initData() {
        columnWidth = (getScreenSize() - COLUMNSPACE * 5 - COLUMNSPACE) / COLUMNSNUM;
        finalBitmap = GoloApplication.getFinalBitmap();
        finalBitmap.configLoadfailImage(R.drawable.share_none_image);
        finalBitmap.configLoadingImage(R.drawable.share_none_image);
        sharedInfo = new ForumSharedInfo();
        shareInfoList = new ArrayList<ForumAttitudeInfo>();
    }

    /**
     * Shows the sending dialog, which the listener's cases dismiss when ForumLogic reports.
     */
    public void showProgressDialog() {
        GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
    }

    /**
     * arg2 is the pressed position, passed to delImage, which asks for confirmation first.
     * Returning false reports the long press as not consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        switch (arg0.getId()) {
            case R.id.create_gridview:
                delImage(arg2);
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * Keeps the camera target path across recreation, since the activity can be destroyed while
     * the camera app runs; a null or empty path is not saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != createFile && !"".equals(createFile)) {
            outState.putString("create_file", createFile);
        }

    }

    /**
     * After recreation createFile is null, so the check passes and createFile is restored whenever
     * a saved path exists.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String saveCreatFile = savedInstanceState.getString("create_file");
        if (null != saveCreatFile && !"".equals(createFile)) {
            createFile = saveCreatFile;
        }
    }
}
