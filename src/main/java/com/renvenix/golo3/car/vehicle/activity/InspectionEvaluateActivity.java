/*
 * Shows one stored appraisal of a vehicle inspection: the reviewer's face, name, gender and
 * signature, the vehicle's plate, brand and series, the inspection date, a total star rating,
 * three graded ratings and a comment. onCreate reads the appraisal id from the GET_APPRAISE_ID
 * extra, initUI inflates the layout and binds the views, and initData requests the appraisal by id
 * through AppraiseInterfaces. Only a response with stateCode 4 and code 0 reaches convertCurView,
 * which fills each view from the AppraiseInfo; any other response shows a failure toast. The
 * request interface is released in onDestroy.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.appraise.interfaces.AppraiseInterfaces;
import com.renvenix.golo3.interfaces.appraise.model.AppraiseInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InspectionEvaluateActivity extends BaseActivity {

    /**
     * Intent extra key under which callers pass the appraisal id; without it no request is made
     * and the layout keeps its default content.
     */
    public static final String GET_APPRAISE_ID = "get_appraise_id";

    /**
     * Log tag used by logI; it is the fully qualified class name.
     */
    private static final String TAG = InspectionEvaluateActivity.class.getName();

    private AppraiseInterfaces appraiseInterfaces;

    private String appraise_id;
    private ImageView headIcon; // 头像
    private TextView name_tv;// 姓名
    private ImageView gender;// 性别

    private TextView carBrandMark;// 车品牌标志
    private TextView signatureTv;// 个性签名

    private TextView carPlateNum;// 车牌号
    private TextView carBrandTv;// 车名称
    private TextView carModelTv;// 车型号

    private RatingBar totalEvaluation;// 总评总分数
    private TextView inspectionDate;// 检测日期
    private TextView txt_attitude_good;// 服务态度
    private TextView txt_efficiency_good;// 工作效率
    private TextView txt_cost_good;// 费用
    private TextView car_insepction_evaluation;// 检车评论

    /**
     * Image loader for the reviewer's face; it is created in onCreate before initUI, so it already
     * exists when a response arrives.
     */
    private FinalBitmap utils;

    /**
     * 评价
     */
    private int[] evaluations = { R.string.order_evalu_att, R.string.order_evalu_eff,
            R.string.order_evalu_cost };

    /**
     * 服务态度
     */
    private int[] attId = { R.string.order_evalu_att_c, R.string.order_evalu_att_b,
            R.string.order_evalu_att_a };

    /**
     * 工作效率
     */
    private int[] effId = { R.string.order_evalu_eff_c, R.string.order_evalu_eff_b,
            R.string.order_evalu_eff_a };

    /**
     * 费用
     */
    private int[] costId = { R.string.order_evalu_cost_c, R.string.order_evalu_cost_b,
            R.string.order_evalu_cost_a };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 先进行初始化
        utils = new FinalBitmap(context);

        Intent intent = getIntent();
        appraise_id = intent.getStringExtra(GET_APPRAISE_ID);

        logI("appraise_id =" + appraise_id);

        initUI();

    }

    private void initUI() {

        // initView gets an empty icon array, so no title-bar buttons are requested here; it must
        // run before the findViewById calls below.
        initView(R.string.car_insepction_evaluate_title, R.layout.car_inspection_evaluation_layout, new int[0]);

        totalEvaluation = (RatingBar) findViewById(R.id.ratingbar_total_evaluation);
        headIcon = (ImageView) findViewById(R.id.client_head_icon);
        name_tv = (TextView) findViewById(R.id.name_tv);
        gender = (ImageView) findViewById(R.id.gender);
        carBrandMark = (TextView) findViewById(R.id.car_brand_mark);
        signatureTv = (TextView) findViewById(R.id.tv_signature);

        carPlateNum = (TextView) findViewById(R.id.car_plate_num);
        carBrandTv = (TextView) findViewById(R.id.car_brand);
        carModelTv = (TextView) findViewById(R.id.car_model);

        inspectionDate = (TextView) findViewById(R.id.car_inspection_date);
        txt_attitude_good = (TextView) findViewById(R.id.txt_attitude_good);
        txt_efficiency_good = (TextView) findViewById(R.id.txt_efficiency_good);
        txt_cost_good = (TextView) findViewById(R.id.txt_cost_good);
        car_insepction_evaluation = (TextView) findViewById(R.id.car_insepction_evaluation);

        // initData is called only after the views are bound, because the response callback writes
        // into them.
        initData();
    }

    private void initData() {
        appraiseInterfaces = new AppraiseInterfaces(context);

        // A missing id skips both the progress dialog and the request.
        if (appraise_id != null) {
            GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
            appraiseInterfaces.getAppraiseById(appraise_id,
                    new HttpResponseEntityCallBack<AppraiseInfo>() {

                        @Override
                        public void onResponse(int stateCode, int cmdCode, int code, String msg,
                                final AppraiseInfo result) {
                            // This callback logs through android.util.Log under the tag
                            // "uploadImage" rather than through logI.
                            Log.i("uploadImage", ("stateCode =" + stateCode + " | cmdCode ="
                                    + cmdCode + "code=" + code + " | msg =  | " + msg
                                    + " result =  | " + result));

                            // The dialog is dismissed on every response, success or not, before
                            // the result is used.
                            GoloProgressDialog.dismissProgressDialog(context);

                            // Only stateCode 4 together with code 0 counts as success; a
                            // successful response may still carry a null result, which
                            // convertCurView ignores.
                            if (stateCode == 4 && code == 0) {
                                convertCurView(result);
                            } else {
                                Toast.makeText(InspectionEvaluateActivity.this,
                                        R.string.get_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        if (appraiseInterfaces != null) {
            // Releases the request interface; the null check covers a destroy that happens before
            // initData ran.
            appraiseInterfaces.destroy();
        }
        super.onDestroy();
    }

    private void convertCurView(AppraiseInfo result) {
        if (result != null) {
            // 总评分数
            logI("result.getTotal() = " + result.getTotal());
            String evaluationStr = result.getTotal();
            int evaluation = 0;

            if (!CommonUtils.isEmpty(evaluationStr)) {
                try {
                    // A blank or non-numeric total leaves evaluation at 0.
                    evaluation = Integer.valueOf(evaluationStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Clamps the rating to the range 0 to 5: "7" shows 5 stars, "-2" shows 0 and "3" shows
            // 3.
            if (evaluation <= 0) {
                totalEvaluation.setRating(0);
            }
            else if (evaluation >= 5) {
                totalEvaluation.setRating((float) 5);
            }
            else {
                totalEvaluation.setRating(evaluation);
            }

            // 头像
            String face = UserFaceUtils.getFaceThumbnailUrl(result.getUser_id(),
                    result.getFace_ver(),
                    result.getReg_zone());
            logI("face = " + face);
            // Face URLs that are null, blank or the literal text "null" are skipped, leaving the
            // layout's own image; otherwise the same default head drawable is passed for both of
            // display's drawable arguments.
            if (face != null && !face.trim().equals("") && !face.trim().equals("null")) {
                utils.display(headIcon, face,
                        getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head),
                        getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
            }

            // 姓名
            String name = result.getNick_name();
            // Uses the same null, blank and "null" filter as the face; when the name fails it, the
            // view keeps its layout text.
            if (name != null && !name.trim().equals("") && !name.trim().equals("null")) {
                name_tv.setText(result.getNick_name());
            }

            // 性别
            String sex = result.getSex();
            logI("sex = " + sex);
            if (!StringUtils.isEmpty(sex)) {
                // Only "1" selects the male icon; any other non-empty value selects the female
                // icon, and an empty value leaves the gender view unchanged.
                if (sex.equals("1")) {
                    gender.setBackgroundResource(R.drawable.friends_male);
                } else {
                    gender.setBackgroundResource(R.drawable.friends_female);
                }
            }

            // 个性签名
            String signature = result.getSignature();
            logI("signature = " + signature);
            if (signature != null && !signature.trim().equals("")
                    && !signature.trim().equals("null")) {
                signatureTv.setText(signature);
            }

            // 车品牌标志
            carBrandMark.setVisibility(View.GONE);

            // 车牌号
            String car_plate = result.getCar_plate();
            if (car_plate != null && !car_plate.trim().equals("") && !car_plate.trim().equals("null")) {
                carPlateNum.setText(result.getCar_plate());
            }

            // 车品牌
            String carBrand = result.getCar_name();
            logI("carBrand = " + carBrand);
            if (carBrand != null && !carBrand.trim().equals("") && !carBrand.trim().equals("null")) {
                carBrandTv.setVisibility(View.VISIBLE);

                // The brand is appended after the view's existing label text, which becomes the
                // uncolored prefix.
                setSpecialColor(carBrandTv, carBrandTv.getText().toString(), carBrand);
            }
            else {
                // An empty brand hides the whole line rather than showing a bare label.
                carBrandTv.setVisibility(View.GONE);
            }

            // 车型号
            String carModel = result.getCar_series();
            logI("carModel = " + carModel);
            if (carModel != null && !carModel.trim().equals("") && !carModel.trim().equals("null")) {
                carModelTv.setVisibility(View.VISIBLE);
                setSpecialColor(carModelTv, carModelTv.getText().toString(), carModel);
            }
            else {
                carModelTv.setVisibility(View.GONE);
            }

            // 检测日期
            String dateStr = result.getCreated();
            if (!CommonUtils.isEmpty(dateStr)) {
                try {
                    // The created value is read as seconds and multiplied by 1000, because Date
                    // takes milliseconds; a non-numeric value is caught and leaves the date label
                    // unchanged.
                    long date = Long.valueOf(dateStr);
                    // The date is formatted in the device's default time zone and locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String date2 = sdf.format(new Date(date * 1000));
                    setSpecialColor(inspectionDate, inspectionDate.getText().toString(),
                            date2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 服务态度
            String att = result.getAttitude();
            if (!StringUtils.isEmpty(att)) {
                // The attitude value picks its grade text from attId and is prefixed with the
                // first evaluations label.
                String attString = evaluateResult(Integer.parseInt(att), attId,
                        getString(evaluations[0]));
                logI("attString =" + attString);
                txt_attitude_good.setText(attString);
            }

            // 工作效率
            String eff = result.getServe();
            if (!StringUtils.isEmpty(eff)) {
                // Here the serve value picks its grade from effId and takes the second label.
                String attString = evaluateResult(Integer.parseInt(eff), effId,
                        getString(evaluations[1]));
                logI("attString =" + attString);
                txt_efficiency_good.setText(attString);
            }

            // 费用
            String cost = result.getSkill();
            if (!StringUtils.isEmpty(cost)) {
                // Here the skill value picks its grade from costId and takes the third label.
                String attString = evaluateResult(Integer.parseInt(cost), costId,
                        getString(evaluations[2]));
                logI("attString =" + attString);
                txt_cost_good.setText(attString);
            }

            // 评论
            String content = result.getContent();
            if (content != null && !content.trim().equals("") && !content.trim().equals("null")) {
                car_insepction_evaluation.setText(result.getContent());
            }

        }
    }

    /**
     * Routes messages through GoloLog under this class's tag.
     */
    private void logI(String txt) {
        GoloLog.i(TAG, txt);
    }

    /**
     * 评价结果
     */
    private String evaluateResult(int param, int[] paramId, String evaluate) {
        // Clamps param into 1..paramId.length before the zero-based lookup, so a grade never
        // indexes past the array; with three entries, 0 maps to paramId[0], 2 to paramId[1] and 9
        // to paramId[2]. The chosen string is appended to the label evaluate.
        int index = param;
        if (param < 1) {
            index = 1;
        } else if (param > paramId.length) {
            index = paramId.length;
        }
        return evaluate + getString(paramId[index - 1]);
    }

    /**
     * Sets textView to first followed by last, with only last drawn in the gray text color.
     */
    private void setSpecialColor(TextView textView, String first, String last) {
        // If either part is null the view is left untouched.
        if (first != null && last != null) {

            String names = first + last;
            SpannableString ss = new SpannableString(names);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources()
                    .getColor(com.renvenix.golo3.map.R.color.gray_text_color));
            // The span runs from the end of first to the end of the combined text; for example,
            // first "Brand:" (6 chars) with last "X" gives a span from 6 to 7. Exclusive-exclusive
            // means text later inserted at either edge is not colored.
            ss.setSpan(colorSpan, first.length(), names.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
        }
    }
}
