/*
 * Shows a grid of users and groups with whom live track sharing is set up, one head image per
 * entry. Each row is sized from the screen width handed to the constructor. For a single-chat
 * entry, the face and nickname come from the roster table. For any other chat type, the image
 * comes from the group table. A badge then shows who is sharing, from two sources: the database
 * list of others' share states for that room, and the preference store's record of the current
 * user's state. The owner drives the image loader through the pause, resume and destroy methods.
 */
package com.renvenix.golo3.map.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.DaoSession;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.widget.RoundImageView;

import java.util.List;

import message.business.MessageParameters;
import message.model.LaneTrackInfo;
import message.model.SharedTrackUserInfo;
import message.task.SharePreferenceMsgUtils;

public class RealTimeTrackUserAdapter extends BaseAdapter {

    int singleHeadSize;
    private Context mContext;
    private int swidth;
    private boolean isCurLandScape;
    private int sheight;
    private FinalBitmap finalBitmap;
    private ChatInterface chatinterface;
    private SharePreferenceMsgUtils MSGSP;

    /**
     * The orientation flag and screen width are fixed for the adapter's lifetime and decide both
     * row sizing and head padding in getView. The adapter builds its own image loader and chat
     * interface rather than sharing the caller's.
     */
    public RealTimeTrackUserAdapter(Context context, boolean isCurLandScape, int swidth, int sheight) {
        finalBitmap = new FinalBitmap(context);
        chatinterface = new ChatInterface(context);
        MSGSP = SharePreferenceMsgUtils.getInstance();
        mContext = context;

        this.swidth = swidth;
        this.sheight = sheight;
        this.isCurLandScape = isCurLandScape;
    }

    private List<SharedTrackUserInfo> sharedTrackUserInfos;

    /**
     * Keeps the caller's list reference as is and does not call notifyDataSetChanged, so the
     * caller must notify after setting or changing it. getCount and getView read this list
     * directly, so it must be set before the adapter is attached.
     */
    public void setSharedTrackUserInfos(List<SharedTrackUserInfo> sharedTrackUserInfos) {
        this.sharedTrackUserInfos = sharedTrackUserInfos;
    }

