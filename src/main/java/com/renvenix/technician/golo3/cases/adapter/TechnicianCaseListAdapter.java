/*
 * Shows a list of maintenance cases as rows grouped under day headers, and opens the case detail
 * screen when a row is tapped. setData appends to the adapter's own list and clearData empties it;
 * both redraw. getView fills a recycled row through ViewHolder. For each row it sets the author,
 * the title, the logo, the counts, a status badge and either a price or a free marker. It then
 * compares the row's MM-dd date with the previous row's date to choose which timeline header and
 * lines to show. initCaseDetails attaches the click that starts TechnicianCaseDetailsActivity.
 */
package com.renvenix.technician.golo3.cases.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.technician.golo3.business.cases.model.MaintenanceCaseInfo;
import com.renvenix.technician.golo3.cases.activity.TechnicianCaseDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:门店相关案例列表适配器
 * 
 */
public class TechnicianCaseListAdapter extends BaseAdapter {

	/**
	 * The adapter owns this list; setData copies the given elements into it instead of keeping the
	 * caller's list.
	 */
	private List<MaintenanceCaseInfo> mList = new ArrayList<MaintenanceCaseInfo>();
	private LayoutInflater mInflater;
	private Resources resources;
	private Activity mContext;
	// 男
	private final Drawable male;
	// 女
	private final Drawable feMale;
	// 绿色
	private int greenColor;
	private String rewardString;// 红包文案
	private int sp_18;
	private final Drawable freePrice;// 价格为0的图

