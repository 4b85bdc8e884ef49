/*
 * Builds a form for publishing a maintenance case: the user picks a car through a brand-picker
 * screen, fills in title, abstract, content and a reward amount, and attaches up to MAXSUM images.
 * Picker results return through onActivityResult by request code and update the car label, the
 * image strip or the content text. commit() checks every field behind the isCommit guard, then
 * publishMaintenanceCase builds the parameter map and publish sends the image paths through
 * FileUploadInterfaces before passing the map to publishInfo. The paths list is shared state:
 * gotlocalPic, setSelectImage and the delete buttons rewrite it, while commit, publish and
 * getImagePaths read it. onMessageReceive ends a send by dismissing the progress dialog and
 * clearing isCommit.
 */
package com.renvenix.technician.golo3.leaflets;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.renvenix.golo3.car.vehicle.activity.VehicleCarBrandActivity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FileUploadInterfaces;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FileUploadInterfaces.UpLoadFileCallBack;
import com.renvenix.golo3.tools.BitmapTool;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MaintenanceCaseRecruitAty extends BaseActivity implements
        OnClickListener, PropertyListener {

    private EditText etxt_recruit_title;
    private EditText etxt_recruit;
    private FinalBitmap aFinal;
    private BitmapDisplayConfig config;
    private EditText etxt_recruit_price;
    /**
     * Selected images in display order. gotlocalPic and setSelectImage replace it rather than only
     * mutate it, so it can end up as a subList view, or as null when the picker returns no "paths"
     * extra.
     */
    private List<ImgThumbBean> paths;
    private LinearLayout group_get_pic_layout;
    private EditText etxt_abstract;
    /**
     * Pixel size of the single attached image, read by getImagePaths only when exactly one image
     * is selected and appended to the uploaded URL in publish.
     */
    private int imgWeight;
    private int imgHeight;
    private RelativeLayout select_car;
    private TextView carname;
    /**
     * Placeholder text for the car label. commit treats a label still equal to it as "no car
     * chosen".
     */
    private String defaultCarName;
    private Button btn_commit;
    private FileUploadInterfaces fileUploadInterfaces;
    /**
     * Cap on attached images. It is used both as the picker limit and as the point where
     * setSelectImage trims the list.
     */
    private static final int MAXSUM = 6;
    /**
     * Re-entry guard for commit. It stays true from a passed validation until the upload fails on
     * JSON parsing or action 51 arrives in onMessageReceive.
     */
    private boolean isCommit = false;
    /**
     * The add-picture view from the layout. It is hidden once the multi-picker returns, because
     * setSelectImage then draws its own add tile inside the strip.
     */
    private ImageView imgViewAdd;
    private TextView hongbao_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        aFinal.clearMemoryCache();

        // Stops pending bitmap work of the loader and drops the reference so nothing displays into
        // this destroyed activity.
        if (aFinal != null) {
            aFinal.exitTasksEarly(true);
            aFinal = null;
        }
        // Releases the uploader created once in initView.
        if (fileUploadInterfaces != null) {
            fileUploadInterfaces.destroy();
            fileUploadInterfaces = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens the multi-image selector limited to MAXSUM. The chosen list comes back in
            // onActivityResult under request code 11.
            case R.id.group_picture_add:
                // 11：本地图片选择的请求码
                GoloIntentManager.startSelectImageView(this,
                        11, 2, MAXSUM);
                break;
            // Request code 100 routes the picker's brand and sub_name extras to the car label in
            // onActivityResult.
            case R.id.select_car:
                Intent intent = new Intent(this,
                        VehicleCarBrandActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_commit:
                commit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void rightClick(int id) {
        super.rightClick(id);
        commit();
    }

    public void commit() {
        if (!isCommit) {
            // The flag is set before validation so a double tap is ignored. Each early return
            // below resets it so the user can correct the field and submit again.
            isCommit = true;
            String car_name = carname.getText().toString().trim();
            String title = etxt_recruit_title.getText().toString().trim();
            String case_abstract = etxt_abstract.getText().toString().trim();
            String content = etxt_recruit.getText().toString().trim();
            String hongbao;
            // The label still shows the placeholder, so no car was picked from the brand screen.
            if (car_name.equals(defaultCarName)) {
                Toast.makeText(context,
                        getString(R.string.maintenance_no_car_name),
                        Toast.LENGTH_LONG).show();
                isCommit = false;
                return;
            }
            if (StringUtils.isEmpty(title)) {
                Toast.makeText(context,
                        getString(R.string.feedback_title_not_null),
                        Toast.LENGTH_LONG).show();
                isCommit = false;
                return;
            }
            if (StringUtils.isEmpty(case_abstract)) {
                Toast.makeText(context,
                        getString(R.string.case_abstract_not_null),
                        Toast.LENGTH_LONG).show();
                isCommit = false;
                return;
            }
            if (StringUtils.isEmpty(content)) {
                Toast.makeText(context,
                        getString(R.string.feedback_content_not_null),
                        Toast.LENGTH_LONG).show();
                isCommit = false;
                return;
            }

            // Float.parseFloat throws NumberFormatException on text such as "abc". The catch below
            // turns that into the data-format toast.
            try {
                hongbao = etxt_recruit_price.getText().toString().trim();
                if (StringUtils.isEmpty(hongbao)) {
                    Toast.makeText(context,
                            getString(R.string.maintenance_no_hongbao),
                            Toast.LENGTH_LONG).show();
                    isCommit = false;
                    return;
                }
                // Amounts above 10 are refused. For example "10" passes and "10.5" fails. The same
                // limit, 10.00, is formatted into the message.
                if (Float.parseFloat(hongbao) > 10) {
                    Toast.makeText(context,
                            getString(R.string.maintenance_hongbao, 10.00),
                            Toast.LENGTH_LONG).show();
                    isCommit = false;
                    return;
                }
            } catch (Exception e) {
                Toast.makeText(context,
                        getString(R.string.maintenance_hongbao_data),
                        Toast.LENGTH_LONG).show();
                isCommit = false;
                return;
            }

            // At least one image is required. paths starts as an empty list, so this fails until
            // the picker returns something.
            if (null == paths || paths.size() < 1) {
                Toast.makeText(context,
                        getString(R.string.cargroup_infomation_publish_pic_null),
                        Toast.LENGTH_LONG).show();
                isCommit = false;
                return;
            }

            // The dialog stays up until publish's JSON error branch or action 51 in
            // onMessageReceive dismisses it.
            GoloProgressDialog.showProgressDialog(context,
                    getString(com.renvenix.golo3.map.R.string.string_sending));
            publishMaintenanceCase(content);
        }
    }

    private void initView() {
        // The layout passed here holds every view looked up below, so this call must come before
        // the findViewById calls.
        initView(getString(R.string.cargroup_mycargroup_carplant_photo_publish),
                R.layout.maintenancecase_recruit,
                new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
        group_get_pic_layout = (LinearLayout) findViewById(R.id.group_get_pic_layout);

        etxt_recruit_title = (EditText) findViewById(R.id.etxt_recruit_title);
        etxt_recruit_price = (EditText) findViewById(R.id.etxt_recruit_price);

        etxt_recruit = (EditText) findViewById(R.id.etxt_recruit);
        etxt_abstract = (EditText) findViewById(R.id.etxt_abstract);
        ImageView picture_add = (ImageView) findViewById(R.id.group_picture_add);
        picture_add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
                getImage.addCategory(Intent.CATEGORY_OPENABLE);
                getImage.setType("image/*");
                startActivityForResult(getImage, 1);
            }
        });

        select_car = (RelativeLayout) findViewById(R.id.select_car);
        select_car.setOnClickListener(this);
        carname = (TextView) findViewById(R.id.carname);
        // The placeholder is kept in a field because commit compares the label text against it.
        defaultCarName = getString(R.string.maintenance_select_car);
        carname.setText(defaultCarName);
        // The label gets a separate text color while it shows the placeholder. onActivityResult
        // switches to another color once a car is chosen.
        carname.setTextColor(Color.parseColor("#959595"));

        hongbao_tip = (TextView) findViewById(R.id.hongbao_tip);
        hongbao_tip.setText(R.string.maintenance_hongbao_tip);

        paths = new ArrayList<ImgThumbBean>();
        config = new BitmapDisplayConfig();
        aFinal = new FinalBitmap(this);
        imgViewAdd = (ImageView) findViewById(R.id.group_picture_add);
        // With this activity as listener, taps reach onClick's group_picture_add case.
        imgViewAdd.setOnClickListener(this);

        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);

        // Created only once per activity and destroyed in onDestroy.
        if (null == fileUploadInterfaces)
            fileUploadInterfaces = new FileUploadInterfaces(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ContentResolver resolver = getContentResolver();

        // Cancelled or failed picker results are ignored entirely, so the cases below read extras
        // only from successful returns.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The single picked image is read from its content URI, scaled to 100 by 100 by
                // BitmapTool and inserted into the content field as an image span at the cursor.
                case 1:
                    // 获得图片的uri
                    Uri originalUri = data.getData();
                    Bitmap bm = null;
                    try {
                        bm = BitmapFactory
                                .decodeStream(resolver
                                        .openInputStream(originalUri));
                        bm = BitmapTool.scaleImg(bm, 100, 100);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // A missing stream leaves the content untouched and shows no toast. A
                        // stream that decodes to null reaches the error toast below instead.
                        break;
                    }
                    if (bm != null) {
                        SpannableString spannableString = getBitmapMime(bm,
                                originalUri);
                        insertIntoEditText(spannableString);
                    } else
                        Toast.makeText(this, R.string.busi_order_detail_get_data_err,
                                Toast.LENGTH_SHORT).show();
                    break;
                case 11:
                    // The static add view is hidden because setSelectImage adds its own add tile
                    // after the thumbnails.
                    imgViewAdd.setVisibility(View.GONE);
                    gotlocalPic(data);
                    break;
                // Returned by the car brand screen. A non-empty sub_name wins over brand for the
                // label.
                case 100:
                    String brand = data.getStringExtra("brand");
                    data.getStringExtra("auto_id");
                    String sub_name = data.getStringExtra("sub_name");
                    data.getStringExtra("sub_id");
                    if (!StringUtils.isEmpty(sub_name)) {
                        carname.setText(sub_name);
                    } else {
                        carname.setText(brand);
                    }
                    carname.setTextColor(Color.parseColor("#222222"));
                    break;
            }
        }
    }

    /**
     * 根据uri图片，获取SpannableString
     *
     * @param pic
     * @param uri
     * @return
     */
    private SpannableString getBitmapMime(Bitmap pic, Uri uri) {
        // The span's text is the URI path, and the image covers the whole path. So a 20-character
        // path is drawn as one picture but still adds 20 characters to the field's text that
        // commit reads as content.
        String path = uri.getPath();
        SpannableString ss = new SpannableString(path);
        ImageSpan span = new ImageSpan(this, pic);
        ss.setSpan(span, 0, path.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 向EditText中添加内容
     *
     * @param ss
     */
    private void insertIntoEditText(SpannableString ss) {
        Editable et = etxt_recruit.getText();// 先获取Edittext中原有的内容
        // The span goes in at the cursor rather than at the end of the existing text.
        int start = etxt_recruit.getSelectionStart();
        et.insert(start, ss);
        etxt_recruit.setText(et);
        // Moves the cursor just past the inserted span. For example, cursor 4 and a 12-character
        // path leave the cursor at 16, so the next insert follows this one.
        etxt_recruit.setSelection(start + ss.length());
    }

    public void publishMaintenanceCase(String content) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The other fields commit() checked are read again from the screen, trimmed as it trims them.
        params.put("car_brand_name", carname.getText().toString().trim());
        params.put("title", etxt_recruit_title.getText().toString().trim());
        params.put("description", etxt_abstract.getText().toString().trim());
        params.put("content", content);
        params.put("amount", etxt_recruit_price.getText().toString().trim());
        // Passes null as the file argument, so only the selected image paths go to the uploader.
        File file = null;
        publish(params, file);
    }

    public void publish(final HashMap<String, String> params, final File file) {
        // getImagePaths runs first, so imgWeight and imgHeight are filled in before the callback
        // uses them for a single image.
        fileUploadInterfaces.getExtendsParams(getImagePaths(paths), file, null,
                new UpLoadFileCallBack() {

                    @Override
                    public void onResult(JSONObject json) {
                        if (json != null) {
                            try {
                                // Without an "img" key the map is published without an "imgs"
                                // entry.
                                if (json.has("img")) {
                                    String imgUrls = json.getString("img");
                                    // 只有一张图片时，在地址后附加宽高
                                    if (paths.size() == 1) {
                                        // This assumes the "img" text splits on commas into at
                                        // least two parts. For example, ["x.jpg","y.jpg"] gives
                                        // ["x.jpg" and "y.jpg"].
                                        String[] imgurl = imgUrls.split(",");
                                        String imgurl1 = imgurl[0];
                                        String imgthum = String.format("%s%s%s%s",
                                                "#s_W_", imgWeight, "-H_",
                                                imgHeight);
                                        List<List<String>> two = new ArrayList<List<String>>();
                                        List<String> one = new ArrayList<String>();
                                        imgurl1 = imgurl1.replaceAll("\\[", "");
                                        // The first part is cut at its last quote, the size tag is
                                        // added and the quote is closed. At 640 by 480, "x.jpg"
                                        // becomes "x.jpg#s_W_640-H_480".
                                        imgurl1 = String.format("%s%s%s", imgurl1.substring(0, imgurl1.lastIndexOf("\"")),
                                                imgthum, "\"");
                                        one.add(imgurl1);
                                        String imgurl2 = imgurl[1];
                                        imgurl2 = imgurl2.replaceAll("\\]", "");
                                        one.add(imgurl2);
                                        two.add(one);
                                        // Nesting in two lists makes String.valueOf produce
                                        // [["x.jpg#s_W_640-H_480", "y.jpg"]] for the example
                                        // above.
                                        imgUrls = String.valueOf(two);
                                        Log.i("cmn", imgUrls);
                                    }
                                    params.put("imgs", imgUrls);
                                }
                                // The outcome of the send is reported later through
                                // onMessageReceive, which clears isCommit and the dialog.
                                publishInfo(params);
                            } catch (JSONException e) {
                                // A malformed upload reply ends the attempt here. The dialog is
                                // closed and isCommit is cleared so the user can retry.
                                GoloProgressDialog
                                        .dismissProgressDialog(context);
                                isCommit = false;
                                Toast.makeText(
                                        context,
                                        getString(R.string.cargroup_infomation_file_fail),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A null reply still publishes the text fields, just without image
                            // URLs.
                            publishInfo(params);
                        }
                    }
                });
    }

    private void publishInfo(HashMap<String, String> params) {

    }

    /**
     * 拍照返回图片处理多张
     *
     * @param data
     */
    private void gotlocalPic(Intent data) {
        // The selector returns its picks as a serializable list under "paths".
        ArrayList<ImgThumbBean> result = (ArrayList<ImgThumbBean>) data
                .getSerializableExtra("paths");
        if (paths != null) {
            // A batch smaller than MAXSUM is appended to the current list. A null or larger batch
            // replaces it. For example, 2 held plus 3 picked gives 5, while a null result sets
            // paths to null and leaves only the add tile.
            if (result != null && (result.size() < MAXSUM))
                paths.addAll(result);
            else
                paths = result;
            setSelectImage(paths);
        } else {
            paths = result;
            setSelectImage(paths);
        }
    }

    private void setSelectImage(List<ImgThumbBean> list) {
        // The strip is rebuilt from scratch on every call, so thumbnails, delete icons and their
        // index tags always match the current list.
        group_get_pic_layout.removeAllViews();
        if (list != null && list.size() > 0) {
            LinearLayout.LayoutParams RelLayparams = null;
            RelativeLayout.LayoutParams params = null;
            RelativeLayout.LayoutParams addParams = null;
            RelativeLayout root = null;
            ImageView img = null;
            ImageView img_loca_add = null;
            ImageView delLoca = null;
            // At MAXSUM or more only the first MAXSUM images are kept. For example, 4 held plus 3
            // picked gives 7, and 6 are shown with no add tile because the cap is reached.
            if (list.size() >= MAXSUM) {
                final List<ImgThumbBean> subList = list.subList(0, MAXSUM);
                // paths becomes a subList view, so removals through it also change the list it was
                // cut from.
                paths = subList;
                for (int i = 0; i < MAXSUM; i++) {
                    root = new RelativeLayout(context);
                    RelLayparams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    params = new RelativeLayout.LayoutParams(
                            WindowUtils.dip2px(46), WindowUtils.dip2px(46));
                    img = new ImageView(context);
                    img.setLayoutParams(params);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // A distinct nonzero id per image gives the delete icon below an anchor for
                    // ALIGN_RIGHT.
                    img.setId(i + 1);
                    delLoca = new ImageView(context);
                    params = new RelativeLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_RIGHT, img.getId());
                    delLoca.setLayoutParams(params);
                    delLoca.setImageResource(R.drawable.img_delete);
                    // The tag holds the image index. Because the strip is rebuilt after each
                    // removal, tags are renumbered from 0 and stay in step with subList.
                    delLoca.setTag(i);
                    delLoca.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int loction = (Integer) v.getTag();
                            subList.remove(loction);
                            paths = subList;
                            group_get_pic_layout.removeAllViews();
                            setSelectImage(subList);
                        }
                    });
                    // The thumbnail path, not the upload path, is shown, using the shared display
                    // config.
                    aFinal.display(img, subList.get(i).getImgthumb(), config);
                    root.addView(img);
                    root.addView(delLoca);
                    root.setLayoutParams(RelLayparams);
                    group_get_pic_layout.addView(root);
                }
            } else {
                // Below the cap every image is shown, followed by an add tile for picking more.
                int accunt = list.size();
                final List<ImgThumbBean> subList = list;
                paths = list;
                for (int i = 0; i < accunt; i++) {
                    root = new RelativeLayout(context);
                    RelLayparams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params = new RelativeLayout.LayoutParams(
                            WindowUtils.dip2px(46), WindowUtils.dip2px(46));
                    img = new ImageView(context);
                    img.setLayoutParams(params);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    img.setId(i + 1);
                    delLoca = new ImageView(context);
                    params = new RelativeLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_RIGHT, img.getId());
                    delLoca.setLayoutParams(params);
                    delLoca.setImageResource(R.drawable.img_delete);
                    delLoca.setTag(i);
                    delLoca.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 移除图片
                            int loction = (Integer) v.getTag();
                            subList.remove(loction);
                            paths = subList;
                            group_get_pic_layout.removeAllViews();
                            setSelectImage(subList);
                        }
                    });
                    aFinal.display(img, subList.get(i).getImgthumb(), config);
                    root.addView(img);
                    root.addView(delLoca);
                    root.setLayoutParams(RelLayparams);
                    group_get_pic_layout.addView(root);
                }
                root = new RelativeLayout(context);
                RelLayparams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                addParams = new RelativeLayout.LayoutParams(
                        WindowUtils.dip2px(46), WindowUtils.dip2px(46));
                img_loca_add = new ImageView(context);
                img_loca_add.setLayoutParams(addParams);
                img_loca_add.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img_loca_add.setImageResource(R.drawable.add_bg);
                img_loca_add.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks only for the remaining room. For example, with 4 images held the
                        // picker allows 2 more.
                        GoloIntentManager.startSelectImageView(
                                MaintenanceCaseRecruitAty.this,
                                11, 2, MAXSUM
                                        - paths.size());
                    }
                });
                root.addView(img_loca_add);
                root.setLayoutParams(RelLayparams);
                group_get_pic_layout.addView(root);
            }
        } else {

            RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(
                    WindowUtils.dip2px(46), WindowUtils.dip2px(46));
            ImageView img_loca_add = new ImageView(context);
            img_loca_add.setLayoutParams(addParams);
            img_loca_add.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img_loca_add.setImageResource(R.drawable.add_bg);
            img_loca_add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoloIntentManager.startSelectImageView(
                            MaintenanceCaseRecruitAty.this,
                            11, 2, MAXSUM);
                }
            });
            group_get_pic_layout.addView(img_loca_add);

        }
    }

    /**
     * 得到本地的图片uri
     *
     * @param list
     * @return
     */
    private List<String> getImagePaths(List<ImgThumbBean> list) {
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            // getImg paths are what the uploader sends. The thumbnail path is used only for size
            // and display.
            urls.add(list.get(i).getImg());
            // 得到图片的宽和高
            if (list.size() == 1) {
                Options options = new Options();
                // Decoding bounds only fills outWidth and outHeight without allocating pixels. If
                // the file cannot be decoded, BitmapFactory reports -1 for both.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(list.get(i).getImgthumb(), options);
                imgWeight = options.outWidth;
                imgHeight = options.outHeight;
            }
        }
        return urls;
    }

    @Override
    public void onMessageReceive(Object aSender, int aActionID,
            Object... aParams) {
        // Action 51 ends a send whatever its result, so the dialog and the isCommit guard are
        // cleared before the result is checked.
        switch (aActionID) {
            case 51:
                GoloProgressDialog.dismissProgressDialog(context);
                isCommit = false;
                // A first parameter equal to "0" counts as success. Any other string is treated as
                // a failed publish.
                if (((String) aParams[0]).equals("0")) {
                    // The application context is used for this toast because the activity is
                    // finished right after it.
                    Toast.makeText(GoloApplication.context, R.string.event_publish_logs_suc, Toast.LENGTH_LONG).show();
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
