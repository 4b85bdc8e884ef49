/*
 * Turns a list of shared car-group entries into list rows of one of three kinds, chosen by
 * setType: type 3 shows a report-name link, type 4 shows reminder text with a colored label, and
 * type 5 shows trip statistics with a map link. getView inflates one shared layout, caches its
 * views in a ViewHolder, binds the entry for that position, and shows a date header only where a
 * row's day differs from the row before it. A non-null value passed to setIsLittleHelp switches to
 * help mode. In that mode type 4 rows can show hongbao text, shop contact details and a "more"
 * icon, whose visibility dealLittleHelpEnterEvent decides from item_id, and getSubLaber turns
 * item_id into a label color level. Which holder views are looked up depends on type and isHelp
 * when a row is first inflated, so both setters must run before the list first builds its rows.
 */
package com.renvenix.golo3.carplant.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.adapter.CarGroupShareBaseAdapter;
import com.renvenix.golo3.business.car.vehicle.logic.TimeZoneLogic;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.map.activity.RecordMapActivity;
import com.renvenix.golo3.message.view.RedPackageShowActivity;
import com.renvenix.golo3.o2o.activity.CarGroupOrderPayActivity;
import com.renvenix.golo3.o2o.activity.CarGroupOrderSubmitActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UnitManager;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.view.GroupAddressTextView;

import java.util.List;

import message.provider.FaceProvider;

import org.json.JSONObject;

public class CarGroupShareWithStatisticsAdapter extends CarGroupShareBaseAdapter {

    /**
     * Row kind set through setType. getView and handNoData act on 3, 4 and 5; any other value,
     * including the default 0, binds only the parts common to every row.
     */
    private int type;
    /**
     * Only its null-ness is read: non-null turns on help mode in getView, and the string's content
     * is never used here.
     */
    private String isHelp=null;
    /**
     * Screen width plus 160dp. Half of it sets the width of the hongbao text and of the second
     * text line in help mode. For example, on a 1080 px wide screen where dip2px(160) gives 480,
     * maxWidth is 1560 and each of those texts gets 780 px.
     */
    private int maxWidth = WindowUtils.getScreenWidthAndHeight()[0] + WindowUtils.dip2px(160);

    /**
     * When false, the review and attitude buttons are hidden, but attitudes and comments already
     * on an entry are still bound and shown.
     */
    private boolean isComment = true;

    // 当前车的时区
    private String timeZone;
    // 报警消息
    static final int GoloHelpMessageTypeAlarm = 0x1;
    // 提醒消息
    static final int GoloHelpMessageTypeAlert = 0x02;
    // 行程消息
    static final int GoloHelpMessageTypeTrip = 0x03;
    /**
     * Serial of the current car, read once in initParams. Type 5 rows compare it with the trip's
     * serial to decide whether timeZone is used. It stays "" when there is no current car.
     */
    private String serial_no = "";
    /**
     * The four colors are resolved once in the constructor. yello_color marks level-2 labels,
     * read_color marks level-1 labels, and green_color marks other labels in help mode.
     */
    private int whiteColor;
    private int yello_color;
    private int read_color;
    private int green_color;
    /**
     * When this is non-empty, it replaces each entry's own face URL for the head image outside
     * help mode.
     */
    private String userHeadUrl;

    /**
     * Resolves the label colors from the base class's resources, then reads the current car's time
     * zone and serial through initParams.
     */
    public CarGroupShareWithStatisticsAdapter(Context context,
                                              List<CarGroupShareEntity> carGroupShareEntities) {
        super(context, carGroupShareEntities);
        whiteColor = resources.getColor(android.R.color.white);
        yello_color = resources.getColor(R.color.yellow_normal);
        read_color = resources.getColor(com.renvenix.golo.mobilediag.R.color.alarm_read_color);
        green_color = resources.getColor(com.renvenix.golo.mobilediag.R.color.login_top_bg);

        initParams();
    }

    /**
     * Runs once, from the constructor. If there is no current car, timeZone stays null and
     * serial_no stays "", so no trip row counts as the user's own. A later change of car is not
     * picked up by an existing adapter.
     */
    private void initParams() {
        CarCord carCord = Singlton.getInstance(VehicleLogic.class)
                .getCurrentCarCord();
        if (carCord != null) {
            TimeZoneLogic mLogic = TimeZoneLogic.getInstance(context);
            timeZone = mLogic.getTimeZone(carCord.getMine_car_id());
            serial_no = carCord.getSerial_no();
        }
    }

    /**
     * Takes effect only for rows bound after the call.
     */
    public void setComment(boolean isComment) {
        this.isComment = isComment;
    }

    /**
     * Holder fields are filled for the type that is current when a row is inflated. A recycled row
     * made under another type can lack the views this type's bind code uses, so set the type
     * before any rows exist.
     */
    public void setType(int type) {
        this.type = type;
    }
    
    public void setUserInfo(String url) {
    	this.userHeadUrl = url;
	}