	public TechnicianCaseListAdapter(Activity context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		resources = context.getResources();
		male = resources.getDrawable(R.drawable.friends_male);
		feMale = resources.getDrawable(R.drawable.friends_female);
		freePrice = resources.getDrawable(R.drawable.account_trans);
		// 绿色
		greenColor = resources
				.getColor(com.renvenix.golo3.map.R.color.green_text_color);
		rewardString = resources.getString(R.string.maintain_hongbao);
		sp_18 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.sp_18);
		bitmapUtils = new FinalBitmap(context);
	}

	/**
     * 更新内容
     */
    public void setData(List<MaintenanceCaseInfo> list) {
    	// Appends rather than replaces, so a refresh needs clearData first; a null argument makes
    	// ArrayList.addAll throw.
    	mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 清除列表
     */
    public void clearData() {
    	mList.clear();
    	notifyDataSetChanged();
    }

    public boolean isHasData() {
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
		// The id is only the position, so ids change when items are added or cleared.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			h = new ViewHolder();
			// Inflating with a null parent ignores the root layout params declared in the XML.
			convertView = mInflater.inflate(R.layout.technician_case_item, null);
			h.lineView = convertView.findViewById(R.id.line_day);
			h.bottomlineView = convertView.findViewById(R.id.bottom_lineview);
			h.topView = convertView.findViewById(R.id.topview);
			h.carBrandImage = (ImageView) convertView.findViewById(R.id.car_logo_image);
			h.statusImage = (ImageView) convertView.findViewById(R.id.car_logo_icon);
			h.checkImage = (ImageView) convertView.findViewById(R.id.img_check);
			h.priceImage = (ImageView) convertView.findViewById(R.id.price_img);
			h.priceText = (TextView) convertView.findViewById(R.id.price_text);
			h.titleText = (TextView) convertView.findViewById(R.id.case_title);
			h.checkText = (TextView) convertView.findViewById(R.id.case_check);
			h.browsenumText = (TextView) convertView.findViewById(R.id.case_browsenum);
			h.replynumText = (TextView) convertView.findViewById(R.id.case_replynum);
			h.anthornameText = (TextView) convertView.findViewById(R.id.author_name);
			h.time_day_text = (TextView) convertView.findViewById(R.id.time_day_text);
			h.rlMaintenanceDetail = (RelativeLayout) convertView.findViewById(R.id.rl_maintenance_detail);
			h.rlCheck = (RelativeLayout) convertView.findViewById(R.id.check_layout);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		// Captured as final so the listeners created below refer to this row's item.
		final MaintenanceCaseInfo caseInfo = (MaintenanceCaseInfo) getItem(position);
		// Returning false leaves the long press unconsumed, so the normal click can still fire on
		// release.
		h.rlMaintenanceDetail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
		//案例作者名字
		if(!StringUtils.isEmpty(caseInfo.getAuthor())){
			h.anthornameText.setVisibility(View.VISIBLE);
			h.anthornameText.setText(caseInfo.getAuthor());
		}else{
			// INVISIBLE, not GONE, keeps the name's space so the row layout does not shift.
			h.anthornameText.setVisibility(View.INVISIBLE);
		}
		//案例标题
		if(!StringUtils.isEmpty(caseInfo.getTitle())){
			// Titles longer than 10 characters also get end ellipsis; shorter ones are just forced
			// to one line.
			if(caseInfo.getTitle().length()>10){
				h.titleText.setEllipsize(TextUtils.TruncateAt.END);
				h.titleText.setSingleLine();
				h.titleText.setText(caseInfo.getTitle());
			}else{
				h.titleText.setSingleLine();
				h.titleText.setText(caseInfo.getTitle());
			}

		}else{
			h.titleText.setText("");
		}
		//案例图片
		if (!StringUtils.isEmpty(caseInfo.getCar_logos())) {
			h.carBrandImage.setVisibility(View.VISIBLE);
			bitmapUtils.display(h.carBrandImage, caseInfo.getCar_logos());
		} else {
			h.carBrandImage.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
		}
		//案例回复数
		if(!StringUtils.isEmpty(caseInfo.getReply())){
			h.replynumText.setText(caseInfo.getReply());
		}else{
			h.replynumText.setText("0");
		}
		//案例查看数
		if(!StringUtils.isEmpty(caseInfo.getView())){
			h.checkText.setText(caseInfo.getView());
		}else{
			h.checkText.setText("0");
		}
		//案例访问量
		if(!StringUtils.isEmpty(caseInfo.getVisit())){
			h.browsenumText.setText(caseInfo.getVisit());
		}else{
			h.browsenumText.setText("0");
		}
		//案例状态
		if(!TextUtils.isEmpty(caseInfo.getMy_status())&&caseInfo.getMy_status().equals("1")){
			h.statusImage.setVisibility(View.VISIBLE);
			h.statusImage.setImageResource(R.drawable.pubulished_case);
		}else if(!TextUtils.isEmpty(caseInfo.getMy_status())&&caseInfo.getMy_status().equals("2")){
			h.statusImage.setImageResource(R.drawable.checked_case);
			h.statusImage.setVisibility(View.VISIBLE);
		}else{
			h.statusImage.setVisibility(View.GONE);
		}
        //案例金额
		if (!StringUtils.isEmpty(caseInfo.getAmount())) {
			// The check is an exact string match: "0.00" counts as free and shows the free image,
			// while a value such as "0" takes the paid branch.
			if (caseInfo.getAmount().equals("0.00")) {
				h.priceText.setVisibility(View.GONE);
				h.rlCheck.setVisibility(View.GONE);
				h.checkText.setVisibility(View.GONE);
				h.checkImage.setVisibility(View.GONE);
				h.priceImage.setVisibility(View.VISIBLE);
			} else {
				h.rlCheck.setVisibility(View.VISIBLE);
				h.priceText.setVisibility(View.VISIBLE);
				h.checkText.setVisibility(View.VISIBLE);
				h.checkImage.setVisibility(View.VISIBLE);
				h.priceImage.setVisibility(View.GONE);
				h.checkImage.setImageResource(R.drawable.check_icon);
				// The formatted price is held in the curReward field only long enough to set the
				// text.
				curReward = StringUtils.getFormatPriceMoney(caseInfo.getAmount());
				h.priceText.setText(curReward);
			}
		}
		
		if (!StringUtils.isEmpty(caseInfo.getCreate_time())){
			// create_time must be a numeric millisecond timestamp; any other text makes
			// Long.parseLong throw NumberFormatException.
			long time = Long.parseLong(caseInfo.getCreate_time());
			date = DateUtil.getTimeByTimeStampMillis(time,
					"MM-dd",DateUtil.GMT8);
			h.time_day_text.setText(date);
		}else{
			// Clearing the field matters because it carries over between getView calls and is
			// compared below.
			date = null;
			h.time_day_text.setText("");
		}
		// Day grouping: a row hides its date header when its MM-dd matches the previous row's. For
		// example, if rows 3 and 4 both fall on 05-12, row 4 hides time_day_text and topView, and
		// row 5 on 05-13 shows them again.
		if(position!=0){
			MaintenanceCaseInfo caseInfo1 = (MaintenanceCaseInfo) getItem(position-1);
			String preDate = null;
			if (!StringUtils.isEmpty(caseInfo1.getCreate_time())) {
				preDate = DateUtil.getTimeByTimeStampMillis(
						Long.parseLong(caseInfo1.getCreate_time()),
						"MM-dd",DateUtil.GMT8);
			}
			// The last row always shows both the line and the bottom line, so the timeline ends
			// there.
			if(position == getCount()-1){
				h.lineView.setVisibility(View.VISIBLE);
				h.bottomlineView.setVisibility(View.VISIBLE);
				if(date!=null && date.equals(preDate)){
					h.time_day_text.setVisibility(View.GONE);
					h.topView.setVisibility(View.GONE);
				}else{
					h.time_day_text.setVisibility(View.VISIBLE);
					h.topView.setVisibility(View.VISIBLE);
				}

			}else{
				if(date!=null && date.equals(preDate)){
					h.time_day_text.setVisibility(View.GONE);
						h.lineView.setVisibility(View.VISIBLE);
						h.topView.setVisibility(View.GONE);
				}else{
					h.time_day_text.setVisibility(View.VISIBLE);
					h.topView.setVisibility(View.VISIBLE);
					h.lineView.setVisibility(View.VISIBLE);
					h.bottomlineView.setVisibility(View.VISIBLE);
				}
			}}else {
			h.time_day_text.setVisibility(View.VISIBLE);
			h.topView.setVisibility(View.VISIBLE);
			h.lineView.setVisibility(View.VISIBLE);
		}
		
		// The click listener is attached again on every bind, so a recycled row opens the item it
		// now shows.
		initCaseDetails(h, caseInfo);
		return convertView;
	}

	/**
	 * date holds only the current row's formatted day and is meaningful within a single getView
	 * call.
	 */
	private String curReward, caseitem_id;
	private FinalBitmap bitmapUtils;// 图片加载
	private String date;// 当前条目的日期
	/**
	 * With a null caseInfo no new listener is set.
	 */
	private void initCaseDetails(ViewHolder h,
			final MaintenanceCaseInfo caseInfo) {

		if (caseInfo != null) {
			h.rlMaintenanceDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, TechnicianCaseDetailsActivity.class);

					intent.putExtra("id", caseInfo.getId());
					if(!StringUtils.isEmpty(caseInfo.getUser_id())){
						// author_id is added only when a user id exists; the detail screen always
						// gets the case id.
						intent.putExtra("author_id", caseInfo.getUser_id());
					}
					mContext.startActivity(intent);
				}
			});
		}
	}

	/**
	 * 根据userInfo显示用户名，NickName优先
	 */
	private String showNickName(UserInfo userInfo) {
		String userNickName = "";
		if (userInfo == null) {
			return userNickName;
		}

		userNickName = userInfo.getNick_name();
		String userName = userInfo.getUser_name();

		if (TextUtils.isEmpty(userNickName) || userNickName.trim().equals("")) {
			if (!TextUtils.isEmpty(userName) && !userName.trim().equals("")) {
				userNickName = userName;
			} else {
				userNickName = userInfo.getUser_id();
			}
		}
		return userNickName;
	}
}
