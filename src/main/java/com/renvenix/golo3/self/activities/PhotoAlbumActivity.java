/*
 * Shows one user's photo wall as a grid and, when the album belongs to the signed-in user, lets
 * them add and delete photos. The photo list is fetched through PersonalInformationInterface.
 * Network callbacks and grid taps all post messages to mHandler, and the handler makes most
 * changes to the shared photos list and refreshes the PhotoAlbumGridAdapter. In the owner's album
 * a placeholder UserFace whose URLs are "add" can sit last in the list as the add tile. A long
 * press puts the grid into delete mode and the back key leaves it. Leaving the screen returns
 * is_change to the caller, which is "1" once any add or delete has succeeded.
 */
package com.renvenix.golo3.self.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.util.ArrayList;
import java.util.List;

import message.model.MessageObj;

/**
 * 个人信息--照片墙
 */
public class PhotoAlbumActivity extends BaseActivity {
    /**
     * Handler message codes. DELETE_PHOTO_SUCCESS carries the removed UserFace and
     * ADD_PHOTO_SUCCESS carries the new UserFace in msg.obj.
     */
    private final static int GET_PHOTO_SUCCESS = 1;
    private final static int GET_PHOTO_FAILED = 2;
    private final static int PHOTO_LONG_CLICK = 3;
    /**
     * DELETE_PHOTO carries the tapped grid position as an Integer in msg.obj.
     */
    private final static int DELETE_PHOTO = 4;
    private final static int DELETE_PHOTO_SUCCESS = 5;
    private final static int DELETE_PHOTO_FAILED = 6;
    private final static int ADD_PHOTO = 7;
    private final static int ADD_PHOTO_SUCCESS = 8;
    private final static int ADD_PHOTO_FAILED = 9;
    private PersonalInformationInterface pi;
    private String Userid;// 照片墙所属用户的ID
    private FinalBitmap finalBitmap;
    /**
     * Placeholder entry for the add tile. The adapter and handler recognise it by the thumb or
     * face URL "add", and it is taken out with photos.remove(add).
     */
    private UserFace add;
    /**
     * Null until the first successful load. After that it holds the photos in reverse server
     * order, followed by the add tile when one is shown. The handler and the adapter both read and
     * change it.
     */
    private ArrayList<UserFace> photos;
    private PhotoAlbumGridAdapter adapter;
    /**
     * Delete mode flag. A long press sets it, and it is cleared by tapping a delete icon or by the
     * back key. The adapter reads it on every getView.
     */
    private boolean isLongClicked = false;
    /**
     * Operation codes passed to setPhotoAlbum, with the image path for an add or the file name for
     * a delete.
     */
    private final static String TYPE_ADD = "1";
    private final static String TYPE_DELETE = "3";
    private GridView gridView;
    /**
     * Starts as "0" and becomes "1" after a successful add or delete. leftClick sends it back to
     * the caller as the "is_change" extra.
     */
    private String is_change = "0";// 是否修改照片列表 1为修改
    /**
     * 照片墙由谁进入
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must pass a "userId" extra, because it is dereferenced right below.
        Userid = getIntent().getStringExtra("userId");
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }
        // Only the title differs: the owner's album, a shop album when type is "shop", or a
        // friend's album. All three use the same layout.
        if (Userid.equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {// 如果该照片属于自己时
            initView(R.string.personal_infomation_style, R.layout.personalinformation_photoalbum, new int[0]);
        } else if (!StringUtils.isEmpty(type) && "shop".equals(type)) {
            initView(R.string.shops_photos, R.layout.personalinformation_photoalbum, new int[0]);// 通过所的照片列表进入
        } else {
            initView(R.string.personal_infomation_friend_style, R.layout.personalinformation_photoalbum, new int[0]);
        }
        init(Userid);
    }

    /**
     * Also run again from the no-data view's refresh click. Each run creates a new FinalBitmap,
     * placeholder and interface and fetches the list again.
     */
    private void init(String userId) {
        gridView = (GridView) findViewById(R.id.gridview_photo);
        finalBitmap = new FinalBitmap(this);
        add = new UserFace();
        add.setThumb_url("add");
        add.setFace_url("add");
        pi = new PersonalInformationInterface(context);
        if (Utils.isNetworkAccessiable(this)) {
            GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
            pi.getPhotoAlbum(userId, new HttpResponseEntityCallBack<ArrayList<UserFace>>() {
                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<UserFace> result) {
                    // Only stateCode 4 with code 0 counts as loaded. A null result is reported
                    // as a failure, so no adapter is set.
                    if (stateCode == 4 && code == 0) {
                        if (result != null) {
                            photos = new ArrayList<UserFace>();
                            // Walks the result backwards, so the server order [a, b, c] becomes
                            // [c, b, a]. Entries missing either URL are skipped.
                            for (int i = result.size() - 1; i >= 0; i--) {
                                if (!StringUtils.isEmpty(result.get(i).getFace_url())
                                        && !StringUtils.isEmpty(result.get(i).getThumb_url())) {// 删除空数据
                                    photos.add(result.get(i));
                                }
                            }// 倒序
                            /**
                             * 不是自己没数据时
                             */
                            if (!Userid.equals(Singlton.getInstance(UserInfoManager.class).getUserId()) && photos.size() == 0) {
                                showNodataView(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        init(Userid);
                                    }
                                }, R.string.load_data_null, R.string.cargroup_infomation_click_refresh);
                            }
                            // The list is built here, but the grid is set up by the handler on
                            // GET_PHOTO_SUCCESS.
                            mHandler.obtainMessage(GET_PHOTO_SUCCESS).sendToTarget();
                        } else {
                            mHandler.obtainMessage(GET_PHOTO_FAILED).sendToTarget();
                        }
                    } else {
                        mHandler.obtainMessage(GET_PHOTO_FAILED).sendToTarget();
                    }
                }
            });
        } else {
            // When offline, photos and the grid are left as they are, which means no grid on the
            // first run.
            Toast.makeText(this, R.string.personal_infomation_check_net, 1000).show();
            GoloProgressDialog.dismissProgressDialog(context);
        }
    }

    @Override
    protected void leftClick() {
        // Takes the add tile out before the result is returned.
        if (photos != null && photos.size() < 8) {
            photos.remove(add);
        }
        Intent i = new Intent();
        i.putExtra("is_change", is_change);
        setResult(RESULT_OK, i);
        GoloActivityManager.create().finishActivity();
    }

    /**
     * Created without a Looper on the thread that builds the activity, so every message below is
     * handled on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PHOTO_LONG_CLICK:
                    isLongClicked = true;
                    // Redraws the grid so the owner's photo tiles show their delete icons.
                    adapter.notifyDataSetChanged();
                    break;
                case GET_PHOTO_SUCCESS:
                    GoloProgressDialog.dismissProgressDialog(context);
                    // The add tile is offered only in the owner's album while fewer than 8 photos are
                    // loaded. With 8 or more, or to a visitor, the grid holds photos only.
                    if (photos.size() < 8 && Userid.equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
                        photos.add(add);
                    }
                    adapter = new PhotoAlbumGridAdapter();
                    gridView.setAdapter(adapter);
                    break;
                case GET_PHOTO_FAILED:
                    GoloProgressDialog.dismissProgressDialog(context);
                    Toast.makeText(context, getString(R.string.personal_infomation_load_failed), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case DELETE_PHOTO:
                    final int position = (Integer) msg.obj;
                    // Captures the UserFace now, so the delete reply refers to this entry and not
                    // to whatever is at the position later.
                    final UserFace face = photos.get(position);
                    String url = face.getThumb_url();
                    // Takes the text between the last "/" and the last "." of the thumb URL, so
                    // ".../img/abc123.jpg" gives "abc123". The URL must contain both characters,
                    // with the dot after the slash.
                    final String fname = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
                    // Without a network the delete tap does nothing.
                    if (Utils.isNetworkAccessiable(PhotoAlbumActivity.this)) {
                        pi.setPhotoAlbum(null, TYPE_DELETE, fname, new HttpResponseEntityCallBack<ArrayList<UserFace>>() {
                            @Override
                            public void onResponse(int stateCode, int cmdCode, int code, String msg,
                                                   ArrayList<UserFace> result) {
                                // Success depends only on stateCode 4, and the result list is not
                                // read.
                                if (stateCode == 4) {
                                    mHandler.obtainMessage(DELETE_PHOTO_SUCCESS, face).sendToTarget();
                                } else {
                                    mHandler.obtainMessage(DELETE_PHOTO_FAILED).sendToTarget();
                                }
                            }
                        });
                    }
                    break;
                case DELETE_PHOTO_SUCCESS:
                    is_change = "1";
                    GoloProgressDialog.dismissProgressDialog(context);
                    // Removes the entry captured at tap time, so list changes between the tap
                    // and this reply do not change which entry that is.
                    photos.remove((UserFace) msg.obj);
                    // Brings the add tile back once the owner drops below 8. For example, 8 photos
                    // and no tile minus one deleted photo leaves 7, and the tile is appended. The
                    // size check uses the count from before the tile is added.
                    if (photos.size() < 8 && !photos.get(photos.size() - 1).getThumb_url().equals("add")) {
                        photos.add(add);
                    }
                    // Rebuilds the adapter's image pairs and redraws the grid.
                    adapter.update(true);
                    Toast.makeText(context, R.string.deletesuccess, 1000).show();
                    break;
                case DELETE_PHOTO_FAILED:
                    GoloProgressDialog.dismissProgressDialog(context);
                    Toast.makeText(context, R.string.deleteFailed, 1000).show();
                    break;
                case ADD_PHOTO:
                    // Reached only from the add tile's tap.
                    showPopupWindow();
                    break;
                case ADD_PHOTO_SUCCESS:
                    is_change = "1";
                    GoloProgressDialog.dismissProgressDialog(context);
                    // Uploads start only from the add tile, so the last element is the tile and
                    // the new photo goes just before it. For example, [p1..p7, add] becomes
                    // [p1..p7, new, add]. That is 9 entries, so the tile is then removed, leaving
                    // 8 photos.
                    photos.add(photos.size() - 1, (UserFace) msg.obj);
                    if (photos.size() > 8 && photos.get(photos.size() - 1).getThumb_url().equals("add")) {
                        photos.remove(add);
                    }
                    adapter.update(true);
                    Toast.makeText(context, R.string.friends_add_friends_success, 1000).show();
                    break;
                case ADD_PHOTO_FAILED:
                    GoloProgressDialog.dismissProgressDialog(context);
                    Toast.makeText(context, R.string.friends_add_friends_fail, 1000).show();
                    break;
            }
        }
    };

    private void showPopupWindow() {
        // The picker opens only when external storage is mounted. The numeric arguments are passed
        // to GoloIntentManager as they stand.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, R.string.personal_infomation_nosdcard, 0).show();
        } else {
            GoloIntentManager.startSelectImageView(this, 11, 0, 1);
        }
    }

    /**
     * 添加照片的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries data is handled as a picked image, whatever the request code is.
        // The image is read as an ImgThumbBean from the "imgPath" extra.
        if (data != null) {
            if (Utils.isNetworkAccessiable(this)) {// 判断网络是否连通
                ImgThumbBean imgThumbBean = (ImgThumbBean) data.getSerializableExtra("imgPath");
                String path = imgThumbBean.getImg();
                GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
                pi.setPhotoAlbum(path, TYPE_ADD, null, new HttpResponseEntityCallBack<ArrayList<UserFace>>() {
                    @Override
                    public void onResponse(final int stateCode, int cmdCode, int code, String msg,
                                           final ArrayList<UserFace> result) {
                        // The dialog is dismissed before the finishing check, so it closes even
                        // when the reply is dropped.
                        GoloProgressDialog.dismissProgressDialog(context);
                        if (PhotoAlbumActivity.this == null || PhotoAlbumActivity.this.isFinishing()) {
                            return;
                        }
                        // The reply is handled on the UI thread. On success only the first
                        // returned UserFace is forwarded to the handler.
                        PhotoAlbumActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (stateCode == 4) {
                                    if (result != null && result.size() > 0) {
                                        mHandler.obtainMessage(ADD_PHOTO_SUCCESS, result.get(0)).sendToTarget();
                                    } else {
                                        Toast.makeText(context, R.string.friends_add_friends_fail, 1000).show();
                                    }
                                } else {
                                    Toast.makeText(context, R.string.friends_add_friends_fail, 1000).show();
                                }
                            }
                        });
                    }
                });
            } else {
                Toast.makeText(this, R.string.personal_infomation_check_net, 1000).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In delete mode, back only leaves delete mode and the screen stays. Otherwise it returns
        // the result and finishes through leftClick. The method returns false for every key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isLongClicked) {
                    isLongClicked = false;
                    adapter.notifyDataSetChanged();
                } else {
                    leftClick();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the interface that init created. pi is null only if init never ran.
        if (pi != null) {
            pi.destroy();
        }
    }

    /**
     * Shows one tile per entry in photos, the add tile included. It reads the activity's photos,
     * isLongClicked and Userid directly on every call.
     */
    class PhotoAlbumGridAdapter extends BaseAdapter {
        /**
         * One [thumb, face] pair per real photo, with the add tile skipped. It is rebuilt by
         * update.
         */
        private List<List<String>> allImages;

        public PhotoAlbumGridAdapter() {
            allImages = new ArrayList<List<String>>();
            update();
        }

        /**
         * Any argument, as in update(true), also redraws the grid. The constructor calls it
         * without one, because the adapter is not attached yet at that point.
         */
        private void update(boolean... refresh) {
            allImages.clear();
            for (int i = 0; i < photos.size(); i++) {
                List<String> images = new ArrayList<String>();
                if (photos.get(i).getThumb_url() != null && !photos.get(i).getThumb_url().equals("add")) {
                    images.add(photos.get(i).getThumb_url());
                    images.add(photos.get(i).getFace_url());
                    allImages.add(images);
                }
            }
            if (refresh != null && refresh.length > 0) {
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is the position, so ids shift whenever photos changes.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(PhotoAlbumActivity.this).inflate(R.layout.photo_album_grid_view_item, null);
                viewHolder.photoView = (ImageView) view.findViewById(R.id.share_view_image);
                viewHolder.deleteView = (ImageView) view.findViewById(R.id.img_delete_iv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The owner gets the add tile, the delete icons and the long press. A visitor only
            // gets tiles that open the viewer.
            if (PhotoAlbumActivity.this.Userid.equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
                // The view is recycled, so the icon visibility must be set on every call in both
                // modes.
                if (PhotoAlbumActivity.this.isLongClicked) {
                    viewHolder.deleteView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.deleteView.setVisibility(View.GONE);
                }
                // 添加图片ICON处理
                if (photos.get(position).getThumb_url() != null && photos.get(position).getThumb_url().equals("add")) {
                    viewHolder.deleteView.setVisibility(View.GONE);
                    viewHolder.photoView.setImageResource(R.drawable.carmode_select_more);
                    viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mHandler.obtainMessage(ADD_PHOTO).sendToTarget();
                        }
                    });
                } else {
                    finalBitmap.display(viewHolder.photoView, photos.get(position).getThumb_url());
                    viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds the viewer list from the front of photos and stops at the add
                            // tile. The tile is last, so the tapped position still indexes the
                            // same photo in mesList.
                            if (!photos.get(position).getFace_url().equals("add")) {
                                ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
                                for (int i = 0; i < photos.size(); i++) {
                                    try {
                                        if (photos.get(i).getFace_url().equals("add")) {
                                            break;
                                        }
                                        MessageObj mesObj = new MessageObj();
                                        mesObj.setUri(photos.get(i).getFace_url());
                                        mesObj.setThumb(photos.get(i).getThumb_url());
                                        mesList.add(mesObj);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
                                tmpIntent.putExtra("BUNDLE", mesList);
                                tmpIntent.putExtra("IMAGEPOSITION", position);
                                tmpIntent.setClass(PhotoAlbumActivity.this.context, ShowImageDetailActivity.class);
                                PhotoAlbumActivity.this.context.startActivity(tmpIntent);
                            }
                        }
                    });
                    // 长按事件
                    viewHolder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returns false, so the long press is not reported as consumed.
                            mHandler.obtainMessage(PHOTO_LONG_CLICK).sendToTarget();
                            return false;
                        }
                    });
                }
                // Attached to every owner tile, but the icon is only visible on photo tiles in
                // delete mode. A tap leaves delete mode before the delete request goes out.
                viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isLongClicked = false;
                        mHandler.obtainMessage(DELETE_PHOTO, position).sendToTarget();
                    }
                });
            } else {
                // Visitor tiles have no long press and no delete icon, and a tap opens the same
                // viewer.
                finalBitmap.display(viewHolder.photoView, photos.get(position).getThumb_url());
                viewHolder.deleteView.setVisibility(View.GONE);
                viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!photos.get(position).getFace_url().equals("add")) {
                            ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
                            for (int i = 0; i < photos.size(); i++) {
                                try {
                                    if (photos.get(i).getFace_url().equals("add")) {
                                        break;
                                    }
                                    MessageObj mesObj = new MessageObj();
                                    mesObj.setUri(photos.get(i).getFace_url());
                                    mesObj.setThumb(photos.get(i).getThumb_url());
                                    mesList.add(mesObj);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
                            tmpIntent.putExtra("BUNDLE", mesList);
                            tmpIntent.putExtra("IMAGEPOSITION", position);
                            tmpIntent.setClass(PhotoAlbumActivity.this.context, ShowImageDetailActivity.class);
                            PhotoAlbumActivity.this.context.startActivity(tmpIntent);
                        }
                    }
                });

            }
            return view;
        }

        /**
         * Stored as the item view's tag, so recycled views skip the findViewById lookups.
         */
        class ViewHolder {
            ImageView photoView;
            ImageView deleteView;
        }
    }
}
