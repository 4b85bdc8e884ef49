/*
 * Feeds a list of saved favourite entries into an Android list view, turning each FavorParent into
 * a row whose layout depends on the entry's type string. getItemViewType maps the trimmed type to
 * one of the TYPE_ constants, and getView uses that value three times: to inflate a layout and
 * build a matching holder, to fetch the holder back from a recycled view, and to bind the entry's
 * data. Every holder extends ViewHolder, so setUserInfo can fill the shared header (avatar,
 * nickname, time) and the divider lines for any row. One FinalBitmap loader, created in the
 * constructor, loads remote thumbnails. onPause, onResume and clear pass lifecycle events to it,
 * and clear drops it for good.
 */
package com.renvenix.golo3.favorite.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavCard;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavImage;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavVoice;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.MessageObj;
import message.provider.FaceProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏适配器
 *
 */
public class CollectAdapter extends BaseAdapter {
    /** 收藏通知 */
    private static final int TYPE_NEWS = 10;
    /** 收藏视频 */
    private static final int TYPE_VIDEO = 11;
    /** 收藏图片 */
    private static final int TYPE_PICTURE = 2;
    /** 收藏语音 */
    private static final int TYPE_VOICE = 3;
    /** 收藏文件 */
    private static final int TYPE_FILE = 4;
    /** 收藏位置 */
    private static final int TYPE_LOCATION = 5;
    /** 收藏报告 */
    private static final int TYPE_REPORT = 6;
    /** 收藏名片 */
    private static final int TYPE_CARD = 7;
    /** 收藏网址 */
    private static final int TYPE_LINK = 8;
    /** 行程规划 */
    private static final int TYPE_TRAVEL = 9;
    /** 收藏文字 */
    private static final int TYPE_TEXT = 1;
    /** 商品 */
    private static final int TYPE_PRODUCT = 12;
    /** 订单 */
    private static final int TYPE_ORDER = 13;
    /** 用来缓存图标 */
    private FinalBitmap bitmapUtils;
    /** 收藏数据 */
    private List<FavorParent> favorParentsList;
    /** context */
    private Context mContext;
    /** mInflater */
    private LayoutInflater mInflater;

    /**
     * 构造方法
     *
     * @param context
     * @param favorParentsList
     */
    public CollectAdapter(Context context, List<FavorParent> favorParentsList) {
        // Builds the inflater from the given context and wraps a null list as an empty one. The
        // image loader gets a disk cache size of 100 and a memory cache share of 0.2. The field
        // starts out null, so the check always passes here and each adapter makes its own loader.
        super();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        setFavorParentList(favorParentsList);
        if (null == bitmapUtils) {
            bitmapUtils = new FinalBitmap(context);
            bitmapUtils.configDiskCacheSize(100);
            bitmapUtils.configMemoryCachePercent(0.2f);
        }
    }

    /**
     * Releases the adapter. It empties the loader's memory cache, asks the loader's running tasks
     * to stop early, drops the loader, then empties the entry list. The list is the caller's own
     * object, held by reference, so the caller sees it emptied too. Call clear last. Afterwards
     * onPause and onResume skip their work, and binding a row that loads an image through
     * bitmapUtils would dereference null.
     */
    public void clear() {
        if (null != bitmapUtils) {
            bitmapUtils.clearMemoryCache();
            bitmapUtils.exitTasksEarly(true);
            bitmapUtils = null;
        }
        if (null != favorParentsList) {
            favorParentsList.clear();
        }
    }

    /** onPause */
    public void onPause() {
        // Passes the pause on to the image loader. After clear the field is null and the call is
        // skipped.
        if (null != bitmapUtils) {
            bitmapUtils.onPause();
        }
    }

    /** onResume */
    public void onResume() {
        // Counterpart of onPause: passes the resume on to the loader, and is skipped once clear
        // has dropped it.
        if (null != bitmapUtils) {
            bitmapUtils.onResume();
        }
    }

    /**
     * 更新收藏信息
     *
     * @param favorParentsList
     */
    public void updataAdapter(List<FavorParent> favorParentsList) {
        // Swaps in the new list first. notifyDataSetChanged then makes the list view ask again for
        // count, types and views. Reversing the two steps would redraw from the old list.
        setFavorParentList(favorParentsList);
        notifyDataSetChanged();
    }

    /**
     * 设置收藏数据
     *
     * @param favorParentsList
     */
    public void setFavorParentList(List<FavorParent> favorParentsList) {
        // A null argument becomes a fresh empty ArrayList, so getCount, getItem and getView never
        // meet a null list. A non-null list is kept as is, not copied, so the caller's later edits
        // land in this adapter. The list view only redraws for them after updataAdapter or
        // notifyDataSetChanged.
        if (null == favorParentsList) {
            this.favorParentsList = new ArrayList<FavorParent>();
        } else {
            this.favorParentsList = favorParentsList;
        }
    }

