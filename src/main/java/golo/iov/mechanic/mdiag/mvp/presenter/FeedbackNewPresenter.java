/*
 * Builds a feedback report from camera photos, a picked country and form fields, then sends it to
 * the server in two stages. takephone launches the camera with request code 101 and remembers the
 * target file in path. onActivityResult stamps that photo's EXIF with the technician's coordinates
 * when it has none, then appends it to albumFiles and refreshes the view. commit validates the
 * fields and uploads each file in albumFiles as its own multipart request, collecting the returned
 * URLs in imgs. When the count of URLs matches the count of files, upload sends a signed GET with
 * the form fields and the comma-joined URLs.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.widget.imageloader.ImageLoader;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import common.UserInfoManager;
import common.utils.HttpParamsUtils;
import common.utils.SignUtils;

import golo.iov.mechanic.mdiag.mvp.contract.FeedbackNewContract;
import golo.iov.mechanic.mdiag.webserver.tool.TechnicianConfig;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@ActivityScope
public class FeedbackNewPresenter extends BasePresenter<FeedbackNewContract.Model, FeedbackNewContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    /**
     * Local paths of captured photos in capture order. onActivityResult appends to it, and commit
     * both checks it and uploads from it. Nothing in this class removes entries.
     */
    ArrayList<String> albumFiles;
    /**
     * Target file of the latest camera launch, read back when result 101 arrives. Only one value
     * is kept, so each capture must finish before the next starts. If no file could be created, it
     * keeps its previous value.
     */
    String path = "";
    /**
     * Same value as Activity.RESULT_OK, so camera and country-picker results can be compared
     * without an Activity reference.
     */
    private static final int RESULT_OK = -1;
    private static final String ImgFolderName = "vendor_images";
    /**
     * lat and lon are read once at construction and sent by upload. onActivityResult instead reads
     * TechnicianConfig again when tagging EXIF, so the two can differ if the config changes while
     * the screen is open.
     */
    private final String lat;
    private final String lon;
    /**
     * Server URLs of uploaded photos, recreated by each commit. Entries are added in the order
     * responses arrive, not in albumFiles order.
     */
    private List<String> imgs;
    /**
     * Country name from the picker result (request code 100). commit's parameter of the same name
     * shadows this field, so validation uses whatever the caller passes.
     */
    private String mNationNmae;
    private String fback_file_id;

    @Inject
    public FeedbackNewPresenter(FeedbackNewContract.Model model, FeedbackNewContract.View rootView
            , RxErrorHandler handler, Application application
            , ImageLoader imageLoader, AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        albumFiles = new ArrayList<>();
        lat = TechnicianConfig.technician_lat;
        lon = TechnicianConfig.technician_lon;
        fback_file_id = UserInfoManager.getInstance().getUser_id() + System.currentTimeMillis() / 1000;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
    }

    public void takephone() {
        try {
            // Both grant flags let the camera app read and write the output URI.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The name has one-second resolution, so two captures in the same second map to the
            // same file name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            Uri imgUri = null;
            try {
                // getOutputMediaFile is called twice with the same arguments and builds the same
                // path both times. A null result leaves imgUri null.
                if (getOutputMediaFile(mApplication.getApplicationContext(), "IMG_" + timeStamp + ".jpg") != null) {
                    imgUri = Uri.fromFile(getOutputMediaFile(mApplication.getApplicationContext(), "IMG_" + timeStamp + ".jpg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without a file, path is not updated and the camera is launched without EXTRA_OUTPUT.
            if (imgUri != null) {
                path = imgUri.getPath();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            if (imgUri != null) {
                // EXTRA_OUTPUT makes the camera app write the full-size image to this file, which
                // onActivityResult then opens through path.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            }
            // Request code 101 is the branch onActivityResult uses to process the photo.
            mRootView.startActivityFor(intent, 101);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a File under the app's external Pictures directory in the vendor_images subfolder,
     * creating the folder if needed. The file itself is not created. A null result means the
     * folder could not be made or an exception occurred.
     */
    private File getOutputMediaFile(Context context, String mediaName) {
        File mediaStorageDir;
        try {
            mediaStorageDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), ImgFolderName);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        try {
            // The folder is created on first use. If mkdirs fails, the method returns null and
            // takephone proceeds without an output file.
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }
            File mediaFile = new File(mediaStorageDir.getPath() + File.separator + mediaName);
            return mediaFile;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The view must forward its activity results here. Code 101 handles a captured photo and code
     * 100 a picked country, and any other result code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                try {
                    float[] out = new float[2];
                    // Opens the file the camera wrote to. If it is missing or unreadable, the
                    // IOException skips both tagging and adding, so the photo never reaches
                    // albumFiles.
                    ExifInterface exifInterface = new ExifInterface(path);
                    // getLatLong leaves out at zeros when the image has no GPS tags. A real
                    // coordinate of exactly 0 on either axis is therefore also treated as missing.
                    exifInterface.getLatLong(out);
                    // Photo without GPS data: tag it with the technician's location
                    if (out[0] == 0 || out[1] == 0) {
                        // EXIF stores unsigned degree/minute/second rationals, so the magnitude
                        // goes here and the sign goes into the REF tags below.
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gpsInfoConvert(Double.parseDouble(TechnicianConfig.technician_lat)));
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gpsInfoConvert(Double.parseDouble(TechnicianConfig.technician_lon)));
                        // Positive latitude is N and anything else is S. Longitude likewise uses E
                        // or W, so 0 gets S or W.
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, Double.parseDouble(TechnicianConfig.technician_lat) > 0 ? "N" : "S");
                        exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, Double.parseDouble(TechnicianConfig.technician_lon) > 0 ? "E" : "W");

                        // Rewrites the file's EXIF block. Without this call the attributes set
                        // above would stay only in memory.
                        exifInterface.saveAttributes();
                    }
                    // Added whether or not tagging was needed, then the full list is handed to the
                    // view.
                    albumFiles.add(path);
                    mRootView.refreshImgView(albumFiles);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // Stored in the field, but the view is updated only for a non-empty name.
                mNationNmae = data.getStringExtra("country_name");
                if (!TextUtils.isEmpty(mNationNmae)) {
                    mRootView.setNation(mNationNmae);
                }
            }
        }
    }

    /**
     * Turns a decimal coordinate into EXIF rational text. For example, 22.5432 becomes
     * "22:32:35.52" with Location.FORMAT_SECONDS, the seconds lose their fraction to give "35",
     * and the result is "22/1,32/1,35/1".
     */
    private String gpsInfoConvert(double gpsInfo) {
        String convert = Location.convert(Math.abs(gpsInfo), Location.FORMAT_SECONDS);
        String[] splits = convert.split(":");
        // The dot is escaped because split takes a regex. When the seconds have no fraction,
        // element 0 is the whole seconds text.
        String[] secnds = (splits[2]).split("\\.");
        String seconds;
        if (secnds.length == 0) {
            seconds = splits[2];
        } else {
            seconds = secnds[0];
        }

        // Each part uses denominator 1, so seconds are truncated to whole numbers rather than
        // rounded.
        return splits[0] + "/1," + splits[1] + "/1," + seconds + "/1";
    }

    /**
     * Checks the fields in a fixed order and shows the message for the first missing one, with at
     * least one photo required. Only when all pass does it start the photo uploads, and upload
     * runs from the last successful callback.
     */
    public void commit(String seriNo, String scontent,
                       String mNationNmae, String sphone
            , String stitle, String sAddrss) {
        if (TextUtils.isEmpty(seriNo)) {
            mRootView.showMessage("seriano cannot be null");
        } else if (TextUtils.isEmpty(mNationNmae)) {
            mRootView.showMessage("nation cannot be null");
        } else if (TextUtils.isEmpty(sAddrss)) {
            mRootView.showMessage("address cannot be null");
        } else if (TextUtils.isEmpty(sphone)) {
            mRootView.showMessage("email cannot be null");
        } else if (albumFiles == null || albumFiles.size() == 0) {
            mRootView.showMessage("pic cannot be null");
        } else if (TextUtils.isEmpty(stitle)) {
            mRootView.showMessage("title cannot be null");
        } else if (TextUtils.isEmpty(scontent)) {
            mRootView.showMessage("content cannot be null");
        } else {
            mRootView.showLoading();
            // Reset so URLs from an earlier commit are not counted toward this one.
            imgs = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("type", "1");
            // The same map with type=1 is used both to build the signed URL and as form parameters
            // of each request.
            String reqUrl = HttpParamsUtils.getSignUrl("https://upload.vendor.example/?action=file_service.upload", map);
            // Every file gets its own request, and all are started at once without waiting for
            // earlier ones.
            for (int i = 0; i < albumFiles.size(); i++) {
                File f = new File(albumFiles.get(i));
                PostRequest request = OkGo.<String>post(reqUrl).isMultipart(true);
                request.params(map).params("file", f)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    String code = jsonObject.getString("code");
                                    // Only code "0" adds a URL. Any other code hides the loading
                                    // indicator and shows an error, while the other requests keep
                                    // running.
                                    if ("0".equals(code)) {
                                        String url = jsonObject.getJSONObject("data").getString("url");
                                        imgs.add(url);
                                    } else {
                                        mRootView.hideLoading();
                                        mRootView.showMessage("upload error");
                                    }
                                    // Send the feedback once every image has been uploaded
                                    if (imgs.size() == albumFiles.size()) {
                                        upload(seriNo, scontent, mNationNmae, sphone, stitle, sAddrss);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mRootView.hideLoading();
                                    mRootView.showMessage("upload error");
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                mRootView.hideLoading();
                                mRootView.showMessage("upload error");
                                super.onError(call, response, e);
                            }
                        });
            }
        }
    }

    /**
     * Sends the feedback fields and the joined image URLs as a GET. The signature is computed over
     * the raw values, but the text fields are sent URL-encoded.
     */
    private void upload(String seriNo, String scontent,
                        String countryText, String sphone
            , String stitle, String sAddrss) {
        try {
            String sImgs = imgs2String(imgs);
            String url = "https://api.service.example/rest/syscode/putEasyDiag3Question.json";
            // This map exists only to compute the signature. It has no cc or sign entry, so those
            // two parameters are outside the signed set.
            Map<String, String> SysParams = new HashMap<>();
            SysParams.put("serialNo", seriNo);
            SysParams.put("description", scontent);
            SysParams.put("title", stitle);
            SysParams.put("tel", sphone);
            SysParams.put("nation", countryText);
            SysParams.put("address", sAddrss);
            SysParams.put("images", sImgs);
            SysParams.put("lat", lat);
            SysParams.put("lon", lon);
            // Signed with the current user's token. The signature must be made from these exact
            // unencoded values for the server to match it.
            String sign = SignUtils.getMd5Sign(UserInfoManager.getInstance().getToken(), SysParams);
            Map<String, String> params = new HashMap<>();
            params.put("serialNo", seriNo);
            // Free-text fields are encoded as UTF-8. serialNo, lat, lon and images are passed as
            // they are.
            params.put("description", URLEncoder.encode(scontent, "utf-8"));
            params.put("title", URLEncoder.encode(stitle, "utf-8"));
            params.put("tel", URLEncoder.encode(sphone, "utf-8"));
            params.put("nation", URLEncoder.encode(countryText, "utf-8"));
            params.put("address", URLEncoder.encode(sAddrss, "utf-8"));
            params.put("lat", lat);
            params.put("lon", lon);
            params.put("cc", UserInfoManager.getInstance().getUser_id());
            params.put("sign", sign);
            params.put("images", sImgs);

            GetRequest request = OkGo.<String>get(url).params(params);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    // Hidden on any HTTP success, before the body is parsed.
                    mRootView.hideLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // A short toast appears only when ctAutoCodeResult.code is "0". Any other
                        // code or a missing key shows nothing.
                        if (jsonObject.has("ctAutoCodeResult")) {
                            String code = jsonObject.optJSONObject("ctAutoCodeResult").getString("code");
                            if ("0".equals(code)) {
                                Toast.makeText(mApplication, "申诉成功", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    mRootView.hideLoading();
                    mRootView.showMessage("feed back error");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins with commas and no trailing separator. For example, ["a", "b", "c"] gives "a,b,c", and
     * an empty list gives "".
     */
    private String imgs2String(List<String> imgs) {
        String url = "";
        for (int i = 0; i < imgs.size(); i++) {
            if (i == 0) {
                url = imgs.get(i);
            } else {
                url += "," + imgs.get(i);
            }
        }
        return url;
    }
}