    /**
     * Builds or reuses a row, then binds it in this order: head background, date header, then
     * either the no-data message or the data section. The data section covers the help-mode or
     * user header, the type-specific fields, and finally comments and attitudes. Each visibility
     * is set on both branches of its condition so that a recycled row does not keep state from its
     * previous entry.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row: inflate the layout, look up the common views, then look up only the views the
        // current type and mode need.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater
                    .inflate(
                            com.renvenix.golo.mobilediag.R.layout.car_group_share_report_remind_trip_item,
                            null);
            viewHolder.top_layout = convertView
                    .findViewById(com.renvenix.golo3.business.R.id.top_layout);
            viewHolder.top_view = convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.top_show_view);

            viewHolder.dateTextView = (TextView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.date_text);
            viewHolder.haveDataLayout = convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.have_data_layout);

            viewHolder.noDataText = (TextView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.no_data_text);
            viewHolder.headImageView = (ImageView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.user_head_image);
            viewHolder.nickNameTextView = (TextView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.user_name_text);
            viewHolder.carIconImageView = (TextView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.car_logo_image);

            viewHolder.timeTextView = (TextView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.time_text);
            viewHolder.oneTextView = (TextView) convertView
                    .findViewById(android.R.id.text1);
            viewHolder.first_line_layout=(RelativeLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.first_line_layout);
            // Type-specific lookups. Views that are not looked up stay null in the holder, and the
            // bind code below reaches them only under the same type and mode conditions.
            switch (type) {
                // Type 3 reuses text2 as a green, underlined label for the report name. The
                // underline flag is set on the TextView's own Paint, so it stays with this view
                // across recycling.
                case 3:
                    viewHolder.remindLabelTextView = (TextView) convertView
                            .findViewById(android.R.id.text2);
                    viewHolder.remindLabelTextView.setVisibility(View.VISIBLE);
                    viewHolder.remindLabelTextView.setTextColor(green_text_color);
                    Paint paint = viewHolder.remindLabelTextView.getPaint();
                    paint.setColor(green_text_color);
                    paint.setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                    break;
                // Type 4 uses text2 for the reminder text and a separate view for the colored
                // remind label, whose text is white.
                case 4:
                    viewHolder.twoTextView = (TextView) convertView
                            .findViewById(android.R.id.text2);
                    viewHolder.twoTextView.setVisibility(View.VISIBLE);
                    viewHolder.remindLabelTextView = (TextView) convertView
                            .findViewById(com.renvenix.golo.mobilediag.R.id.remind_label_text);
                    viewHolder.remindLabelTextView.setVisibility(View.VISIBLE);
                    viewHolder.remindLabelTextView.setTextColor(whiteColor);
                    // Help mode looks up the hongbao and "more" views. It also re-anchors the top
                    // info block to the top and right of the head image with a 10dp left margin,
                    // and pins the time text to the parent's right edge with a 10dp right margin.
                    if(isHelp!=null){
                    	// Shop name and call views are looked up only for this APP_ID. The bind
                    	// code that uses them checks the same APP_ID.
                    	if("721".equals(ApplicationConfig.APP_ID)){
                    		viewHolder.shop_nickname = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.shop_nickname);
                            viewHolder.shop_call = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.shop_call);
                    	}
                    	viewHolder.little_help_icon_enter = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.little_help_icon_enter);
                    	viewHolder.little_help_trip_red_package_text = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.little_help_trip_red_package_text);
                    	viewHolder.little_help_trip = (RelativeLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.little_help_trip);
                    	RelativeLayout top_info_layout = (RelativeLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.top_info_layout);
                    	RelativeLayout.LayoutParams top_info_layout_params = new RelativeLayout.LayoutParams(   
                    			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    	top_info_layout_params.setMargins(WindowUtils.dip2px(10), 0, 0, 0);
                    	top_info_layout_params.addRule(RelativeLayout.ALIGN_TOP, com.renvenix.golo.mobilediag.R.id.user_head_image);
                    	top_info_layout_params.addRule(RelativeLayout.RIGHT_OF, com.renvenix.golo.mobilediag.R.id.user_head_image);
                   		top_info_layout.setLayoutParams(top_info_layout_params);
                   		
                   		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(   
                   				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                   		params.setMargins(0, 0, WindowUtils.dip2px(10), 0);
                   		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                   		viewHolder.timeTextView.setLayoutParams(params);
                    }
                    break;
                // Type 5 shows the trip record block, which holds the statistics and addresses
                // bound later.
                case 5:
                    viewHolder.recordLayout = (RelativeLayout) convertView
                            .findViewById(com.renvenix.golo.mobilediag.R.id.record_layout);
                    viewHolder.recordLayout.setVisibility(View.VISIBLE);
                    break;
            }
            // Every type except 4 gets the comment and attitude views. For type 4 these holder
            // fields stay null, which is why the block at the end of getView also checks type !=
            // 4.
            if (type != 4) {
                viewHolder.attitudeView = convertView
                        .findViewById(com.renvenix.golo.mobilediag.R.id.attitude);
                viewHolder.reviewView = convertView.findViewById(com.renvenix.golo.mobilediag.R.id.review);
                viewHolder.attitudeTextView = (TextView) convertView
                        .findViewById(com.renvenix.golo.mobilediag.R.id.attitude_text);
                viewHolder.commentLayout = (LinearLayout) convertView
                        .findViewById(com.renvenix.golo.mobilediag.R.id.comment_layout);
                viewHolder.commtent_and_attitude_layout = convertView
                        .findViewById(com.renvenix.golo.mobilediag.R.id.commtent_and_attitude_layout);
                viewHolder.lineView = convertView.findViewById(com.renvenix.golo.mobilediag.R.id.line_view);
                viewHolder.expandTextView = (TextView) convertView
                        .findViewById(com.renvenix.golo.mobilediag.R.id.expand_text);
                viewHolder.attitudeView.setVisibility(View.VISIBLE);
                viewHolder.reviewView.setVisibility(View.VISIBLE);
            }

            // The tag carries the holder, so recycled rows skip the lookups above.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
       // The head background is reset on every bind because the type 4 branches below may switch
       // it to a yellow or red variant for one entry. Without the reset, a recycled row would keep
       // that color.
       if(isHelp!=null)viewHolder.headImageView.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.golo3_launcher);
       else viewHolder.headImageView.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.golo_user_default_image);
        // The entry may be null, and then the row is returned with only its head background set.
        final CarGroupShareEntity carGroupShareEntity = (CarGroupShareEntity) getItem(position);
        if (carGroupShareEntity != null) {
        	// The day string decides the header and the time string fills timeTextView. Both come
        	// from the same create_time.
        	Long time = carGroupShareEntity.getCreate_time();
        	String curDate = DateUtil.formatInternailYMD(
                    time, false);
            viewHolder.timeTextView.setText(DateUtil.formatInternailHMS(
                            time));
            
            // A header is shown on the first row and wherever the day changes. For example, if
            // rows 0 and 1 fall on the same day and row 2 falls on the day before, row 1 hides
            // top_layout and row 2 shows it with top_view visible. Row 0 always shows the header
            // but hides top_view.
            if(position != 0) {
            	String preDate = DateUtil.formatInternailYMD(
                        ((CarGroupShareEntity) getItem(position - 1)).getCreate_time(), false);
            	if(curDate.equals(preDate)){
            		viewHolder.top_layout.setVisibility(View.GONE);
            	}else{
            		viewHolder.top_layout.setVisibility(View.VISIBLE);
                    viewHolder.top_view.setVisibility(View.VISIBLE);
                	viewHolder.dateTextView.setText(curDate);
            	}
            } else {
            	viewHolder.top_layout.setVisibility(View.VISIBLE);
                viewHolder.top_view.setVisibility(View.GONE);
    			viewHolder.dateTextView.setText(curDate);
            }
            
            // A data_id of "-1" marks a placeholder entry. Only the no-data text is shown, with
            // wording chosen by type in handNoData.
            String data_id = carGroupShareEntity.getData_id();

            if (!TextUtils.isEmpty(data_id) && data_id.equals("-1")) {
                viewHolder.noDataText.setVisibility(View.VISIBLE);
                viewHolder.haveDataLayout.setVisibility(View.GONE);
                handNoData(viewHolder.noDataText);
            } else {
                viewHolder.noDataText.setVisibility(View.GONE);
                viewHolder.haveDataLayout.setVisibility(View.VISIBLE);
                // Help-mode header. The hongbao row, "more" icon, middle block and shop contact
                // are bound here instead of the avatar and nickname.
                if(isHelp!=null){
                	//小e数据中的红包信息的处理
                	if(carGroupShareEntity.getLittleHelpJsonValue("hongbao_text") != null
                			&& (Integer.parseInt(carGroupShareEntity.getLittleHelpJsonValue("item_id")) == 34
                			|| Integer.parseInt(carGroupShareEntity.getLittleHelpJsonValue("item_id")) == 33)) {
                		
                		viewHolder.little_help_trip.setVisibility(View.VISIBLE);
                		
                		// If the text contains the localized congratulations or unfortunately
                		// phrase, a fixed bracket token is put in front of it before FaceProvider
                		// builds a spannable at the text view's size.
                		String text = carGroupShareEntity.getLittleHelpJsonValue("hongbao_text");
                		if (text.contains(context.getString(com.renvenix.golo.mobilediag.R.string.congratulations))) {
    						text = "[@001]" + text;
    					} else if (text.contains(context.getString(com.renvenix.golo.mobilediag.R.string.unfortunately))) {
    						text = "[@012]" + text;
    					}
    					SpannableStringBuilder hongbao_text = FaceProvider.toSpannableString(context, text, viewHolder.little_help_trip_red_package_text.getTextSize());
    					// The matched phrase gets its own color: red for congratulations, rgb(2,
    					// 147, 135) for unfortunately. The span runs from the phrase's index for
    					// its length; for example, a phrase found at 6 with length 4 covers 6 to
    					// 10. SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the span's end take
    					// the color too.
    					if(text.contains(context.getString(com.renvenix.golo.mobilediag.R.string.congratulations))) {
    						int fstart = text.indexOf(context.getString(com.renvenix.golo.mobilediag.R.string.congratulations));  
    						int fend = fstart + context.getString(com.renvenix.golo.mobilediag.R.string.congratulations).length();  	
    						hongbao_text.setSpan(new ForegroundColorSpan(Color.RED), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    					} else if (text.contains(context.getString(com.renvenix.golo.mobilediag.R.string.unfortunately))) {
    						int fstart = text.indexOf(context.getString(com.renvenix.golo.mobilediag.R.string.unfortunately));  
    						int fend = fstart + context.getString(com.renvenix.golo.mobilediag.R.string.unfortunately).length();  	
    						hongbao_text.setSpan(new ForegroundColorSpan(Color.rgb(2, 147, 135)), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    					}
    					viewHolder.little_help_trip_red_package_text.setText(hongbao_text);
    					viewHolder.little_help_trip_red_package_text.setWidth(maxWidth/2);
    					
    					//查看详情监听事件
    					viewHolder.little_help_trip_red_package_text.setOnClickListener(new View.OnClickListener() {
    						@Override
    						public void onClick(View v) {
						    		if(carGroupShareEntity.getLittleHelpJsonValue("amount") != null 
						    				&& Float.parseFloat(carGroupShareEntity.getLittleHelpJsonValue("amount")) > 0 
						    				&& carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null) {
						    			
						    			InterfaceDao interfaceDao = new InterfaceDao();
						    			interfaceDao.requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack(){
											@Override
											public void searchActionSuccess(String url) {
												if (url != null) {
													Intent intent = new Intent(GoloApplication.context, RedPackageShowActivity.class);
													// The trip is passed by appending "&trip_id=" and
													// mileage_id to the returned URL, so that URL must
													// already hold a query string for the result to stay
													// well formed.
													intent.putExtra("web_url", url + "&trip_id=" + carGroupShareEntity.getLittleHelpJsonValue("mileage_id"));
													intent.putExtra("amount",carGroupShareEntity.getLittleHelpJsonValue("amount"));
													// The tip text formats the red_package_tips resource
													// with s_time, read as epoch milliseconds, so s_time
													// must be a long string.
													intent.putExtra("text",String.format(GoloApplication.context.getString(com.renvenix.golo.mobilediag.R.string.red_package_tips),DateUtil.getTimeByTimeStampMillis(Long.parseLong(carGroupShareEntity.getLittleHelpJsonValue("s_time")))));
												
													// isMine is put only as false, for serials not in
													// carSnOwnList. For owned serials the extra is
													// absent and the receiving activity's default
													// applies.
													if (!MessageContent.carSnOwnList.contains(carGroupShareEntity.getLittleHelpJsonValue("serial_no"))) {
														intent.putExtra("isMine", false);
													}
													intent.putExtra("hongbao_id",carGroupShareEntity.getLittleHelpJsonValue("hongbao_id"));
													// The application context is not an Activity, so
													// Android requires FLAG_ACTIVITY_NEW_TASK for
													// startActivity to succeed.
													intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													GoloApplication.context.startActivity(intent);	
												}
											}
											
											// On failure nothing is opened and nothing is shown.
											@Override
											public void searchActionFaile() {	}
						    			});
						    		}
						       }
    					});
    					
    					// Uses the same amount and serial_no test as the tap handler. For example,
    					// an amount of "0" hides the enter icon and "5.5" shows it. amount must
    					// parse as a float when present.
    					if(carGroupShareEntity.getLittleHelpJsonValue("amount") != null 
			    				&& Float.parseFloat(carGroupShareEntity.getLittleHelpJsonValue("amount")) > 0 
			    				&& carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null) {
                			viewHolder.little_help_icon_enter.setVisibility(View.VISIBLE);
                		} else {
                			viewHolder.little_help_icon_enter.setVisibility(View.GONE);
                		}
                	} else {
                		// Hiding the row here matters for recycled rows that last showed a hongbao
                		// entry.
                		viewHolder.little_help_trip.setVisibility(View.GONE);
                	}
                	
                	// This view is not cached in the holder, so it is looked up on every bind.
                	ImageView little_help_more = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.little_help_more);
                	dealLittleHelpEnterEvent(little_help_more, carGroupShareEntity);
                	
                	// In help mode the nickname line is hidden. The middle block shows when remark
                	// or car_no is present, for example only car_no, and hides when both are
                	// missing.
                	viewHolder.twoTextView.setWidth(maxWidth/2);
                	viewHolder.first_line_layout.setVisibility(View.GONE);
                	LinearLayout middle_layout = (LinearLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.middle_layout);
                	if(carGroupShareEntity.getLittleHelpJsonValue("remark") != null
                			|| carGroupShareEntity.getLittleHelpJsonValue("car_no") != null) {
                		middle_layout.setVisibility(View.VISIBLE);
                	} else {
                		middle_layout.setVisibility(View.GONE);
                	}
                	
                	// For this APP_ID, the mobile number is shown and calls
                	// GoloIntentManager.startPhone on tap, and the shop nickname is shown when
                	// present. Each view is hidden when its value is missing.
                	if("721".equals(ApplicationConfig.APP_ID)) {
                		if(carGroupShareEntity.getLittleHelpJsonValue("mobile") != null) {
                			viewHolder.shop_call.setVisibility(View.VISIBLE);
                			final String mobile = carGroupShareEntity.getLittleHelpJsonValue("mobile");
                			viewHolder.shop_call.setText(mobile);
                			viewHolder.shop_call.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									GoloIntentManager.startPhone(context, mobile);
								}
							});
                		} else {
                			viewHolder.shop_call.setVisibility(View.GONE);
                		}
                		
                		if(carGroupShareEntity.getLittleHelpJsonValue("shop_nickname") != null) {
                			viewHolder.shop_nickname.setVisibility(View.VISIBLE);
                			viewHolder.shop_nickname.setText(carGroupShareEntity.getLittleHelpJsonValue("shop_nickname"));
                		} else {
                			viewHolder.shop_nickname.setVisibility(View.GONE);
                		}
                	}
                	
                } else {
                	// Outside help mode: a non-empty userHeadUrl wins over the entry's face URL. A
                	// null result shows the default square head; otherwise finalBitmap loads the
                	// URL with the app's head display config.
                	String face_url;
                	if(TextUtils.isEmpty(userHeadUrl)) {
                		face_url = carGroupShareEntity.getFaceUrl();
                	} else {
                		face_url = userHeadUrl;
                	}
                    if (face_url == null) {
                        viewHolder.headImageView
                                .setImageResource(R.drawable.square_default_head);
                    } else {
                        finalBitmap.display(viewHolder.headImageView, face_url,
                                GoloApplication.getHeadBitmapDisplayConfig());
                    }
                    if(isHelp==null)this.setHead(viewHolder.headImageView, position, true);
                    this.setNickname(viewHolder.nickNameTextView, position);
                	// An empty sex or "0" puts the man icon after the nickname; any other value,
                	// such as "1", puts the woman icon.
                	String sex = carGroupShareEntity.getSex();
                	viewHolder.first_line_layout.setVisibility(View.VISIBLE);
                	viewHolder.nickNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, 
        					TextUtils.isEmpty(sex) ? manDrawable : 
        						(sex.equals("0") ? manDrawable : womanDrawable), null);
                }
                // The series name is set on carIconImageView, a TextView despite its name, for
                // every row with data.
                this.setCarSerName(viewHolder.carIconImageView,
                        carGroupShareEntity.getCarSeriesName());
                // Type-specific binding. It must match the lookups made at inflation, since each
                // case uses views that only its own type looked up.
                switch (type) {
                // The report label shows only when reportName is non-empty. A tap opens a web view
                // with the entry's report URL and uses reportName as the title. The plate number
                // fills the first text line or hides it when empty.
                case 3:
                    String carPlateNum = carGroupShareEntity.getPlateNum();
                    final String reportName = carGroupShareEntity.getReportName();
                    if (TextUtils.isEmpty(reportName)) {
                        viewHolder.remindLabelTextView.setVisibility(View.GONE);
                    } else {
                        viewHolder.remindLabelTextView.setVisibility(View.VISIBLE);
                        viewHolder.remindLabelTextView.setText(reportName);
                        viewHolder.remindLabelTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebViewEntity entity = new WebViewEntity();
                                entity.setUrl(carGroupShareEntity.getReportUrl());
                                entity.setTitle(reportName);
                                GoloIntentManager.startWebView(context, entity);
                            }
                        });
                    }
                    if (TextUtils.isEmpty(carPlateNum)) {
                        viewHolder.oneTextView.setVisibility(View.GONE);
                    } else {
                        viewHolder.oneTextView.setVisibility(View.VISIBLE);
                        viewHolder.oneTextView.setText(carPlateNum);
                    }
                    break;
                // Type 4: the car number fills the first line, and getSubLaber's level for item_id
                // chooses the label's color and head background.
                case 4:
                	
                	String carNo = carGroupShareEntity.getCarNo();
                	
                    if (TextUtils.isEmpty(carNo)) {
                        viewHolder.oneTextView.setVisibility(View.GONE);
                    } else {
                        viewHolder.oneTextView.setVisibility(View.VISIBLE);
                        viewHolder.oneTextView.setText(carNo);
                    }
                    
                    String remind = carGroupShareEntity.getRemind();
                	
                	// Level 2 shows the alarm remark on yellow, or hides the label when the remark
                	// is empty, and uses the yellow help head in help mode. Level 1 always shows
                	// the label on read_color, even with an empty remark. Level 3 sets the label
                	// only in help mode, on green, and leaves it as it was otherwise.
                	if(getSubLaber(carGroupShareEntity.getLittleHelpJsonValue("item_id")) == 2) {
                		if(!StringUtils.isEmpty(carGroupShareEntity.getAlarmRemark())) {
                			viewHolder.remindLabelTextView.setVisibility(View.VISIBLE);
                			viewHolder.remindLabelTextView.setText(carGroupShareEntity.getAlarmRemark());
                			viewHolder.remindLabelTextView.setBackgroundColor(yello_color);
                		} else {
                			viewHolder.remindLabelTextView.setVisibility(View.GONE);
                		}
                		if(isHelp!=null)viewHolder.headImageView.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.golo_help_yellow);
                	} else if (getSubLaber(carGroupShareEntity.getLittleHelpJsonValue("item_id")) == 1) {
                		viewHolder.remindLabelTextView.setVisibility(View.VISIBLE);
                		viewHolder.remindLabelTextView.setText(carGroupShareEntity.getAlarmRemark());
                		viewHolder.remindLabelTextView.setBackgroundColor(read_color);
                		if (isHelp != null) viewHolder.headImageView.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.golo_help_red);
                	} else {
                		 if(isHelp!=null){
                			 if(!StringUtils.isEmpty(carGroupShareEntity.getAlarmRemark())) {
                				 viewHolder.remindLabelTextView.setVisibility( View.VISIBLE );
                				 viewHolder.remindLabelTextView.setText( carGroupShareEntity.getAlarmRemark() );
                				 viewHolder.remindLabelTextView.setBackgroundColor(green_color);
                			 } else {
                				 viewHolder.remindLabelTextView.setVisibility( View.GONE );
                			 }
                 	     	viewHolder.headImageView.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.golo3_launcher);
                 	    }
                	}
                	// Remind text fills the second line, or the line hides when the text is empty.
                	if (TextUtils.isEmpty(remind)) {
                        viewHolder.twoTextView.setVisibility(View.GONE);
                    } else {
                        viewHolder.twoTextView.setVisibility(View.VISIBLE);
                        viewHolder.twoTextView.setText(""+remind);
                    }
                    // Only item_id "9999" makes the whole row clickable. A tap opens the order
                    // submit screen for group_id when order_id is empty, and the pay screen with
                    // both ids otherwise. Both ids must parse as longs. Other rows clear the
                    // listener and clickability, because the row view may be reused from a 9999
                    // entry.
                    if("9999".equals(carGroupShareEntity.getLittleHelpJsonValue("item_id"))){
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String group_id = carGroupShareEntity.getLittleHelpJsonValue("group_id");
                                String order_id = carGroupShareEntity.getLittleHelpJsonValue("order_id");
                                if(StringUtils.isEmpty(order_id)){
                                    Intent intent = new Intent(context, CarGroupOrderSubmitActivity.class);
                                    intent.putExtra("groupId", Long.valueOf(group_id));
                                    context.startActivity(intent);
                                }else{
                                    Intent intent = new Intent(context, CarGroupOrderPayActivity.class);
                                    intent.putExtra("groupId", Long.valueOf(group_id));
                                    intent.putExtra("orderId",Long.valueOf(order_id));
                                    context.startActivity(intent);
                                }
                            }
                        });
                    } else {
                        convertView.setOnClickListener(null);
                        convertView.setClickable(false);
                    }
                    break;
                // Type 5: an empty plate leaves the first line INVISIBLE, so it keeps its space,
                // unlike the GONE used by types 3 and 4.
                case 5:
                    String carNum = carGroupShareEntity.getPlateNum();
                    if (TextUtils.isEmpty(carNum)) {
                        viewHolder.oneTextView.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.oneTextView.setVisibility(View.VISIBLE);
                        viewHolder.oneTextView.setText(carNum);
                    }
                    // The statistic views are found inside recordLayout on every bind, since the
                    // holder does not cache them.
                    TextView duration = (TextView) viewHolder.recordLayout
                            .findViewById(com.renvenix.golo.mobilediag.R.id.duration);
                    TextView avgSpeed = (TextView) viewHolder.recordLayout
                            .findViewById(com.renvenix.golo.mobilediag.R.id.avgSpeed);
                    TextView mileage = (TextView) viewHolder.recordLayout
                            .findViewById(com.renvenix.golo.mobilediag.R.id.mileage);
                    TextView avgFuel = (TextView) viewHolder.recordLayout
                            .findViewById(com.renvenix.golo.mobilediag.R.id.avgFuel);
                    TextView fuel = (TextView) viewHolder.recordLayout
                            .findViewById(com.renvenix.golo.mobilediag.R.id.fuel);
                    TextView e_time = (TextView) viewHolder.recordLayout
                            .findViewById(com.renvenix.golo.mobilediag.R.id.e_time);
                    TextView s_time = (TextView) viewHolder.recordLayout
                            .findViewById(com.renvenix.golo.mobilediag.R.id.s_time);
                    GroupAddressTextView departure = (GroupAddressTextView) viewHolder.recordLayout
                            .findViewById(com.renvenix.golo.mobilediag.R.id.departure);
                    GroupAddressTextView destination = (GroupAddressTextView) viewHolder.recordLayout
                            .findViewById(com.renvenix.golo.mobilediag.R.id.destination);

                    fuel.setText("--"
                            + UnitUtils.getUnitStr(UnitManager.UnitEnum.oil));

                    // A tap opens RecordMapActivity with flag "2", the trip's serial number and
                    // its trip id.
                    viewHolder.recordLayout
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(
                                            context,
                                            RecordMapActivity.class);
                                    intent.putExtra("flag", "2");
                                    intent.putExtra("serialNo",
                                            carGroupShareEntity
                                                    .getCarSerNum());
                                    intent.putExtra("tripId",
                                    	carGroupShareEntity.getTripId());
                                    context.startActivity(intent);
                                }
                            });

                    // Mileage below 1.0 is multiplied by 1000 and shown through
                    // lengthVolumeConversion; otherwise it is shown through mileVolumeConversion.
                    // For example, 0.35 becomes 350 for the first path and 12.4 goes to the
                    // second. A value of exactly 0.0 leaves the mileage text untouched.
                    if (carGroupShareEntity.allTrip() != 0.0) {
                        if (carGroupShareEntity.allTrip() < 1.0) {
                            double mile = carGroupShareEntity.allTrip() * 1000;
                            mileage.setText(context
                                    .getString(com.renvenix.golo.mobilediag.R.string.map_trip_mile)
                                    + "："
                                    + UnitUtils.lengthVolumeConversion(
                                    RecordLogic.parsenDouble(mile),true));

                        } else {
                            mileage.setText(context
                                    .getString(com.renvenix.golo.mobilediag.R.string.map_trip_mile)
                                    + "："
                                    + UnitUtils
                                    .mileVolumeConversion(RecordLogic
                                            .parsenDouble(carGroupShareEntity
                                                    .allTrip()),true));
                        }
                    }
                    // Cost time is turned into a string before DateUtil.getTotalTime formats it as
                    // a total duration.
                    duration.setText(context
                            .getString(com.renvenix.golo.mobilediag.R.string.map_trip_time)
                            + "："
                            + DateUtil.getTotalTime(carGroupShareEntity
                            .getCostTime() + ""));

                    avgSpeed.setText(context
                            .getString(com.renvenix.golo.mobilediag.R.string.map_trip_avg_speed)
                            + "："
                            + UnitUtils.speedVolumeConversion(
                            RecordLogic.parsenDouble(carGroupShareEntity.getSpeed()),true));

                    // parsenDouble returns a string here, and a formatted result of "0" shows "--"
                    // followed by the consumption unit instead of a converted value.
                    if (carGroupShareEntity == null
                            || RecordLogic.parsenDouble(
                            carGroupShareEntity.getAvgCostOil()).equals("0")) {
                        avgFuel.setText(context
                                .getString(com.renvenix.golo.mobilediag.R.string.map_trip_avg_fuel)
                                + "："
                                + "--"
                                + UnitUtils
                                .getUnitStr(UnitManager.UnitEnum.consume));
                    } else {
                        avgFuel.setText(context
                                .getString(com.renvenix.golo.mobilediag.R.string.map_trip_avg_fuel)
                                + "："
                                + UnitUtils.consumeVolumeConversion(RecordLogic
                                .parsenDouble(carGroupShareEntity
                                        .getAvgCostOil()),true));
                    }
                    // Zero fuel shows "--" with the oil unit; any other value is converted through
                    // oilVolumeConversion.
                    if (carGroupShareEntity == null
                            || carGroupShareEntity.getCostOil() == 0.0) {
                        fuel.setText(context
                                .getString(com.renvenix.golo.mobilediag.R.string.map_trip_fuel)
                                + "："
                                + "--"
                                + UnitUtils.getUnitStr(UnitManager.UnitEnum.oil));
                    } else {
                        fuel.setText(context
                                .getString(com.renvenix.golo.mobilediag.R.string.map_trip_fuel)
                                + "："
                                + UnitUtils.oilVolumeConversion(RecordLogic
                                .parsenDouble(carGroupShareEntity
                                        .getCostOil()),true));
                    }

                    // A trip counts as the user's own when its serial equals the current car's
                    // serial. Only then are start and end times formatted as HH:mm in that car's
                    // time zone; other trips use the overload without a zone.
                    boolean isMyTip = carGroupShareEntity != null
                            && serial_no != null
                            && serial_no.equals(carGroupShareEntity
                            .getCarSerNum()) ? true : false;
                    if (isMyTip) {
                        s_time.setText(DateUtil
                                .getTimeByTimeStampMillisForOverSea(
                                        carGroupShareEntity.getStartDate(),
                                        "HH:mm", timeZone));
                        e_time.setText(DateUtil
                                .getTimeByTimeStampMillisForOverSea(
                                        carGroupShareEntity.getEndDate(),
                                        "HH:mm", timeZone));
                    } else {
                        s_time.setText(DateUtil
                                .getTimeByTimeStampMillisForOverSea(
                                        carGroupShareEntity.getStartDate(),
                                        "HH:mm"));
                        e_time.setText(DateUtil
                                .getTimeByTimeStampMillisForOverSea(
                                        carGroupShareEntity.getEndDate(),
                                        "HH:mm"));
                    }

                    // Each coordinate must parse as a double, or parseDouble throws before
                    // isDouble runs. When both pass, setAddressLoad receives element 1 first and
                    // element 0 second, along with the entry. Otherwise the address text is
                    // cleared so a recycled row shows no old address.
                    if (RecordLogic
                            .isDouble(Double
                                    .parseDouble(carGroupShareEntity
                                            .getStratLatlon()[0]))
                            && RecordLogic
                            .isDouble(Double
                                    .parseDouble(carGroupShareEntity
                                            .getStratLatlon()[1]))) {
                        departure.setAddressLoad(Double
                                .parseDouble(carGroupShareEntity
                                        .getStratLatlon()[1]), Double
                                .parseDouble(carGroupShareEntity
                                        .getStratLatlon()[0]), carGroupShareEntity);
                    } else {
                        departure.setText("");
                    }

                    // The destination uses the same parse, check and argument order as the
                    // departure, applied to the end coordinates.
                    if (RecordLogic
                            .isDouble(Double
                                    .parseDouble(carGroupShareEntity
                                            .getEndLonLat()[0]))
                            && RecordLogic
                            .isDouble(Double
                                    .parseDouble(carGroupShareEntity
                                            .getEndLonLat()[1]))) {
                        destination.setAddressLoad(Double
                                .parseDouble(carGroupShareEntity
                                        .getEndLonLat()[1]), Double
                                .parseDouble(carGroupShareEntity
                                        .getEndLonLat()[0]), carGroupShareEntity);
                    } else {
                        destination.setText("");
                    }
                    break;
                }
                // Comments and attitudes bind only outside help mode and for types other than 4,
                // the only case where their holder views were looked up. The section shows when
                // either list is non-empty, and the divider only when both are. For example, 2
                // attitudes and 0 comments show the section without the line.
                if(isHelp==null&&type!= 4){
                	if (!isComment) {
                    	viewHolder.reviewView.setVisibility(View.GONE);
                    	viewHolder.attitudeView.setVisibility(View.GONE);
                	} else {
                		this.setCommentButton(viewHolder.reviewView, position);
                        this.setAttitudeButton(viewHolder.attitudeView, position);
                	}
                    this.setAttitude(viewHolder.attitudeTextView, position);
                    this.setComment(viewHolder.commentLayout,viewHolder.expandTextView, position);
                    List<JSONObject> list = carGroupShareEntity.getAttitudesList();
                    List<CommentInfo> reviewEntities = carGroupShareEntity.getCommentEntities();
                    if ((list != null && list.size() != 0)
                            && (reviewEntities != null && reviewEntities.size() != 0)) {
                        viewHolder.commtent_and_attitude_layout
                                .setVisibility(View.VISIBLE);
                        viewHolder.lineView.setVisibility(View.VISIBLE);
                    } else if ((list != null && list.size() != 0)
                            || (reviewEntities != null && reviewEntities.size() != 0)) {
                        viewHolder.commtent_and_attitude_layout
                                .setVisibility(View.VISIBLE);
                        viewHolder.lineView.setVisibility(View.GONE);
                    } else {
                        viewHolder.commtent_and_attitude_layout
                                .setVisibility(View.GONE);
                    }
        	}

            }
        }
        return convertView;
    }

    /**
     * Sets the "more" icon's visibility from item_id. Most cases require serial_no, and some also
     * require it to be in carSnList or carSnOwnList. Several cases fall back to showing the icon
     * when ApplicationConfig.isEXPERIENCE() is true and the needed fields are missing. item_id
     * must parse as an integer.
     */
    private void dealLittleHelpEnterEvent(ImageView little_help_more, CarGroupShareEntity carGroupShareEntity) {
	  	switch (Integer.parseInt(carGroupShareEntity.getLittleHelpJsonValue("item_id"))) {
        	// Item 1 checks the serial against carSnOwnList rather than carSnList.
        	case 1:
        		if(carGroupShareEntity.getLittleHelpJsonValue("item_id") != null && carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null) {
        			if(MessageContent.carSnOwnList.contains(carGroupShareEntity.getLittleHelpJsonValue("serial_no"))) {
        				little_help_more.setVisibility(View.VISIBLE);
        			} else {
        				little_help_more.setVisibility(View.GONE);
        			}
        		} else if(ApplicationConfig.isEXPERIENCE()){
                    little_help_more.setVisibility(View.VISIBLE);
                } else {
                    little_help_more.setVisibility(View.GONE);
                }
        		break;
        	  
        	// These items show the icon when serial_no is in carSnList, fall back to experience
        	// mode when it is missing, and hide it otherwise.
        	case 2:
        	case 4:
        	case 5:
        	case 15:
        	case 16:
        	case 21:
        	case 22:
        	case 25:
        	case 27:
        	case 31:
        	case 32:
        	case 50:
        	case 51:
        	case 52:
        	case 53:
        	case 54:
                if (carGroupShareEntity.getLittleHelpJsonValue("item_id") != null
                        && carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null) {
        			if (MessageContent.carSnList.contains(carGroupShareEntity.getLittleHelpJsonValue("serial_no"))) {
        				little_help_more.setVisibility(View.VISIBLE);
        			} else {
        				little_help_more.setVisibility(View.GONE);
        			}
        		} else if(ApplicationConfig.isEXPERIENCE()){
                    little_help_more.setVisibility(View.VISIBLE);
                } else {
                    little_help_more.setVisibility(View.GONE);
                }
        		break;
        	
        	// Item 6 needs only serial_no to be present, with no list check, and otherwise falls
        	// back to experience mode.
        	case 6:
        		if(carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null) {
					little_help_more.setVisibility(View.VISIBLE);
				} else if(ApplicationConfig.isEXPERIENCE()){
                    little_help_more.setVisibility(View.VISIBLE);
                } else {
					little_help_more.setVisibility(View.GONE);
				}
        		break;
        	
        	// Same carSnList test and experience fallback as the group above.
        	case 11:
        	case 12:
	        case 13:
	        case 14:
	        case 26:
	        case 55:
	        case 56:
	        case 57:
	        case 58:
	        case 59:
	        case 60:
	        case 61:
	        case 62:
        		if(carGroupShareEntity.getLittleHelpJsonValue("item_id") != null && carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null) {
        			if(MessageContent.carSnList.contains(carGroupShareEntity.getLittleHelpJsonValue("serial_no"))) {
        				little_help_more.setVisibility(View.VISIBLE);
        			} else {
        				little_help_more.setVisibility(View.GONE);
        			}
        		} else if(ApplicationConfig.isEXPERIENCE()){
                    little_help_more.setVisibility(View.VISIBLE);
                } else {
                    little_help_more.setVisibility(View.GONE);
                }
        		break;
        		
        	// Items 33 and 34, the ones that can carry hongbao text, always show the icon.
        	case 33:
	        case 34:
        		little_help_more.setVisibility(View.VISIBLE);
        		break;
        		
	        // Items 41 and 44 follow the carSnList rule with the experience fallback.
	        case 41:
	        case 44:
        		if(carGroupShareEntity.getLittleHelpJsonValue("item_id") != null && carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null) {
        			if(MessageContent.carSnList.contains(carGroupShareEntity.getLittleHelpJsonValue("serial_no"))) {
        				little_help_more.setVisibility(View.VISIBLE);
        			} else {
        				little_help_more.setVisibility(View.GONE);
        			}
        		} else if(ApplicationConfig.isEXPERIENCE()){
                    little_help_more.setVisibility(View.VISIBLE);
                } else {
                    little_help_more.setVisibility(View.GONE);
                }
        		break;
        				
	        // Items 42 and 43 always show the icon, whatever fields are present.
	        case 42:
        		little_help_more.setVisibility(View.VISIBLE);
        		break;
        	case 43:
	        	little_help_more.setVisibility(View.VISIBLE);
	        	break;
	        	
	        	// Item 47 needs serial_no and has no experience fallback.
	        	case 47:
	        		if(carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null) {
	        			little_help_more.setVisibility(View.VISIBLE);
	        		} else {
	        			little_help_more.setVisibility(View.GONE);
	        		}
	        		break;
	        	
	        	// Item 106 checks carSnOwnList like item 1.
	        	case 106:
	        		if(carGroupShareEntity.getLittleHelpJsonValue("item_id") != null && carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null) {
	        			if(MessageContent.carSnOwnList.contains(carGroupShareEntity.getLittleHelpJsonValue("serial_no"))) {
	        				little_help_more.setVisibility(View.VISIBLE);
	        			} else {
	        				little_help_more.setVisibility(View.GONE);
	        			}
	        		} else if(ApplicationConfig.isEXPERIENCE()){
	                    little_help_more.setVisibility(View.VISIBLE);
	                } else {
	                    little_help_more.setVisibility(View.GONE);
	                }
	        		break;
	        		
	        	// Item 199 needs serial_no plus either report_id or serial_no_flow. For example,
	        	// serial_no with only serial_no_flow is enough. Otherwise it falls back to
	        	// experience mode.
	        	case 199:
	        		if(carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null
	        				&& (carGroupShareEntity.getLittleHelpJsonValue("report_id") != null
	        				|| carGroupShareEntity.getLittleHelpJsonValue("serial_no_flow") != null)) {
	        			little_help_more.setVisibility(View.VISIBLE);
	        		} else if(ApplicationConfig.isEXPERIENCE()){
	                    little_help_more.setVisibility(View.VISIBLE);
	                } else {
	                    little_help_more.setVisibility(View.GONE);
	                }
	        		break;
	        		
	        	// Item 1000 needs serial_no and has no experience fallback.
	        	case 1000:
	        		if(carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null) {
	        			little_help_more.setVisibility(View.VISIBLE);
	        		} else {
	        			little_help_more.setVisibility(View.GONE);
	        		}
	        		break;
	        		
            // Items 10000 to 10002 always show the icon.
            case 10000:
            case 10001:
            case 10002:
                little_help_more.setVisibility(View.VISIBLE);
                break;
	        	// Any item not listed hides the icon, which also clears it on recycled rows.
	        	default:
	        		little_help_more.setVisibility(View.GONE);
	        		break;
        	}
	}