    /**
     * Maps the trimmed type string to a row type. A null, empty or unrecognised type gives
     * TYPE_TEXT, a text row. The result must stay in the range 0 to getViewTypeCount() - 1.
     */
    @Override
    public int getItemViewType(int position) {
        // Each branch compares the trimmed string with equals, so matching is case-sensitive.
        // Example: " picture " trims to "picture" and maps to TYPE_PICTURE (2), but "Picture"
        // matches nothing and keeps the default TYPE_TEXT (1). The values returned run from 1 to
        // 13.
        FavorParent fp = favorParentsList.get(position);
        String type = fp.getType();
        int t = TYPE_TEXT;
        if (!TextUtils.isEmpty(type) && "card".equals(type.trim())) {
            t = TYPE_CARD;
        } else if (!TextUtils.isEmpty(type) && "file".equals(type.trim())) {
            t = TYPE_FILE;
        } else if (!TextUtils.isEmpty(type) && "link".equals(type.trim())) {
            t = TYPE_LINK;
        } else if (!TextUtils.isEmpty(type) && "location".equals(type.trim())) {
            t = TYPE_LOCATION;
        } else if (!TextUtils.isEmpty(type) && "news".equals(type.trim())) {
            t = TYPE_NEWS;
        } else if (!TextUtils.isEmpty(type) && "picture".equals(type.trim())) {
            t = TYPE_PICTURE;
        } else if (!TextUtils.isEmpty(type) && "report".equals(type.trim())) {
            t = TYPE_REPORT;
        } else if (!TextUtils.isEmpty(type) && "text".equals(type.trim())) {
            t = TYPE_TEXT;
        } else if (!TextUtils.isEmpty(type) && "travel".equals(type.trim())) {
            t = TYPE_TRAVEL;
        } else if (!TextUtils.isEmpty(type) && "video".equals(type.trim())) {
            t = TYPE_VIDEO;
        } else if (!TextUtils.isEmpty(type) && "voice".equals(type.trim())) {
            t = TYPE_VOICE;
        } else if (!TextUtils.isEmpty(type) && "product".equals(type.trim())) {
            t = TYPE_PRODUCT;
        } else if (!TextUtils.isEmpty(type) && "order".equals(type.trim())) {
            t = TYPE_ORDER;
        }
        return t;
    }

    @Override
    public int getCount() {
        // The count follows the held list, which setFavorParentList keeps non-null.
        return favorParentsList.size();
    }

    @Override
    public FavorParent getItem(int position) {
        return favorParentsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so an id names a slot rather than an entry and
        // changes when entries move.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The list view keeps one recycle pool per type and requires each value from
        // getItemViewType to be below this count. The largest value returned is 13 (TYPE_ORDER),
        // so 14 covers them all.
        return 14;
    }

