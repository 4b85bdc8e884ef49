/*
 * Backs the accept-choice list: each row shows a reply's author face, nick name, content and
 * creation time, plus a tappable box that toggles the reply in a selection list. Both lists belong
 * to the caller, so the activity reads the selection through getmSelectCommentInfos and must call
 * notifyDataSetChanged after it changes the reply list.
 */
package com.renvenix.golo3.report.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.event.model.EventCommentInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.tools.DateUtil;

import java.util.List;

class ReportReplyAcceptAdapter extends BaseAdapter {

    private List<EventCommentInfo> mCommentInfos;
    Context mContext;
    LayoutInflater mInflater;
    private FinalBitmap bitmapUtils;
    /**
     * Replies ticked by the user, in tap order; shared with the activity, which builds the
     * accepted id list from it.
     */
    private List<EventCommentInfo> mSelectCommentInfos;

    public List<EventCommentInfo> getmSelectCommentInfos() {
        return mSelectCommentInfos;
    }

    public ReportReplyAcceptAdapter(Context context, List<EventCommentInfo> commentInfos, List<EventCommentInfo> selectCommentInfos) {
        mCommentInfos = commentInfos;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // One image loader per adapter, used for every row's face thumbnail.
        bitmapUtils = new FinalBitmap(mContext);
        mSelectCommentInfos = selectCommentInfos;
    }

    @Override
    public int getCount() {
        return mCommentInfos == null ? 0 : mCommentInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommentInfos == null ? null : mCommentInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is filtered or appended.
        return position;
    }
    

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are inflated once and then reused; the holder keeps the child views so that reuse
        // skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_report_reply_accept, null);
            holder.imageView = (ImageView)convertView.findViewById(R.id.head_image);
            holder.name = (TextView)convertView.findViewById(R.id.nickName);
            holder.comment = (TextView)convertView.findViewById(R.id.apply_content);
            holder.create = (TextView)convertView.findViewById(R.id.create);
            holder.checkbox = (TextView)convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        final EventCommentInfo commentInfo = mCommentInfos.get(position);
        UserInfo userInfo = commentInfo.getUserInfo();
        // The default head is set when there is no face or no thumbnail URL, and it is also handed
        // to the loader along with the URL.
        if (userInfo.getUserFace() != null) {
            if (userInfo.getUserFace().getThumb_url() != null) {
                bitmapUtils.display(holder.imageView, userInfo.getUserFace().getThumb_url(), mContext.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
            } else {
                holder.imageView.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
            }
        } else {
            holder.imageView.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
        }
        holder.name.setText(userInfo.getNick_name());
        holder.comment.setText(commentInfo.getContent());
        holder.create.setText(DateUtil.getTimeByTimeStampMillis(commentInfo.getCreated()));
        
        holder.checkbox.setClickable(true);
        holder.checkbox.setFocusable(true);
        // A fresh listener is attached on every bind so a reused box toggles the reply now shown,
        // not the one it was first bound to.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // contains and remove go by EventCommentInfo.equals; the box background is
                // switched directly, without refreshing the list.
                if (mSelectCommentInfos.contains(commentInfo)) {
                    mSelectCommentInfos.remove(commentInfo);
                    v.setBackgroundResource(R.drawable.maintenance_small_check_box);
                    
                }else {
                    mSelectCommentInfos.add(commentInfo);
                    v.setBackgroundResource(R.drawable.maintenance_small_check_box_checked);
                }
            }
        });
        // The background is set from the selection on every bind, because a recycled view may
        // still show another row's state.
        if (mSelectCommentInfos.contains(commentInfo)) {
            holder.checkbox.setBackgroundResource(R.drawable.maintenance_small_check_box_checked);
        }else {
            holder.checkbox.setBackgroundResource(R.drawable.maintenance_small_check_box);
        }
        
        return convertView;
    }
    
    class ViewHolder {
        ImageView imageView;
        TextView name;
        TextView comment;
        TextView create;
        TextView checkbox;
    }

}
