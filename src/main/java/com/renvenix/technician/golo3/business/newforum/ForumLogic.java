/*
 * Sends new and edited forum posts and reports each server reply to observers through
 * PropertyObservable events. When images are attached, their paths go to the upload interface
 * first. The post request is sent only from inside the upload callback, with the upload result as
 * JSON under the "img" parameter. Without images the request goes out directly. Each reply fires
 * FORUM_POST or FORUM_POST_UPDATE with an array holding the result code as a string and the
 * returned value. Both methods write into the caller's params map.
 */
package com.renvenix.technician.golo3.business.newforum;

import android.content.Context;

import com.renvenix.golo3.interfaces.im.friends.interfaces.FileUploadInterfaces;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发帖逻辑实现
 * 
 * ForumLogic
 */
public class ForumLogic extends PropertyObservable {

    /**
     * Sends the create and update requests. Its callbacks trigger the events fired here.
     */
    private ForumInterface forumInter;
    private FileUploadInterfaces uploadInterfaces;
    /**
     * Event ids for observers. The methods in this class fire only FORUM_POST and
     * FORUM_POST_UPDATE.
     */
    public static final int FORUM_POST_CLICK = 1, FORUM_POST = 2,
            FORUM_LIST_FILTER = 3, FORUM_POST_UPDATE = 4, FORUM_POST_REFRESH = 5;

    public ForumLogic(Context context) {
        forumInter = new ForumInterface(context);
        uploadInterfaces = new FileUploadInterfaces(context);
    }

    /**
     * 发帖
     * 
     * @param params 参数
     * @param imgThumbBeans 图片列表
     */
    public void postForum(final Map<String, String> params,
            List<ImgThumbBean> imgThumbBeans) {
        // A null or empty list skips uploading and posts at once.
        if (imgThumbBeans != null && imgThumbBeans.size() > 0) {
            List<String> imgs = new ArrayList<String>();
            for (int i = 0; i < imgThumbBeans.size(); i++) {
                // Null entries are skipped, so [a, null, b] uploads two paths.
                if (imgThumbBeans.get(i) != null) {
                    imgs.add(imgThumbBeans.get(i).getImg());
                }
            }
            uploadInterfaces.getExtendsParams(imgs, null, null, new FileUploadInterfaces.UpLoadFileCallBack() {
                @Override
                public void onResult(JSONObject json) {
                    // "img" is written only for a non-null result with non-empty text. Otherwise
                    // the post carries whatever "img" the caller already put, if any.
                    if (json != null && !StringUtils.isEmpty(json.toString())) {
                        params.put("img", json.toString());
                    }
                    // Posting inside the callback makes the post wait until the upload has
                    // finished.
                    forumInter.postForum(params,new HttpResponseEntityCallBack<String>() {
                        @Override
                        public void onResponse(int stateCode, int cmdCode,int code, String msg, String returnValue) {
                            // Observers get the code as a string plus returnValue. stateCode,
                            // cmdCode and msg are not passed on.
                            fireEvent(FORUM_POST, new Object[] { code + "", returnValue });
                        }
                    });
                }
            });
        }else{
            forumInter.postForum(params, new HttpResponseEntityCallBack<String>() {
                @Override
                public void onResponse(int stateCode, int cmdCode, int code,
                        String msg, String returnValue) {
                    fireEvent(FORUM_POST, new Object[] { code + "", returnValue });
                }
            });
        }
    }

    /**
     * 修改帖子
     * 
     * @param params
     *            参数
     * @param uploadList
     *            上传图片列表
     * 
     * @param downloadList
     *            下载图片列表
     */
    public void updateForum(final Map<String, String> params,
            List<ImgThumbBean> uploadList, final List<ImgThumbBean> downloadList) {
        // uploadList holds new local images to upload, and downloadList holds images already on
        // the server that the edited post keeps.
        if (uploadList != null && uploadList.size() > 0) {
            List<String> imgs = new ArrayList<String>();
            for (int i = 0; i < uploadList.size(); i++) {
                if (uploadList.get(i) != null) {
                    imgs.add(uploadList.get(i).getImg());
                }
            }
            uploadInterfaces.getExtendsParams(imgs, null, null, new FileUploadInterfaces.UpLoadFileCallBack() {
                @Override
                public void onResult(JSONObject json) {
                    // Kept images are merged into the upload result as [thumb, img] pairs. For
                    // example, one uploaded pair plus two kept images gives three entries.
                    if (downloadList != null && downloadList.size() > 0) {
                        try {
                            JSONObject uploadJson = new JSONObject();
                            // Without an "img" array in the upload result, uploadJson stays empty
                            // and this call adds no "img" entry to params.
                            if (json != null && json.has("img")) {
                                try {
                                    // getJSONArray returns the array stored inside json, so the
                                    // appends below also change the upload result object.
                                    JSONArray jsonArray = json.getJSONArray("img");
                                    for (int j = 0; j < downloadList.size(); j++) {
                                        JSONArray imgs = new JSONArray();
                                        // Each pair holds the thumbnail at index 0 and the full
                                        // image at index 1.
                                        imgs.put(0, downloadList.get(j).getImgthumb());
                                        imgs.put(1, downloadList.get(j).getImg());
                                        jsonArray.put(imgs);
                                    }
                                    uploadJson.put("img", jsonArray);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // length counts keys, so it is above 0 only once "img" was put.
                            if (uploadJson != null && uploadJson.length() > 0) {
                                params.put("img", uploadJson.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With no kept images, the upload result is sent unchanged.
                        if (json != null && !StringUtils.isEmpty(json.toString())) {
                            params.put("img", json.toString());
                        }
                    }
                    forumInter.updatePost(params,new HttpResponseEntityCallBack<String>() {
                        @Override
                        public void onResponse(int stateCode, int cmdCode,int code, String msg, String returnValue) {
                            fireEvent(FORUM_POST_UPDATE, new Object[] { code + "", returnValue });
                        }
                    });
                }
            });
        } else {
            // With no new images, "img" holds only the kept ones, e.g.
            // {"img":[[thumb1,img1],[thumb2,img2]]} for two, or an empty array for none (a post
            // without pictures has no kept list).
            try {
                JSONObject uploadJson = new JSONObject();
                JSONArray uploadArray = new JSONArray();
                // The null check sits in the loop condition, so a null downloadList yields an
                // empty array.
                for (int j = 0; downloadList != null && j < downloadList.size(); j++) {
                    JSONArray imgs = new JSONArray();
                    imgs.put(0, downloadList.get(j).getImgthumb());
                    imgs.put(1, downloadList.get(j).getImg());
                    uploadArray.put(imgs);
                }
                uploadJson.put("img", uploadArray);
                // In this branch "img" is always set, replacing any value the caller put.
                params.put("img", uploadJson.toString());
                forumInter.updatePost(params, new HttpResponseEntityCallBack<String>() {
                    @Override
                    public void onResponse(int stateCode, int cmdCode,int code, String msg, String returnValue) {
                        fireEvent(FORUM_POST_UPDATE, new Object[] { code + "",returnValue });
                    }
                });
            } catch (Exception e) {
                // If an exception is thrown before updatePost, no request is sent and no event
                // fires.
                e.printStackTrace();
            }
        }
    }
}
