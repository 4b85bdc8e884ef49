/*
 * Composes and submits a forum post: the user picks a car model, up to six photos and optionally a
 * diagnostic report, and types a title and content, with the picks arriving through
 * onActivityResult. The chosen values build up in the params map, the imgThumbBeans list and the
 * reportInfo field until postForum reads them. Sending is not started by a click here: when the
 * shared ForumLogic fires event 1, postForum validates and sends the form, and event 2 carries the
 * result code, with "0" resetting the whole form and firing event 5. The isPost flag keeps another
 * event 1 from starting a second send while one is pending.
 */
package com.renvenix.technician.golo3.newforum.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.car.vehicle.activity.VehicleCarBrandActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.technician.golo3.business.newforum.ForumLogic;
import com.renvenix.technician.golo3.self.activity.TechnicianReportActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ForumPostFragment extends ViewPagerFragment implements View.OnClickListener,
        View.OnLongClickListener, PropertyListener {
    /**
     * The three request codes are consecutive, 0xff00, 0xff01 and 0xff02, and onActivityResult
     * tells the car, photo and report results apart by them.
     */
    private static final int SELECT_CAR_REQUEST = 0xff00;
    private static final int SELECT_PHOTO_REQUEST = SELECT_CAR_REQUEST + 1;
    private static final int SELECT_REPORT_REQUEST = SELECT_PHOTO_REQUEST + 1;
    private RelativeLayout select_car;
    private TextView car_type;
    private ImageView addPicFront, reportDelImv;
    private ImageView addReportTvw;
    private EditText title, content;
    private NormalDialog dialog;
    private LinearLayout group_get_pic_layout;
    private ForumLogic forumLogic;
    private List<ImgThumbBean> imgThumbBeans;
    private Activity activity;
    /**
     * Upper bound on attached photos; setSelectImage shows at most this many and drops the add
     * tile once it is reached.
     */
    private int totalImg = 6;
    /**
     * Side length in pixels of each thumbnail and of the add tile, read from the dp_46 dimension
     * in onAttach.
     */
    private int dp_46;
    private Drawable loadDrawable;
    private FinalBitmap bitMapUtils;
    /**
     * Request fields built up over the form's lifetime: "brand" from the car picker, then
     * report_ext, title, content and user_id in postForum; cleared only after a successful post.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * True from the moment a post is sent until event 2 reports its result; while true, event 1
     * does not call postForum.
     */
    private boolean isPost = false;
    private TextView report_name;
    /**
     * The attached report, or null when none is attached; postForum serialises it into report_ext.
     */
    private ReportItem reportInfo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        imgThumbBeans = new ArrayList<ImgThumbBean>();
        // ForumLogic is shared through Singlton: an existing instance is reused, otherwise one is
        // created with this activity and stored with Singlton.setInstance.
        forumLogic = Singlton.getInstance(ForumLogic.class);
        if (forumLogic == null) {
            forumLogic = new ForumLogic(activity);
            Singlton.setInstance(forumLogic);
        }
        // Subscribes to events 2 (post result) and 1 (post request), handled in onMessageReceive;
        // onDestroy removes the subscription.
        forumLogic.addListener(this, new int[]{2, 1});
        dp_46 = (int) activity.getResources().getDimension(R.dimen.dp_46);
        // Passed as both drawable arguments of bitMapUtils.display for every thumbnail.
        loadDrawable = getResources().getDrawable(com.renvenix.golo.mobilediag.R.drawable.golo_other_default_image);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.renvenix.golo.mobilediag.R.layout.forum_post_layout, container, false);
        select_car = (RelativeLayout) view.findViewById(com.renvenix.golo.mobilediag.R.id.select_car);
        select_car.setOnClickListener(this);
        car_type = (TextView) view.findViewById(com.renvenix.golo.mobilediag.R.id.car_type);
        addPicFront = (ImageView) view.findViewById(com.renvenix.golo.mobilediag.R.id.add_pci_front_btn);
        addPicFront.setOnClickListener(this);
        group_get_pic_layout = (LinearLayout) view.findViewById(com.renvenix.golo.mobilediag.R.id.group_get_pic_layout);
        addReportTvw = (ImageView) view.findViewById(com.renvenix.golo.mobilediag.R.id.add_report_btn);
        addReportTvw.setOnClickListener(this);
        addReportTvw.setOnLongClickListener(this);
        reportDelImv = (ImageView) view.findViewById(com.renvenix.golo.mobilediag.R.id.report_delete_iv);
        reportDelImv.setOnClickListener(this);
        report_name = (TextView) view.findViewById(com.renvenix.golo.mobilediag.R.id.report_name);
        title = (EditText) view.findViewById(R.id.title);
        content = (EditText) view.findViewById(R.id.content);
        bitMapUtils = new FinalBitmap(activity);
        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case com.renvenix.golo.mobilediag.R.id.select_car:
                intent = new Intent(activity, VehicleCarBrandActivity.class);
                startActivityForResult(intent, SELECT_CAR_REQUEST);
                break;
            case com.renvenix.golo.mobilediag.R.id.add_pci_front_btn:
                // Passes the full totalImg as the last argument, whereas the add tile built in
                // setSelectImage passes only the slots still free.
                GoloIntentManager.startSelectImageView(
                        ForumPostFragment.this, SELECT_PHOTO_REQUEST,
                        2,
                        totalImg);
                break;
            case com.renvenix.golo.mobilediag.R.id.add_report_btn:
                Intent intentSelectReport = new Intent(activity, TechnicianReportActivity.class);
                intentSelectReport.putExtra("select_report", "select_report");
                startActivityForResult(intentSelectReport, SELECT_REPORT_REQUEST);
                break;
            case com.renvenix.golo.mobilediag.R.id.report_delete_iv:
                delReport();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing, since every branch below runs only on RESULT_OK.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case SELECT_CAR_REQUEST:
                    // The label shows the sub-model name when present and falls back to the brand
                    // name.
                    if (!StringUtils.isEmpty(data.getStringExtra("sub_name"))) {
                        car_type.setText(data.getStringExtra("sub_name"));
                    } else {
                        car_type.setText(data.getStringExtra("brand"));
                    }
                    // Only auto_id is sent, under the "brand" key; if it is empty, an earlier
                    // brand stays in params, and with none at all postForum refuses to send.
                    if (!StringUtils.isEmpty(data
                            .getStringExtra("auto_id"))) {
                        params.put("brand", data
                                .getStringExtra("auto_id"));
                    }
                    break;
                case SELECT_PHOTO_REQUEST:
                    // Nothing shown here makes the front add button visible again; from now on the
                    // add tile built by setSelectImage takes its place.
                    addPicFront.setVisibility(View.GONE);
                    getlocalPic(data);
                    break;
                case SELECT_REPORT_REQUEST:
                    // Replaces any earlier attachment; this branch needs the "REPORT" extra to be
                    // present, as its title is read right away.
                    reportInfo = (ReportItem) data.getSerializableExtra("REPORT");
                    addReportTvw.setImageResource(com.renvenix.golo.mobilediag.R.drawable.file_thumb);
                    reportDelImv.setVisibility(View.VISIBLE);
                    report_name.setVisibility(View.VISIBLE);
                    report_name.setText(reportInfo.getCar_num_theme());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press on the add-report button unconsumed.
        return false;
    }

    private void delReport() {
        initDialog();
        // Clears the report only on the dialog's right-hand (confirm) button; the left button just
        // dismisses it.
        dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
            @Override
            public void rightClick() {
                dialog.dismiss();
                toDelRep();
            }

            @Override
            public void leftClick() {
                dialog.dismiss();
            }
        });
    }

    private void toDelRep() {
        // Restores the empty report state; with reportInfo null, postForum leaves report_ext out.
        reportInfo = null;
        reportDelImv.setVisibility(View.GONE);
        report_name.setVisibility(View.GONE);
        addReportTvw.setImageResource(com.renvenix.golo.mobilediag.R.drawable.add_bg);

    }

    private void getlocalPic(Intent data) {
        // The picker returns its selection under "paths".
        List<ImgThumbBean> result = (ArrayList<ImgThumbBean>) data.getSerializableExtra("paths");
        if (imgThumbBeans != null) {
            // Picks are appended when fewer than totalImg came back; a null result or one of
            // totalImg or more replaces the list. Example: 2 held plus 3 picked gives 5, shown
            // with an add tile; 4 held plus 4 picked gives 8, which setSelectImage trims to the
            // first 6.
            if (result != null && result.size() < totalImg) {
                imgThumbBeans.addAll(result);
            } else {
                imgThumbBeans = result;
            }
            this.setSelectImage(imgThumbBeans);
        } else {
            // With no list yet, the result is taken as is, and may be null.
            imgThumbBeans = result;
            this.setSelectImage(imgThumbBeans);
        }
    }

    // Shows the selected thumbnails (at most totalImg); below the limit an "add" button follows them
    private void setSelectImage(final List<ImgThumbBean> subList) {
        // Rebuilds the strip from scratch on every call, so removals and merges only need to
        // change the list and call this again.
        group_get_pic_layout.removeAllViews();
        LinearLayout.LayoutParams params;
        if (subList != null && subList.size() > 0) {
            int countImgs = subList.size();
            // Under the limit: one tile per image, each with a delete badge, followed by an add
            // tile.
            if (countImgs < totalImg) {
                imgThumbBeans = subList;
                ImageView pic;
                ImageView delete;
                for (int i = 0; i < countImgs; i++) {
                    RelativeLayout rlayout = new RelativeLayout(activity);
                    params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams ppp = new RelativeLayout.LayoutParams(dp_46,
                            dp_46);
                    pic = new ImageView(activity);
                    pic.setLayoutParams(ppp);
                    pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The id i + 1 gives the picture an id the delete badge can align to within
                    // the same RelativeLayout.
                    pic.setId(i + 1);
                    // The tag holds the tile's position in subList; because the strip is rebuilt
                    // after each removal, the tags match current positions.
                    pic.setTag(i);
                    pic.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Long-pressing a thumbnail asks the same delete question as tapping
                            // its badge.
                            final int index = Integer.valueOf(v.getTag() + "");
                            initDialog();
                            dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
                                @Override
                                public void rightClick() {
                                    dialog.dismiss();
                                    // Removal is in place on subList, the list imgThumbBeans
                                    // points to; the rebuild then renumbers the remaining tiles.
                                    subList.remove(index);
                                    imgThumbBeans = subList;
                                    group_get_pic_layout.removeAllViews();
                                    setSelectImage(subList);

                                }

                                @Override
                                public void leftClick() {
                                    dialog.dismiss();
                                }
                            });
                            return true;
                        }
                    });
                    delete = new ImageView(activity);

                    RelativeLayout.LayoutParams ppp1 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Pins the badge to the right edge of its picture.
                    ppp1.addRule(RelativeLayout.ALIGN_RIGHT, pic.getId());
                    delete.setLayoutParams(ppp1);
                    delete.setImageResource(com.renvenix.golo.mobilediag.R.drawable.img_delete);
                    delete.setTag(i);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int index = Integer.valueOf(v.getTag() + "");
                            initDialog();
                            dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
                                @Override
                                public void rightClick() {
                                    dialog.dismiss();
                                    subList.remove(index);
                                    imgThumbBeans = subList;
                                    group_get_pic_layout.removeAllViews();
                                    setSelectImage(subList);
                                }

                                @Override
                                public void leftClick() {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    // Shows the thumbnail from getImgthumb, with loadDrawable passed for both
                    // placeholder arguments.
                    bitMapUtils.display(pic, subList.get(i).getImgthumb(), loadDrawable, loadDrawable);
                    rlayout.addView(pic);
                    rlayout.addView(delete);
                    rlayout.setLayoutParams(params);
                    group_get_pic_layout.addView(rlayout);
                }

                RelativeLayout rlayout = new RelativeLayout(activity);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams ppp = new RelativeLayout.LayoutParams(dp_46, dp_46);
                ImageView add = new ImageView(activity);
                add.setLayoutParams(ppp);
                add.setScaleType(ImageView.ScaleType.CENTER_CROP);
                add.setImageResource(com.renvenix.golo.mobilediag.R.drawable.add_bg);
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker is offered only the free slots: with 4 images held it gets 6
                        // - 4 = 2.
                        GoloIntentManager.startSelectImageView(ForumPostFragment.this,
                                SELECT_PHOTO_REQUEST, 2, totalImg
                                        - imgThumbBeans.size());
                    }
                });
                rlayout.addView(add);
                rlayout.setLayoutParams(params);
                group_get_pic_layout.addView(rlayout);
            } else {
                // At or over the limit only the first totalImg images are kept and no add tile is
                // drawn; subList returns a view backed by the given list, so removals through
                // activityIds also shrink that list. Example: 8 merged images show as 6; deleting
                // one leaves 5, and the next call takes the branch above, bringing the add tile
                // back.
                final List<ImgThumbBean> activityIds = subList.subList(0, totalImg);
                imgThumbBeans = activityIds;
                for (int i = 0; i < totalImg; i++) {
                    RelativeLayout rlayout = new RelativeLayout(activity);
                    params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams ppp = new RelativeLayout.LayoutParams(dp_46,
                            dp_46);
                    ImageView pic = new ImageView(activity);
                    pic.setLayoutParams(ppp);
                    pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    pic.setId(i + 1);
                    pic.setTag(i);
                    pic.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            final int index = Integer.valueOf(v.getTag() + "");
                            initDialog();
                            dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
                                @Override
                                public void rightClick() {
                                    dialog.dismiss();
                                    activityIds.remove(index);
                                    imgThumbBeans = activityIds;
                                    group_get_pic_layout.removeAllViews();
                                    setSelectImage(activityIds);

                                }

                                @Override
                                public void leftClick() {
                                    dialog.dismiss();
                                }
                            });
                            return true;
                        }
                    });

                    ImageView delete = new ImageView(activity);
                    RelativeLayout.LayoutParams ppp1 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    ppp1.addRule(RelativeLayout.ALIGN_RIGHT, pic.getId());
                    delete.setLayoutParams(ppp1);
                    delete.setImageResource(com.renvenix.golo.mobilediag.R.drawable.img_delete);
                    delete.setTag(i);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int index = Integer.valueOf(v.getTag() + "");
                            initDialog();
                            dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
                                @Override
                                public void rightClick() {
                                    dialog.dismiss();
                                    activityIds.remove(index);
                                    imgThumbBeans = activityIds;
                                    group_get_pic_layout.removeAllViews();
                                    setSelectImage(activityIds);
                                }

                                @Override
                                public void leftClick() {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    bitMapUtils.display(pic, activityIds.get(i).getImgthumb(), loadDrawable, loadDrawable);
                    rlayout.addView(pic);
                    rlayout.addView(delete);
                    rlayout.setLayoutParams(params);
                    group_get_pic_layout.addView(rlayout);
                }
            }
        } else {
            // Null or empty list: only the add tile, offering all totalImg slots.
            RelativeLayout rlayout = new RelativeLayout(activity);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams ppp = new RelativeLayout.LayoutParams(dp_46, dp_46);
            ImageView add = new ImageView(activity);
            add.setLayoutParams(ppp);
            add.setScaleType(ImageView.ScaleType.CENTER_CROP);
            add.setImageResource(com.renvenix.golo.mobilediag.R.drawable.add_bg);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoloIntentManager.startSelectImageView(ForumPostFragment.this,
                            SELECT_PHOTO_REQUEST, 2, totalImg);
                }
            });
            rlayout.addView(add);
            rlayout.setLayoutParams(params);
            group_get_pic_layout.addView(rlayout);
        }
    }

    private void initDialog() {
        // Dismisses a dialog still showing before its reference is replaced, so it is not left
        // open with no handle to close it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Every delete confirmation uses this dialog; each caller sets the click listener,
        // treating the right button as confirm.
        dialog = new NormalDialog(activity, null,
                getString(com.renvenix.golo.mobilediag.R.string.dialog_ask_del),
                getString(com.renvenix.golo.mobilediag.R.string.gre_cancel),
                getString(com.renvenix.golo3.business.R.string.confirm));
    }

    private void postForum() {
        // Checks run in order car, title, content; the first failure shows its toast and nothing
        // is sent.
        if (!params.containsKey("brand")) {
            Toast.makeText(activity, com.renvenix.golo.mobilediag.R.string.maintenance_no_car_name, Toast.LENGTH_SHORT)
                    .show();
        } else if (StringUtils.isEmpty(title.getText().toString())) {
            Toast.makeText(activity, com.renvenix.golo.mobilediag.R.string.feedback_title_not_null,
                    Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(content.getText().toString())) {
            Toast.makeText(activity, com.renvenix.golo.mobilediag.R.string.feedback_content_not_null,
                    Toast.LENGTH_SHORT).show();
        } else {
            // A report_ext left from an earlier attempt is dropped, then rebuilt only if a report
            // is still attached.
            params.remove("report_ext");
            if (null != reportInfo) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("title", reportInfo.getCar_num_theme());
                    jsonObject.put("url", reportInfo.getUrl());
                    jsonObject.put("diag_type", reportInfo.getType());
                    jsonObject.put("report_id", reportInfo.getId());
                    params.put("report_ext", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            params.put("title", title.getText().toString());
            params.put("content", content.getText().toString());
            params.put("user_id", ApplicationConfig.getUserId());
            GoloProgressDialog.showProgressDialog(activity, com.renvenix.golo.mobilediag.R.string.loading);
            // Set before the call so any event 1 arriving while the request is pending is ignored.
            isPost = true;
            // Images go separately from the text fields; imgThumbBeans is handed over as held,
            // which may be a subList view.
            forumLogic.postForum(params, imgThumbBeans);
        }
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        if (sender instanceof ForumLogic) {
            switch (eventID) {
                // Event 1 asks for the post to be sent; it is ignored while one is pending.
                case 1:
                    if (!isPost) {
                        postForum();
                    }
                    break;
                case 2:
                    isPost = false;
                    // args[0] must be the result code as a String; "0" counts as success.
                    String code = (String) args[0];
                    GoloProgressDialog.dismissProgressDialog(activity);
                    if ("0".equals(code)) {
                        // Success resets everything the form holds: fields, car label, photos
                        // (leaving only the add tile) and the attached report, then fires event 5
                        // on ForumLogic.
                        params.clear();
                        content.setText("");
                        title.setText("");
                        car_type.setText(com.renvenix.golo.mobilediag.R.string.car_pl_model);
                        imgThumbBeans.clear();
                        setSelectImage(imgThumbBeans);
                        toDelRep();
                        Toast.makeText(activity, com.renvenix.golo.mobilediag.R.string.forum_post_suc, Toast.LENGTH_SHORT).show();
                        forumLogic.fireEvent(5);
                    } else {
                        // On failure the form keeps its contents, so the next event 1 resends the
                        // same data.
                        Toast.makeText(activity, com.renvenix.golo.mobilediag.R.string.forum_post_failed, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (forumLogic != null) {
            // Stops the shared ForumLogic from delivering events to this fragment after it is
            // destroyed.
            forumLogic.removeListener(this);
        }
    }
}