	/**
	 * Fills the cur_date_or_month_no_data format with the validity-unit string and a per-type
	 * noun: remind_label for 4, map_trip_titile for 5, report for 3. Other types get an empty
	 * message.
	 */
	private void handNoData(TextView noDataText) {
    	String curDateOrcurMonth = context
                .getString(com.renvenix.golo.mobilediag.R.string.pay_package_validity_unit);
        String showStr = "";
        switch (type) {
        
        case 4:
            showStr = String.format(
                    context.getString(com.renvenix.golo.mobilediag.R.string.cur_date_or_month_no_data),
                    curDateOrcurMonth,
                    context.getString(com.renvenix.golo.mobilediag.R.string.remind_label));
            break;
        case 5:
            showStr = String.format(
                    context.getString(com.renvenix.golo.mobilediag.R.string.cur_date_or_month_no_data),
                    curDateOrcurMonth,
                    context.getString(com.renvenix.golo.mobilediag.R.string.map_trip_titile));
            break;
        case 3:
            showStr = String.format(
                    context.getString(com.renvenix.golo.mobilediag.R.string.cur_date_or_month_no_data),
                    curDateOrcurMonth,
                    context.getString(com.renvenix.golo.mobilediag.R.string.report));
            break;
        }
        noDataText.setText(showStr);
    }

