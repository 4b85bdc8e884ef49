/*
 * Backs a list view of forum search results, one row per ForumSearchInfo, showing a type icon, the
 * subject with an optional attachment icon, the date, the author and a reply count. Tapping a row
 * opens the post details screen for that result's tid. setData appends to the held list and
 * refreshes the view, while clearData only empties it, so a clear followed by setData redraws
 * once. getView reuses recycled rows through a SearchHolder kept in each row's tag. The details
 * screen is started for a result on the hosting Activity, which then receives OPEN_POSTS_DETAIL as
 * the request code.
 */
package com.renvenix.technician.golo3.business.forum.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.event.model.Posts;
import com.renvenix.technician.golo3.business.forum.model.ForumSearchInfo;
import com.renvenix.technician.golo3.forum.activity.ForumPostsDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 论坛帖子适配器
 */
public class TechForumSearchListAdapter extends BaseAdapter {
    /**
     * Starts empty and is never reassigned, so getCount sees a list. Results accumulate across
     * setData calls until clearData runs.
     */
    private List<ForumSearchInfo> mList = new ArrayList<ForumSearchInfo>();
    private LayoutInflater mInflater;
    private Activity mContext;
    private SimpleDateFormat format;
    private Resources resources;
    private FinalBitmap bitmapUtils;
    /**
     * One Drawable instance is shared by every row. Its bounds are set before each use because
     * setCompoundDrawables draws a drawable at the bounds it already has.
     */
    private Drawable attachmentDrawable;

    /**
     * Request code handed to startActivityForResult. The hosting Activity's onActivityResult gets
     * it back.
     */
    private final static int OPEN_POSTS_DETAIL = 2;// 打开帖子详情

    /**
     * An Activity rather than a plain Context is required, since the row click calls
     * startActivityForResult on it.
     */
    public TechForumSearchListAdapter(Activity context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        resources = context.getResources();
        attachmentDrawable = resources
                .getDrawable(R.drawable.forum_posts_image);
        bitmapUtils = new FinalBitmap(mContext);
    }

    /**
     * Appends rather than replaces, so two pages of 20 results give 40 rows. Passing null makes
     * ArrayList.addAll throw a NullPointerException.
     */
    public void setData(List<ForumSearchInfo> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }
    
    /**
     * Does not notify the view. The rows on screen stay until the next notifyDataSetChanged, such
     * as the one in setData.
     */
    public void clearData(){
        mList.clear();
    }
    
    public boolean isHasData(){
        return mList.size() > 0;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names a different item after clearData or after
        // new data is added.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHolder viewHolder = null;
        // Views are inflated and looked up only for a new row. Recycled rows take their holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new SearchHolder();
            convertView = mInflater.inflate(R.layout.forum_posts_list_item,
                    null);
            viewHolder.forum_layout = (RelativeLayout) convertView
                    .findViewById(R.id.forum_layout);
            viewHolder.type_image = (ImageView) convertView
                    .findViewById(R.id.type_image);
            // This view id is read from the map module's R class, unlike the others.
            viewHolder.title_text = (TextView) convertView
                    .findViewById(com.renvenix.golo3.map.R.id.title_text);
            viewHolder.time_text = (TextView) convertView
                    .findViewById(R.id.time_text);
            viewHolder.user_name_text = (TextView) convertView
                    .findViewById(R.id.user_name_text);
            viewHolder.posts_replies = (TextView) convertView
                    .findViewById(R.id.posts_replies);
            viewHolder.today_posts_replies = (TextView) convertView
                    .findViewById(R.id.tv_today_posts_replies);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchHolder) convertView.getTag();
        }

        final ForumSearchInfo searchinfo = (ForumSearchInfo) getItem(position);
        if (searchinfo != null) {
            // A displayorder of 0 shows the normal icon. Any other value, such as 1, shows the
            // pinned icon.
            if(searchinfo.getDisplayorder() == 0){
                viewHolder.type_image.setBackgroundResource(R.drawable.forum_posts);
            }else{
                viewHolder.type_image.setBackgroundResource(R.drawable.forum_posts_top);
            }
            viewHolder.title_text.setText(searchinfo.getSubject());
            // The today-replies counter is always hidden in search results.
            viewHolder.today_posts_replies.setVisibility(View.GONE);
            // The icon appears only when attachment is 2. Otherwise it is cleared explicitly,
            // because a recycled row may still carry it from an earlier item.
            if(searchinfo.getAttachment()==2){
                attachmentDrawable.setBounds(0, 0, attachmentDrawable.getMinimumWidth(),attachmentDrawable.getMinimumHeight());
                viewHolder.title_text.setCompoundDrawables(attachmentDrawable, null, null, null);
            }else{
                viewHolder.title_text.setCompoundDrawables(null, null, null, null);
            }
            viewHolder.time_text.setText(searchinfo.getDateline());
            // Shows the author label string, two spaces, then the author name.
            viewHolder.user_name_text.setText(resources.getString(R.string.forum_post_author)+"  "+searchinfo.getAuthor());
            // Visibility is set in both branches because rows are recycled. For example, 5 replies
            // shows "5", and 0 hides the counter.
            if(searchinfo.getReplies()!=0){
                viewHolder.posts_replies.setVisibility(View.VISIBLE);
                viewHolder.posts_replies.setText("" + searchinfo.getReplies());
            }else{
                viewHolder.posts_replies.setVisibility(View.GONE);
            }
            // A new listener is set on every bind so it captures this row's own searchinfo. An old
            // listener would open the post that previously held the row.
            viewHolder.forum_layout
            .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    
                    Posts posts = new Posts();
                    // The details screen receives a Posts object under the "tid" extra, with only
                    // its tid set, converted to a string.
                    posts.tid = "" + searchinfo.getTid();
                    Intent intent = new Intent(mContext,
                            ForumPostsDetailsActivity.class);

                    intent.putExtra("tid", posts);
                    mContext.startActivityForResult(intent,
                            OPEN_POSTS_DETAIL);

                }
            });
        }
        return convertView;
    }

    class SearchHolder {
        RelativeLayout forum_layout;

        ImageView type_image;

        TextView title_text;

        TextView time_text;

        TextView user_name_text;

        TextView posts_replies;

        TextView today_posts_replies;
    }

}