    @Override
    public int getCount() {
        return sharedTrackUserInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return sharedTrackUserInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        RealTimeTrackUserAdapter.ViewHoloder viewHoloder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.map_track_share_item, null);
            viewHoloder = new RealTimeTrackUserAdapter.ViewHoloder();
            view.setTag(viewHoloder);
            viewHoloder.headImage = (RoundImageView) view.findViewById(R.id.myheadicon);
            viewHoloder.typeImage = (ImageView) view.findViewById(R.id.typeImage);
            viewHoloder.nickNameText = (TextView) view.findViewById(R.id.myheadname);
            viewHoloder.shareheadiconly = (FrameLayout) view.findViewById(R.id.myheadlayout);
            // Head padding is set only when a row is first inflated, and only in portrait, so a
            // recycled row keeps whatever padding it was created with.
            int dp_5 = (int) mContext.getResources().getDimension(com.renvenix.golo3.map.R.dimen.dp_5);
            if (isCurLandScape == false) {
                viewHoloder.headImage.setPadding(dp_5, 0, dp_5, 0);
            }
            viewHoloder.typeImage.setVisibility(View.VISIBLE);
        } else {
            viewHoloder = (RealTimeTrackUserAdapter.ViewHoloder) view.getTag();
        }
        // Landscape fits six heads across, less margins. With swidth 1440: (1440 - 40) / 6 = 233,
        // minus 20 and 10, gives a width of 203. The height is 203 - 20 = 183. Only the head
        // image's params are applied here.
        if (isCurLandScape) {
            ViewGroup.LayoutParams igpara = viewHoloder.headImage.getLayoutParams();
            igpara.width = (swidth - swidth / 36) / 6 - swidth / 72 - (swidth / 144);
            igpara.height = igpara.width - (swidth / 72);
            viewHoloder.headImage.setLayoutParams(igpara);
        Log.v("RealTimeTrackUserAdapter", "RealTimeTrackUserAdapter00:"+sheight+":"+swidth);
        } else {
            // Portrait also fits six across, after removing swidth/49. With swidth 1080: 1080/49 =
            // 22, and (1080 - 22) / 6 = 176 wide by 176 - 22 = 154 high. The params are applied to
            // the whole row view, which also gets swidth/98 (11 px here) of side padding.
            ViewGroup.LayoutParams igpara = viewHoloder.headImage.getLayoutParams();
            igpara.width = (swidth-(swidth/49))/6;
            igpara.height = (swidth-(swidth/49))/6 - (swidth / 49);
            view.setLayoutParams(igpara);
            view.setPadding((swidth/98), 0, (swidth/98), 0);

        }

        SharedTrackUserInfo sharedTrackUserInfo = sharedTrackUserInfos.get(position);
        // A null entry or an empty user id skips all binding below, so a recycled view keeps the
        // image, name and badge it showed last.
        if (sharedTrackUserInfo != null) {
            String heardimg = null;
            String uid = sharedTrackUserInfo.getUserId();
            if (!TextUtils.isEmpty(uid)) {
                // Only an exact match on the single chat type takes the roster path. A null or any
                // other chat type is treated as a group. Each step of the DAO chain is
                // null-checked, so a missing database just leaves the entity null.
                if (sharedTrackUserInfo.getChatType() != null && sharedTrackUserInfo.getChatType().equals(MessageParameters.Type.single.name())) {
                    RosterEntity entity = null;
                    DaoMaster mDaoMaster = DaoMaster.getInstance();
                    if (null != mDaoMaster) {
                        DaoSession mDaoSession = mDaoMaster.getSession();
                        if (null != mDaoSession) {
                            RosterDao mRosterDao = mDaoSession.getRosterDao();
                            if (null != mRosterDao) {
                                entity = mRosterDao.queryRoster(uid, RosterDao.Type.single);
                            }
                        }
                    }
                    // When no roster entry is found, neither the image nor the nickname visibility
                    // is touched for this row.
                    if (entity != null) {
                        heardimg = entity.getFace_url();
                        if (!TextUtils.isEmpty(heardimg)) {
                            if (finalBitmap != null)
                                finalBitmap.display(viewHoloder.headImage, heardimg);
                        } else {
                            viewHoloder.headImage.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
                        }
                        viewHoloder.nickNameText.setVisibility(View.VISIBLE);
                        if (!StringUtils.isEmpty(entity.getNick_name()))
                            viewHoloder.nickNameText.setText(entity.getNick_name());
                        else
                            viewHoloder.nickNameText.setText("");
                    }
                } else {
                    // Groups never show a nickname. A missing group, or one without a URL, falls
                    // back to the default group image.
                    viewHoloder.nickNameText.setVisibility(View.GONE);
                    GroupEntity groupEntity = null;
                    DaoMaster mDaoMaster = DaoMaster.getInstance();
                    if (null != mDaoMaster) {
                        DaoSession mDaoSession = mDaoMaster.getSession();
                        if (null != mDaoSession) {
                            GroupDao mGroupDao = mDaoSession.getGroupDao();
                            if (null != mGroupDao) {
                                groupEntity = mGroupDao.queryGroup(uid);
                            }
                        }
                    }
                    if (groupEntity != null) {
                        heardimg = groupEntity.getGroup_url();
                    }
                    if (!TextUtils.isEmpty(heardimg)) {
                        if (finalBitmap != null)
                            finalBitmap.display(viewHoloder.headImage, heardimg);
                    } else {
                        viewHoloder.headImage.setImageResource(R.drawable.group_face_bg);
                    }
                }
                //从db获取
                List<LaneTrackInfo> musrInfos = chatinterface.getLaneTrackInfos(uid, sharedTrackUserInfo.getChatType() + "");
                //从sp获取
                LaneTrackInfo mLaneTrackInfo = MSGSP.selectSharetrackWithRoomID(uid, ApplicationConfig.getUserId());

                // The badge has four cases. Both the current user (per the preference store) and
                // at least one other member (per the database list) with status "1" gives
                // one_to_one. Only the current user gives me_share_out. Only others gives
                // other_share_in. Neither clears the badge with resource 0. The database query
                // receives the chat type concatenated with "", so a null type is passed as "null".
                if (mLaneTrackInfo != null && mLaneTrackInfo.getShareStatus() != null && mLaneTrackInfo.getShareStatus().equals("1")) {
                    boolean isOtherHasShare = false;
                    for (int i = 0; i < musrInfos.size(); i++) {
                        if (musrInfos.get(i).getShareStatus().equals("1")) {
                            isOtherHasShare = true;
                            break;
                        }
                    }
                    if (isOtherHasShare) {
                        viewHoloder.typeImage.setBackgroundResource(R.drawable.one_to_one);
                    } else {
                        viewHoloder.typeImage.setBackgroundResource(R.drawable.me_share_out);
                    }
                } else {
                    boolean isOtherHasShare = false;
                    for (int i = 0; i < musrInfos.size(); i++) {
                        if (musrInfos.get(i).getShareStatus().equals("1")) {
                            isOtherHasShare = true;
                            break;
                        }
                    }
                    if (isOtherHasShare) {
                        viewHoloder.typeImage.setBackgroundResource(R.drawable.other_share_in);
                    } else {
                        viewHoloder.typeImage.setBackgroundResource(0);
                    }
                }
                // This frame background is applied to every row with a non-empty user id,
                // whichever branch ran.
                viewHoloder.shareheadiconly.setBackgroundResource(R.drawable.image_head_share_bg);
            }
        }
        return view;
    }

    class ViewHoloder {
        RoundImageView headImage;

        FrameLayout shareheadiconly;

        ImageView typeImage;
        TextView nickNameText;

    }

    public void onFinalBitmapPause() {
        if (finalBitmap != null) {
            finalBitmap.onPause();
        }
    }

    public void onFinalBitmapResume() {
        if (finalBitmap != null) {
            finalBitmap.onResume();
        }
    }

    /**
     * Frees cached bitmaps, stops pending loads and drops the loader. After this, the null checks
     * in getView skip URL loading, and pause and resume become no-ops.
     */
    public void onFinalBitmapDestory() {
        if (finalBitmap != null) {
            finalBitmap.clearMemoryCache();
            finalBitmap.exitTasksEarly(true);
            finalBitmap = null;
        }
    }
}