    int cout = 7 + 5;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // getView runs in passes keyed on the same type value: first build or recover the holder,
        // then bind the entry. Only the holder variable for this type gets filled, and the others
        // stay null.
        final FavorParent parents = favorParentsList.get(position);
        int type = getItemViewType(position);
        ViewHolderText holderText = null;
        ViewHolderPicture holderPicture = null;
        ViewHolderVoice holderVoice = null;
        ViewHolderFile holderFile = null;
        ViewHolderVideo holderVideo = null;
        ViewHolderLocation holderLocation = null;
        ViewHolderReport holderReport = null;
        ViewHolderCard holderCard = null;
        ViewHolderLink holderLink = null;
        ViewHolderPath holderPath = null;
        ViewHolderNews holderNews = null;
        ViewHolderBusiness holderBusiness = null;
        ViewHolderOrder holderOrder = null;
        // A null convertView means no recycled row is available. The layout for this type is
        // inflated, its child views are looked up once, and the holder is stored as the view's
        // tag. Any change to a layout's view ids must be mirrored in the matching case here.
        if (convertView == null) {
            switch (type) {
                case -1:
                    holderText = new ViewHolderText();
                    convertView = mInflater.inflate(R.layout.fav_text_item, null);
                    holderText.context = (TextView) convertView.findViewById(com.renvenix.golo3.map.R.id.content);
                    findUserView(holderText, convertView);
                    initLines(holderText, convertView);
                    convertView.setTag(holderText);
                    break;
                case -2:
                    holderLink = new ViewHolderLink();
                    convertView = mInflater.inflate(R.layout.fav_link_item, null);
                    holderLink.context = (TextView) convertView.findViewById(com.renvenix.golo3.map.R.id.content);
                    holderLink.fav_link_name = (TextView) convertView.findViewById(R.id.fav_link_name);
                    findUserView(holderLink, convertView);
                    initLines(holderLink, convertView);
                    convertView.setTag(holderLink);
                    break;
                // Picture rows carry their own grid adapter, created with a null list and refilled
                // on each bind. A recycled row keeps the same adapter object and only swaps its
                // data.
                case TYPE_PICTURE:
                    holderPicture = new ViewHolderPicture();
                    convertView = mInflater.inflate(R.layout.fav_picture_item, null);
                    holderPicture.context = (TextView) convertView.findViewById(R.id.tv_content);
                    holderPicture.picGridView = (GridView) convertView.findViewById(R.id.mgv_fav_picture);
                    holderPicture.shareImageGridAdapter = new ShareGridAdapterNew(mContext, null);
                    holderPicture.picGridView.setAdapter(holderPicture.shareImageGridAdapter);
                    findUserView(holderPicture, convertView);
                    initLines(holderPicture, convertView);
                    convertView.setTag(holderPicture);
                    break;
                case TYPE_VOICE:
                    holderVoice = new ViewHolderVoice();
                    convertView = mInflater.inflate(R.layout.fav_voice_item, null);
                    holderVoice.remark = (TextView) convertView.findViewById(R.id.remark);
                    holderVoice.voice = (ImageView) convertView.findViewById(R.id.fav_voice);
                    findUserView(holderVoice, convertView);
                    initLines(holderVoice, convertView);
                    convertView.setTag(holderVoice);
                    break;
                case TYPE_FILE:
                    holderFile = new ViewHolderFile();
                    // File rows reuse the voice layout. Only the icon and the remark set during
                    // binding tell them apart from voice rows.
                    convertView = mInflater.inflate(R.layout.fav_voice_item, null);
                    holderFile.remark = (TextView) convertView.findViewById(R.id.remark);
                    holderFile.voice = (ImageView) convertView.findViewById(R.id.fav_voice);
                    findUserView(holderFile, convertView);
                    initLines(holderFile, convertView);
                    convertView.setTag(holderFile);
                    break;
                case TYPE_LOCATION:
                    holderLocation = new ViewHolderLocation();
                    // Location rows also use the voice layout and look up tv_text as well. The
                    // icon is cleared at creation and set to the map logo on every bind.
                    convertView = mInflater.inflate(R.layout.fav_voice_item, null);
                    holderLocation.remark = (TextView) convertView.findViewById(R.id.remark);
                    holderLocation.text = (TextView) convertView.findViewById(R.id.tv_text);
                    holderLocation.voice = (ImageView) convertView.findViewById(R.id.fav_voice);
                    findUserView(holderLocation, convertView);
                    holderLocation.voice.setImageDrawable(null);
                    initLines(holderLocation, convertView);
                    convertView.setTag(holderLocation);
                    break;
                case TYPE_REPORT:
                    holderReport = new ViewHolderReport();
                    // Report rows use the shop layout but fill only the image, the title and the
                    // second text line.
                    convertView = mInflater.inflate(R.layout.fav_shoop_item, null);
                    holderReport.img = (ImageView) convertView.findViewById(R.id.fav_img);
                    holderReport.title = (TextView) convertView.findViewById(R.id.fav_title);
                    holderReport.text_2 = (TextView) convertView.findViewById(R.id.fav_text_2);
                    findUserView(holderReport, convertView);
                    initLines(holderReport, convertView);
                    convertView.setTag(holderReport);
                    break;
                case TYPE_CARD:
                    holderCard = new ViewHolderCard();
                    convertView = mInflater.inflate(R.layout.fav_card_item, null);
                    holderCard.context = (TextView) convertView.findViewById(R.id.remark);
                    holderCard.friend_head = (ImageView) convertView.findViewById(R.id.fav_card_head);
                    findUserView(holderCard, convertView);
                    initLines(holderCard, convertView);
                    convertView.setTag(holderCard);
                    break;
                case TYPE_NEWS:
                case TYPE_LINK:
                // News, link and text entries share one layout and one holder class. They still
                // have separate type values, so the list view recycles them in separate pools. The
                // recovery switch below must group the same three cases so the tag is cast to
                // ViewHolderNews.
                case TYPE_TEXT:
                    holderNews = new ViewHolderNews();
                    convertView = mInflater.inflate(R.layout.fav_news_item, null);
                    holderNews.title = (TextView) convertView.findViewById(R.id.tv_title);
                    holderNews.img = (ImageView) convertView.findViewById(R.id.fav_img);
                    findUserView(holderNews, convertView);
                    initLines(holderNews, convertView);
                    convertView.setTag(holderNews);
                    break;
                case TYPE_TRAVEL:
                    holderPath = new ViewHolderPath();
                    convertView = mInflater.inflate(R.layout.fav_path_item, null);
                    holderPath.startPosition = (TextView) convertView.findViewById(R.id.startPosition);
                    holderPath.destination = (TextView) convertView.findViewById(R.id.destination);
                    holderPath.startTime = (TextView) convertView.findViewById(R.id.startTime);
                    holderPath.endTime = (TextView) convertView.findViewById(R.id.endTime);
                    findUserView(holderPath, convertView);
                    initLines(holderPath, convertView);
                    convertView.setTag(holderPath);
                    break;
                case TYPE_VIDEO:
                    holderVideo = new ViewHolderVideo();
                    // Video rows reuse the news layout: the holder's voice field gets the fav_img
                    // thumbnail and its context field the tv_title caption.
                    convertView = mInflater.inflate(R.layout.fav_news_item, null);
                    holderVideo.voice = (ImageView) convertView.findViewById(R.id.fav_img);
                    holderVideo.context = (TextView) convertView.findViewById(R.id.tv_title);
                    findUserView(holderVideo, convertView);
                    initLines(holderVideo, convertView);
                    convertView.setTag(holderVideo);
                    break;
                case TYPE_PRODUCT:
                    holderBusiness = new ViewHolderBusiness();
                    // Product and order rows inflate against the parent with attachToRoot false,
                    // so the row takes its layout params from the list view. The other cases pass
                    // a null root.
                    convertView = mInflater.inflate(R.layout.fav_shoop_item, parent, false);
                    holderBusiness.img = (ImageView) convertView.findViewById(R.id.fav_img);
                    holderBusiness.title = (TextView) convertView.findViewById(R.id.fav_title);
                    holderBusiness.text_1 = (TextView) convertView.findViewById(R.id.fav_text_1);
                    holderBusiness.text_2 = (TextView) convertView.findViewById(R.id.fav_text_2);
                    findUserView(holderBusiness, convertView);
                    initLines(holderBusiness, convertView);
                    convertView.setTag(holderBusiness);
                    break;
                case TYPE_ORDER:
                    holderOrder = new ViewHolderOrder();
                    convertView = mInflater.inflate(R.layout.fav_shoop_item, parent, false);
                    holderOrder.img = (ImageView) convertView.findViewById(R.id.fav_img);
                    holderOrder.title = (TextView) convertView.findViewById(R.id.fav_title);
                    holderOrder.text_1 = (TextView) convertView.findViewById(R.id.fav_text_1);
                    holderOrder.text_2 = (TextView) convertView.findViewById(R.id.fav_text_2);
                    findUserView(holderOrder, convertView);
                    initLines(holderOrder, convertView);
                    convertView.setTag(holderOrder);
                    break;

                default:
                    break;
            }
        } else {
            // The list view hands getView only views from the pool of the position's own type,
            // because both getViewTypeCount and getItemViewType are overridden. That keeps each
            // cast of the tag in line with the holder stored for that type.
            switch (type) {
                case -1:
                    holderText = (ViewHolderText) convertView.getTag();
                    break;
                case -2:
                    holderLink = (ViewHolderLink) convertView.getTag();
                    break;
                case TYPE_PICTURE:
                    holderPicture = (ViewHolderPicture) convertView.getTag();
                    break;
                case TYPE_VOICE:
                    holderVoice = (ViewHolderVoice) convertView.getTag();
                    break;
                case TYPE_FILE:
                    holderFile = (ViewHolderFile) convertView.getTag();
                    break;
                case TYPE_LOCATION:
                    holderLocation = (ViewHolderLocation) convertView.getTag();
                    break;
                case TYPE_REPORT:
                    holderReport = (ViewHolderReport) convertView.getTag();
                    break;
                case TYPE_CARD:
                    holderCard = (ViewHolderCard) convertView.getTag();
                    break;
                case TYPE_LINK:
                case TYPE_NEWS:
                case TYPE_TEXT:
                    holderNews = (ViewHolderNews) convertView.getTag();
                    break;
                case TYPE_TRAVEL:
                    holderPath = (ViewHolderPath) convertView.getTag();
                    break;
                case TYPE_VIDEO:
                    holderVideo = (ViewHolderVideo) convertView.getTag();
                    break;
                case TYPE_PRODUCT:
                    holderBusiness = (ViewHolderBusiness) convertView.getTag();
                    break;
                case TYPE_ORDER:
                    holderOrder = (ViewHolderOrder) convertView.getTag();
                    break;

                default:
                    break;
            }
        }
        // Binding pass. Each case first calls setUserInfo for the shared header and dividers, then
        // fills the type's own views. A recycled row still shows the previous entry's content,
        // which is why the checks below clear text or hide views in their empty branches.
        switch (type) {
            case -1: {
                setUserInfo(holderText, parents, position);
                SpannableStringBuilder builder = FaceProvider.toSpannableString(mContext, parents.getText(), holderText.context.getTextSize());
                if (parents.getText() == null) {
                    holderText.context.setText("");
                } else if (parents.getText() != null && parents.getText().contains("report")) {
                    try {
                        JSONObject obj = new JSONObject(parents.getText());
                        if (obj.has("text") && obj.getString("text") != null && !obj.getString("text").equals("null")) {
                            String text = obj.getString("text");
                            holderText.context.setText(text);
                            if (obj.has("report") && obj.getString("report") != null && !obj.getString("report").equals("") && !obj.getString("report").equals("null")) {
                                obj.getString("report");
                                holderText.context.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                holderText.context.setTextColor(Color.BLUE);
                                holderText.context.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    try {
                        Spannable sp = (Spannable) holderText.context.getText();
                        URLSpan[] urls = sp.getSpans(0, sp.length(), URLSpan.class);
                        for (URLSpan url : urls) {
                            MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                            builder.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.replace(sp.getSpanStart(url), sp.getSpanEnd(url), "【查看连接】");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holderText.context.getPaint().setFlags(0);
                    holderText.context.setTextColor(Color.BLACK);
                    holderText.context.setText(builder);
                }
                break;
            }
            case -2:
                setUserInfo(holderLink, parents, position);
                final String[] str_link = parents.getRemark().split("-");
                if (parents.getText() == null) {
                    holderLink.context.setText("");
                } else {
                    holderLink.context.setText(str_link[1]);
                }
                holderLink.fav_link_name.setText(str_link[0]);
                holderLink.context.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(str_link[1]);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                setLines(holderLink, position);
                frendInfo(holderLink.head, parents.getFavUser());
                break;
            case TYPE_PICTURE:
                // The caption is the entry text when FavoriteLogic.strNotNull accepts it,
                // otherwise the far_pic_title string.
                setUserInfo(holderPicture, parents, position);
                if (FavoriteLogic.getInstance(mContext).strNotNull(parents.getText())) {
                    holderPicture.context.setText(parents.getText());
                } else {
                    holderPicture.context.setText(mContext.getResources().getString(com.renvenix.golo3.business.R.string.far_pic_title));
                }
                final List<FavImage> favimg = parents.getFavImage();
                // With images, the grid shows them three per row with 3-pixel gaps. With none, the
                // grid is set to GONE so it takes no space in the row.
                if (favimg != null && favimg.size() > 0) {
                    holderPicture.picGridView.setVisibility(View.VISIBLE);
                    holderPicture.shareImageGridAdapter.updataAdapter(favimg);
                    holderPicture.picGridView.setHorizontalSpacing(3);
                    holderPicture.picGridView.setVerticalSpacing(3);
                    holderPicture.picGridView.setNumColumns(3);
                }else{
                    holderPicture.picGridView.setVisibility(View.GONE);
                }
                if(holderPicture.picGridView!=null){
                    // The listener is replaced on every bind and captures this bind's entry and
                    // image list, so a recycled row opens the images of the entry it now shows.
                    // Inside it, position is the index of the tapped image within the grid, not
                    // the row position.
                    holderPicture.picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Each image becomes a MessageObj carrying its full path and its
                            // thumbnail. The list is filled only when the entry has a user with a
                            // non-null user id. Otherwise the viewer receives an empty list
                            // together with the tapped index.
                            ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
                            if (null != parents
                                    && null != parents.getFavUser()
                                    && null != parents.getFavUser().getUser_id()) {
                                for (int i = 0; i < favimg.size(); i++) {
                                    try {
                                        MessageObj mesObj = new MessageObj();
                                        mesObj.setUri(favimg.get(i).getImagePath());
                                        mesObj.setThumb(favimg.get(i).getImageThumb());
                                        mesList.add(mesObj);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // The list goes to ShowImageDetailActivity as the BUNDLE extra and the
                            // tapped index as IMAGEPOSITION. No NEW_TASK flag is added here,
                            // unlike the link and URL handlers, so this start needs mContext to be
                            // an Activity.
                            Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
                            tmpIntent.putExtra("BUNDLE", mesList);
                            tmpIntent.putExtra("IMAGEPOSITION", position);
                            tmpIntent.setClass(mContext, ShowImageDetailActivity.class);
                            mContext.startActivity(tmpIntent);
                        }
                    });
                }
                break;
            case TYPE_VOICE: {
                setUserInfo(holderVoice, parents, position);
                // Only the first voice record is used. The entry must hold a non-empty voice list:
                // get(0) throws on an empty one, and a null list fails before the null check is
                // reached.
                final FavVoice favVoice = parents.getFavVoice().get(0);
                if (null != favVoice) {
                    holderVoice.remark.setText("" + favVoice.getTimeLenght());
                    // The voice icon's drawable must be an AnimationDrawable or the cast throws.
                    // The animation is stopped and reset to frame 0 so a recycled row does not
                    // keep animating for the previous entry. Frame 3 is then shown when the record
                    // is marked as reading.
                    final AnimationDrawable animDance = (AnimationDrawable) holderVoice.voice.getDrawable();
                    animDance.stop();
                    animDance.selectDrawable(0);
                    if (favVoice.isReading()) {
                        animDance.selectDrawable(3);
                    } else {
                        animDance.selectDrawable(0);
                    }
                    holderVoice.voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping hands both the record and this row's animation to
                            // FavoriteLogic.readVoiceRecord.
                            FavoriteLogic.getInstance(mContext).readVoiceRecord(favVoice, animDance);
                        }
                    });
                }
            }
            break;
            case TYPE_FILE:
                setUserInfo(holderFile, parents, position);
                // File rows show the remark as the label and the share_file_signal drawable as the
                // icon, set fresh on each bind.
                holderFile.remark.setText(parents.getRemark());
                Resources res = mContext.getResources();
                Drawable shape = res.getDrawable(R.drawable.share_file_signal);
                holderFile.voice.setImageDrawable(shape);
                break;
            case TYPE_LOCATION:
                setUserInfo(holderLocation, parents, position);
                // The remark fills the first line and the entry text the second line. The text is
                // cleared when strNotNull rejects it.
                holderLocation.remark.setText(parents.getRemark());
                if (FavoriteLogic.getInstance(mContext).strNotNull(parents.getText())) {
                    holderLocation.text.setText(parents.getText());
                } else {
                    holderLocation.text.setText("");
                }
                holderLocation.voice.setImageResource(R.drawable.map_logo);
                break;
            case TYPE_REPORT: {
                setUserInfo(holderReport, parents, position);
                // With no report item the theme stays empty, so the title and the second line are
                // both cleared. The icon is left as the recycled row had it.
                ReportItem item = parents.getReportItem();
                String theme = "";
                if (item != null) {
                    // Report types 1, 2 and 3 each get a title and icon. Any other type leaves the
                    // title empty and clears the icon.
                    switch (item.getType()) {
                        case 1:
                            theme = mContext.getResources().getString(R.string.report_self_inspection);
                            holderReport.img.setImageResource(R.drawable.fav_inspect);
                            break;
                        case 2:
                            theme = mContext.getResources().getString(R.string.report_the_expert_diagnostic);
                            holderReport.img.setImageResource(R.drawable.fav_diagnose);
                            break;
                        case 3:
                            theme = mContext.getResources().getString(R.string.report_a_key_code_clearly);
                            holderReport.img.setImageResource(R.drawable.fav_one_key);
                            break;

                        default:
                            holderReport.img.setImageDrawable(null);
                            break;
                    }
                }
                if (!StringUtils.isEmpty(theme)) {
                    holderReport.title.setText(theme);
                } else {
                    holderReport.title.setText("");
                }
                if (item != null && FavoriteLogic.getInstance(mContext).strNotNull(item.getText())) {
                    holderReport.text_2.setText(item.getText());
                } else {
                    holderReport.text_2.setText("");
                }
                setLines(holderReport, position);
                frendInfo(holderReport.head, parents.getFavUser());
            }
            break;
            case TYPE_CARD: {
                setUserInfo(holderCard, parents, position);
                FavCard fc = parents.getFavCard();

                // The nickname is shown only when both the card and its nickname exist. Sex 1 puts
                // the male icon at the right of the text, and any other value puts the female icon
                // there.
                if (fc != null && fc.getCardNickName() != null) {
                    holderCard.context.setText(fc.getCardNickName());
                    switch (fc.getSex()) {
                        case 1:
                            holderCard.context.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.friends_male), null);
                            break;
                        default:
                            holderCard.context.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.friends_female), null);
                            break;
                    }
                } else {
                    holderCard.context.setText("");
                }
                // The card's thumbnail loads through the shared loader, with the default square
                // head passed for both drawable arguments. With no thumbnail, the default head is
                // set directly.
                if (fc != null && fc.getCardFace_thumb() != null) {
                    bitmapUtils.display(holderCard.friend_head, fc.getCardFace_thumb(), mContext.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head), mContext.getResources()
                            .getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
                } else {
                    holderCard.friend_head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
                }
            }
            break;
            case TYPE_NEWS:
            case TYPE_LINK:
            case TYPE_TEXT:
                setUserInfo(holderNews, parents, position);
                List<FavImage> favImg = parents.getFavImage();
                // Only the first image's thumbnail is shown. With no images the view is set to
                // GONE so the title takes the row.
                if (null != favImg && favImg.size() > 0) {
                    holderNews.img.setVisibility(View.VISIBLE);
                    bitmapUtils.display(holderNews.img, favImg.get(0).getImageThumb());
                } else {
                    holderNews.img.setVisibility(View.GONE);
                }
                // The text is set once with the auto-link mask for web, email and phone, so
                // TextView adds URLSpans to it. The link movement method makes those spans respond
                // to taps.
                if (parents.getText() != null) {
                    holderNews.title.setText(parents.getText());
                    holderNews.title.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
                    holderNews.title.setMovementMethod(LinkMovementMethod.getInstance());

                    // The face-aware text from FaceProvider, sized to the title's text size, is
                    // what finally shows. Because the auto-link mask stays set, the last setText
                    // links this text again.
                    SpannableStringBuilder builderNews = FaceProvider.toSpannableString(mContext, parents.getText(), holderNews.title.getTextSize());
                    try {
                        Spannable sp = (Spannable) holderNews.title.getText();
                        URLSpan[] urls = sp.getSpans(0, sp.length(), URLSpan.class);
                        for (URLSpan url : urls) {
                            new MyURLSpan(url.getURL());
                            builderNews.setSpan(0, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holderNews.title.setTextColor(Color.BLACK);
                    holderNews.title.setText(builderNews);
                } else {
                    holderNews.title.setText("");
                }
                setLines(holderNews, position);
                break;
            case TYPE_TRAVEL: {
                setUserInfo(holderPath, parents, position);
                parents.getFavPath();
                if (FavoriteLogic.getInstance(mContext).strNotNull(parents.getRemark())) {
                    // The remark holds tagged fields. Start place, destination, start time and end
                    // time are each looked up by their opening and closing tag. The trip fields
                    // are cleared when the remark is empty.
                    String tmpStart = FavoriteLogic.getInstance(mContext).getDesString("[from]", "[/from]", parents.getRemark());
                    String tmpEnd = FavoriteLogic.getInstance(mContext).getDesString("[to]", "[/to]", parents.getRemark());
                    String tmpStartTime = FavoriteLogic.getInstance(mContext).getDesString("[start]", "[/start]", parents.getRemark());
                    String tmpEndTime = FavoriteLogic.getInstance(mContext).getDesString("[end]", "[/end]", parents.getRemark());
                    // Each line is a resource label followed by its value, and the two times pass
                    // through FavoriteLogic.formatTime first.
                    holderPath.startTime.setText(mContext.getString(com.renvenix.golo3.business.R.string.travel_start_time) + FavoriteLogic.formatTime(tmpStartTime));
                    holderPath.endTime.setText(mContext.getString(com.renvenix.golo3.business.R.string.travel_end_time) + FavoriteLogic.formatTime(tmpEndTime));
                    holderPath.startPosition.setText(mContext.getString(com.renvenix.golo3.business.R.string.travel_start) + tmpStart);
                    holderPath.destination.setText(mContext.getString(com.renvenix.golo3.business.R.string.travel_end) + tmpEnd);
                    // This overwrites the header time that setUserInfo just wrote, using getTime
                    // through the FavoriteLogic instance. In the empty-remark branch the time
                    // written by setUserInfo stays.
                    holderPath.time.setText(FavoriteLogic.getInstance(mContext).getTime(parents.getFarvTime()));
                } else {
                    holderPath.startTime.setText("");
                    holderPath.endTime.setText("");
                    holderPath.startPosition.setText("");
                    holderPath.destination.setText("");
                }
            }
            break;
            case TYPE_VIDEO:
                setUserInfo(holderVideo, parents, position);
                // With no video, the thumbnail is hidden. It is made visible again in the other
                // branch.
                if (null == parents || parents.getFavVideo() == null) {
                    holderVideo.voice.setVisibility(View.GONE);
                } else {
                    holderVideo.voice.setVisibility(View.VISIBLE);
                    // The thumbnail loads at 150 by 150 pixels, with loading_04 and mode_video as
                    // the two drawables passed to the loader.
                    bitmapUtils.display(holderVideo.voice, parents.getFavVideo().getImgThumb(), 150, 150, mContext.getResources().getDrawable(R.drawable.loading_04), mContext.getResources().getDrawable(R.drawable.mode_video));
                }
                // The caption is shown only with accepted text. Otherwise it is cleared and set to
                // GONE, so the row shrinks to the header and the thumbnail.
                if (FavoriteLogic.getInstance(mContext).strNotNull(parents.getText())) {
                    holderVideo.context.setVisibility(View.VISIBLE);
                    holderVideo.context.setText(parents.getText());
                } else {
                    holderVideo.context.setText("");
                    holderVideo.context.setVisibility(View.GONE);
                }
                break;
            case TYPE_PRODUCT:
                setUserInfo(holderBusiness, parents, position);
                // Each of the four views is shown only when the bean exists and its field is
                // non-empty, and is set to GONE otherwise, so a missing field takes no space.
                // Example: a discount price of "88" puts the dollar_sign string followed by 88
                // into text_1.
                BusinessBean bean = parents.getBusinessBean();
                if (null != bean && !StringUtils.isEmpty(bean.getGoodsName())) {
                    holderBusiness.title.setVisibility(View.VISIBLE);
                    holderBusiness.title.setText(bean.getGoodsName());
                } else {
                    holderBusiness.title.setVisibility(View.GONE);
                }
                if (null != bean && !StringUtils.isEmpty(bean.getSerDiscountsPrice())) {
                    holderBusiness.text_1.setVisibility(View.VISIBLE);
                    holderBusiness.text_1.setText(mContext.getResources().getString(R.string.dollar_sign)
                            + bean.getSerDiscountsPrice());
                } else {
                    holderBusiness.text_1.setVisibility(View.GONE);
                }
                if (null != bean && !StringUtils.isEmpty(bean.getSerOriginalPrice())) {
                    holderBusiness.text_2.setVisibility(View.VISIBLE);
                    holderBusiness.text_2.setText(mContext.getResources().getString(R.string.dollar_sign)
                            + bean.getSerOriginalPrice());
                    // The original price is struck through. The strike-through is added to the paint's
                    // existing flags, and the flag stays on the paint of the recycled view.
                    holderBusiness.text_2.getPaint().setFlags(holderBusiness.text_2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    holderBusiness.text_2.setVisibility(View.GONE);
                }
                if (null != bean && !StringUtils.isEmpty(bean.getFacThumbIcoPath())) {
                    holderBusiness.img.setVisibility(View.VISIBLE);
                    // The product image loads at 320 by 320 pixels from the bean's thumbnail icon
                    // path.
                    bitmapUtils.display(holderBusiness.img, bean.getFacThumbIcoPath(), 320, 320);
                } else {
                    holderBusiness.img.setVisibility(View.GONE);
                }
                break;
            case TYPE_ORDER:
                setUserInfo(holderOrder, parents, position);
                // Same scheme as products: product name to title, price to text_1, market price to
                // text_2, and image to img, each hidden when the order or its field is missing.
                OrderDetailBean order = parents.getOrderDetailBean();
                if (null != order && !StringUtils.isEmpty(order.getProduct_name())) {
                    holderOrder.title.setVisibility(View.VISIBLE);
                    holderOrder.title.setText(order.getProduct_name());
                } else {
                    holderOrder.title.setVisibility(View.GONE);
                }
                if (null != order && !StringUtils.isEmpty(order.getPrice())) {
                    holderOrder.text_1.setVisibility(View.VISIBLE);
                    holderOrder.text_1.setText(mContext.getResources().getString(R.string.dollar_sign)
                            + order.getPrice());
                } else {
                    holderOrder.text_1.setVisibility(View.GONE);
                }
                if (null != order && !StringUtils.isEmpty(order.getMarket_price())) {
                    holderOrder.text_2.setVisibility(View.VISIBLE);
                    holderOrder.text_2.setText(mContext.getResources().getString(R.string.dollar_sign)
                            + order.getMarket_price());
                    // Same as for products: the market price is struck through, keeping the
                    // paint's other flags.
                    holderOrder.text_2.getPaint().setFlags(holderOrder.text_2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    holderOrder.text_2.setVisibility(View.GONE);
                }
                if (null != order && !StringUtils.isEmpty(order.getImg())) {
                    holderOrder.img.setVisibility(View.VISIBLE);
                    bitmapUtils.display(holderOrder.img, order.getImg(), 320, 320);
                } else {
                    holderOrder.img.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }

        // Returns the row built or reused above, now bound to this position's entry.
        return convertView;
    }

    /**
     * findUserView
     *
     * @param vh
     * @param convertView
     */
    public void findUserView(ViewHolder vh, View convertView) {
        // Each layout inflated in getView must contain the nickName, time and head views, since
        // setUserInfo writes to all three without null checks.
        vh.nickName = (TextView) convertView.findViewById(R.id.nickName);
        vh.time = (TextView) convertView.findViewById(R.id.time);
        vh.head = (ImageView) convertView.findViewById(R.id.head);

    }

    /**
     * setUserInfo
     *
     * @param vh
     * @param parents
     * @param position
     */
    public void setUserInfo(ViewHolder vh, FavorParent parents, int position) {
        // Dividers are set first so they are right even when the entry has no user.
        setLines(vh, position);
        if (null != parents && parents.getFavUser() != null) {
            frendInfo(vh.head, parents.getFavUser());
            // The gender icon is drawn at the right end of the nickname: sex 1 shows the male
            // icon, any other value the female one. The steps below may clear it again.
            switch (parents.getFavUser().getSex()) {
                case 1:
                    vh.nickName.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.friends_male), null);
                    break;
                default:
                    vh.nickName.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.friends_female), null);
                    break;
            }
            // An empty nickname clears both the text and the icon, so a blank name shows no gender
            // mark.
            if (!TextUtils.isEmpty(parents.getFavUser().getNick_name())) {
                vh.nickName.setText(parents.getFavUser().getNick_name());
            } else {
                vh.nickName.setText("");
                vh.nickName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // Special accounts are matched by nickname string or user id and get a fixed avatar
            // with no gender icon. The order of the tests decides which one wins: user id "100000"
            // takes the launcher icon before the group test is tried. Anyone else gets the remote
            // face thumbnail when it is neither null, "null" nor empty, and otherwise the default
            // square head.
            if (mContext.getString(R.string.golo_helper).equals(parents.getFavUser().getNick_name()) || "100000".equals(parents.getFavUser().getUser_id()) || MessageParameters.LITTLE_HELP_MSG.equals(parents.getFavUser().getUser_id())) {
                vh.head.setImageResource(R.drawable.golo3_launcher);
                vh.nickName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else if ("600000".equals(parents.getFavUser().getUser_id()) || mContext.getString(R.string.golo_group).equals(parents.getFavUser().getNick_name())) {
                vh.head.setImageResource(R.drawable.golo_group);
                vh.nickName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else if ("200000".equals(parents.getFavUser().getUser_id())) {
                vh.nickName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                vh.head.setImageResource(R.drawable.golo_news);
            } else if (parents.getFavUser().getFace_thumb() != null && !parents.getFavUser().getFace_thumb().equals("null") && !parents.getFavUser().getFace_thumb().equals("")) {
                bitmapUtils.display(vh.head, parents.getFavUser().getFace_thumb());
            } else {
                vh.head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
            }
            // The header time is the favourite time formatted by FavoriteLogic.getTime.
            vh.time.setText(FavoriteLogic.getTime(parents.getFarvTime()));
        } else {
            // With no entry or no user, the header is reset: default head, blank name without an
            // icon, and blank time.
            vh.head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
            vh.nickName.setText("");
            vh.nickName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            vh.time.setText("");
        }
    }

    /**
     * frendInfo
     *
     * @param head
     * @param user
     */
    public void frendInfo(ImageView head, final FavUser user) {
    }

    /**
     * initLines
     *
     * @param vh
     * @param v
     */
    private void initLines(ViewHolder vh, View v) {
        // Each layout must contain all three divider views, because setLines sets their visibility
        // without null checks.
        vh.topLine = v.findViewById(R.id.divider_line_top);
        vh.marginLine = v.findViewById(R.id.divider_line_margin);
        vh.bottomLine = v.findViewById(R.id.divider_line_bottom);
    }

    /**
     * setLines
     *
     * @param vh
     * @param position
     */
    private void setLines(ViewHolder vh, int position) {
        // Each row gets its top and bottom dividers shown and its middle one hidden, whatever the
        // position.
        vh.topLine.setVisibility(View.VISIBLE);
        vh.marginLine.setVisibility(View.GONE);
        vh.bottomLine.setVisibility(View.VISIBLE);
    }

    /**
     * Shared part of every row holder. findUserView fills the header fields and initLines the
     * divider fields at inflation, so setUserInfo and setLines can work on any subtype.
     */
    private class ViewHolder {
        /** 昵称 */
        TextView nickName;
        /** 时间 */
        TextView time;
        /** 头像 */
        ImageView head;
        /** 顶部 分割线 */
        View topLine;
        /** 底部 分割线 */
        View bottomLine;
        /** 中间 分割线 */
        View marginLine;

    }

    /**
     * 文本
     *
     */
    class ViewHolderText extends ViewHolder {
        TextView context;
    }

    /**
     * 链接
     *
     */
    class ViewHolderLink extends ViewHolder {
        TextView context;
        TextView fav_link_name;
    }

    /**
     * 图片
     *
     */
    class ViewHolderPicture extends ViewHolder {
        /**
         * The grid adapter lives in the holder, so one adapter object serves whichever entry the
         * recycled row currently shows.
         */
        TextView context;
        GridView picGridView;
        ShareGridAdapterNew shareImageGridAdapter;
    }

    /**
     * 路线
     *
     */
    class ViewHolderPath extends ViewHolder {
        /**
         * Trip fields bound from the tagged remark. The header time field inherited from
         * ViewHolder is written again during binding.
         */
        TextView startPosition, destination, startTime, endTime;
    }

    /**
     * ViewHolderNews
     *
     */
    class ViewHolderNews extends ViewHolder {

        /** img */
        ImageView img;
        TextView title;

    }

    /**
     * 语音
     *
     */
    class ViewHolderVoice extends ViewHolder {
        /**
         * voice holds the fav_voice icon, whose drawable serves as the playback animation, and
         * remark shows the record length.
         */
        TextView context;
        TextView remark;
        ImageView voice;
    }

    /**
     * 视频
     *
     */
    class ViewHolderVideo extends ViewHolder {
        /**
         * voice holds the video thumbnail and context the caption, both taken from the news
         * layout.
         */
        TextView context;
        TextView remark;
        ImageView voice;
    }

    /**
     * 文件
     *
     */
    class ViewHolderFile extends ViewHolder {
        /**
         * voice holds the file icon and remark the file label, both taken from the voice layout.
         */
        TextView context;
        TextView remark;
        ImageView voice;
    }

    /**
     * 位置
     *
     */
    class ViewHolderLocation extends ViewHolder {
        /**
         * remark and text hold the two lines of the place, and voice holds the map logo icon.
         */
        TextView context;
        TextView remark;
        TextView text;
        ImageView voice;
    }

    /**
     * 报告
     *
     */
    class ViewHolderReport extends ViewHolder {
        /** img */
        ImageView img;
        /** 诊断 标题 */
        TextView title;
        /** 诊断 内容 */
        TextView text_2;
    }

    /**
     * 名片
     *
     */
    class ViewHolderCard extends ViewHolder {
        /**
         * context shows the card nickname with its gender icon, and friend_head the card's
         * thumbnail, separate from the header avatar in head.
         */
        TextView context;
        ImageView friend_head;
    }

    /**
     * 操作商品
     */
    class ViewHolderBusiness extends ViewHolder {
        /** img */
        ImageView img;
        /** 名称 */
        TextView title;
        /** 新价格 */
        TextView text_1;
        /** 旧价格 */
        TextView text_2;
    }

    /**
     * 操作订单
     */
    class ViewHolderOrder extends ViewHolder {
        /** img */
        ImageView img;
        /** 名称 */
        TextView title;
        /** 新价格 */
        TextView text_1;
        /** 旧价格 */
        TextView text_2;
    }

    /**
     * A clickable span that opens its URL with an ACTION_VIEW intent, for whichever app handles
     * that URL.
     */
    class MyURLSpan extends ClickableSpan {

        private String mUrl;

        MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            // The URL is printed to standard output and shown in a long toast before the intent
            // starts.
            System.out.println(mUrl);
            Toast.makeText(mContext, mUrl, Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse(mUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity,
            // such as an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
