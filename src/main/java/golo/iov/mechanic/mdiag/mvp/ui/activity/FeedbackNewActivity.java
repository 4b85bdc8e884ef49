/*
 * Feedback form where the user enters serial number, title, address, content and phone, picks a
 * country, attaches pictures, and then submits with the toolbar's right button. initView caches
 * the screen metrics that refreshImgView later uses to size the picture tiles. initData looks up
 * the views and prefills the serial number. Region and picture results come back through
 * onActivityResult and go to the presenter. setNation and refreshImgView are the view callbacks
 * through which a chosen country and the picture list come back. onRightClick reads the fields and
 * passes them, with the chosen country, to commit.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hss01248.dialog.StyledDialog;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;

import common.AppComponent;
import common.BaseToolBarActivity;
import common.UserInfoManager;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerFeedbackNewComponent;
import golo.iov.mechanic.mdiag.di.module.FeedbackNewModule;
import golo.iov.mechanic.mdiag.mvp.contract.FeedbackNewContract;
import golo.iov.mechanic.mdiag.mvp.presenter.FeedbackNewPresenter;

import java.util.List;

public class FeedbackNewActivity extends BaseToolBarActivity<FeedbackNewPresenter> implements FeedbackNewContract.View ,View.OnClickListener
{

    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;

    /**
     * Request code for the region picker; its result reaches the presenter through
     * onActivityResult.
     */
    public static final int SELECT_CITY = 100;

    private InvokeParam invokeParam;

    private TakePhoto takePhoto;

    private String pName;

    private String cNmae;

    private  int anInt;

    private DisplayMetrics dm = new DisplayMetrics();

    private LinearLayout group_upload_select;
    private LinearLayout group_get_pic_layout;
    private LinearLayout pic_layout;
    private ImageView imgViewAdd;
    String path = "";
    EditText editSn;
    EditText title;
    EditText address;
    EditText content;
    EditText phone;
    TextView textCount;


    /**
     * Stays null until setNation is called, and is sent to commit as it stands.
     */
    String countryText = null;
    String lat;
    String lon;

    TextView country;
    TextView reject;


    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        // Builds the component with this activity passed to the module and injects mPresenter.
        DaggerFeedbackNewComponent
                .builder()
                .appComponent(appComponent)
                .feedbackNewModule(new FeedbackNewModule(this))
                .build()
                .inject(this);
    }

    private String fback_file_id;
    private String scontent;
    private String sphone;
    private String stitle;
    private String sAddrss;

    String seriNo;
    private String user_id;
    private String token;

    @Override
    protected void initView() {
        initUI(R.layout.activity_feedbak,R.string.feed_back,R.mipmap.check);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // Fills dm with the display size. refreshImgView sizes tiles from dm.widthPixels, so this
        // must have run before the first refresh.
        wm.getDefaultDisplay().getMetrics(dm);
    }


    @Override
    protected void initData() {
        group_upload_select = (LinearLayout)findViewById(R.id.group_upload_select);
        group_get_pic_layout = (LinearLayout)findViewById(R.id.group_get_pic_layout);
        group_upload_select.setOnClickListener(this);
        pic_layout = (LinearLayout)findViewById(R.id.group_picture_add_layout);
        imgViewAdd = (ImageView)findViewById(R.id.group_picture_add);
        imgViewAdd.setOnClickListener(this);

        editSn = (EditText)findViewById(R.id.sn);
        title = (EditText)findViewById(R.id.title);
        address = (EditText)findViewById(R.id.address);
        content = (EditText)findViewById(R.id.content);
        phone = (EditText)findViewById(R.id.phone);
        textCount = (TextView)findViewById(R.id.text_count);
        country = (TextView)findViewById(R.id.country);
        reject = (TextView)findViewById(R.id.reject);

        country.setOnClickListener(this);
        reject.setOnClickListener(this);

        // Prefills the serial number from the value stored under "serialNo" in shared preferences.
        seriNo = DataHelper.getStringSF(this,"serialNo");
        editSn.setText(seriNo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including SELECT_CITY from the region picker, is forwarded to the
        // presenter.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        sAddrss = address.getText().toString();
        ssn = editSn.getText().toString();
        scontent = content.getText().toString();
        sphone = phone.getText().toString();
        stitle = title.getText().toString();
        user_id = UserInfoManager.getInstance().getUser_id();
        token = UserInfoManager.getInstance().getToken();
        // Values are read from the fields at click time, so whatever is on screen when the button
        // is pressed is what gets committed.
        mPresenter.commit(ssn,scontent,countryText,sphone,stitle,sAddrss);
    }

    private String ssn;

    @Override
    public void refreshImgView(final List<String> albumFiles) {
        // Both containers are emptied, so each call rebuilds all tiles from the list from scratch.
        group_get_pic_layout.removeAllViews();
        pic_layout.removeAllViews();
        // One extra slot holds the add tile. With two pictures, size is 3: tiles 0 and 1 show
        // pictures with delete buttons and tile 2 is the add tile. A null list gives only the add
        // tile.
        int size = (albumFiles == null ? 0 : albumFiles.size()) + 1;
        for (int i = 0; i < size; i++) {
            View view = getLayoutInflater().inflate(R.layout.feed_back_pic_layout, null, false);
            ImageView delete = (ImageView) view.findViewById(R.id.delete);
            ImageView pic = (ImageView) view.findViewById(R.id.pic);
            if (i < size - 1) {
                //最后一个不能显示删除按钮
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // parseInt yields an int, so the index overload of remove is used. It
                        // drops the picture at the tapped tile's position from the list that was
                        // passed in, and the tiles are then redrawn.
                        albumFiles.remove(Integer.parseInt(v.getTag().toString()));
                        refreshImgView(albumFiles);
                    }
                });
            } else {
                //去掉最后一张图的删除按钮
                delete.setVisibility(View.GONE);
            }
            // 控件实例化失败是会return null
            if (i < 6 && view != null) {
                //找到这个子布局
                view.setId(i + 4);
                //子布局实例化成功 给布局Id 实例的id从4开始到9
                delete.setTag(i);//设置删除按钮的点击下标
                //屏幕宽度减去左右两侧间距后的五分之一
                int tempWidth = (dm.widthPixels -
                        (int) this.getResources().getDimension(R.dimen.dp_16) * 2) / 5;
                //图片宽度比子布局小一个间距
                int showImageWidth = tempWidth - (int) this.getResources().getDimension(R.dimen.dp_10);
                //定义子布局的宽高
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(tempWidth, tempWidth);
                int id = view.getId();
                // Ids run from 4. Ids 5, 6 and 7 sit right of the previous tile, id 8 starts a
                // second row below id 4 and aligned with it, and id 4 gets no rule, so it sits at
                // the top left; this gives four tiles per row.
                if (id % 4 != 0) {//判断子布局的在一行的显示位置 浮动在上一张图的右边
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, id - 1);
                } else {//一行为四张图片 多下一行开始
                    if (id - 4 > 0) {
                        layoutParams.addRule(RelativeLayout.BELOW, id - 4);//浮动在上一行下边
                        layoutParams.topMargin = (int) this.getResources().getDimension(R.dimen.dp_10);//中间有一个的间距
                        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, id - 4);//与上一个第一张对齐
                    }
                }
                //定义显示图片的宽高
                RelativeLayout.LayoutParams layoutPrame_1 = new RelativeLayout.LayoutParams(showImageWidth,
                        showImageWidth);
                // Each tile is a square with side (screen width minus twice dp_16) / 5, and the
                // picture is dp_10 narrower and pinned to the tile's bottom. For example, a 1080
                // px screen with dp_16 at 48 px gives (1080 - 96) / 5 = 196 px tiles.
                layoutPrame_1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                pic.setLayoutParams(layoutPrame_1);
                if (i < size - 1) {
                    // Loads the list entry at this index into the tile with Glide.
                    Glide.with(this).load(albumFiles.get(i)).into(pic);
                    //非最后一张 不能添加点击事件
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                } else {
                    pic.setImageResource(R.mipmap.add_bg);
                    //最后一张为添加事件 不能显示删除按钮
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the add tile asks the presenter to start picture taking, the
                            // same action as the add image view set up in initData.
                            mPresenter.takephone();
                        }
                    });
                }
                // Only tiles 0 to 5 reach this point, so at most six tiles are shown. With six
                // pictures the add tile has index 6 and is not added.
                pic_layout.addView(view, layoutParams);
            }

        }
    }

    @Override
    public void setNation(String mNationNmae) {
        countryText = mNationNmae;
        // Also stored in countryText so the next commit sends this country.
        country.setText(mNationNmae);

    }

    @Override
    public void showLoading() {
        StyledDialog.buildLoading(this, getString(R.string.loading_data))
                .setCancelable(true,false).show();
    }

    @Override
    public void hideLoading() {
        StyledDialog.dismissLoading();
    }

    @Override
    public void showMessage(@NonNull String message) {
        Preconditions.checkNotNull(message);
        UiUtils.SnackbarText(message);
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        Preconditions.checkNotNull(intent);
        UiUtils.startActivity(intent);
    }

    @Override
    public void killMyself() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Three independent checks by view id; a click on a view with none of these ids does
        // nothing here.
        if (v.getId() ==R.id.country){
            Intent intent = new Intent();
            intent.setClass(FeedbackNewActivity.this,RegionActivity.class);
            startActivityForResult(intent, SELECT_CITY);
        }
        if (v.getId() ==R.id.reject){
            Intent intent = new Intent();
            intent.setClass(FeedbackNewActivity.this,QueFeedBackListActivity.class);
            startActivity(intent);
        }
        if (v.getId() == R.id.group_picture_add){
            mPresenter.takephone();
        }
    }

    @Override
    public void startActivityFor(Intent intent, int resultCode) {
        // resultCode is used as the request code, so the reply arrives in onActivityResult and
        // goes on to the presenter.
        startActivityForResult(intent,resultCode);
    }
}