    /**
     * Adds this adapter's views to the base holder. Each field is filled only when the type and
     * mode at inflation need it, and stays null otherwise.
     */
    private class ViewHolder extends BaseViewHolder {
        RelativeLayout recordLayout;
        TextView remindLabelTextView;
        TextView dateTextView;
        View haveDataLayout;
        TextView noDataText;
        View top_layout;
        View top_view;
        TextView shop_nickname;
        TextView shop_call;
        RelativeLayout little_help_trip;
        TextView little_help_trip_red_package_text;
        ImageView little_help_icon_enter;
        RelativeLayout first_line_layout;
    }
    /**
     * Like setType, this affects which views are looked up at inflation, so it must be called
     * before rows are created.
     */
    public void setIsLittleHelp(String isHelp){
    	this.isHelp = isHelp;
    }
    /*获取行为的级别*/
    private  int getSubLaber(String item) {
    	// Maps item_id to a level: 1 and 2 come from the two fixed lists, and everything else,
    	// including an empty or null string, is 3. For example, "50" gives 1, "34" gives 2 and
    	// "33" gives 3. A non-numeric string makes Integer.valueOf throw.
    	if(StringUtils.isEmpty(item))return  3;
    	// Comparing the boxed Integer with int literals unboxes it, so each == below compares
    	// values, not references.
    	Integer item_id = Integer.valueOf(item);
		if (item_id==1
				|| item_id==2
				|| item_id==4
				|| item_id==50
				|| item_id==3
				|| item_id==46
				|| item_id==69
				|| item_id==65) {
			// Level 1 selects the read_color label, which is shown even when the remark is empty.
			return 1;
		} else if (item_id==15
				|| item_id==11
				|| item_id==12
				|| item_id==13
				|| item_id==14
				|| item_id==26
				|| item_id==16
				|| item_id==45
				|| item_id==47
				|| item_id==51
				|| item_id==21
				|| item_id==52
				|| item_id==22
				|| item_id==53
				|| item_id==54
				|| item_id==55
				|| item_id==56
				|| item_id==57
				|| item_id==58
				|| item_id==25
				|| item_id==27
				|| item_id==59
				|| item_id==60
				|| item_id==61
				|| item_id==62
				|| item_id==42
				|| item_id==43
				|| item_id==67
				|| item_id==66
				|| item_id==34
				|| item_id==63) {
			// Level 2 selects the yellow label, shown only when the alarm remark is non-empty.
			return 2;
		}

		// Level 3 leaves the label to the help-mode green branch, or untouched outside help mode.
		return 3;
	}
}
