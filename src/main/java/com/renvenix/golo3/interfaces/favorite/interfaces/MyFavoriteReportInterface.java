/*
 * Sends the current user's favorite (collection) and check-report requests and turns the JSON
 * replies into FavorParent and ReportItem objects. getExperienceReportList parses a built-in
 * reply. Every other public method first asks the inherited searchAction to resolve an endpoint
 * from an InterfaceConfig key. Only inside searchActionSuccess does it build parameters, send them
 * through the shared xUtils HttpUtils instance http, and parse the reply on the request callback.
 * Callback-based methods pass an integer status as the first onResponse argument, including 8 when
 * the endpoint lookup fails, while searchReport posts Event objects through EventManager instead.
 * Favorite lists come in two shapes: content with a usable type, parsed field by field into one
 * item, and untyped content, split by heuristics into several items; collectAdd writes content
 * with the numeric type codes that getCollectByType and getCollectByTypeAi map back to names.
 */
package com.renvenix.golo3.interfaces.favorite.interfaces;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import com.renvenix.golo3.business.R;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavBaseEntity;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavCard;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavFile;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavImage;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavLocation;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavPath;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavVideo;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavVoice;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.http.SignUtils;
import com.renvenix.golo3.interfaces.event.model.Posts;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.lidroid.xutils.http.RequestParams;
import org.json.JSONException;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventFilter;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.EventManager;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;
/**
 * 我的收藏
 *
 */
public class MyFavoriteReportInterface extends BaseInterface {

	/**
	 * The fields context and http and the method searchAction are inherited, as nothing here
	 * declares them. The null check keeps a client the base class may already have set and creates
	 * a fresh HttpUtils only when there is none. This lets every request method below call
	 * http.send without a check of its own.
	 */
	public MyFavoriteReportInterface(Context context) {
		super(context);
		if (http == null) {
			http = new HttpUtils();
		}
	}
	
	/**
	 * 获取指定收藏内容
	 * @param index
	 * @param size
	 * @param enabled
	 * @param callback
	 */
	public void getMyFavorteList(final String index,final String size,final boolean enabled,final HttpResponseEntityCallBack<List<FavorParent>> callback)throws Exception{
		 // Lists all favorites of the current user page by page and flattens each raw entry into
		 // FavorParent items. The index and size strings go into the query as given. The callback
		 // gets 4 with the list when at least one item was built and 5 with the collected message
		 // when none was. It gets 3 with the HTTP exception code on transport failure and 8 when
		 // the endpoint cannot be resolved.
		 searchAction(InterfaceConfig.COLLECT_GET, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				
				// Every value the server should see must be put into this map before getUrl runs,
				// because getUrl signs exactly this map. getUrl also adds the action entry to it,
				// so the map is changed by the call.
				Map<String,String> map = new HashMap<String, String>();
		        map.put("user_id", ApplicationConfig.getUserId());
		        map.put("app_id", ApplicationConfig.APP_ID);
		        map.put("ver", ApplicationConfig.APP_VERSION);
		        map.put("index",index);
		        map.put("size",size);
		        // getUrl splits the resolved address at "?action=", signs the map with the user
		        // token, and appends sign followed by every map entry, for example
		        // base?sign=S&index=0&size=20&… in HashMap order. It throws
		        // IllegalArgumentException when the address does not split into exactly two parts.
		        // That ends this method before any request is sent and before the callback hears
		        // anything.
		        url = getUrl(url, map, true).toString();
		        // The GET runs asynchronously. For a resolved URL, onFailure and onSuccess are the
		        // only places that invoke the callback, and onSuccess does so exactly once, from
		        // its finally block.
		        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
		            @Override
		            public void onFailure(HttpException erro, String msg) {
		            	// Transport errors report status 3, with the HTTP exception code as the
		            	// third argument, the library message as the fourth and no data.
		            	callback.onResponse(3, 0, erro.getExceptionCode(), msg, null);
		            }
		            @Override
		            public void onSuccess(ResponseInfo<String> responseInfo) {
		                final String json = responseInfo.result;
		                // favoriteModel only carries the server code from parsing to the
		                // comparison below. It is never handed to the callback.
		                FavBaseEntity favoriteModel = new FavBaseEntity();
		                JSONObject jsonObj = null;
		                // Collects every item built from the reply. It is read in finally, so
		                // entries appended before a parse error are still returned with status 4.
		                final List<FavorParent> parent = new ArrayList<FavorParent>();
		                // Gathers error text for the final callback. On the early returns below it
		                // is all the caller learns, because finally then finds an empty list and
		                // reports 5 with this text.
		                StringBuffer msg = new StringBuffer();
		                try {
		                    jsonObj = new JSONObject(json);
		                    // Malformed JSON makes the JSONObject constructor throw, which lands
		                    // in the catch and appends parser_err. Every return inside this try
		                    // still passes through finally, so the callback is always reached.
		                    if (jsonObj == null) {
		                    	msg.append(context.getResources().getString(R.string.unknown_err2));
		                        return;
		                    }
		                    // A reply without a code key builds nothing. finally then reports 5
		                    // with unknown_err1 as the message.
		                    if (!jsonObj.has("code")) {
		                    	msg.append(context.getResources().getString(R.string.unknown_err1));
		                        return;
		                    }
		                    // 状态
		                    int code = jsonObj.getInt("code");
		                    favoriteModel.setCode(code);
		                    // Any non-zero code stops parsing at once. The server msg, when
		                    // present, becomes the message sent with status 5.
		                    if (favoriteModel.getCode() != 0) {
		                        if (jsonObj.has("msg")) {
		                        	msg.append(jsonObj.getString("msg"));
		                        }
		                        return;
		                    }
		
		                    // A reply with code 0 but no data key builds nothing. It ends in
		                    // status 5 with an empty message.
		                    if (jsonObj.has("data")) {
		                        JSONArray array = jsonObj.getJSONArray("data");
		                        if (array == null) {
		                        	msg.append("data is null");
		                            return;
		                        }
		                        // Each element must hold a content key, and getString throws when
		                        // it is absent. Such an exception leaves the loop entirely, so
		                        // later entries are lost while earlier ones stay in parent.
		                        for (int i = 0; i < array.length(); i++) {
		                            JSONObject jsonObject = array.getJSONObject(i);
		                            // content arrives as a JSON string rather than a nested
		                            // object, hence the second parse. Text that is not a JSON
		                            // object throws and ends the loop the same way.
		                            JSONObject objectInfo = new JSONObject(jsonObject.getString("content"));
		                            // id and isLoadOld are declared inside the loop, so each raw
		                            // entry starts untyped. id stays null when the entry carries
		                            // none.
		                            String id=null;
		                            boolean isLoadOld=false;
		                            
		                            if (jsonObject.has("id")) {
		                            	id=jsonObject.getString("id");
									}
		                            // Content with no type key, a JSON null (getString returns the
		                            // text "null" for it) or an empty type skips the typed parse
		                            // and goes to the old-format rules further down. A present
		                            // type that matches no known name also ends up there, through
		                            // the final else of the name checks.
		                            if(!objectInfo.has("type")||objectInfo.getString("type").equals("null")||objectInfo.getString("type").equals("")){
		                            	isLoadOld=true;
		                            }else{
		                            	// The typed branch builds exactly one FavorParent from
		                            	// whatever fields are present. The item is added to parent
		                            	// only once its type name has been recognised.
		                            	FavorParent par = new FavorParent();
		                            	par.setId(id);
		                        		if (jsonObject.has("created")) {
		                        			par.setFarvTime(jsonObject.getString("created"));
										}
		                        	//文本信息和用户信息  
		                        		if (objectInfo.has("text")) {
		                        			par.setText(objectInfo.getString("text"));
										}
		                        		// The "null" and empty checks filter JSON null and blank
		                        		// values before getJSONObject. Inside the card, user_id,
		                        		// nick_name, face_thumb and face_url are required:
		                        		// getString throws for a missing key, and that aborts the
		                        		// rest of the list. roles and sex are optional, and sex
		                        		// must be numeric text for Integer.parseInt.
		                        		if (objectInfo.has("card")&&!objectInfo.getString("card").equals("null")&&!objectInfo.getString("card").equals("")) {
		                        			FavCard fc =new FavCard();
		                        			JSONObject card = objectInfo.getJSONObject("card");
		                        			fc.setUserId(card.getString("user_id"));
		                        			fc.setCardNickName(card.getString("nick_name"));
		                        			fc.setCardFace_thumb(card.getString("face_thumb"));
		                        			fc.setCardFace_url(card.getString("face_url"));
		                        			if (card.has("roles")) {
		                        				fc.setRoles(card.getString("roles"));
		                        			}
		                        			if (card.has("sex")) {
		                        				fc.setSex(Integer.parseInt(card.getString("sex")));
		                        			}
		                        			par.setFavCard(fc);
										}
		                        		// Follows the same pattern as the card but without
		                        		// face_url. Missing user_id, nick_name or face_thumb
		                        		// aborts the list, and sex again needs numeric text.
		                        		if (objectInfo.has("user")&&!objectInfo.getString("user").equals("null")&&!objectInfo.getString("user").equals("")) {
		                        			FavUser favUser = new FavUser();
		                        			JSONObject user = objectInfo.getJSONObject("user");
		                        			favUser.setUser_id(user.getString("user_id"));
		                        			favUser.setNick_name(user.getString("nick_name"));
		                        			favUser.setFace_thumb(user.getString("face_thumb"));
		                        			if (user.has("roles")) {
		                        				favUser.setRoles(user.getString("roles"));
		                        			}
		                        			if (user.has("sex")) {
		                        				favUser.setSex(Integer.parseInt(user.getString("sex")));
		                        			}
		                        			par.setFavUser(favUser);
		                        		}
		                        	//经纬度
		                        		if (objectInfo.has("location")&&!objectInfo.getString("location").equals("null")&&!objectInfo.getString("location").equals("")&&!objectInfo.getString("location").equals("[\"0.000000\",\"0.000000\"]")) {
		                        			JSONArray locationArray = objectInfo.getJSONArray("location");
		                        			List<FavLocation> favLocations = new ArrayList<FavLocation>();
		                        			FavLocation locat = new FavLocation();
		                        			locat.setLat(locationArray.getString(0));
		                        			locat.setLon(locationArray.getString(1));
		                        			favLocations.add(locat);
		                        			par.setFavLocations(favLocations);
										}
		                        	//语音
		                        		if (objectInfo.has("voice")&&!objectInfo.getString("voice").equals("null")&&!objectInfo.getString("voice").equals("")) {
		                        			JSONArray voiceArray = objectInfo.getJSONArray("voice");
		                        			FavVoice fv;
		                        			List<FavVoice> voiceFav=new ArrayList<FavVoice>();
		                        			 for (int j = 0; j < voiceArray.length(); j++) {
		                        				  fv = new FavVoice();
		                        					fv.setvPath(voiceArray.getString(j));
		                        					fv.setTimeLenght(FavoriteLogic.getInstance(context).getVoiceTime(voiceArray.getString(j)));
		                        					 Log.e("http"+j, voiceArray.getString(j));
		                        					voiceFav.add(fv);
											}
		                        			 par.setFavVoice(voiceFav);
										}
		                        	//图片
		                            if(objectInfo.has("img")&&!objectInfo.getString("img").equals("null")&&!objectInfo.getString("img").equals("")){
		                            	JSONArray imgsArray = objectInfo.getJSONArray("img");
		                            	FavImage img;
		                            	List<FavImage> imageFav=new ArrayList<FavImage>();
		                            	for(int k=0;k<imgsArray.length();k++){
		                            		img=new FavImage();
		                            		try {
		                            			JSONArray imgArray=imgsArray.getJSONArray(k);
		                            			img.setImageThumb(imgArray.getString(0));
		                            			img.setImagePath(imgArray.getString(1));
		                            			imageFav.add(img);
		                            		} catch (Exception e) {
		                            			e.printStackTrace();
		                            			try {
		                            				img.setImageThumb((String)imgsArray.get(0));
		                            				img.setImagePath((String)imgsArray.get(1));
		                            			} catch (Exception e2) {
		                            				e2.printStackTrace();
		                            			}finally{
		                            				if (img!=null) {
		                            					imageFav.add(img);
		                            				}
		                            			}
		                            		}
		                            	}
		                            	par.setFavImage(imageFav);
		                            }
		                          //多媒体信息
		                            if (objectInfo.has("path")&&!objectInfo.getString("path").equals("null")&&!objectInfo.getString("path").equals("")) {
		                            	JSONArray pathArray = objectInfo.getJSONArray("path");
		                        		FavPath path =new FavPath();
		                        		par.formatCommt(jsonObject, objectInfo);
		                        		path.setSerial(pathArray.getString(1));
		                        		path.setOTripRecordUID(pathArray.getString(0));
		                        		par.setFavPath(path);
		                            }
		                            // Every file element is a plain path string. The list stays as
		                            // built unless the item turns out to be a video, in which case
		                            // the video step below consumes it.
		                            if (objectInfo.has("file")&&!objectInfo.getString("file").equals("null")&&!objectInfo.getString("file").equals("")) {
		                            	JSONArray fileArray = objectInfo.getJSONArray("file");
		                            	FavFile favFile=null;
		                            	List<FavFile> fileFav=new ArrayList<FavFile>(); 
		                        		for (int j = 0; j < fileArray.length(); j++) {
											favFile=new FavFile();
		                        			favFile.setFilePath(fileArray.getString(j));
		                        			fileFav.add(favFile);
										}
		                        		par.setFavFile(fileFav);
		                            }
		                            
		                            if (objectInfo.has("remark")) {
		                            	par.setRemark(objectInfo.getString("remark"));
									}
		                            
		                            try{
		                            // The surrounding try means a bad maintenance_service block
		                            // costs only this block, not the list. If the value is text
		                            // but not an object, jso stays null and an empty BusinessBean
		                            // is still attached. Each field is copied only when present
		                            // and non-empty, level falls back to 0, and an error midway
		                            // keeps the fields already set.
		                            if (objectInfo.has("maintenance_service")&&!TextUtils.isEmpty(objectInfo.getString("maintenance_service"))) {
		                            	BusinessBean bb = new BusinessBean();
		                            	JSONObject jso=null;
		                            	
		                            	try {
		                            		jso = objectInfo.getJSONObject("maintenance_service");
		                            	}catch (Exception e) {
		                            		e.printStackTrace();
		                            	}
		                            	try{
		                            	if(jso!=null){
		                            		if(jso.has("facThumbIcoPath")&&!TextUtils.isEmpty(jso.getString("facThumbIcoPath"))){
		                            			bb.setFacThumbIcoPath(jso.getString("facThumbIcoPath"));
		                            		}
		                            		if(jso.has("goodsName")&&!TextUtils.isEmpty(jso.getString("goodsName"))){
		                            			bb.setGoodsName(jso.getString("goodsName"));
		                            		}
											if(jso.has("goodType")&&!TextUtils.isEmpty(jso.getString("goodType"))){
												// getInt also accepts numeric text such as "3".
												// Non-numeric text throws, which stops filling the
												// bean at this point while the bean is still
												// attached.
												bb.setGoodType(jso.getInt("goodType"));
											}
											if(jso.has("serOriginalPrice")&&!TextUtils.isEmpty(jso.getString("serOriginalPrice"))){
												bb.setSerOriginalPrice(jso.getString("serOriginalPrice"));
											}
											
											if(jso.has("facName")&&!TextUtils.isEmpty(jso.getString("facName"))){
												bb.setFacName(jso.getString("facName"));
											}
											if(jso.has("goodsId")&&!TextUtils.isEmpty(jso.getString("goodsId"))){
												bb.setGoodsId(jso.getString("goodsId"));
											}
											
											
											if(jso.has("serDiscountsPrice")&&!TextUtils.isEmpty(jso.getString("serDiscountsPrice"))){
												bb.setSerDiscountsPrice(jso.getString("serDiscountsPrice"));
											}
											if(jso.has("level")&&!TextUtils.isEmpty(jso.getString("level"))){
												bb.setLevel(jso.getInt("level"));
											}else{
												bb.setLevel(0);
											}
											if(jso.has("facAddress")&&!TextUtils.isEmpty(jso.getString("facAddress"))){
												bb.setFacAddress(jso.getString("facAddress"));
											}
											if(jso.has("isGoloGoods")&&!TextUtils.isEmpty(jso.getString("isGoloGoods"))){
												bb.setIsGoloGoods(jso.getInt("isGoloGoods"));
											}
		                            	}
		                            	}catch (Exception e) {
		                            		e.printStackTrace();
		                            	}
		                            	par.setBusinessBean(bb);
		                            }
		                            }catch (Exception e) {
		                            	e.printStackTrace();
		                            }
		                            //订单信息
		                            if(objectInfo.has("order") && !TextUtils.isEmpty(objectInfo.getString("order"))){
										
		                            		// Unlike maintenance_service, the order block has no
		                            		// try of its own. A value that is non-empty but not a
		                            		// JSON object throws here and ends the whole list
		                            		// parse. Each order field is copied only when present
		                            		// and non-empty.
		                            		JSONObject jso = objectInfo.getJSONObject("order");
		                            			if(jso!=null){
		                            				OrderDetailBean ob = new OrderDetailBean();
													if(jso.has("order_id") && !TextUtils.isEmpty(jso.getString("order_id"))){
														ob.setOrder_id(jso.getString("order_id"));
													}
													if(jso.has("product_name") && !TextUtils.isEmpty(jso.getString("product_name"))){
														ob.setProduct_name(jso.getString("product_name"));
													}
													if(jso.has("img") && !TextUtils.isEmpty(jso.getString("img"))){
														ob.setImg(jso.getString("img"));
													}
													if(jso.has("market_price") && !TextUtils.isEmpty(jso.getString("market_price"))){
														ob.setMarket_price(jso.getString("market_price"));
													}
													if(jso.has("price") && !TextUtils.isEmpty(jso.getString("price"))){
														ob.setPrice(jso.getString("price"));
													}
													if(jso.has("is_golo_goods") && !TextUtils.isEmpty(jso.getString("is_golo_goods"))){
														ob.setIs_golo_goods(jso.getString("is_golo_goods"));
													}
													if(jso.has("create_date") && !TextUtils.isEmpty(jso.getString("create_date"))){
														ob.setCreate_date(jso.getString("create_date"));
													}
													if(jso.has("end_time") && !TextUtils.isEmpty(jso.getString("end_time"))){
														ob.setEnd_time(jso.getString("end_time"));
													}
													par.setOrderDetailBean(ob);
		                            			}
		                            		
		                            	
		                            	}

		                            // Typed content in this list names its type with words, not
		                            // the numeric codes getCollectByType reads, and surrounding
		                            // spaces are removed by trim. A recognised name sets the type
		                            // on par and adds it once. Anything else sets isLoadOld,
		                            // leaves par out of the list and re-reads the same content
		                            // with the old-format rules.
		                            String type = objectInfo.getString("type");
		                            //是否为名片
		                            if(!TextUtils.isEmpty(type)&& "card".equals(type.trim())){
		                            	par.setType("card");
		                            	parent.add(par);
		                            }else if(!TextUtils.isEmpty(type)&& "file".equals(type.trim())){
		                            	par.setType("file");
		                            	parent.add(par);
		                            }else if(!TextUtils.isEmpty(type)&& "link".equals(type.trim())){
		                            	par.setType("link");
		                            	parent.add(par);
		                            }else if(!TextUtils.isEmpty(type)&& "location".equals(type.trim())){
		                            	par.setType("location");
		                            	parent.add(par);
		                          	}else if(!TextUtils.isEmpty(type)&& "news".equals(type.trim())){
		                          		par.setType("news");
		                          		parent.add(par);
		                            }else if(!TextUtils.isEmpty(type)&& "picture".equals(type.trim())){
		                            	par.setType("picture");
		                            	parent.add(par);
		                            }else if(!TextUtils.isEmpty(type)&& "report".equals(type.trim())){
		                            	par.setType("report");
		                            	parent.add(par);
		                            }else if(!TextUtils.isEmpty(type)&& "text".equals(type.trim())){
		                            	par.setType("text");
		                            	parent.add(par);
		                            }else if(!TextUtils.isEmpty(type)&& "travel".equals(type.trim())){
		                            	par.setType("travel");
		                            	parent.add(par);
		                            }else if(!TextUtils.isEmpty(type)&& "video".equals(type.trim())){
		                            	par.setType("video");
		                            	parent.add(par);
		                            }else if(!TextUtils.isEmpty(type)&& "voice".equals(type.trim())){
		                            	par.setType("voice");
		                            	parent.add(par);
		                            }else if(!TextUtils.isEmpty(type)&& "product".equals(type.trim())){
		                            	par.setType("product");
		                            	parent.add(par);
		                            }else if(!TextUtils.isEmpty(type)&& "order".equals(type.trim())){
		                            	par.setType("order");
		                            	parent.add(par);
		                            } else {
		                            	isLoadOld = true;
		                            }
		                            
		                            
		                            // Report text may be a JSON object. If so, it becomes a
		                            // ReportItem built from report_id, examination_time, type,
		                            // mine_car_plate_num, report, car_logo and text, and the raw
		                            // text is then cleared. par is already in the list, so these
		                            // changes reach the caller. Text that is not JSON, or a
		                            // non-numeric type, is only logged, and the item keeps its
		                            // original text without a ReportItem.
		                            if(par != null && "report".equals(par.getType())&& FavoriteLogic.getInstance(context).strNotNull(par.getText())){		                            		
		                            	try{
		                            		String text = par.getText();
		                            		JSONObject obj = new JSONObject(text);
		                            		ReportItem item = new ReportItem();
		                            		if(obj.has("report_id")){
		                            		item.setId(obj.getString("report_id")+"");
		                            		}
		                            		if(obj.has("examination_time")){
		                            			item.setExamination_time(obj.getString("examination_time"));
		                            		}
		                            		if(obj.has("type")){
		                            			item.setType(Integer.parseInt(obj.getString("type")));
		                            		}
		                            		if(obj.has("mine_car_plate_num")){
		                            			item.setMine_car_plate_num(obj.getString("mine_car_plate_num"));
		                            		}
		                            		if(obj.has("report")){
		                            			item.setUrl(obj.getString("report"));
		                            		}
		                            		if(obj.has("car_logo")){
		                            			item.setCar_logo(obj.getString("car_logo"));
		                            		}
		                            		if(obj.has("text")){
		                            			item.setText(obj.getString("text"));
		                            		}
		                            		par.setReportItem(item);
		                            		par.setText(null);

		                            	}catch(Exception e){
		                            		e.printStackTrace();
		                            	}


		                            }
		                            
		                            // For a video item, the first file path becomes the video
		                            // address and the first image supplies the cover path and
		                            // thumb. The source lists are then set to null, so the item
		                            // exposes only its FavVideo. With no files or images, an empty
		                            // FavVideo is still attached.
		                            if("video".equals(par.getType())){
		                            	FavVideo video = new FavVideo();
		                            	if(par.getFavFile() != null && par.getFavFile().size() > 0){
		                            		video.setVideoPath(par.getFavFile().get(0).getFilePath());
		                            		par.setFavFile(null);
		                            	}
		                            	if(par.getFavImage() != null && par.getFavImage().size() > 0){
		                            		video.setImgPath(par.getFavImage().get(0).getImagePath());
		                            		video.setImgThumb(par.getFavImage().get(0).getImageThumb());
		                            		par.setFavImage(null);
		                            	}
		                            	if(video != null) par.setFavVideo(video); 
		                            }
		                            }
		                            
		                          //如果为原有收藏信息
		                            if(isLoadOld){
		                            	FavUser favUser;
		                            	// A FavUser is created even when the content has no usable
		                            	// user. It then stays empty, so every old-format item
		                            	// still gets a non-null owner object.
		                            	favUser =new FavUser();
		                        		//用户信息
		                        		if(objectInfo.has("user")&&!objectInfo.getString("user").equals("null")&&!objectInfo.getString("user").equals("")){
		                        			JSONObject user = objectInfo.getJSONObject("user");
		                        			favUser.setUser_id(user.getString("user_id"));
		                        			favUser.setNick_name(user.getString("nick_name"));
		                        			favUser.setFace_thumb(user.getString("face_thumb"));
		                        			if (user.has("roles")) {
		                        				favUser.setRoles(user.getString("roles"));
		                        			}
		                        			if (user.has("sex")) {
		                        				favUser.setSex(Integer.parseInt(user.getString("sex")));
		                        			}
		                        		}
		                        		//文本收藏
		                                if(objectInfo.has("text")&&!objectInfo.getString("text").equals("null")&&!objectInfo.getString("text").equals("")){
		                                	
		                                	// Plain text needs both file and img present as the
		                                	// literal text "null". getString throws when either
		                                	// key is absent, which aborts the rest of the list. An
		                                	// empty string in either field does not qualify here.
		                                	if(objectInfo.getString("file").equals("null")&&objectInfo.getString("img").equals("null")){
		                                		FavorParent txt = new FavorParent();
		                                		txt.setId(id);
		                                		txt.setFavUser(favUser);
		                                		
		                                		boolean isTxt=true;
		                                		// The text is compared with my_report_title, and
		                                		// remark with my_report_title2 through
		                                		// my_report_title7; any match marks a report. remark
		                                		// must exist at this point, or getString throws. A
		                                		// text equal to fav_link makes a link, and any other
		                                		// text makes a text item.
		                                		if(objectInfo.getString("text").equals(context.getString(R.string.my_report_title))||objectInfo.getString("remark").equals(context.getString(R.string.my_report_title2))||objectInfo.getString("remark").equals(context.getString(R.string.my_report_title3))||objectInfo.getString("remark").equals(context.getString(R.string.my_report_title4))||objectInfo.getString("remark").equals(context.getString(R.string.my_report_title5))||objectInfo.getString("remark").equals(context.getString(R.string.my_report_title6))||objectInfo.getString("remark").equals(context.getString(R.string.my_report_title7))){
		                                			txt.setType("report");
		                                		}else if (objectInfo.has("text") && context.getString(R.string.fav_link).equals(objectInfo.getString("text"))){
		                                			txt.setType("link");
												}else if (objectInfo.has("text")) {
		                                			txt.setType("text");
												}
		                                		
		                                		//如果收藏类是位置信息，将文本设置为空，显示时排除此项目
		                                		if(objectInfo.has("location")){
		                                			// A usable location means the text belongs to a
		                                			// location favorite, so the text is not added on its
		                                			// own; the location rule further down creates that
		                                			// item. The zero-pair filter used there is not
		                                			// applied in this test.
		                                			if(!(TextUtils.isEmpty(objectInfo.getString("location")) || objectInfo.getString("location").equals("null"))){
		                                				isTxt=false;
		                                			}
		                                		}
		                                		//如果文本类型是报告类型     将链接进行解析  如果只是普通的文本 直接显示
		                                		String text = objectInfo.getString("text");
		                                		try{
		                                			if(null != text){
		                                    			// When the text parses as a JSON object it is read
		                                    			// as a report payload and the item is added right
		                                    			// away, whatever the location test decided. The type
		                                    			// switches to report only if a report key exists.
		                                    			// Plain text makes the constructor throw, the catch
		                                    			// only logs, and isTxt decides afterwards.
		                                    			JSONObject jobj = new JSONObject(text);
		                        					ReportItem favReport = new ReportItem();
								                        if(jobj.has("report")){
								                        	txt.setType("report");
								                        	String reportUrl = jobj.getString("report");
								                        	favReport.setUrl(reportUrl);
								                        }
								                        if(jobj.has("type")){
								                        	int reportType = jobj.getInt("type");
								                        	favReport.setType(reportType);
								                        }
								                        if(jobj.has("text")){
								                        	String reportText = jobj.getString("text");
								                        	favReport.setText(reportText);
								                        }
		                                    			isTxt=false;
		                                    			txt.setReportItem(favReport);
		                                    			parent.add(txt);
		                                			}
		                                		}catch(Exception e){
		                                			e.printStackTrace();
		                                		}
		                                		// Only text that was not JSON and not tied to a
		                                		// location reaches here. formatCommt is called for
		                                		// this item, but not for the JSON-payload item added
		                                		// above.
		                                		if(isTxt){
		                                			txt.setText(objectInfo.getString("text"));
		                                			txt.formatCommt(jsonObject, objectInfo);
		                                			parent.add(txt);
		                                		}
		                                	}
		                                }
		                                //新闻信息
		                                if(objectInfo.has("text")&&!objectInfo.getString("text").equals("null")&&!objectInfo.getString("text").equals("")&&objectInfo.has("img")&&!objectInfo.getString("img").equals("null")&&!objectInfo.getString("img").equals("")){
		                                	// Text together with a non-empty img makes a candidate
		                                	// news item. If any img element is itself an array,
		                                	// isNews becomes true and the candidate is dropped,
		                                	// leaving nested pairs to the picture rule. For a flat
		                                	// array every pass copies items 0 and 1 of the whole
		                                	// array, so ["t","p"] yields two equal images.
		                                	JSONArray imgsArray = objectInfo.getJSONArray("img");
		                                	FavorParent news = new FavorParent();
		                                	news.setId(id);
		                                	news.setFavUser(favUser);
		                                	FavImage img;
		                                	List<FavImage> imageFav=new ArrayList<FavImage>();
		                                	boolean isNews=false;
		                                	for(int k=0;k<imgsArray.length();k++){
		                                		img=new FavImage();
		                                		try {
		                                			imgsArray.getJSONArray(k);
		                                			isNews=true;
		                                		} catch (Exception e) {
		                                			try {
		                                				img.setImageThumb((String)imgsArray.get(0));
		                                				img.setImagePath((String)imgsArray.get(1));

		                                			} catch (Exception e2) {
		                                				e2.printStackTrace();
		                                			}
		                                		}
		                                		// img is appended on every pass, even when the
		                                		// fallback failed and left it empty. The list length
		                                		// therefore always equals the img array length.
		                                		imageFav.add(img);
		                                	}
		                                	if (!isNews) {
		                                		news.setType("news");
		                                		news.formatCommt(jsonObject, objectInfo);
		                                		news.setText(objectInfo.getString("text"));
		                                		news.setFavImage(imageFav);
		                                		parent.add(news);
		                                	}
		                                	
		                                	
		                                }
		                                //名片收藏
		                                if(objectInfo.has("card")&&!objectInfo.getString("card").equals("null")&&!objectInfo.getString("card").equals("")){
		                                	// The old-format card requires the same keys as the
		                                	// typed card parse, and a missing one aborts the list.
		                                	// The item gets type card and a formatCommt call
		                                	// before it is added.
		                                	FavorParent par = new FavorParent();
		                                	par.setId(id);
		                                	par.setFavUser(favUser);
		                                	FavCard fc =new FavCard();
		                                	JSONObject card = objectInfo.getJSONObject("card");
		                                	fc.setUserId(card.getString("user_id"));
		                                	fc.setCardNickName(card.getString("nick_name"));
		                                	fc.setCardFace_thumb(card.getString("face_thumb"));
		                                	fc.setCardFace_url(card.getString("face_url"));
		                                	if (card.has("roles")) {
		                                		fc.setRoles(card.getString("roles"));
		                                	}
		                                	if (card.has("sex")) {
		                                		fc.setSex(Integer.parseInt(card.getString("sex")));
		                                	}
		                                	par.setType("card");
		                                	par.formatCommt(jsonObject, objectInfo);
		                                	par.setFavCard(fc);
		                                	parent.add(par);
		                                }
		                               //位置收藏
		                                if(objectInfo.has("location")&&!objectInfo.getString("location").equals("null")&&!objectInfo.getString("location").equals("")&&!objectInfo.getString("location").equals("[\"0.000000\",\"0.000000\"]")){
		                                	// Besides the first two coordinates, the old-format
		                                	// location copies text when present. It requires
		                                	// remark, since getString throws without it. The
		                                	// zero-pair text is filtered exactly as in the typed
		                                	// branch.
		                                	JSONArray locationArray = objectInfo.getJSONArray("location");
		                                	FavorParent par = new FavorParent();
		                                	par.setId(id);
		                                	par.setFavUser(favUser);
		                                	List<FavLocation> favLocations = new ArrayList<FavLocation>();
		                                	FavLocation locat = new FavLocation();
		                                	if(objectInfo.has("text")){
		                                		par.setText(objectInfo.getString("text"));
		                                	}
		                                	par.setRemark(objectInfo.getString("remark"));
		                                	locat.setLat(locationArray.getString(0));
		                                	locat.setLon(locationArray.getString(1));
		                                	par.setType("location");
		                                	par.formatCommt(jsonObject, objectInfo);
		                                	favLocations.add(locat);
		                                	par.setFavLocations(favLocations);
		                                	parent.add(par);
		                                }
		                              //图片收藏
		                                if(objectInfo.has("img")&&!objectInfo.getString("img").equals("null")&&!objectInfo.getString("img").equals("")&&objectInfo.getString("location").equals("null")&&(objectInfo.getString("file").equals("null")||objectInfo.getString("file").equals(""))){
		                                	// A picture needs location to be the literal "null"
		                                	// and file to be "null" or empty; both keys must exist
		                                	// or getString throws. Only nested [thumb, path]
		                                	// elements are kept, and the item is added when at
		                                	// least one was read. text must then exist too, for
		                                	// the setText call.
		                                	JSONArray imgsArray = objectInfo.getJSONArray("img");
		                                	FavorParent video = new FavorParent();
		                                	video.setId(id);
		                                	video.setFavUser(favUser);
		                                	FavImage img;
		                                	List<FavImage> imageFav=new ArrayList<FavImage>();
		                                	boolean isVo=false;
		                                	for(int k=0;k<imgsArray.length();k++){
		                                		try {
		                                			img=new FavImage();
		                                			JSONArray imgArray = imgsArray.getJSONArray(k);
		                                			img.setImageThumb(imgArray.getString(0));
		                                			img.setImagePath(imgArray.getString(1));
		                                			imageFav.add(img);
		                                			isVo=true;
		                                		} catch (Exception e) {
		                                			e.printStackTrace();
		                                		}
		                                	}
		                                	if (isVo) {
		                                		video.setType("picture");
		                                		video.formatCommt(jsonObject, objectInfo);
		                                		video.setText(objectInfo.getString("text"));
		                                		video.setFavImage(imageFav);
		                                		parent.add(video);
		                                	}
		                                	
		                                	
		                                }
		                              //录音信息
		                                if(objectInfo.has("voice")&&!objectInfo.getString("voice").equals("null")&&!objectInfo.getString("voice").equals("")){
		                                	// The old-format voice rule puts all voice paths into
		                                	// one item, with durations from getVoiceTime. It
		                                	// applies whenever voice is usable, independently of
		                                	// the text rules above.
		                                	JSONArray voiceArray = objectInfo.getJSONArray("voice");
		                                	FavorParent voice = new FavorParent();
		                                	voice.setId(id);
		                                	voice.setFavUser(favUser);
		                                	voice.setType("voice");
		                                	voice.formatCommt(jsonObject, objectInfo);
		                                	FavVoice fv;
		                                	List<FavVoice> voiceFav=new ArrayList<FavVoice>();
		                                	for(int k=0;k<voiceArray.length();k++){
		                                		fv = new FavVoice();
		                                		fv.setvPath(voiceArray.getString(k));
		                                		fv.setTimeLenght(FavoriteLogic.getInstance(context).getVoiceTime(voiceArray.getString(k)));
		                                		voiceFav.add(fv);
		                                	}
		                                	voice.setFavVoice(voiceFav);
		                                	parent.add(voice);
		                                }
		                                //附件信息
		                                if(objectInfo.has("file")&&!objectInfo.getString("file").equals("null")&&!objectInfo.getString("file").equals("")){
		                                	// Old-format file content splits three ways. A remark
		                                	// equal to "report" makes a report whose text may
		                                	// carry a JSON payload; otherwise a usable img marks a
		                                	// video with a cover; otherwise the item is a plain
		                                	// file list with text and remark. remark, and text in
		                                	// each branch, must exist or getString throws. The
		                                	// item is added in every case.
		                                	JSONArray fileArray = objectInfo.getJSONArray("file");
		                                	FavorParent file = new FavorParent();
		                                	file.setId(id);
		                                	file.setFavUser(favUser);
		                                	file.formatCommt(jsonObject, objectInfo);
		                                	List<FavFile> fileFav=new ArrayList<FavFile>();  
		                                	if(objectInfo.getString("remark").equals("report")){
		                                		file.setType("report");
		                                		file.setText(objectInfo.getString("text"));
		                                		ReportItem favReport;
		                                		String text = objectInfo.getString("text");
		                                		try{
		                                			if(null != text){
		                                				JSONObject jobj = new JSONObject(text);
		                                				favReport = new ReportItem();
		                                				if(jobj.has("report")){
		                                					file.setType("report");
		                                					String reportUrl = jobj.getString("report");
		                                					favReport.setUrl(reportUrl);
		                                				}
		                                				if(jobj.has("type")){
		                                					int reportType = jobj.getInt("type");
		                                					favReport.setType(reportType);
		                                				}
		                                				if(jobj.has("text")){
		                                					String reportText = jobj.getString("text");
		                                					favReport.setText(reportText);
		                                				}
		                                				file.setReportItem(favReport);
		                                			}
		                                		}catch(Exception e){
		                                			e.printStackTrace();
		                                		}
		                                		
		                                	}else if(objectInfo.has("img")&& objectInfo.getString("img") != null&& !objectInfo.getString("img").equals("null")){
		                                		//视频播放
		                                		file.setType("video");; 
		                                		file.setText(objectInfo.getString("text"));
		                                		FavVideo video = new FavVideo();
		                                		if(objectInfo.has("img")){
		                                			JSONArray imgArr = objectInfo.getJSONArray("img");
		                                			if(imgArr != null && imgArr.length() > 0){
		                                				// Every pass reads element 0, so the cover always
		                                				// comes from the first pair, however long the array
		                                				// is. If element 0 is not an array, as in a flat
		                                				// ["t","v"], the fallback takes the first two
		                                				// strings as thumb and image path, and errors there
		                                				// are silently ignored.
		                                				for(int index = 0 ; index < imgArr.length(); index ++){
		                                					try{
		                                						JSONArray imgSS= imgArr.getJSONArray(0);
		                                						if(imgSS != null && imgSS.length() > 0){
		                                							video.setImgThumb(imgSS.getString(0));
		                                							video.setImgPath(imgSS.getString(1));
		                                						}
		                                					}catch(Exception e){
		                                						String thumbURL = null,videoURL = null;
		                                						try{
		                                							if((thumbURL = imgArr.getString(0)) != null){
		                                								video.setImgThumb(thumbURL);
		                                							}
		                                							if((videoURL = imgArr.getString(1)) != null){
		                                								video.setImgPath(videoURL);
		                                							}
		                                							
		                                						}catch(Exception ee){}
		                                					}
		                                				}
		                                			}
		                                		}
		                                		// The video address is the first file entry. Further
		                                		// file entries are not kept for video items.
		                                		video.setVideoPath(fileArray.getString(0));
		                                		file.setFavVideo(video);
		                                	}else{
		                                		file.setType("file");
		                                		for(int k=0;k<fileArray.length();k++){
		                                			FavFile favFile=new FavFile();
		                                			favFile.setFilePath(fileArray.getString(k));
		                                			fileFav.add(favFile);
		                                		}
		                                		file.setFavFile(fileFav);
		                                		file.setText(objectInfo.getString("text"));
		                                		file.setRemark(objectInfo.getString("remark"));
		                                		
		                                	}
		                                	
		                                	parent.add(file);
		                                	
		                                }
		                            	
		                              
		                             //多媒体信息
		                                if(objectInfo.has("path")&&!objectInfo.getString("path").equals("null")&&!objectInfo.getString("path").equals("")){
		                                	// The old-format travel rule reads the path pair as in
		                                	// the typed branch, index 0 as UID and index 1 as
		                                	// serial. The item is always typed travel and gets
		                                	// formatCommt.
		                                	JSONArray pathArray = objectInfo.getJSONArray("path");
		                                	FavorParent par = new FavorParent();
		                                	par.setId(id);
		                                	par.setFavUser(favUser);
		                                	FavPath path =new FavPath();
		                                	par.setType("travel");
		                                	par.formatCommt(jsonObject, objectInfo);
		                                	path.setSerial(pathArray.getString(1));
		                                	path.setOTripRecordUID(pathArray.getString(0));
		                                	par.setFavPath(path);
		                                	parent.add(par);
		                                }
		                            }
		                        
		                        }
		                    }
		                } catch (Exception e) {
		                	e.printStackTrace();
		                    // Any uncaught error, such as a missing required key or non-numeric
		                    // text for a number, ends the loop here. parser_err is appended, and
		                    // the items built so far still go out through finally.
		                    msg.append(context.getResources().getString(R.string.parser_err));
		                }finally{
		                	// Status 4 goes with the list whenever at least one item exists, even
		                	// if msg also holds an error. Otherwise the callback gets 5 with the
		                	// collected message and no data.
		                	if (parent != null&&parent.size() != 0) {
		                        callback.onResponse(4, 0, 0, msg.toString(), parent);
		                    }else{
		                    	callback.onResponse(5, 0, 0, msg.toString(), null);
		                    }
		                }
		            }
		        });

             }
			
			@Override
			public void searchActionFaile() {
				// The endpoint lookup failed, so no request was sent. The callback gets 8 with no
				// message or data.
				callback.onResponse(8, 0, 0, null, null);
			}
		});
	}
	

	
	/**
	 * These codes are the numbers getCollectByType reads and collectAdd writes as the content
	 * type. For example, TYPE_CARD 0x09 is the 9 mapped to card, and TYPE_PRODUCT 0x0D is the 13
	 * mapped to product.
	 */
	public static final int TYPE_TEXT=0x01;//文字 默认
	public static final int TYPE_PRODUCT=0x0D;//产品
	public static final int TYPE_LINK=0x0A;//link
	public static final int TYPE_FILE=0x05;//file
	public static final int TYPE_NEWS=0x0B;//图文news
	/**
	 * 0x0E is 14, the code mapped to order both when reading lists and when collectAdd writes
	 * content.
	 */
	public static final int TYPE_ORDER=0x0E;//订单
	public static final int TYPE_VOICE=0x03;//音频
	public static final int TYPE_VIDEO=0x04;//视频 大多情况下是文件
	public static final int TYPE_PICTURE=0x02;//纯图片
	public static final int TYPE_LOCATION=0x06;//位置
	public static final int TYPE_CARD=0x09;//名片
	public static final int TYPE_TRAVEL=0x08;//3D行程
	public static final int TYPE_REPORT=0x07;//报告
	
	/**
	 * 0x12 is 18. collectAdd writes it for posts, and getCollectByTypeAi reads it back as posts.
	 */
	public static final int TYPE_POSTS=0x12;//帖子信息
	/**
	 * 0x0F is 15, the event code used by getCollectByType, getCollectByTypeAi and collectAdd
	 * alike.
	 */
	public static final int TYPE_EVENT=0x0F;//活动信息
	/**
	 * 0x11 is 17. collectAdd writes it for goods, and getCollectByTypeAi reads it back as goods.
	 */
	public static final int TYPE_SHANGPIN = 0x11;//商品信息

	private InterfaceDao dao;


    /**
     * Lists favorites of one type, page by page. Unlike getMyFavorteList, it reads the reply
     * envelope through JSONMsg, reads the content type as a number with getInt and maps it to a
     * name, and also parses event blocks. Once a body is present, the callback gets status, 0, the
     * server code, the server message and the list, which may be empty. It gets 3 on transport
     * failure and 8 when the endpoint is not found.
     */
    public void getCollectByType(final String index, final String size, final String type, final HttpResponseEntityCallBack<List<FavorParent>> object) {
        String url = InterfaceConfig.COLLECT_GET_BY_TYPE;
        searchAction(url, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String url) {
                // The request carries only type, index and size. HttpParamsUtils.getRequestUrl,
                // with first argument 1, and getRequestParams both build from this same map, so a
                // new parameter has to be added here to reach the server.
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", type);
                params.put("index", index);
                params.put("size", size);
                Log.d("SYW", "searchActionSuccess=" + url);
                url = HttpParamsUtils.getRequestUrl(1, url, params);
                http.send(context, HttpRequest.HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // status_code starts at 5 and becomes 4 only after the whole data array
                        // was read without an exception. code and message stay -1 and empty until
                        // the envelope is decoded.
                        JSONMsg msg = new JSONMsg();
                        int status_code = 5;
                        List<FavorParent> list_par = new ArrayList<FavorParent>();
                        int code = -1;
                        String message = "";
                        // A null response or null body skips parsing and the finally block, so the
                        // callback is not called for such a reply.
                        if (responseInfo != null && responseInfo.result != null) {
                            try {
                                msg.decode(new JSONObject(responseInfo.result));
                                code = msg.getCode();
                                message = msg.getMsg();
                                // When the envelope has no data array the loop is skipped and
                                // status stays 5. The callback still runs, with the server code,
                                // its message and an empty list.
                                JSONArray array = msg.getJsonArray();
                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {

                                        JSONObject jsonEntity = array.getJSONObject(i);
                                        // The content of each entry is a JSON string and is parsed
                                        // a second time. A missing or malformed content ends the
                                        // loop with status 5, but the items built so far are still
                                        // passed to the callback.
                                        JSONObject jsonObject = new JSONObject(jsonEntity.getString("content"));
                                        // 无类型或类型未知时按旧格式解析
                                        boolean isLoadOld = false;
                                        String favId = null;
                                        // 收藏ID
                                        if (jsonEntity.has("id")) {
                                            favId = jsonEntity.getString("id");
                                        }

                                        // 解析JSON
                                        if (jsonObject.has("type") && !jsonObject.getString("type").equals("null") && !jsonObject.getString("type").equals("")) {
                                            FavorParent par = new FavorParent();
                                            par.setId(favId);
                                            if (jsonEntity.has("created")) {
                                                par.setFarvTime(jsonEntity.getString("created"));
                                            }
                                            // 内容
                                            if (jsonObject.has("text")) {
                                                par.setText(jsonObject.getString("text"));
                                            }
                                            // 名片
                                            if (jsonObject.has("card") && !jsonObject.getString("card").equals("null") && !jsonObject.getString("card").equals("")) {
                                                FavCard fc = new FavCard();
                                                JSONObject objCard = jsonObject.getJSONObject("card");
                                                // user_id, nick_name, face_thumb and face_url are
                                                // required, as in getMyFavorteList. A card without
                                                // roles or sex still builds, but a non-numeric sex
                                                // throws and ends the loop.
                                                fc.setUserId(objCard.getString("user_id"));
                                                fc.setCardNickName(objCard.getString("nick_name"));
                                                fc.setCardFace_thumb(objCard.getString("face_thumb"));
                                                fc.setCardFace_url(objCard.getString("face_url"));
                                                if (objCard.has("roles"))
                                                    fc.setRoles(objCard.getString("roles"));
                                                if (objCard.has("sex"))
                                                    fc.setSex(Integer.parseInt(objCard.getString("sex")));
                                                par.setFavCard(fc);
                                            }

                                            // 收藏人
                                            if (jsonObject.has("user") && !jsonObject.getString("user").equals("null") && !jsonObject.getString("user").equals("")) {
                                                FavUser favUser = new FavUser();
                                                JSONObject objUser = jsonObject.getJSONObject("user");
                                                favUser.setUser_id(objUser.getString("user_id"));
                                                favUser.setNick_name(objUser.getString("nick_name"));
                                                favUser.setFace_thumb(objUser.getString("face_thumb"));
                                                if (objUser.has("roles"))
                                                    favUser.setRoles(objUser.getString("roles"));
                                                if (objUser.has("sex"))
                                                    favUser.setSex(Integer.parseInt(objUser.getString("sex")));
                                                par.setFavUser(favUser);
                                            }
                                            // 地址
                                            if (jsonObject.has("location") && !jsonObject.getString("location").equals("null") && !jsonObject.getString("location").equals("") && !jsonObject.getString("location").equals("[\"0.000000\",\"0.000000\"]")) {
                                                // The exact text ["0.000000","0.000000"] has already
                                                // been filtered out. Element 0 is read as latitude
                                                // and element 1 as longitude, and only that single
                                                // pair is stored.
                                                JSONArray arrayLocat = jsonObject.getJSONArray("location");
                                                List<FavLocation> fls = new ArrayList<FavLocation>();
                                                FavLocation fl = new FavLocation();
                                                fl.setLat(arrayLocat.getString(0));
                                                fl.setLon(arrayLocat.getString(1));
                                                fls.add(fl);
                                                par.setFavLocations(fls);
                                            }
                                            // 语音

                                            if (jsonObject.has("voice") && !jsonObject.getString("voice").equals("null") && !jsonObject.getString("voice").equals("")) {
                                                // Each path gets its duration from
                                                // FavoriteLogic.getVoiceTime and is logged at error
                                                // level with tag http plus its index.
                                                JSONArray array_voice = jsonObject.getJSONArray("voice");
                                                List<FavVoice> listStr = new ArrayList<FavVoice>();

                                                for (int j = 0; j < array_voice.length(); j++) {
                                                    FavVoice fv = new FavVoice();
                                                    fv.setvPath(array_voice.getString(j));
                                                    fv.setTimeLenght(FavoriteLogic.getInstance(context).getVoiceTime(array_voice.getString(j)));
                                                    Log.e("http" + j, array_voice.getString(j));
                                                    listStr.add(fv);

                                                }
                                                par.setFavVoice(listStr);
                                            }
                                            // 相片
                                            if (jsonObject.has("img") && !jsonObject.getString("img").equals("null") && !jsonObject.getString("img").equals("")) {
                                                // Nested [thumb, path] elements are read directly.
                                                // Any other element falls back to items 0 and 1 of
                                                // the whole array, and finally adds the FavImage
                                                // either way, so the list has one entry per element.
                                                JSONArray imagArray = jsonObject.getJSONArray("img");
                                                List<FavImage> listImg = new ArrayList<FavImage>();
                                                for (int k = 0; k < imagArray.length(); k++) {
                                                    FavImage img = new FavImage();
                                                    try {
                                                        JSONArray imgArray = imagArray.getJSONArray(k);
                                                        img.setImageThumb(imgArray.getString(0));
                                                        img.setImagePath(imgArray.getString(1));
                                                        listImg.add(img);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        try {

                                                            img.setImageThumb((String) imagArray.get(0));
                                                            img.setImagePath((String) imagArray.get(1));

                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        } finally {
                                                            if (img != null) {
                                                                listImg.add(img);

                                                            }
                                                        }
                                                    }

                                                }
                                                par.setFavImage(listImg);
                                            }
                                            // 轨迹
                                            if (jsonObject.has("path") && !jsonObject.getString("path").equals("null") && !jsonObject.getString("path").equals("")) {
                                                // Index 0 is the trip record UID and index 1 the
                                                // serial, matching what collectAdd writes.
                                                // formatCommt is called only for items carrying a
                                                // path.
                                                JSONArray arrayPath = jsonObject.getJSONArray("path");
                                                FavPath path = new FavPath();
                                                par.formatCommt(jsonEntity, jsonObject);
                                                path.setSerial(arrayPath.getString(1));
                                                path.setOTripRecordUID(arrayPath.getString(0));
                                                par.setFavPath(path);
                                            }
                                            // 文件
                                            if (jsonObject.has("file") && !jsonObject.getString("file").equals("null") && !jsonObject.getString("file").equals("")) {

                                                JSONArray array_file = jsonObject.getJSONArray("file");
                                                List<FavFile> listFiel = new ArrayList<FavFile>();
                                                for (int j = 0; j < array_file.length(); j++) {
                                                    FavFile ff = new FavFile();
                                                    ff.setFilePath(array_file.getString(j));
                                                    listFiel.add(ff);
                                                }
                                                par.setFavFile(listFiel);
                                            }
                                            if (jsonObject.has("remark")) {
                                                par.setRemark(jsonObject.getString("remark"));
                                            }
                                            // 获取商家修理服务
                                            try {
                                                // A bad maintenance_service value costs only the
                                                // bean, never the list. A non-object value leaves
                                                // jso null, and an empty BusinessBean is still
                                                // attached. level falls back to 0 when absent or
                                                // empty.
                                                if (jsonObject.has("maintenance_service")&& !TextUtils.isEmpty(jsonObject.getString("maintenance_service"))) {
                                                    BusinessBean bb = new BusinessBean();
                                                    JSONObject jso = null;
                                                    try {
                                                        jso = jsonObject.getJSONObject("maintenance_service");
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    try {
                                                        if (jso != null) {
                                                            if (jso.has("facThumbIcoPath")&& !TextUtils.isEmpty(jso.getString("facThumbIcoPath"))) {
                                                                bb.setFacThumbIcoPath(jso.getString("facThumbIcoPath"));
                                                            }
                                                            if (jso.has("goodsName")&& !TextUtils.isEmpty(jso.getString("goodsName"))) {
                                                                bb.setGoodsName(jso.getString("goodsName"));
                                                            }
                                                            if (jso.has("goodType")&& !TextUtils.isEmpty(jso.getString("goodType"))) {
                                                                bb.setGoodType(jso.getInt("goodType"));
                                                            }
                                                            if (jso.has("serOriginalPrice")&& !TextUtils.isEmpty(jso.getString("serOriginalPrice"))) {
                                                                bb.setSerOriginalPrice(jso.getString("serOriginalPrice"));
                                                            }
                                                            if (jso.has("facName")&& !TextUtils.isEmpty(jso.getString("facName"))) {
                                                                bb.setFacName(jso.getString("facName"));
                                                            }
                                                            if (jso.has("goodsId")&& !TextUtils.isEmpty(jso.getString("goodsId"))) {
                                                                bb.setGoodsId(jso.getString("goodsId"));
                                                            }
                                                            if (jso.has("serDiscountsPrice")&& !TextUtils.isEmpty(jso.getString("serDiscountsPrice"))) {
                                                                bb.setSerDiscountsPrice(jso.getString("serDiscountsPrice"));
                                                            }
                                                            if (jso.has("level")&& !TextUtils.isEmpty(jso.getString("level"))) {
                                                                bb.setLevel(jso.getInt("level"));
                                                            }
                                                            else
                                                                bb.setLevel(0);
                                                            if (jso.has("facAddress")&& !TextUtils.isEmpty(jso.getString("facAddress"))) {
                                                                bb.setFacAddress(jso.getString("facAddress"));
                                                            }
                                                            if (jso.has("isGoloGoods")&& !TextUtils.isEmpty(jso.getString("isGoloGoods"))) {
                                                                bb.setIsGoloGoods(jso.getInt("isGoloGoods"));
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    par.setBusinessBean(bb);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            //订单信息的解析
                                            if (jsonObject.has("order")&& !TextUtils.isEmpty(jsonObject.getString("order"))) {
                                                // The order block has no try of its own, so a
                                                // non-empty value that is not a JSON object ends the
                                                // whole list parse. Each field is copied only when
                                                // present and non-empty.
                                                JSONObject jso=jsonObject.getJSONObject("order");
                                                if (jso != null) {
                                                    OrderDetailBean ob = new OrderDetailBean();
                                                    if (jso.has("order_id")&& !TextUtils.isEmpty(jso.getString("order_id"))) {
                                                        ob.setOrder_id(jso.getString("order_id"));
                                                    }
                                                    if (jso.has("product_name")&& !TextUtils.isEmpty(jso.getString("product_name"))) {
                                                        ob.setProduct_name(jso.getString("product_name"));
                                                    }
                                                    if (jso.has("img")&& !TextUtils.isEmpty(jso.getString("img"))) {
                                                        ob.setImg(jso.getString("img"));
                                                    }
                                                    if (jso.has("market_price")&& !TextUtils.isEmpty(jso.getString("market_price"))) {
                                                        ob.setMarket_price(jso.getString("market_price"));
                                                    }
                                                    if (jso.has("price")&& !TextUtils.isEmpty(jso.getString("price"))) {
                                                        ob.setPrice(jso.getString("price"));
                                                    }
                                                    if (jso.has("is_golo_goods")&& !TextUtils.isEmpty(jso.getString("is_golo_goods"))) {
                                                        ob.setIs_golo_goods(jso.getString("is_golo_goods"));
                                                    }
                                                    if (jso.has("create_date")&& !TextUtils.isEmpty(jso.getString("create_date"))) {
                                                        ob.setCreate_date(jso.getString("create_date"));
                                                    }
                                                    if (jso.has("end_time")&& !TextUtils.isEmpty(jso.getString("end_time"))) {
                                                        ob.setEnd_time(jso.getString("end_time"));
                                                    }
                                                    par.setOrderDetailBean(ob);
                                                }
                                            }
                                            //活动信息的解析
                                            if (jsonObject.has("event")&& !TextUtils.isEmpty(jsonObject.getString("event"))) {
                                                // The event is read field by field. A single img
                                                // string is wrapped as a one-element list inside a
                                                // one-element list, the shape collectAdd reads back
                                                // with get(0).get(0). Dates and cycle bounds go
                                                // through Long.parseLong and cat through
                                                // Integer.parseInt; since this block has no try,
                                                // non-numeric text ends the whole list parse.
                                                JSONObject jso=jsonObject.getJSONObject("event");
                                                if (jso != null) {
                                                    EventInfo event = new EventInfo();
                                                    if (jso.has("img")&& !TextUtils.isEmpty(jso.getString("img"))) {
                                                        List<List<String>> images=new ArrayList<List<String>>();
                                                        List<String> image=new ArrayList<String>();
                                                        image.add(jso.getString("img"));
                                                        images.add(image);
                                                        event.setImages(images);
                                                    }
                                                    if (jso.has("event_id")&& !TextUtils.isEmpty(jso.getString("event_id"))) {
                                                        event.setId(jso.getString("event_id"));
                                                    }
                                                    if (jso.has("subject") && !TextUtils.isEmpty(jso.getString("subject"))) {
                                                        event.setSubject(jso.getString("subject"));
                                                    }

                                                    if (jso.has("label") && !TextUtils.isEmpty(jso.getString("label"))) {
                                                        event.setLabel(jso.getString("label"));
                                                    }
                                                    if (jso.has("addr") && !TextUtils.isEmpty(jso.getString("addr"))) {
                                                        event.setAddr(jso.getString("addr"));
                                                    }
                                                    if (jso.has("group_name") && !TextUtils.isEmpty(jso.getString("group_name"))) {
                                                        event.setGroup_name(jso.getString("group_name"));
                                                    }
                                                    if (jso.has("description") && !TextUtils.isEmpty(jso.getString("description"))) {
                                                        event.setDescription(jso.getString("description"));
                                                    }
                                                    if (jso.has("end_date")&& !TextUtils.isEmpty(jso.getString("end_date"))) {
                                                        event.setEnd_date(Long.parseLong(jso.getString("end_date")));
                                                    }
                                                    if (jso.has("start_date")&& !TextUtils.isEmpty(jso.getString("start_date"))) {
                                                        event.setStart_date(Long.parseLong(jso.getString("start_date")));
                                                    }
                                                    if (jso.has("cycle_start")&& !TextUtils.isEmpty(jso.getString("cycle_start"))) {
                                                        event.setCycle_start(Long.parseLong(jso.getString("cycle_start")));
                                                    }
                                                    if (jso.has("cycle_end")&& !TextUtils.isEmpty(jso.getString("cycle_end"))) {
                                                        event.setCycle_end(Long.parseLong(jso.getString("cycle_end")));
                                                    }
                                                    if (jso.has("cat")&& !TextUtils.isEmpty(jso.getString("cat"))) {
                                                        event.setCat(Integer.parseInt(jso.getString("cat")));
                                                    }
                                                    par.setEventInfo(event);
                                                }
                                            }

                                            //判断是哪种类型的收藏
                                            int type = jsonObject.getInt("type");
                                            // getInt accepts 9 or "9", but a textual type such as
                                            // "card" throws and ends the loop with status 5;
                                            // getMyFavorteList, by contrast, expects names. Codes
                                            // 1 through 11, 13, 14 and 15 map to names and add
                                            // par. Any other number, such as 17, sends the content
                                            // to the old-format parse instead.
                                            if (9 == type) {
                                                par.setType("card");
                                                list_par.add(par);
                                            } else if (5 == type) {
                                                par.setType("file");
                                                list_par.add(par);
                                            } else if (10 == type) {
                                                par.setType("link");
                                                list_par.add(par);
                                            } else if (6 == type) {
                                                par.setType("location");
                                                list_par.add(par);
                                            } else if (11 == type) {
                                                par.setType("news");
                                                list_par.add(par);
                                            } else if (2 == type) {
                                                par.setType("picture");
                                                list_par.add(par);
                                            } else if (7 == type) {
                                                par.setType("report");
                                                list_par.add(par);
                                            } else if (1 == type) {
                                                par.setType("text");
                                                list_par.add(par);
                                            } else if (8 == type) {
                                                par.setType("travel");
                                                list_par.add(par);
                                            } else if (4 == type) {
                                                par.setType("video");
                                                list_par.add(par);
                                            } else if (3 == type) {
                                                par.setType("voice");
                                                list_par.add(par);
                                            } else if (13 == type) {
                                                par.setType("product");
                                                list_par.add(par);
                                            } else if (14 == type) {
                                                par.setType("order");
                                                list_par.add(par);
                                            } else if (15 == type) {
                                                par.setType("event");
                                                list_par.add(par);
                                            } else
                                                isLoadOld = true;

                                            // 报告单
                                            if (par != null
                                                    && "report".equals(par.getType())
                                                    && FavoriteLogic.getInstance(context)
                                                    .strNotNull(par.getText())) {

                                                // Report text that parses as a JSON object becomes a
                                                // ReportItem and the raw text is cleared. Plain text
                                                // is left untouched after the logged exception. par
                                                // is already in list_par, so the caller sees the
                                                // change.
                                                String reportJson = par.getText();
                                                try {
                                                    JSONObject reportObj = new JSONObject(reportJson);

                                                    ReportItem report = new ReportItem();

                                                    if (reportObj.has("report_id")) {
                                                        report.setId("" + reportObj.getString("report_id"));
                                                    }

                                                    if (reportObj.has("examination_time")) {
                                                        report.setExamination_time(reportObj.getString("examination_time"));
                                                    }
                                                    if (reportObj.has("type")) {
                                                        report.setType(Integer
                                                                .parseInt(reportObj.getString("type")));
                                                    }

                                                    if (reportObj.has("mine_car_plate_num")) {
                                                        report.setMine_car_plate_num(reportObj.getString("mine_car_plate_num"));
                                                    }

                                                    if (reportObj.has("report")) {
                                                        report.setUrl(reportObj.getString("report"));
                                                    }
                                                    if (reportObj.has("car_logo"))
                                                        report.setCar_logo(reportObj.getString("car_logo"));
                                                    if (reportObj.has("text"))
                                                        report.setText(reportObj.getString("text"));

                                                    par.setReportItem(report);
                                                    par.setText(null);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                            // 视频
                                            if ("video".equals(par.getType())) {
                                                // The first file becomes the video address and the
                                                // first image becomes the cover, and both source
                                                // lists are nulled. With neither present, the item
                                                // gets an empty FavVideo.
                                                FavVideo fv = new FavVideo();
                                                if (par.getFavFile() != null && par.getFavFile().size() > 0) {
                                                    fv.setVideoPath(par.getFavFile().get(0).getFilePath());
                                                    par.setFavFile(null);
                                                }
                                                if (par.getFavImage() != null && par.getFavImage().size() > 0) {
                                                    fv.setImgPath(par.getFavImage().get(0).getImagePath());
                                                    fv.setImgThumb(par.getFavImage().get(0).getImageThumb());
                                                    par.setFavImage(null);
                                                }
                                                if (fv != null)
                                                    par.setFavVideo(fv);
                                            }
                                        } else {
                                            isLoadOld = true;
                                        }

                                        if (isLoadOld) {
                                            // One FavUser is shared by every item produced from
                                            // this raw entry. It stays empty when the content has
                                            // no usable user.
                                            FavUser favUser = new FavUser();

                                            if (jsonObject.has("user") && !jsonObject.getString("user").equals("null") && !jsonObject.getString("user").equals("")) {
                                                JSONObject objUser = jsonObject.getJSONObject("user");
                                                favUser.setUser_id(objUser.getString("user_id"));
                                                favUser.setNick_name(objUser.getString("nick_name"));
                                                favUser.setFace_thumb(objUser.getString("face_thumb"));
                                                if (objUser.has("roles"))
                                                    favUser.setRoles(objUser.getString("roles"));
                                                if (objUser.has("sex"))
                                                    favUser.setSex(Integer.parseInt(objUser.getString("sex")));
                                            }

                                            // Text-only old content needs file and img both
                                            // present as the literal "null". If either key is
                                            // absent, getString throws and the rest of the list is
                                            // lost.
                                            if (jsonObject.has("text") && !jsonObject.getString("text").equals("null") && !jsonObject.getString("text").equals("") && jsonObject.getString("file").equals("null") && jsonObject.getString("img").equals("null")) {
                                                FavorParent txt = new FavorParent();
                                                txt.setId(favId);
                                                txt.setFavUser(favUser);
                                                boolean isTxt = true;
                                                // text equal to my_report_title, or remark equal to
                                                // any of my_report_title2 through my_report_title7,
                                                // marks a report; remark must exist here. A text
                                                // equal to fav_link makes a link, and any other text
                                                // makes a text item.
                                                if (jsonObject.getString("text").equals(context.getString(R.string.my_report_title))
                                                        || jsonObject.getString("remark").equals(context.getString(R.string.my_report_title2))
                                                        || jsonObject.getString("remark").equals(context.getString(R.string.my_report_title3))
                                                        || jsonObject.getString("remark").equals(context.getString(R.string.my_report_title4))
                                                        || jsonObject.getString("remark").equals(context.getString(R.string.my_report_title5))
                                                        || jsonObject.getString("remark").equals(context.getString(R.string.my_report_title6))
                                                        || jsonObject.getString("remark").equals(context.getString(R.string.my_report_title7))) {
                                                    txt.setType("report");
                                                } else if (jsonObject.has("text") && context.getString(R.string.fav_link).equals(jsonObject.getString("text"))) {
                                                    txt.setType("link");
                                                } else if (jsonObject.has("text")) {
                                                    txt.setType("text");
                                                }

                                                // A usable location means the text belongs to a
                                                // location item created further down. The text is
                                                // then not added separately unless it turns out to
                                                // be a JSON payload.
                                                if (jsonObject.has("location")) {
                                                    if (!TextUtils.isEmpty(jsonObject.getString("location")) && !jsonObject.getString("location").equals("null")) {
                                                        // 如果有地点,证明不是封装的文字内容
                                                        isTxt = false;
                                                    }
                                                }
                                                String msgEntity = jsonObject.getString("text");
                                                // Text that parses as a JSON object is added at once
                                                // as a report payload, and its type becomes report
                                                // only if a report key exists. Plain text throws,
                                                // and the catch leaves the decision to isTxt.
                                                if (msgEntity != null) {
                                                    try {
                                                        JSONObject jobj = new JSONObject(msgEntity);
                                                        ReportItem report = new ReportItem();
                                                        if (jobj.has("report")) {
                                                            txt.setType("report");
                                                            String url = jobj.getString("report");
                                                            report.setUrl(url);
                                                        }
                                                        if (jobj.has("type")) {
                                                            int type = jobj.getInt("type");
                                                            report.setType(type);
                                                        }
                                                        if (jobj.has("text")) {
                                                            String text = jobj.getString("text");
                                                            report.setText(text);
                                                        }
                                                        isTxt = false;
                                                        txt.setReportItem(report);
                                                        list_par.add(txt);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // Only text that was not JSON and not tied to a
                                                // location is added here, and only this path calls
                                                // formatCommt for text items.
                                                if(isTxt){
                                                    txt.setText(jsonObject.getString("text"));
                                                    txt.formatCommt(jsonEntity, jsonObject);
                                                    list_par.add(txt);
                                                }
                                            }

                                            // Text with a non-empty img is a candidate news item.
                                            // It is kept only if no img element is itself an
                                            // array. A flat ["t","p"] gives one FavImage per
                                            // element, each holding t and p.
                                            if (jsonObject.has("text") && !jsonObject.getString("text").equals("null") && !jsonObject.getString("text").equals("") && jsonObject.has("img") && !jsonObject.getString("img").equals("null") && !jsonObject.getString("img").equals("")) {
                                                JSONArray imgArray = jsonObject.getJSONArray("img");
                                                FavorParent pf = new FavorParent();
                                                pf.setId(favId);
                                                pf.setFavUser(favUser);

                                                List<FavImage> listImg = new ArrayList<FavImage>();
                                                // 图片项为数组时不按资讯处理
                                                boolean isNews = false;
                                                for (int j = 0; j < imgArray.length(); j++) {
                                                    FavImage img = new FavImage();
                                                    try {
                                                        // Only whether this element is an array matters
                                                        // here. An array element marks the content as a
                                                        // picture rather than news.
                                                        imgArray.getJSONArray(j);
                                                        isNews = true;

                                                    } catch (Exception e) {
                                                        try {
                                                            img.setImageThumb((String) imgArray.get(0));
                                                            img.setImagePath((String) imgArray.get(1));
                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        }
                                                    }
                                                    listImg.add(img);
                                                }
                                                if (!isNews) {

                                                    pf.setType("news");
                                                    pf.formatCommt(jsonEntity, jsonObject);
                                                    pf.setText(jsonObject.getString("text"));
                                                    pf.setFavImage(listImg);
                                                    list_par.add(pf);
                                                }

                                            }
                                            // The old-format card needs the same four keys as the
                                            // typed card, and a missing one aborts the list. The
                                            // item is typed card and gets formatCommt.
                                            if (jsonObject.has("card") && !jsonObject.getString("card").equals("null") && !jsonObject.getString("card").equals("")) {

                                                FavorParent pm = new FavorParent();
                                                pm.setId(favId);
                                                pm.setFavUser(favUser);

                                                FavCard fc = new FavCard();
                                                JSONObject objCard = jsonObject.getJSONObject("card");
                                                fc.setUserId(objCard.getString("user_id"));
                                                fc.setCardNickName(objCard.getString("nick_name"));
                                                fc.setCardFace_thumb(objCard.getString("face_thumb"));
                                                fc.setCardFace_url(objCard.getString("face_url"));
                                                if (objCard.has("roles"))
                                                    fc.setRoles(objCard.getString("roles"));
                                                if (objCard.has("sex"))
                                                    fc.setSex(Integer.parseInt(objCard.getString("sex")));
                                                pm.setType("card");
                                                pm.formatCommt(jsonEntity, jsonObject);
                                                pm.setFavCard(fc);
                                                list_par.add(pm);
                                            }

                                            // The location item copies text when present and
                                            // requires remark. The coordinates are read as element
                                            // 0 latitude and element 1 longitude.
                                            if (jsonObject.has("location") && !jsonObject.getString("location").equals("null") && !jsonObject.getString("location").equals("") && !jsonObject.getString("location").equals("[\"0.000000\",\"0.000000\"]")) {
                                                // 地点
                                                JSONArray imgArray = jsonObject.getJSONArray("location");
                                                FavorParent pf = new FavorParent();
                                                pf.setId(favId);
                                                pf.setFavUser(favUser);

                                                List<FavLocation> fls = new ArrayList<FavLocation>();
                                                FavLocation fl = new FavLocation();
                                                if (jsonObject.has("text")) {
                                                    pf.setText(jsonObject.getString("text"));
                                                }
                                                pf.setRemark(jsonObject.getString("remark"));
                                                fl.setLat(imgArray.getString(0));
                                                fl.setLon(imgArray.getString(1));

                                                pf.setType("location");
                                                pf.formatCommt(jsonEntity, jsonObject);
                                                fls.add(fl);
                                                pf.setFavLocations(fls);
                                                list_par.add(pf);
                                            }

                                            // A picture requires location to be exactly "null" and
                                            // file to be "null" or empty, with both keys present.
                                            // Only nested pairs count, at least one must be read
                                            // for the item to be added, and text must then exist
                                            // for setText.
                                            if (jsonObject.has("img") && !jsonObject.getString("img").equals("null") && !jsonObject.getString("img").equals("") && jsonObject.getString("location").equals("null") && (jsonObject.getString("file").equals("null") || jsonObject.getString("file").equals(""))) {
                                                JSONArray imgArray = jsonObject.getJSONArray("img");
                                                FavorParent pf = new FavorParent();
                                                pf.setId(favId);
                                                pf.setFavUser(favUser);

                                                List<FavImage> listImg = new ArrayList<FavImage>();
                                                boolean isImg = false;
                                                for (int j = 0; j < imgArray.length(); j++) {
                                                    FavImage img = new FavImage();
                                                    try {
                                                        JSONArray childArray = imgArray.getJSONArray(j);
                                                        img.setImageThumb(childArray.getString(0));
                                                        img.setImagePath(childArray.getString(1));
                                                        listImg.add(img);
                                                        isImg = true;

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                if (isImg) {
                                                    pf.setType("picture");
                                                    pf.formatCommt(jsonEntity, jsonObject);
                                                    pf.setText(jsonObject.getString("text"));
                                                    pf.setFavImage(listImg);
                                                    list_par.add(pf);
                                                }

                                            }
                                            // 语音
                                            if (jsonObject.has("voice") && !jsonObject.getString("voice").equals("null") && !jsonObject.getString("voice").equals("")) {
                                                // One voice item holds all paths with their
                                                // durations. It is added whenever voice is usable,
                                                // regardless of the text rules above.
                                                JSONArray array_voice = jsonObject.getJSONArray("voice");
                                                FavorParent pf = new FavorParent();
                                                pf.setId(favId);
                                                pf.setFavUser(favUser);
                                                pf.setType("voice");
                                                pf.formatCommt(jsonEntity, jsonObject);
                                                List<FavVoice> listStr = new ArrayList<FavVoice>();
                                                for (int j = 0; j < array_voice.length(); j++) {
                                                    FavVoice fv = new FavVoice();
                                                    fv.setvPath(array_voice.getString(j));
                                                    fv.setTimeLenght(FavoriteLogic.getInstance(context).getVoiceTime(array_voice.getString(j)));
                                                    listStr.add(fv);
                                                }
                                                pf.setFavVoice(listStr);
                                                list_par.add(pf);
                                            }
                                            // The file item is added in every case. Its type is
                                            // decided by remark and img below, and formatCommt is
                                            // applied before that decision.
                                            if (jsonObject.has("file") && !jsonObject.getString("file").equals("null") && !jsonObject.getString("file").equals("")) {
                                                // 文件
                                                JSONArray fileArray = jsonObject.getJSONArray("file");
                                                FavorParent pf = new FavorParent();
                                                pf.setId(favId);
                                                pf.setFavUser(favUser);

                                                pf.formatCommt(jsonEntity, jsonObject);

                                                List<FavFile> fs = new ArrayList<FavFile>();
                                                // remark must exist, or getString throws. Anything
                                                // other than "report" goes here: a usable img marks
                                                // a video, and anything else becomes a file list
                                                // with text and remark.
                                                if (!jsonObject.getString("remark").equals("report")) {
                                                    if (jsonObject.has("img") && jsonObject.getString("img") != null && !jsonObject.getString("img").equals("null")) {
                                                        //视频

                                                        pf.setType("video");
                                                        pf.setText(jsonObject.getString("text"));
                                                        FavVideo video = new FavVideo();
                                                        if (jsonObject.has("img")) {
                                                            JSONArray imgOrVideUrl = jsonObject.getJSONArray("img");
                                                            if (imgOrVideUrl != null && imgOrVideUrl.length() > 0) {
                                                                for (int k = 0; k < imgOrVideUrl.length(); k++) {
                                                                    try {
                                                                        // Every pass reads element 0, so the cover is the
                                                                        // first pair regardless of array length. A flat
                                                                        // string array makes getJSONArray throw, and the
                                                                        // first two strings are used instead, with errors
                                                                        // ignored.
                                                                        JSONArray item = imgOrVideUrl.getJSONArray(0);
                                                                        if (item != null && item.length() > 0) {
                                                                            video.setImgThumb(item.getString(0));
                                                                            video.setImgPath(item.getString(1));
                                                                        }
                                                                    } catch (Exception e) {
                                                                        //解析出错 再按字符串数组取一次
                                                                        try {
                                                                            String img0 = imgOrVideUrl.getString(0);
                                                                            if (img0 != null) {
                                                                                video.setImgThumb(img0);
                                                                            }
                                                                            String ima1 = imgOrVideUrl.getString(1);
                                                                            if (ima1 != null) {
                                                                                video.setImgPath(ima1);
                                                                            }
                                                                        } catch (Exception e2) {
                                                                            // 忽略
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // Only the first file entry becomes the video
                                                        // address. Further files are not kept for video
                                                        // items.
                                                        video.setVideoPath(fileArray.getString(0));
                                                        pf.setFavVideo(video);
                                                    } else {
                                                        pf.setType("file");
                                                        for (int j = 0; j < fileArray.length(); j++) {
                                                            FavFile ff = new FavFile();
                                                            ff.setFilePath(fileArray.getString(j));
                                                            fs.add(ff);
                                                        }

                                                        pf.setFavFile(fs);

                                                        pf.setText(jsonObject.getString("text"));
                                                        pf.setRemark(jsonObject.getString("remark"));
                                                    }
                                                } else {
                                                    // A remark of "report" makes a report item. Its
                                                    // text, when it parses as a JSON object, supplies
                                                    // the ReportItem's url, type and text.
                                                    pf.setType("report");
                                                    pf.setText(jsonObject.getString("text"));
                                                    String msgEntity = jsonObject.getString("text");
                                                    if (msgEntity != null) {
                                                        try {
                                                            JSONObject jobj = new JSONObject(msgEntity);
                                                            ReportItem report = new ReportItem();
                                                            if (jobj.has("report")) {
                                                                pf.setType("report");
                                                                String url = jobj.getString("report");
                                                                report.setUrl(url);
                                                            }
                                                            if (jobj.has("type")) {
                                                                int type = jobj.getInt("type");
                                                                report.setType(type);
                                                            }
                                                            if (jobj.has("text")) {
                                                                String text = jobj.getString("text");
                                                                report.setText(text);
                                                            }
                                                            pf.setReportItem(report);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                }

                                                // Whichever of the three shapes was chosen, the file
                                                // item is added once.
                                                list_par.add(pf);

                                            }
                                            // The travel item reads path as [UID, serial] like the
                                            // typed branch. It is always typed travel and gets
                                            // formatCommt.
                                            if (jsonObject.has("path") && !jsonObject.getString("path").equals("null") && !jsonObject.getString("path").equals("")) {
                                                // 轨迹
                                                JSONArray arrayPath = jsonObject.getJSONArray("path");
                                                FavorParent pf = new FavorParent();
                                                pf.setId(favId);
                                                pf.setFavUser(favUser);

                                                FavPath path = new FavPath();
                                                pf.setType("travel");
                                                pf.formatCommt(jsonEntity, jsonObject);
                                                path.setSerial(arrayPath.getString(1));
                                                path.setOTripRecordUID(arrayPath.getString(0));
                                                pf.setFavPath(path);
                                                list_par.add(pf);
                                            }
                                        }


                                    }
                                    // Reached only when every entry was read without an exception.
                                    status_code = 4;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                status_code = 5;
                            } finally {
                                // Once a body was present, this runs for success and failure
                                // alike. A parse error therefore still delivers status 5 with the
                                // server code and the items built so far.
                                object.onResponse(status_code, 0, code, message, list_par);
                                Log.d("SYW", "statusCode=" + status_code);
                            }

                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport failures pass 3, the HTTP exception code and the library
                        // message, with no list.
                        object.onResponse(3, 0, error.getExceptionCode(), msg, null);
                    }
                });

            }

            @Override
            public void searchActionFaile() {
                // The endpoint could not be resolved, so no request was sent and the callback gets
                // 8.
                object.onResponse(8, 0, 0, null, null);
            }
        });
    }


    /**
     * Deletes one favorite by its collect_id. action, sign, user_id, app_id and ver travel in the
     * query and collect_id in the POST body, while the signature covers all six values. The
     * callback gets 4 when the reply code is "0" after trimming, 7 with the server msg for any
     * other code, 6 when the body is not JSON, 3 on transport failure and 8 when the endpoint is
     * unknown. A JSON reply without code produces no callback.
     */
    public void collectDelete(String collect_id, boolean enabled, final HttpResponseEntityCallBack callback) throws Exception
    {
        searchAction(InterfaceConfig.COLLECT_DELETE, new SearchCallBack() {
            @Override
            public void searchActionSuccess(final String url) {
                Map<String, String> signMap = new HashMap<String, String>();
                // Keys[0] is the address before "?action=" and Keys[1] the action name. The
                // request goes to Keys[0], so the action travels only as a query parameter. An
                // address that does not split into exactly two parts throws
                // IllegalArgumentException here, before any request is sent.
                String Keys[] =getUrlAndAction(url);
                signMap.put("action", Keys[1]);
                signMap.put("user_id", ApplicationConfig.getUserId());
                signMap.put("app_id", ApplicationConfig.APP_ID);
                signMap.put("ver", ApplicationConfig.APP_VERSION);
                signMap.put("collect_id", collect_id);
                // The sign is computed from signMap alone. signMap and the parameters added below
                // must therefore hold the same values.
                String sign = SignUtils.getSign(ApplicationConfig.getUserToken(), signMap);

                RequestParams params = new RequestParams();
                params.addQueryStringParameter("action", Keys[1]);
                params.addQueryStringParameter("sign", sign);
                params.addQueryStringParameter("user_id", ApplicationConfig.getUserId());
                params.addQueryStringParameter("app_id", ApplicationConfig.APP_ID);
                params.addQueryStringParameter("ver", ApplicationConfig.APP_VERSION);
                // collect_id is the only body parameter. It is still part of the signed map above.
                params.addBodyParameter("collect_id",collect_id);
                http.send(HttpRequest.HttpMethod.POST, Keys[0],
                        params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String json = responseInfo.result;
                                try {
                                    JSONObject jsonObj = new JSONObject(json);
                                    if (jsonObj.has("code")) {
                                        String code = jsonObj.getString("code");
                                        // The code is read as text and trimmed, so both 0 and " 0
                                        // " count as success. A null code cannot reach the success
                                        // branch.
                                        if (code != null && code.trim().equals("0")) {
                                            callback.onResponse(4, 0, 0, null, null);
                                        } else {
                                            String msg = null;
                                            if (jsonObj.has("msg"))
                                                msg = jsonObj.getString("msg");
                                            callback.onResponse(7, 0, 0, msg, null);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Only a JSONException is turned into status 6 here. Any other
                                    // exception type is not caught by this handler.
                                    callback.onResponse(6, 0, 0, null, null);
                                }

                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
                            }
                        });
            }

            @Override
            public void searchActionFaile() {
                callback.onResponse(8, 0, 0, null, null);
            }
        });
    }


    /**
     * 添加收藏
     */
    public void collectAdd(final FavorParent favorParent, boolean enabled, final HttpResponseEntityCallBack<FavorParent> callback) throws Exception
    {
        // Saves one favorite. The FavorParent is converted into a content JSON object with a
        // numeric type and one key per attachment, sent as the single content parameter, and the
        // reply becomes a FavorParent carrying the new id, created time and flag. Early failures
        // report 6: an unknown type, a missing card, travel path or video, or any error while
        // assembling. A non-zero code gives 7, an unreadable reply 6, transport errors 3 and a
        // failed lookup 8.
        searchAction(InterfaceConfig.COLLECT_ADD, new SearchCallBack() {
            @Override
            public void searchActionSuccess(final String url) {
                JSONObject jsonObject = new JSONObject();

                // type stays 0 unless favorParent has one of these names: card 9, file 5, link 10,
                // location 6, news 11, picture 2, report 7, text 1, travel 8, video 4, voice 3,
                // product 13, order 14, event 15, goods 17, posts 18. These are the numbers the
                // list readers map back to names.
                int type = 0;
                if (favorParent != null && favorParent.getType() != null && "card".equals(favorParent.getType())) {
                    type = 9;
                } else if (favorParent != null && favorParent.getType() != null && "file".equals(favorParent.getType())) {
                    type = 5;
                } else if (favorParent != null && favorParent.getType() != null && "link".equals(favorParent.getType())) {
                    type = 10;
                } else if (favorParent != null && favorParent.getType() != null && "location".equals(favorParent.getType())) {
                    type = 6;
                } else if (favorParent != null && favorParent.getType() != null && "news".equals(favorParent.getType())) {
                    type = 11;
                } else if (favorParent != null && favorParent.getType() != null && "picture".equals(favorParent.getType())) {
                    type = 2;
                } else if (favorParent != null && favorParent.getType() != null && "report".equals(favorParent.getType())) {
                    type = 7;
                } else if (favorParent != null && favorParent.getType() != null && "text".equals(favorParent.getType())) {
                    type = 1;
                } else if (favorParent != null && favorParent.getType() != null && "travel".equals(favorParent.getType())) {
                    type = 8;
                } else if (favorParent != null && favorParent.getType() != null && "video".equals(favorParent.getType())) {
                    type = 4;
                } else if (favorParent != null && favorParent.getType() != null && "voice".equals(favorParent.getType())) {
                    type = 3;
                } else if (favorParent != null && favorParent.getType() != null && "product".equals(favorParent.getType())) {
                    type = 13;
                } else if (favorParent != null && favorParent.getType() != null && "order".equals(favorParent.getType())) {
                    type = 14;
                }else  if (favorParent != null && favorParent.getType() != null && "event".equals(favorParent.getType())){
                    type=15;
                }else if (favorParent != null && favorParent.getType() != null && "goods".equals(favorParent.getType())) {
                    type = 17;
                }else if (favorParent != null && favorParent.getType() != null && "posts".equals(favorParent.getType())) {
                    type = 18;
                }
                else if (type == 0) {
                    // Reached only when no name matched, including a null favorParent or a null
                    // type. From here on favorParent is non-null and its type is one of the names
                    // above. The request is not sent.
                    callback.onResponse(6, 0, 0, context.getResources().getString(R.string.not_find_type), null);
                    return;
                }

                try {

                    if (type != 0) {
                        jsonObject.put("type", type);
                    }
                    // Each attachment block below is written only when its object is set, so one
                    // favorite can carry several blocks, for example an order together with a
                    // maintenance_service.
                    if (favorParent != null&&favorParent.getEventInfo()!=null){
                        JSONObject jObject = new JSONObject();
                        //活动信息
                        EventInfo event = favorParent.getEventInfo();
                        // Only the first image of the first inner list is written. An empty outer
                        // or inner list throws IndexOutOfBoundsException, which the outer catch
                        // turns into status 6 with data_assembly. Zero numbers and null texts are
                        // left out, and the event key is added only if at least one field was
                        // written.
                        if (event.getImages()!=null&&((List) event.getImages().get(0)).get(0) != null)
                            jObject.put("img",((List) event.getImages().get(0)).get(0));
                        if (event.getId()!= null)
                            jObject.put("event_id", event.getId());
                        if (event.getSubject() != null)
                            jObject.put("subject", event.getSubject());
                        if (event.getLabel()!= null)
                            jObject.put("label", event.getLabel());
                        if (event.getAddr()!= null)
                            jObject.put("addr", event.getAddr());
                        if (event.getDescription()!= null)
                            jObject.put("description", event.getDescription());
                        if (event.getEnd_date()!= 0)
                            jObject.put("end_date", event.getEnd_date());
                        if (event.getStart_date()!= 0)
                            jObject.put("start_date", event.getStart_date());
                        if (event.getCycle_start()!= 0)
                            jObject.put("cycle_start", event.getCycle_start());
                        if (event.getCycle_end()!= 0)
                            jObject.put("cycle_end", event.getCycle_end());
                        if (event.getCat()!= 0)
                            jObject.put("cat", event.getCat());
                        if (event.getGroup_name() != null)
                            jObject.put("group_name", event.getGroup_name());
                        if (jObject.length()>0){
                            //json添加活动
                            jsonObject.put("event",jObject);
                        }
                    }
                    // Every order key is written, with "" for nulls, so readers always find all of
                    // them. If building the block fails, order becomes an empty string instead of
                    // aborting the request.
                    if (favorParent != null&&favorParent.getOrderDetailBean()!=null){
                        // 订单详情转化
                        try {
                            JSONObject jObject = new JSONObject();
                            OrderDetailBean orderDetailBean=favorParent.getOrderDetailBean();
                            //产品图标

                            if (orderDetailBean.getImg()!=null){
                                jObject.put("img",orderDetailBean.getImg());
                            }else{
                                jObject.put("img","");
                            }
                            if (orderDetailBean.getOrder_id()!= null) {
                                jObject.put("order_id", orderDetailBean.getOrder_id());
                            }else{
                                jObject.put("order_id", "");
                            }

                            if (orderDetailBean.getProduct_name()!=null){
                                jObject.put("product_name", orderDetailBean.getProduct_name());
                            }else{
                                jObject.put("product_name", "");
                             }

                            if (orderDetailBean.getMarket_price()!=null){
                                jObject.put("market_price", orderDetailBean.getMarket_price());
                            }else{
                                jObject.put("market_price", "");
                            }
                            if (orderDetailBean.getPrice()!=null){
                                jObject.put("price", orderDetailBean.getPrice());
                            }else{
                                jObject.put("price", "");
                            }

                            if (orderDetailBean.getIs_golo_goods()!=null){
                                jObject.put("is_golo_goods", orderDetailBean.getIs_golo_goods());
                            }else{
                                jObject.put("is_golo_goods", "");
                            }

                            if (orderDetailBean.getEnd_time()!=null){
                                jObject.put("end_time", orderDetailBean.getEnd_time());
                            }else{
                                jObject.put("end_time", "");
                            }

                            if (orderDetailBean.getCreate_date()!=null){
                                jObject.put("create_date", orderDetailBean.getCreate_date());
                            }else{
                                jObject.put("create_date", "");
                            }
                            jsonObject.put("order",jObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                            jsonObject.put("order", "");
                        }
                    }

                    // Every goods key is written, with "" for null values. A failure while
                    // building stores goods as an empty string and lets the rest of the request
                    // continue.
                    if (favorParent != null&&favorParent.getGoods()!=null){

                            try {


                                JSONObject jObject = new JSONObject();
                                Goods goods=favorParent.getGoods();

                                //图标
                                if (goods.getImg_url()!=null) {
                                    jObject.put("img", goods.getImg_url());
                                }else{
                                    jObject.put("img", "");
                                }

                                if (goods.getName() != null){
                                    jObject.put("goods_name", goods.getName());
                                }else {
                                    jObject.put("goods_name", "");
                                }

                                // A goods type of -1 is written as an empty string under
                                // ind_goods. getCollectByTypeAi reads that key back with getInt
                                // only when it is not empty.
                                if (-1 != goods.getGoodsType()){
                                    jObject.put("ind_goods", goods.getGoodsType());
                                }else {
                                    jObject.put("ind_goods", "");
                                }
                                if (goods.getId() != null) {
                                    jObject.put("goods_id", goods.getId());
                                }else{
                                    jObject.put("goods_id", "");
                                }
                                if (goods.getPub_id() != null) {
                                    jObject.put("pub_id", goods.getPub_id());
                                }else{
                                    jObject.put("pub_id","");
                                }
                              jsonObject.put("goods",jObject);
                            }catch (Exception e) {
                                e.printStackTrace();
                                jsonObject.put("goods", "");
                            }
                    }

                    // tid and subject are the only posts fields written. getCollectByTypeAi reads
                    // back the same two keys into a Posts object.
                    if (favorParent != null&&favorParent.getPostInfo()!=null){

                            try {


                                JSONObject jObject = new JSONObject();

                                //发布信息
                                Posts posts=favorParent.getPostInfo();
                                if (posts.subject != null) {
                                    jObject.put("subject", posts.subject );
                                }else{
                                    jObject.put("subject",  "");
                                }
                                if (posts.tid != null){
                                    jObject.put("tid", posts.tid);
                                }else{
                                    jObject.put("tid", "");
                                }
                                jsonObject.put("posts", jObject);
                            }catch (Exception e) {
                                e.printStackTrace();
                                jsonObject.put("posts", "");
                            }
                    }



                    // goodType 0 is omitted, a goodsId of "-1" and a level of -1 become empty
                    // strings, other nulls become "", and isGoloGoods is written unconditionally.
                    // The readers treat an empty or absent level as 0.
                    if (favorParent != null&&favorParent.getBusinessBean()!=null){
                        try {
                            JSONObject joob = new JSONObject();
                            if (favorParent.getBusinessBean().getFacThumbIcoPath() != null) {
                                joob.put("facThumbIcoPath", favorParent.getBusinessBean().getFacThumbIcoPath());
                            }else{
                                joob.put("facThumbIcoPath", "");
                            }
                            if (favorParent.getBusinessBean().getGoodsName() != null) {
                                joob.put("goodsName", favorParent.getBusinessBean().getGoodsName());
                            }else{
                                joob.put("goodsName", "");
                            }

                            if (favorParent.getBusinessBean().getGoodType() != 0) {
                                joob.put("goodType", favorParent.getBusinessBean().getGoodType());
                            }
                            if (favorParent.getBusinessBean().getSerOriginalPrice() != null) {
                                joob.put("serOriginalPrice", favorParent.getBusinessBean().getSerOriginalPrice());
                            }else{
                                joob.put("serOriginalPrice", "");
                            }
                            if (favorParent.getBusinessBean().getFacName() != null) {
                                joob.put("facName", favorParent.getBusinessBean().getFacName());
                            }else{
                                joob.put("facName", "");
                            }
                            if (favorParent.getBusinessBean().getSerDiscountsPrice() != null) {
                                joob.put("serDiscountsPrice", favorParent.getBusinessBean().getSerDiscountsPrice());
                            }else{
                                joob.put("serDiscountsPrice", "");
                            }
                            if (favorParent.getBusinessBean().getFacAddress() != null) {
                                joob.put("facAddress", favorParent.getBusinessBean().getFacAddress());
                            }else{
                                joob.put("facAddress", "");
                            }
                            if (!"-1".equals( favorParent.getBusinessBean().getGoodsId())) {
                                joob.put("goodsId", favorParent.getBusinessBean().getGoodsId());
                            }else{
                                joob.put("goodsId", "");
                            }

                            if (-1!=favorParent.getBusinessBean().getLevel()) {
                                joob.put("level", favorParent.getBusinessBean().getLevel());
                            }else{
                                joob.put("level","");
                            }

                            joob.put("isGoloGoods", favorParent.getBusinessBean().getIsGoloGoods());

                            jsonObject.put("maintenance_service", joob);
                        } catch (Exception e) {
                            e.printStackTrace();
                            jsonObject.put("maintenance_service", "");
                        }
                    }
                    //   諸報告
                    if ("report".equals(favorParent.getType())) {
                        // A report with a ReportItem stores text as a nested object with type (0
                        // written as ""), plate_number, report and text. getCollectByTypeAi reads
                        // plate_number back into the plate field. Without a ReportItem, the plain
                        // text, or "", is stored instead.
                        if (favorParent != null && favorParent.getReportItem() != null) {
                            JSONObject job = new JSONObject();

                            if (favorParent.getReportItem().getType() != 0) {
                                job.put("type", favorParent.getReportItem().getType());
                            }else{
                                job.put("type", "");
                            }
                            if (favorParent.getReportItem().getMine_car_plate_num() != null) {
                                job.put("plate_number", favorParent.getReportItem().getMine_car_plate_num());
                            }else{
                                job.put("plate_number", "");
                            }
                            if (favorParent.getReportItem().getUrl() != null) {
                                job.put("report", favorParent.getReportItem().getUrl());
                            }else{
                                job.put("report", "");
                            }
                            if (favorParent.getReportItem().getText() != null) {
                                job.put("text", favorParent.getReportItem().getText());
                            }else{
                                job.put("text", "");
                            }

                            jsonObject.put("text", job);

                        } else if (favorParent != null && favorParent.getText() != null) {
                            jsonObject.put("text", favorParent.getText());

                        }else{
                            jsonObject.put("text", "");
                        }

                    } else {
                        // Every other type stores its text, or "" when it is null, so the text key
                        // is always present in the content.
                        if (favorParent != null && favorParent.getText() != null) {
                            jsonObject.put("text", favorParent.getText());
                        }else{
                            jsonObject.put("text", "");
                        }



                    }

                    // The card is stored as the card user's id converted to int. A non-numeric id
                    // throws NumberFormatException, which the catch below reports as 6 with
                    // data_assembly. A card type without a usable card user id stops here with
                    // not_find_type.
                    if (favorParent != null && favorParent.getFavCard() != null && FavoriteLogic.getInstance(context).strNotNull(favorParent.getFavCard().getUserId())) {
                        jsonObject.put("card", Integer.parseInt(favorParent.getFavCard().getUserId()));
                    } else if ("card".equals(favorParent.getType())) {
                        callback.onResponse(6, 0, 0, context.getResources().getString(R.string.not_find_type), null);
                        return;
                    }

                    // remark is always written, "" when null. For travel favorites it is replaced
                    // further down by getRemarkPath.
                    if (favorParent != null && favorParent.getRemark() != null) {

                        jsonObject.put("remark", favorParent.getRemark());
                    }else{
                        jsonObject.put("remark", "");
                    }
                    // The owner is written as a trimmed, int-converted user id, and only when one
                    // is set. A non-numeric id ends in status 6 with data_assembly.
                    if (favorParent != null && favorParent.getFavUser() != null && FavoriteLogic.getInstance(context).strNotNull(favorParent.getFavUser().getUser_id())) {
                        jsonObject.put("user", Integer.parseInt(favorParent.getFavUser().getUser_id().trim()));
                    }
                    // Only the first FavLocation is written, as [lat, lon]. An empty list or a
                    // null latitude writes "" instead, so location is always present.
                    if (favorParent != null && favorParent.getFavLocations() != null && favorParent.getFavLocations().size() > 0) {
                        if (favorParent.getFavLocations().get(0) != null && ((FavLocation) favorParent.getFavLocations().get(0)).getLat() != null) {
                            JSONArray locationArray = new JSONArray();
                            locationArray.put(((FavLocation) favorParent.getFavLocations().get(0)).getLat());
                            locationArray.put(((FavLocation) favorParent.getFavLocations().get(0)).getLon());
                            jsonObject.put("location", locationArray);
                        }else{

                            jsonObject.put("location", "");
                        }

                    }  else{

                        jsonObject.put("location", "");
                    }

                    // Each image becomes a nested [thumb, path] pair, the shape the picture rules
                    // of the readers accept. Without images, img is written as "".
                    if (favorParent != null && favorParent.getFavImage() != null && favorParent.getFavImage().size() > 0) {
                        JSONArray imgArray = new JSONArray();
                        for (FavImage img : favorParent.getFavImage()) {
                            JSONArray imgArray1 = new JSONArray();
                            imgArray1.put(img.getImageThumb());
                            imgArray1.put(img.getImagePath());
                            imgArray.put(imgArray1);
                        }
                        jsonObject.put("img", imgArray);
                    }else{

                        jsonObject.put("img", "");
                    }
                    // Only the voice paths are written. Durations are recomputed by the readers
                    // through getVoiceTime.
                    if (favorParent != null && favorParent.getFavVoice() != null && favorParent.getFavVoice().size() > 0) {
                        JSONArray voiceArray = new JSONArray();
                        for (FavVoice voice : favorParent.getFavVoice()) {
                            voiceArray.put(voice.getvPath());
                        }
                        jsonObject.put("voice", voiceArray);
                    }else{
                        jsonObject.put("voice", "");
                    }
                    // Travel requires a FavPath, or the call stops with 6. remark is overwritten
                    // by favorParent.getRemarkPath(path), path is written as [OTripRecordUID,
                    // serial], the order the readers expect, and plate_number comes from
                    // getCarnums.
                    if ("travel".equals(favorParent.getType()) && favorParent != null) {
                        FavPath path = favorParent.getFavPath();
                        if (path == null) {
                            callback.onResponse(6, 0, 0, context.getResources().getString(R.string.not_find_type), null);
                            return;
                        }
                        String pathJson = favorParent.getRemarkPath(path);
                        jsonObject.put("remark", pathJson);
                        JSONArray pathArray = new JSONArray();
                        pathArray.put(path.getOTripRecordUID());
                        pathArray.put(path.getSerial());
                        jsonObject.put("path", pathArray);
                        jsonObject.put("plate_number", path.getCarnums());
                    }
                    // A video needs a FavVideo with a video path, or the call stops with 6. img is
                    // replaced by a single [thumb, imgPath] pair and file holds only the video
                    // path, the shape the readers turn back into a video item.
                    if ("video".equals(favorParent.getType())) {
                        if (favorParent != null && favorParent.getFavVideo() != null && favorParent.getFavVideo().getVideoPath() != null) {
                            FavVideo video = favorParent.getFavVideo();
                            JSONArray imgArray = new JSONArray();
                            JSONArray imgArray1 = new JSONArray();
                            imgArray1.put(video.getImgThumb());
                            imgArray1.put(video.getImgPath());
                            imgArray.put(imgArray1);
                            jsonObject.put("img", imgArray);
                            JSONArray fileArray = new JSONArray();
                            fileArray.put(video.getVideoPath());
                            jsonObject.put("file", fileArray);
                        }else{
                            jsonObject.put("file", "");

                            callback.onResponse(6, 0, 0, context.getResources().getString(R.string.not_find_type), null);
                            return;
                        }

                    } else {
                        // Non-video favorites write every file path in order, or "" when there are
                        // none.
                        if (favorParent != null && favorParent.getFavFile() != null && favorParent.getFavFile().size() > 0) {
                            JSONArray fileArray = new JSONArray();
                            for (FavFile file : favorParent.getFavFile()) {
                                fileArray.put(file.getFilePath());

                            }
                            jsonObject.put("file", fileArray);
                        }else{
                            jsonObject.put("file", "");
                        }
                    }

                } catch (Exception e1) {
                    // Any exception while assembling, such as a JSONException or a failed number
                    // conversion, reports 6 with data_assembly, and nothing is sent.
                    e1.printStackTrace();
                    callback.onResponse(6, 0, 0, context.getResources().getString(R.string.data_assembly), null);
                    return;
                }
                Log.i("collectAdd_json", "json:" + jsonObject.toString());
                getUrlAndAction(url);
                Map<String, String> signMap = new HashMap<String, String>();
                SignUtils.getSign(ApplicationConfig.getUserToken(), signMap);
                // The content travels as one JSON string under the content key. signMap holds
                // nothing else when the URL and the POST parameters are built from it.
                signMap.put("content", jsonObject.toString());
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, signMap);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
                        HttpParamsUtils.getRequestParams(signMap), new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException erro, String msg) {
                                callback.onResponse(3, 0, erro.getExceptionCode(), msg, null);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String json = responseInfo.result;
                                FavorParent result = new FavorParent();
                                try {
                                    JSONObject jsonObj = new JSONObject(json);
                                    // The code is kept as text and compared with "0" without
                                    // trimming. A reply without code leaves it null and ends in
                                    // status 7.
                                    if (jsonObj.has("code")) {
                                        result.setCode(jsonObj.getString("code"));
                                    }
                                    if ("0".equals(result.getCode())) {
                                        if (jsonObj.has("data")) {
                                            // data must be an object; an array or text throws, and
                                            // the catch reports 6. id, created and flag are each
                                            // copied only when present.
                                            JSONObject data = jsonObj.getJSONObject("data");
                                            if (data != null && data.has("id")) {
                                                result.setId(data.getString("id"));
                                            }
                                            if (data != null && data.has("created")) {
                                                result.setFarvTime(data.getString("created"));
                                            }
                                            if (data != null && data.has("flag")) {
                                                result.setFlag(data.getString("flag"));
                                            }
                                        }
                                        // The returned FavorParent holds only code, id, created
                                        // time and flag, not the content that was sent.
                                        callback.onResponse(4, 0, 0, null, result);
                                    } else {
                                        String msg = null;
                                        if (jsonObj.has("msg"))
                                            msg = jsonObj.getString("msg");
                                        callback.onResponse(7, 0, 0, msg, null);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onResponse(6, 0, 0, null, null);

                                }

                            }

                        });
            }

            @Override
            public void searchActionFaile() {
                callback.onResponse(8, 0, 0, null, null);
            }
        });
    }

/*
 * 体检报告接口
 */

	/**
	 * 删除报告
	 * @param reportId
	 * @param enabled
	 * @param callback 回调信息主体
	 */
	public void deleteReport(final String reportId, final boolean enabled, final HttpResponseEntityCallBack<String> callback) {
		// Deletes a report through REPORT_DELETE with a signed GET of user_id, app_id, ver and id.
		// The callback gets 4 when the integer code is 0 and 7 with the server msg otherwise. It
		// gets 6 when the reply cannot be parsed or the code is not an integer, 3 on transport
		// failure and 8 when the endpoint is unknown. A reply without code produces no callback.
		String urlKey = InterfaceConfig.REPORT_DELETE;
		searchAction(urlKey, new SearchCallBack() {
			
			@Override
				public void searchActionSuccess(String str) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("user_id", ApplicationConfig.getUserId());
					map.put("app_id", ApplicationConfig.APP_ID);
					map.put("ver", ApplicationConfig.APP_VERSION);
					map.put("id", reportId);
					// getUrl adds the action to the map, signs everything with the user token and
					// appends all entries to the base address.
					String urlstr = getUrl(str, map, true).toString();
					http.send(HttpRequest.HttpMethod.GET, urlstr,
							new RequestCallBack<String>() {
	
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									StringBuffer tips = new StringBuffer();
									FavBaseEntity mFavBaseEntity = new FavBaseEntity();
									try {
				
										JSONObject res = new JSONObject(responseInfo.result);
										if (res != null) {
											if (res.has("code")) {
												// 获取当前返回验证码
												mFavBaseEntity.setCode(res
														.getInt("code"));
												// getInt accepts 0 or "0". Other text throws, and
												// the catch reports 6.
												if (mFavBaseEntity.getCode() == 0) { // 成功
													// 执行成功操作
													callback.onResponse(4, 0, 0, null, null);
												} else { // 请求失败
													// 获取错误返回错误消息
													if (res.has("msg")) {
														tips.append(res.getString("msg"));
													}
													callback.onResponse(7, 0, 0, tips.toString(), null);
												}
				
											}
				
										} else {
											callback.onResponse(7, 0, 0, context.getResources()
													.getString(
															R.string.unknown_err1), null);
										}
				
									} catch (Exception e) { // 异常操作
										e.printStackTrace();
										callback.onResponse(6, 0, 0, null, null);
									}
								}
	
								@Override
								public void onFailure(HttpException error, String msg) {
									callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
								}
							});
				}
			
			@Override
				public void searchActionFaile() {
					callback.onResponse(8, 0, 0, null, null);
				}
			});
	}
	
	/**
	 * 删除报告
	 * @param id 报告id
	 * @param type 报告类型
	 * @param callBack
	 */
	public void deleteReport(final String id,final String type, final HttpResponseCallBack callBack){
		// Deletes a report by id through REPORT_DEL_REPORT, adding type only when it is not empty.
		// This overload uses an HttpResponseCallBack whose onResponse takes four arguments:
		// status, 0, the server code and the server message.
		String urlKey = InterfaceConfig.REPORT_DEL_REPORT;
		searchAction(urlKey, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				if(!CommonUtils.isEmpty(type)){
					map.put("type", type);
				}		
				// The address is built by HttpParamsUtils.getRequestUrl with first argument 0, and
				// the GET carries no separate parameters, so everything the server gets is in this
				// URL.
				String urlStr = HttpParamsUtils.getRequestUrl(0, url, map);
				
				http.send(context, HttpRequest.HttpMethod.GET, urlStr, new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Status becomes 4 as soon as the body parses as a JSON object, whatever
						// code the server returned, so callers must inspect the third argument. A
						// non-JSON body keeps 5, together with the values of a JSONMsg that was
						// never decoded.
						int code = 5;
						JSONMsg jsonMsg =new JSONMsg();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							jsonMsg.decode(jsonObject);
							code = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callBack.onResponse(code, 0, jsonMsg.getCode(), jsonMsg.getMsg());
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						error.printStackTrace();
						// Transport failures report 3, with -1 as the code and the library message
						// placed in braces after a fixed prefix.
						callBack.onResponse(3, 0, -1, "delete Report fail.{"+msg+"}");
					}
				});
				
			}
			
			@Override
			public void searchActionFaile() {
				// A failed endpoint lookup sends 8, -1 and a fixed text.
				callBack.onResponse(8, 0, -1, "search url fail.");
			}
		});
	}
	

	/**
	 * 解析内置的示例报告列表数据，不请求服务器。
	 */
	public void getExperienceReportList(final HttpResponseEntityCallBack<List<ReportItem>> callback){
		
		
	

			// The reply is a fixed literal in the getReportList shape: a code, a message and a
			// data array of report objects with keys such as id, examination_time, type, score,
			// post_id, post_num, url and car_logo. No request is made, and the callback runs on
			// the calling thread before this method returns.
			String json="{\"code\":0,\"msg\":\"\",\"data\":[{\"type\":\"1\",\"id\":\"858405\","

					+ "\"examination_time\":\"2015-08-11 18:02:39\",\"score\":\"30\",\"post_id\""

					+ ":\"176429\",\"post_num\":0,\"url\":\"http:\\/\\/sample-host.example:8008\\/application\\/?action=report_site.query_new&param=ODU4NDA1\","

					+ "\"serial_no\":\"966890003212\",\"mine_car_plate_num\":\"京ERYY\",\"car_type_name\":\"进口菲亚特\",\"car_logo\":\"http:\\/\\/sample-host.example:8008\\/res\\/auto_logos\\/37.png\"}"

					+ ",{\"type\":\"1\",\"id\":\"858404\",\"examination_time\":\"2015-08-11 17:55:55\",\"score\":\"30\","

					+ "\"post_id\":\"176428\",\"post_num\":12,\"url\":\"http:\\/\\/sample-host.example:8008\\/application\\/?action=report_site.query_new&param=ODU4NDA0\""

					+ ",\"serial_no\":\"966890003212\",\"mine_car_plate_num\":\"京ERYY\",\"car_type_name\":\"进口菲亚特\",\"car_logo\":\"http:\\/\\/sample-host.example:8008\\/res\\/auto_logos\\/37.png\"}"

					+ ",{\"type\":\"1\",\"id\":\"858403\",\"examination_time\":\"2015-08-11 17:54:17\",\"score\":\"100\""

					+ ",\"post_id\":\"176427\",\"post_num\":0,\"url\":\"http:\\/\\/sample-host.example:8008\\/application\\/?action=report_site.query_new&param=ODU4NDAz\""

					+ ",\"serial_no\":\"966890003212\",\"mine_car_plate_num\":\"京ERYY\",\"car_type_name\":\"进口菲亚特\",\"car_logo\":\"http:\\/\\/sample-host.example:8008\\/res\\/auto_logos\\/37.png\"}]"

					+ ",\"trace\":\"report_service.query_list_report , 0.55574798583984\"}";

			

				StringBuffer msg = new StringBuffer();

				// Collects the parsed reports. The finally block decides between 4 and 7 by
				// whether this list is empty.
				List<ReportItem> data = new ArrayList<ReportItem>();

				try {

					// 对返回数据进行解析

					JSONObject res = new JSONObject(json);

					if (res != null) {

						// code is compared as trimmed text with "0". Any other code copies msg
						// into the message instead of reading data.
						if (res.has("code")) {

							// 获取当前返回验证码

							if (res.getString("code") != null

									&& "0".equals(res.getString("code").trim())) {

								// 执行成功操作

								// 获取返回json数组

								if (res.has("data") && res.getJSONArray("data") != null) {

									JSONArray arr = res.getJSONArray("data");

									if (arr != null && arr.length() > 0) {

										// 返回信息对象列表

										for (int i = 0; i < arr.length(); i++) {

											// 获取信息对象

											JSONObject item = arr.getJSONObject(i);

											ReportItem entity = new ReportItem();

											// Each ReportItem is added before its fields are set,
											// so a failing field leaves a partly filled item that
											// is still returned.
											data.add(entity);

											if (item.has("id")) { // id

												entity.setId(item.getString("id") + "");

											}

											if (item.has("examination_time")) {

												entity.setExamination_time(item.getString(

														"examination_time"));

											}

											if (item.has("type")) {

												// type is read as text and parsed with
												// Integer.parseInt, so "1" works, while a
												// non-numeric type ends the loop.
												entity.setType(Integer

														.parseInt(item.getString("type")));

											}

											if (item.has("mine_car_plate_num")) {

												entity.setMine_car_plate_num(item

														.getString("mine_car_plate_num"));

											}

											if (item.has("url")) {

												entity.setUrl(item.getString("url"));

											}

											if (item.has("car_logo")) {

												entity.setCar_logo(item.getString("car_logo"));

											}

											if (item.has("post_id")) {

												entity.setPost_id(item.getString("post_id"));

											}
											
											if (item.has("post_num")) {

												entity.setPost_num(item.getString("post_num"));

											}
											
											if (item.has("score")) {

												// score uses getInt, which accepts numeric text such
												// as "42" as well as a plain number.
												entity.setScore(item.getInt("score"));

											}

										}

									}

								}

							} else {

								// 获取错误返回错误消息

								if (res.has("msg")) {

									msg.append(res.getString("msg"));

								}

							}

						}

					} else {

						msg.append(context.getResources().getString(

								R.string.unknown_err1));

					}

				} catch (Exception e) { // 异常操作

					e.printStackTrace();

					msg.append(context.getResources().getString(R.string.parser_err));

				} finally {

					// Status 4 goes with the items whenever at least one exists, even after a
					// parse error. Otherwise the callback gets 7 with the message, which is empty
					// when the code was 0 but data was empty.
					if (data != null && data.size() > 0) {

						// 请求成功且已经获取到有效数据

						// 开始通知调度器

						callback.onResponse(4, 0, 0, null,

								data);

					} else { // 请求失败

						// 开始通知调度器

						callback.onResponse(

								7, 0, 0, msg.toString(),

								null);

					}

				}

			

		

	}
	/**
	 * Method getReportList.查询体检报告列表
	 * @param reportId 报告序列号
	 * @param car_id   车辆序列号
	 * @param serial_no  终端序列号
	 * @param type  报告类型
	 * @param page    页码
	 * @param size    每页条数
	 * @param enabled    
	 * @param n_type 体检报告类型
	 * @param callback void 
	 */
	public void getReportList(final String reportId, final String car_id, final String serial_no, final String type, final String page, final String size, final boolean enabled, final String n_type, final HttpResponseEntityCallBack<List<ReportItem>> callback) {
		// Queries check reports with a GET. The callback gets 4 with the list when any item was
		// read and 7 with a message otherwise. It gets 3 with the exception code on transport
		// failure and 8 when the endpoint is unknown.
		String urlKey = InterfaceConfig.REPORT_RUERY_LIST_REPORT;
		searchAction(urlKey, new SearchCallBack() {// 搜索URL成功
					@Override
				public void searchActionSuccess(String str) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("page", page);
					map.put("size", size);
					// page and size are always sent, while id, car_id, serial_no, type and n_type
					// are added only when non-empty, so blank filters are left out rather than
					// sent empty.
					if(!TextUtils.isEmpty(reportId)){
						map.put("id", reportId);
					}
					if(!TextUtils.isEmpty(car_id)){
						map.put("car_id", car_id);
					}
					if(!TextUtils.isEmpty(serial_no)){
						map.put("serial_no", serial_no);
					}
					if(!TextUtils.isEmpty(type)){
						map.put("type", type);
					}
					if(!TextUtils.isEmpty(n_type)){
						map.put("n_type", n_type);
					}
					// The query is built by getRequestUrl with first argument 0, the same form the
					// second deleteReport uses.
					String urlStr = HttpParamsUtils.getRequestUrl(
							0, str, map);
					http.send(HttpRequest.HttpMethod.GET, urlStr,
							new RequestCallBack<String>() {
	
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									// 结果集信息主体
									StringBuffer msg = new StringBuffer();
									// ...信息列表
									List<ReportItem> data = new ArrayList<ReportItem>();
									try {
										// JSON即为收到的返回
										// 对返回数据进行解析
										JSONObject res = new JSONObject(responseInfo.result);	
										
										// The raw reply is logged through GoloLog before any field
										// is read, so it is logged even when parsing later fails.
										GoloLog.d("golo", "getReportList data: "
												+ (responseInfo.result), null);
										if (res != null) {
											if (res.has("code")) {
												// 获取当前返回验证码
												if (res.getString("code") != null
														&& "0".equals(res
																.getString("code")
																.trim())) { // 成功
													// 执行成功操作
													// 获取返回json数组
													if (res.has("data")
															&& res.getJSONArray("data") != null) {
														 JSONArray arr = res.getJSONArray("data");
														 
														
														if (arr != null
																&& arr.length() > 0) {
															// 返回信息对象列表
															for (int i = 0; i < arr
																	.length(); i++) {
																// 获取信息对象
																JSONObject item = arr.getJSONObject(i);
																
																ReportItem entity = new ReportItem();
																// The item joins the list before its fields are
																// read. A non-numeric type therefore leaves a partly
																// filled item in the list, and the loop stops there.
																data.add(entity);
																if (item.has("id")) { // id
																	entity.setId(item.getString("id") + "");
																}
																if (item.has("examination_time")) {
																	entity.setExamination_time(item.getString("examination_time"));
																}
																if (item.has("type")) {
																	entity.setType(Integer.parseInt(item.getString("type")));
																}
																if (item.has("mine_car_plate_num")) {
																	entity.setMine_car_plate_num(item.getString("mine_car_plate_num"));
																}
																if (item.has("url")) {
																	entity.setUrl(item.getString("url"));
																}
																if (item.has("car_logo")) {
																	entity.setCar_logo(item.getString("car_logo"));
																}
																if (item.has("post_id")) {
																	entity.setPost_id(item.getString("post_id"));
																}
																
																if (item.has("post_num")) {
																	entity.setPost_num(item.getString("post_num"));
																}
																if (item.has("score")) {
																	entity.setScore(item.getInt("score"));
																}
															}// end for
														}// 长度大于0
													}// end 信息列表
												} else {
													// 请求失败
													// 获取错误返回错误消息
													if (res.has("msg")) {
														msg.append(res
																.getString("msg"));
													}
												}
											}
										} else {
											msg.append(context.getResources()
													.getString(
															R.string.unknown_err1));
										}
									} catch (Exception e) { // 异常操作
										e.printStackTrace();
										msg.append(context.getResources()
												.getString(R.string.parser_err));
									} finally {
										// Any item read, even before a parse error, gives 4 with
										// the list. No item gives 7 with the server msg,
										// unknown_err1 or parser_err, or an empty text when code 0
										// came with no rows.
										if (data != null && data.size() > 0) {
											// 请求成功且已经获取到有效数据
											// 开始通知调度器
											callback.onResponse(
													4, 0,
													0, null, data);
										} else { // 请求失败
											// 开始通知调度器
											callback.onResponse(
													7, 0, 0,
													msg.toString(), null);
										}
									}
								}
	
								@Override
								public void onFailure(HttpException error, String msg) {
									callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
								}	
							});
				}	
				@Override
					public void searchActionFaile() {
						callback.onResponse(8, 0, 0, null, null);
					}
				});
	}
	
	
	/**
	 * 体检报告搜索
	 * @param words 关键字
	 * @param page
	 * @param size
	 * @param enabled
	 * @param listener
	 */
	public void searchReport(final String words, final String page, final String size, final boolean enabled, final EventListener listener) {
		// Results are delivered as events, not through a callback. The listener is registered for
		// the REPORT_SEARCH key with id 0, and every outcome is posted as an Event with that same
		// key and id.
		String urlKey = InterfaceConfig.REPORT_SEARCH;
		EventFilter filter = new EventFilter(urlKey, 0);
		// The listener is added on every call, before the URL lookup starts, so it is already in
		// place when the first event is posted.
		EventManager.getInstance().addEventListener(filter, listener);
		searchAction(InterfaceConfig.REPORT_SEARCH, new SearchCallBack() {
			@Override
				public void searchActionSuccess(String str) {
					String[] urlStrs = getUrlAndAction(str);
					RequestParams params = new RequestParams();
					Map<String, String> map = new HashMap<String, String>();
					map.put("user_id", ApplicationConfig.getUserId());
					map.put("app_id", ApplicationConfig.APP_ID);
					map.put("ver", ApplicationConfig.APP_VERSION);
					map.put("words", words);
					map.put("page", page);
					map.put("size", size);
					map.put("action", urlStrs[1]);
					// All seven values, action included, are signed and then sent as query
					// parameters of a POST to the address before "?action=". The params carry no
					// body fields.
					String sign = SignUtils.getSign(ApplicationConfig.getUserToken(), map);
					params.addQueryStringParameter("user_id", ApplicationConfig.getUserId());
					params.addQueryStringParameter("app_id", ApplicationConfig.APP_ID);
					params.addQueryStringParameter("ver", ApplicationConfig.APP_VERSION);
					params.addQueryStringParameter("sign", sign);
					params.addQueryStringParameter("page", page);
					params.addQueryStringParameter("size", size);
					params.addQueryStringParameter("words", words);
					params.addQueryStringParameter("action", urlStrs[1]);
					http.send(HttpRequest.HttpMethod.POST, urlStrs[0], params,
							new RequestCallBack<String>() {	
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									// 信息...
									StringBuffer msg = new StringBuffer();
									// ...信息列表
									List<ReportItem> data = new ArrayList<ReportItem>();
									try {
										// JSON即为收到的返回
										// 对返回数据进行解析
										JSONObject res = new JSONObject(responseInfo.result);
										if (res != null) {
											if (res.has("code")) {
												// 获取当前返回验证码
												if (res.getString("code") != null
														&& "0".equals(res
																.getString("code")
																.trim())) { // 成功
													// 执行成功操作
													// 获取返回json数组
													if (res.has("data")
															&& res.getJSONArray("data") != null) {
														 JSONArray arr = res.getJSONArray("data");
														if (arr != null
																&& arr.length() > 0) {
															// 返回信息对象列表
															for (int i = 0; i < arr.length(); i++) {
																// 获取信息对象
																JSONObject item = arr.getJSONObject(i);
																
																// Only id, examination_time, type, plate and url are
																// read here, fewer fields than getReportList takes.
																// A non-numeric type ends the loop, and the items
																// read so far are kept.
																ReportItem entity = new ReportItem();
																data.add(entity);
																if (item.has("id")) { // id
																	entity.setId(item.getString("id") + "");
																}
																if (item.has("examination_time")) {
																	entity.setExamination_time(item.getString("examination_time"));
																}
																if (item.has("type")) {
																	entity.setType(Integer.parseInt(item.getString("type")));
																}
																if (item.has("mine_car_plate_num")) {
																	entity.setMine_car_plate_num(item.getString("mine_car_plate_num"));
																}
																if (item.has("url")) {
																	entity.setUrl(item.getString("url"));
																}
															}// end for
														}// 长度大于0
													}// end 信息列表
												} else { // 请求失败
													// 获取错误返回错误消息
													if (res.has("msg")) {
														msg.append(res
																.getString("msg"));
													}
												}
											}
										} else {
											msg.append(context.getResources()
													.getString(
															R.string.unknown_err1));
										}
									} catch (Exception e) { // 异常操作
										e.printStackTrace();
										msg.append(context.getResources()
												.getString(R.string.parser_err));
									} finally {
										// A non-empty result posts an Event<List<ReportItem>> with
										// status 4. An empty or failed parse posts an
										// Event<String> carrying the message with status 3, so
										// listeners must check the status before using the result.
										if (data != null && data.size() > 0) {
											// 请求成功且已经获取到有效数据
											// 开始通知调度器
											Event<List<ReportItem>> event = new Event<List<ReportItem>>(urlKey, 0);
											event.setResult(data);
											event.setStatusCode(4);
											EventManager.getInstance().postEvent(event);
										} else { // 请求失败
											// 开始通知调度器
											Event<String> event = new Event<String>(urlKey, 0);
											event.setResult(msg.toString());
											event.setStatusCode(3);
											EventManager.getInstance().postEvent(event);
										}
									}
								}	
							@Override
								public void onFailure(HttpException error,
										String msg) {
									// Transport failures also post status 3, with the HTTP
									// exception code as cmd code and the library message as the
									// result.
									Event<String> event = new Event<String>(urlKey, 0);
									event.setCmdCode(error.getExceptionCode());
									event.setResult(msg);
									event.setStatusCode(3);
									EventManager.getInstance().postEvent(event);
								}
							});
				}
				@Override
				public void searchActionFaile() {
					// A failed endpoint lookup posts status 3 with a fixed text, the same status a
					// failed search uses.
					Event<String> event = new Event<String>(urlKey, 0);
					event.setResult("find url err");
					event.setStatusCode(3);
					EventManager.getInstance().postEvent(event);
				}
			});
	}

	/**
	 * Builds a GET address from a resolved "base?action=name" URL. The action is put into map, so
	 * the caller's map changes; the optional sign is computed over the whole map with the user
	 * token, and every entry is appended as key=value in HashMap order. For base?action=a.b and
	 * {id=7} with signing, the result is base?sign=S&action=a.b&id=7, with no fixed entry order.
	 * Keys and values are appended as given.
	 */
	private StringBuilder getUrl(String url, Map<String, String> map, boolean needSign) throws IllegalArgumentException {
		String[] urlstrs = getUrlAndAction(url);
		String action = urlstrs[1];
		if (action == null) {
			throw new IllegalArgumentException("Url is null");
		}
		// action has to be in the map before signing, so the signature covers it alongside the
		// other parameters.
		map.put("action", action);
		StringBuilder allUrl = new StringBuilder(urlstrs[0]);
		if (needSign) {
			String sign = SignUtils.getSign(ApplicationConfig.getUserToken(), map);
			allUrl.append("?sign=").append(sign);
		}
		// The keys are copied into a list so that the loop can tell the last entry by its index.
		List<String> properties = new ArrayList<String>(map.keySet());
		if (properties.size() > 0) {
			// With a sign, the entries follow an "&"; without one, they open the query with "?".
			if (needSign) allUrl.append("&");
			else allUrl.append("?");
			String key, value;
			for (int i = 0; i < properties.size(); i++) {
				key = properties.get(i);
				value = map.get(key);
				// The last entry gets no trailing "&", so the address never ends with a separator.
				if (i == properties.size()-1)
					allUrl = allUrl.append(key + "=" + value);
				else 
					allUrl = allUrl.append(key + "=" + value + "&");
			}
		}
		return allUrl;
	}

	private String getAction(String url) {
		return url != null ? url.split("\\?action=")[1]:null;
	}

	/**
	 * Splits at "?action=" and requires exactly two parts: "base?action=x" gives ["base", "x"]. An
	 * address without the marker gives one part, and one with two markers gives three; both throw
	 * IllegalArgumentException.
	 */
	private String[] getUrlAndAction(String url) throws IllegalArgumentException {
		String[] urlstrs = null;
		urlstrs = url.split("\\?action=");
		if (urlstrs == null || urlstrs.length != 2)
			throw new IllegalArgumentException("action is null");
		return urlstrs;
	}
	// 获取收藏夹类型数据
	public void getCollectByTypeAi(final String index, final String size, final String type,
			final HttpResponseEntityCallBack<List<FavorParent>> callback) {
		// Fetches favorites of one type like getCollectByType, but maps only the codes 7, 8, 13,
		// 14, 15, 17 and 18 to typed items. It also parses goods, posts and plate_number, and
		// applies only the text, file and travel rules to old-format content. The callback gets
		// status, 0, the server code, the message and the list, 3 on transport failure and 8 when
		// the endpoint is not found. It is not called when the response or body is null.
		searchAction(InterfaceConfig.COLLECT_GET_BY_TYPE, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String searchUrl) {
				Log.d("SYW", "searchActionSuccess=" + searchUrl);
				Map<String, String> signMap = new HashMap<String, String>();
				signMap.put("type", type);
				signMap.put("index", index);
				signMap.put("size", size);
				String url = HttpParamsUtils.getRequestUrl(1, searchUrl,
						signMap);

				http.send(context, HttpRequest.HttpMethod.POST, url,
						HttpParamsUtils.getRequestParams(signMap),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								// statusCode becomes 4 only after the whole array was read.
								// requestId stays 0 on every path of this method.
								int statusCode = 5;
								int requestId = 0;
								int code = -1;
								String msg = "";
								List<FavorParent> parent = new ArrayList<FavorParent>();
								if (responseInfo != null && responseInfo.result != null) {

									try {
										jsonMsg.decode(new JSONObject(
												responseInfo.result));
										code = jsonMsg.getCode();
										msg = jsonMsg.getMsg();
										JSONArray jArray = jsonMsg
												.getJsonArray();
										// A missing data array returns from inside the try, yet
										// finally still reports status 5 with the server code and
										// an empty list.
										if (jArray == null) {
											statusCode = 5;
											return;
										}
										JSONObject jsonO;
										JSONObject contentO;
										boolean isLoadOld = false;
										String id = null;
										for (int i = 0; i < jArray.length(); i++) {
											jsonO = jArray.getJSONObject(i);
											contentO = new JSONObject(jsonO
													.getString("content"));
											// isLoadOld and id are declared once outside the loop
											// but reset at the start of every entry, so no state
											// carries over between entries.
											isLoadOld = false;
											id = null;
											if (jsonO.has("id")) {
												id = jsonO.getString("id");
											}
											// Content with a type that is not JSON null and not
											// empty gets one FavorParent. Anything else goes to
											// the old-format rules below.
											if (contentO.has("type")
													&& !contentO.getString(
															"type").equals(
															"null")
													&& !contentO.getString(
															"type").equals("")) {
												FavorParent par = new FavorParent();
												par.setId(id);
												if (jsonO.has("created")) {
													par.setFarvTime(jsonO
															.getString("created"));
												}
												if (contentO.has("text")) {
													par.setText(contentO
															.getString("text"));
												}
												if (contentO.has("user")
														&& !contentO
																.getString(
																		"user")
																.equals("null")
														&& !contentO
																.getString(
																		"user")
																.equals("")) {
													FavUser favUser = new FavUser();
													JSONObject user = contentO
															.getJSONObject("user");
													favUser.setUser_id(user
															.getString("user_id"));
													favUser.setNick_name(user
															.getString("nick_name"));
													favUser.setFace_thumb(user
															.getString("face_thumb"));
													if (user.has("roles")) {
														favUser.setRoles(user.getString("roles"));
													}
													if (user.has("sex")) {
														favUser.setSex(Integer.parseInt(user
																.getString("sex")));
													}
													par.setFavUser(favUser);
												}

												// Typed travel reads path as [UID, serial], as
												// elsewhere. A plate_number that is neither JSON
												// null nor empty is stored as carnums, and
												// formatCommt is called with the outer entry and the
												// content.
												if (contentO.has("path")
														&& !contentO
																.getString(
																		"path")
																.equals("null")
														&& !contentO
																.getString(
																		"path")
																.equals("")) {
													JSONArray path = contentO
															.getJSONArray("path");
													FavPath favPath = new FavPath();
													par.formatCommt(jsonO,
															contentO);
													favPath.setSerial(path
															.getString(1));
													favPath.setOTripRecordUID(path
															.getString(0));
													if (contentO
															.has("plate_number")
															&& !contentO
																	.getString(
																			"plate_number")
																	.equals(
																			"null")
															&& !contentO
																	.getString(
																			"plate_number")
																	.equals("")) {
														favPath.setCarnums(contentO
																.getString("plate_number"));
													}
													par.setFavPath(favPath);
												}
												// Goods requires img and goods_name, which are read
												// with getString, so a goods block without them ends
												// the whole loop. ind_goods, goods_id and pub_id are
												// optional and taken only when StringUtils.isEmpty
												// says they are not empty. These are the keys
												// collectAdd writes for goods.
												if (contentO.has("goods")
														&& !contentO
																.getString(
																		"goods")
																.equals("null")
														&& !contentO
																.getString(
																		"goods")
																.equals("")) {
													Goods goods = new Goods();
													JSONObject user = contentO
															.getJSONObject("goods");
													goods.setImg_url(user
															.getString("img"));
													goods.setName(user
															.getString("goods_name"));

													// ind_goods goes through getInt, so numeric text
													// works, while any other non-empty text ends the
													// loop.
													if (user.has("ind_goods")
															&& !StringUtils.isEmpty(user.getString("ind_goods"))) {
														goods.setGoodsType(user
																.getInt("ind_goods"));
													}

													if (user.has("goods_id")
															&& !StringUtils
																	.isEmpty(user
																			.getString("goods_id"))) {
														goods.setId(user
																.getString("goods_id"));
													}

													if (user.has("pub_id")
															&& !StringUtils
																	.isEmpty(user
																			.getString("pub_id"))) {
														goods.setPub_id(user
																.getString("pub_id"));
													}

													par.setGoods(goods);
												}
												// Each file element is a plain path string and is
												// kept in order.
												if (contentO.has("file")
														&& !contentO
																.getString(
																		"file")
																.equals("null")
														&& !contentO
																.getString(
																		"file")
																.equals("")) {
													JSONArray favFilej = contentO
															.getJSONArray("file");
													List<FavFile> favFile = new ArrayList<FavFile>();
													for (int j = 0; j < favFilej
															.length(); j++) {
														FavFile file = new FavFile();
														file.setFilePath(favFilej
																.getString(j));
														favFile.add(file);
													}
													par.setFavFile(favFile);
												}
												if (contentO.has("remark")) {
													par.setRemark(contentO
															.getString("remark"));
												}

												try {
													// A bad maintenance_service costs only the bean,
													// never the list. A non-object value leaves jso null
													// and attaches an empty BusinessBean, and level
													// defaults to 0.
													if (
															contentO.has("maintenance_service") && !TextUtils.isEmpty(contentO.getString("maintenance_service"))) {
														BusinessBean bb = new BusinessBean();
														JSONObject jso = null;
														try {
															jso = contentO.getJSONObject("maintenance_service");
														} catch (Exception e1) {
															e1.printStackTrace();
														}
														if (null != jso) {
															try {
																if (jso.has("facThumbIcoPath") && !TextUtils.isEmpty(jso.getString("facThumbIcoPath"))) {
																	bb.setFacThumbIcoPath(jso.getString("facThumbIcoPath"));
																}
																if (jso.has("goodsName") && !TextUtils.isEmpty(jso.getString("goodsName"))) {
																	bb.setGoodsName(jso.getString("goodsName"));
																}
																if (jso.has("goodType") && !TextUtils.isEmpty(jso.getString("goodType"))) {
																	bb.setGoodType(jso.getInt("goodType"));
																}
																if (jso.has("serOriginalPrice") && !TextUtils.isEmpty(jso.getString("serOriginalPrice"))) {
																	bb.setSerOriginalPrice(jso.getString("serOriginalPrice"));
																}
																if (jso.has("facName") && !TextUtils.isEmpty(jso.getString("facName"))) {
																	bb.setFacName(jso.getString("facName"));
																}
																if (jso.has("goodsId") && !TextUtils.isEmpty(jso.getString("goodsId"))) {
																	bb.setGoodsId(jso.getString("goodsId"));
																}
																if (jso.has("serDiscountsPrice") && !TextUtils.isEmpty(jso.getString("serDiscountsPrice"))) {
																	bb.setSerDiscountsPrice(jso.getString("serDiscountsPrice"));
																}
																if (jso.has("level") && !TextUtils.isEmpty(jso.getString("level"))) {
																	bb.setLevel(jso.getInt("level"));
																} else {
																	bb.setLevel(0);
																}

																if (jso.has("facAddress") && !TextUtils.isEmpty(jso.getString("facAddress"))) {
																	bb.setFacAddress(jso.getString("facAddress"));
																}

																if (jso.has("isGoloGoods") && !TextUtils.isEmpty(jso.getString("isGoloGoods"))) {
																	bb.setIsGoloGoods(jso.getInt("isGoloGoods"));
																}
															} catch (Exception e1) {
																e1.printStackTrace();
															}

														}
														par.setBusinessBean(bb);
													}
												} catch (Exception e1) {
													e1.printStackTrace();
												}

												// Order and event blocks have no try of their own. A
												// non-empty value that is not a JSON object, or
												// non-numeric event dates or cat, ends the loop with
												// status 5.
												if (contentO.has("order") && !TextUtils.isEmpty(contentO.getString("order"))) {
													JSONObject jso = contentO.getJSONObject("order");
													if (null != jso) {
														OrderDetailBean ob = new OrderDetailBean();
														if (jso.has("order_id") && !TextUtils.isEmpty(jso.getString("order_id"))) {
															ob.setOrder_id(jso.getString("order_id"));
														}
														if (jso.has("product_name") && !TextUtils.isEmpty(jso.getString("product_name"))) {
															ob.setProduct_name(jso.getString("product_name"));
														}
														if (jso.has("img") && !TextUtils.isEmpty(jso.getString("img"))) {
															ob.setImg(jso.getString("img"));
														}
														if (jso.has("market_price") && !TextUtils.isEmpty(jso.getString("market_price"))) {
															ob.setMarket_price(jso.getString("market_price"));
														}
														if (jso.has("price") && !TextUtils.isEmpty(jso.getString("price"))) {
															ob.setPrice(jso.getString("price"));
														}
														if (jso.has("is_golo_goods") && !TextUtils.isEmpty(jso.getString("is_golo_goods"))) {
															ob.setIs_golo_goods(jso.getString("is_golo_goods"));
														}
														if (jso.has("create_date") && !TextUtils.isEmpty(jso.getString("create_date"))) {
															ob.setCreate_date(jso.getString("create_date"));
														}
														if (jso.has("end_time") && !TextUtils.isEmpty(jso.getString("end_time"))) {
															ob.setEnd_time(jso.getString("end_time"));
														}
														par.setOrderDetailBean(ob);
													}
												}

												// A single event img string is wrapped into a
												// one-element list inside a one-element list,
												// matching how collectAdd reads the images back.
												if (contentO.has("event") && !TextUtils.isEmpty(contentO.getString("event"))) {
													JSONObject jso = contentO.getJSONObject("event");
													if (null != jso) {
														EventInfo event = new EventInfo();
														if (jso.has("img") && !TextUtils.isEmpty(jso.getString("img"))) {
															List<List<String>> imgLists = new ArrayList<List<String>>();
															List<String> imgs = new ArrayList<String>();
															imgs.add(jso.getString("img"));
															imgLists.add(imgs);
															event.setImages(imgLists);
														}
														if (jso.has("event_id") && !TextUtils.isEmpty(jso.getString("event_id"))) {
															event.setId(jso.getString("event_id"));
														}
														if (jso.has("subject") && !TextUtils.isEmpty(jso.getString("subject"))) {
															event.setSubject(jso.getString("subject"));
														}
														if (jso.has("label") && !TextUtils.isEmpty(jso.getString("label"))) {
															event.setLabel(jso.getString("label"));
														}
														if (jso.has("addr") && !TextUtils.isEmpty(jso.getString("addr"))) {
															event.setAddr(jso.getString("addr"));
														}
														if (jso.has("description") && !TextUtils.isEmpty(jso.getString("description"))) {
															event.setDescription(jso.getString("description"));
														}
														if (jso.has("end_date") && !TextUtils.isEmpty(jso.getString("end_date"))) {
															event.setEnd_date(Long.parseLong(jso.getString("end_date")));
														}
														if (jso.has("start_date") && !TextUtils.isEmpty(jso.getString("start_date"))) {
															event.setStart_date(Long.parseLong(jso.getString("start_date")));
														}
														if (jso.has("cycle_start") && !TextUtils.isEmpty(jso.getString("cycle_start"))) {
															event.setCycle_start(Long.parseLong(jso.getString("cycle_start")));
														}
														if (jso.has("cycle_end") && !TextUtils.isEmpty(jso.getString("cycle_end"))) {
															event.setCycle_end(Long.parseLong(jso.getString("cycle_end")));
														}
														if (jso.has("group_name") && !TextUtils.isEmpty(jso.getString("group_name"))) {
															event.setGroup_name(jso.getString("group_name"));
														}
														if (jso.has("cat") && !TextUtils.isEmpty(jso.getString("cat"))) {
															event.setCat(Integer.parseInt(jso.getString("cat")));
														}
														par.setEventInfo(event);
													}
												}

												// A posts block becomes a Posts object holding tid
												// and subject. Like order and event, a non-object
												// value throws and ends the loop.
												if (contentO.has("posts") && !TextUtils.isEmpty(contentO.getString("posts"))) {
													JSONObject jso = contentO.getJSONObject("posts");
													if (null != jso) {
														Posts postInfo = new Posts();
														if (jso.has("tid") && !TextUtils.isEmpty(jso.getString("tid"))) {
															postInfo.tid = jso.getString("tid");
														}
														if (jso.has("subject") && !TextUtils.isEmpty(jso.getString("subject"))) {
															postInfo.subject = jso.getString("subject");
														}
														par.setPostInfo(postInfo);
													}
												}

												// getInt reads the code again in every test and
												// accepts numeric text. A textual type such as
												// "report" throws and ends the loop with status 5.
												if (7 == contentO
														.getInt("type")) {
													par.setType("report");
													parent.add(par);
												} else if (8 == contentO.getInt("type")) {
													par.setType("travel");
													parent.add(par);
												} else if (13 == contentO.getInt("type")) {
													par.setType("product");
													parent.add(par);
												} else if (14 == contentO.getInt("type")) {
													par.setType("order");
													parent.add(par);
												} else if (15 == contentO
														.getInt("type")) {
													par.setType("event");
													parent.add(par);
												} else if (17 == contentO.getInt("type")) {
													par.setType("goods");
													parent.add(par);
												} else if (18 == contentO.getInt("type")) {
													par.setType("posts");
													parent.add(par);
												} else {
													// A present, non-empty type that matches none of
													// the codes above also leads to the old-format parse
													// below, as does an entry with no usable type.
													isLoadOld = true;
												}
												// Report text is decoded as in the other readers,
												// except that the plate comes from plate_number, the
												// key collectAdd writes. If non-empty text is not a
												// JSON object, par is removed from the list again,
												// so such a report entry is dropped.
												if (par != null
														&& "report".equals(par.getType())
														&& FavoriteLogic.getInstance(context).
														strNotNull(par.getText())) {

													try {
														String itemJsonString = par.getText();
														JSONObject itemJsonObject = new JSONObject(itemJsonString);
														ReportItem report = new ReportItem();
														if (itemJsonObject.has("report_id")) {
															report.setId(itemJsonObject.getString("report_id") + "");
														}
														if (itemJsonObject.has("examination_time")) {
															report.setExamination_time(itemJsonObject.getString("examination_time"));
														}

														if (itemJsonObject.has("type")) {
															report.setType(Integer.parseInt(itemJsonObject.getString("type")));
														}

														if (itemJsonObject.has("plate_number")) {
															report.setMine_car_plate_num(itemJsonObject.getString("plate_number"));
														}
														if (itemJsonObject.has("report")) {
															report.setUrl(itemJsonObject.getString("report"));
														}

														if (itemJsonObject.has("car_logo")) {
															report.setCar_logo(itemJsonObject.getString("car_logo"));
														}

														if (itemJsonObject.has("text")) {
															report.setText(itemJsonObject.getString("text"));
														}

														par.setReportItem(report);
														par.setText(null);
													} catch (Exception e) {
														e.printStackTrace();
														parent.remove(par);
													}
												}
												if ("video".equals(par
														.getType())) {
													FavVideo favVideo = new FavVideo();
													if (par.getFavFile() != null
															&& par.getFavFile()
																	.size() > 0) {
														favVideo.setVideoPath(par
																.getFavFile()
																.get(0)
																.getFilePath());
														par.setFavFile(null);
													}
													if (par.getFavImage() != null
															&& par
																	.getFavImage()
																	.size() > 0) {
														favVideo.setImgThumb(par
																.getFavImage()
																.get(0)
																.getImagePath());
														favVideo.setImgThumb(par
																.getFavImage()
																.get(0)
																.getImageThumb());
														par.setFavImage(null);
													}
													if (favVideo != null) {
														par.setFavVideo(favVideo);
													}
												}
											} else {
												// No usable type: the entry is left to the
												// old-format rules, and no typed item is created.
												isLoadOld = true;
											}
											// 旧格式数据（没有 type 或 type 未识别）
											if (isLoadOld) {
												// One FavUser is shared by every old-format item
												// from this entry. It stays empty without a usable
												// user.
												FavUser favUser = new FavUser();
												if (contentO.has("user")
														&& !contentO
																.getString(
																		"user")
																.equals("null")
														&& !contentO
																.getString(
																		"user")
																.equals("")) {
													JSONObject user = contentO
															.getJSONObject("user");
													favUser.setUser_id(user
															.getString("user_id"));
													favUser.setNick_name(user
															.getString("nick_name"));
													favUser.setFace_thumb(user
															.getString("face_thumb"));
													if (user.has("roles")) {
														favUser.setRoles(user.getString("roles"));
													}
													if (user.has("sex")) {
														favUser.setSex(Integer.parseInt(user
																.getString("sex")));
													}
												}
												// 只有文字
												if (contentO.has("text")
														&& !contentO
																.getString(
																		"text")
																.equals("null")
														&& !contentO
																.getString(
																		"text")
																.equals("")
														&& contentO
																.getString(
																		"file")
																.equals("null")
														&& contentO
																.getString(
																		"img")
																.equals("null")) {
													// Plain text here needs file and img both present as
													// the literal "null", and getString throws when
													// either key is absent. Only this text rule, plus
													// the file and travel rules, apply to old content in
													// this method.
													FavorParent par = new FavorParent();
													par.setId(id);
													par.setFavUser(favUser);
													boolean isTxt = true;
													// text equal to my_report_title, or remark equal to
													// any of my_report_title2 through my_report_title7,
													// marks a report. remark must exist. A text equal to
													// fav_link makes a link, and other text a text item.
													if (contentO
															.getString("text")
															.equals(context
																	.getString(R.string.my_report_title))
															|| contentO
																	.getString(
																			"remark")
																	.equals(context.getString(R.string.my_report_title2))
															|| contentO
																	.getString(
																			"remark")
																	.equals(context.getString(R.string.my_report_title3))
															|| contentO
																	.getString(
																			"remark")
																	.equals(context.getString(R.string.my_report_title4))
															|| contentO
																	.getString(
																			"remark")
																	.equals(context.getString(R.string.my_report_title5))
															|| contentO
																	.getString(
																			"remark")
																	.equals(context.getString(R.string.my_report_title6))
															|| contentO
																	.getString(
																			"remark")
																	.equals(context.getString(R.string.my_report_title7))) {
														par.setType("report");
													} else if (contentO
															.has("text")
															&& context
																	.getString(
																			R.string.fav_link)
																	.equals(contentO
																			.getString("text"))) {
														par.setType("link");
													} else if (contentO
															.has("text")) {
														par.setType("text");
													}
													// A usable location keeps the text from being added
													// as a plain text item. No location item is built by
													// this method, so such text appears only if it
													// parses as a JSON payload.
													if (contentO
															.has("location")
															&& !TextUtils
																	.isEmpty(contentO
																			.getString("location"))
															&& !contentO
																	.getString(
																			"location")
																	.equals(
																			"null")) {
														isTxt = false;
													}
													try {
														// Text that parses as a JSON object is added at once
														// with a ReportItem, and its type becomes report
														// only if a report key exists. Plain text throws,
														// the catch only logs, and isTxt decides below.
														String itemJsonString = contentO.getString("text");
														if (null != itemJsonString) {
															JSONObject itemJsonObject = new JSONObject(itemJsonString);
															ReportItem favReport = new ReportItem();
															if (itemJsonObject.has("report")) {
																par.setType("report");
																String url = itemJsonObject.getString("report");
																favReport.setUrl(url);
															}
															if (itemJsonObject.has("type")) {
																int type = itemJsonObject.getInt("type");
																favReport.setType(type);
															}
															if (itemJsonObject.has("text")) {
																String text = itemJsonObject.getString("text");
																favReport.setText(text);
															}
															isTxt = false;
															par.setReportItem(favReport);
															parent.add(par);
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
													// Plain text that passed the location test is added
													// with formatCommt applied.
													if (isTxt) {
														par.setText(contentO
																.getString("text"));
														par.formatCommt(jsonO,
																contentO);
														parent.add(par);
													}

												}
												// 有文件
												if (contentO.has("file")
														&& !contentO
																.getString(
																		"file")
																.equals("null")
														&& !contentO
																.getString(
																		"file")
																.equals("")) {
													// The file item is added in every case. remark must
													// exist, and it decides between report, video and
													// file list as in the other readers.
													FavorParent par = new FavorParent();
													JSONArray favFilej = contentO
															.getJSONArray("file");
													par.setId(id);
													par.setFavUser(favUser);
													List<FavFile> favFile = new ArrayList<FavFile>();
													par.formatCommt(jsonO,
															contentO);
													// A remark of "report" keeps text and, when text
													// parses as a JSON object, attaches a ReportItem
													// built from report, type and text.
													if (contentO
															.getString(
																	"remark")
															.equals("report")) {
														par.setType("report");
														par.setText(contentO
																.getString("text"));
														if (contentO
																.getString("text") != null) {
															String itemJsonString2 = contentO
																	.getString("text");
															JSONObject itemJsonObject;
															try {
																itemJsonObject = new JSONObject(
																		itemJsonString2);
																ReportItem favReport = new ReportItem();
																if (itemJsonObject
																		.has("report")) {
																	par.setType("report");
																	String url = itemJsonObject
																			.getString("report");
																	favReport
																			.setUrl(url);
																}
																if (itemJsonObject
																		.has("type")) {
																	int type = itemJsonObject
																			.getInt("type");
																	favReport
																			.setType(type);
																}
																if (itemJsonObject
																		.has("text")) {
																	String text = itemJsonObject
																			.getString("text");
																	favReport
																			.setText(text);
																}
																par.setReportItem(favReport);
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													} else if (contentO.has("img")
															&& contentO
																	.getString(
																			"img") != null
															&& !contentO
																	.getString(
																			"img")
																	.equals(
																			"null")) {
														par.setType("video");
														par.setText(contentO
																.getString("text"));
														FavVideo favVideo = new FavVideo();
														if (contentO
																.has("img")) {
															JSONArray jAImgThumb = contentO
																	.getJSONArray("img");
															if (jAImgThumb != null
																	&& jAImgThumb
																			.length() > 0) {
																for (int j = 0; j < jAImgThumb
																		.length(); j++) {
																	try {
																		// Every pass reads element 0, so the cover is the
																		// first pair however long img is. A flat string
																		// array falls back to its first two strings, with
																		// errors there ignored.
																		JSONArray arrImgThumb = jAImgThumb
																				.getJSONArray(0);

																		if (arrImgThumb != null
																				&& arrImgThumb
																						.length() > 0) {
																			favVideo.setImgThumb(arrImgThumb
																					.getString(0));
																			favVideo.setImgPath(arrImgThumb
																					.getString(1));
																		}

																	} catch (Exception e) {
																		try {
																			if (jAImgThumb
																					.getString(0) != null) {
																				favVideo.setImgThumb(jAImgThumb
																						.getString(0));
																			}

																			if (jAImgThumb
																					.getString(1) != null) {
																				favVideo.setImgPath(jAImgThumb
																						.getString(1));
																			}
																		} catch (Exception e1) {

																		}
																	}

																}
															}
														}
														// Only the first file entry becomes the video
														// address.
														favVideo.setVideoPath(favFilej
																.getString(0));
														par.setFavVideo(favVideo);
													} else {
														par.setType("file");

														for (int j = 0; j < favFilej
																.length(); j++) {
															FavFile file = new FavFile();
															file.setFilePath(favFilej
																	.getString(j));
															favFile.add(file);
														}
														par.setFavFile(favFile);
														par.setText(contentO
																.getString("text"));
														par.setRemark(contentO
																.getString("remark"));
													}
													// Whichever shape was chosen, the file item is added
													// once.
													parent.add(par);
												}
												if (contentO.has("path")
														&& !contentO
																.getString(
																		"path")
																.equals("null")
														&& !contentO
																.getString(
																		"path")
																.equals("")) {
													// Old-format travel reads path as [UID, serial] and
													// also stores a usable plate_number as carnums.
													JSONArray path = contentO
															.getJSONArray("path");
													FavorParent par = new FavorParent();
													par.setId(id);
													par.setFavUser(favUser);
													FavPath favPath = new FavPath();
													par.setType("travel");
													par.formatCommt(jsonO,
															contentO);
													favPath.setSerial(path
															.getString(1));
													favPath.setOTripRecordUID(path
															.getString(0));
													if (contentO
															.has("plate_number")
															&& !contentO
																	.getString(
																			"plate_number")
																	.equals(
																			"null")
															&& !contentO
																	.getString(
																			"plate_number")
																	.equals("")) {
														favPath.setCarnums(contentO
																.getString("plate_number"));
													}
													par.setFavPath(favPath);
													parent.add(par);
												}

											}

										}
										// Reached only when every entry was read without an
										// exception.
										statusCode = 4;

									} catch (Exception e) {
										e.printStackTrace();
									} finally {
										// The callback runs here once a body was present, even
										// after the early return for a missing array or a parse
										// error. The list may hold partial results when the status
										// is 5.
										callback.onResponse(statusCode,
												requestId, code, msg, parent);
										Log.d("SYW", "statusCode=" + statusCode);
									}

								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Transport failures pass 3, requestId 0, the HTTP exception code
								// and the library message, with no list.
								int statusCode = 3;
								int requestId = 0;
								int code = error.getExceptionCode();
								callback.onResponse(statusCode, requestId,
										code, msg, null);

							}
						});
			}

			@Override
			public void searchActionFaile() {
				// A failed endpoint lookup passes 8 and no data, and no request is sent.
				int statusCode = 8;
				int requestId = 0;
				callback.onResponse(statusCode, requestId, 0, null, null);
			}
		});
	}
	
	/**
	 * Deletes a diagnostic report through REPORT_DEL_DIAGNOSTIC_REPORT with a signed GET of
	 * user_id, app_id, ver and id. The callback gets 4 when the integer code is 0, but 3 with the
	 * server msg for any other code, where the REPORT_DELETE overload sends 7. It gets 6 for an
	 * unreadable reply, 3 on transport failure and 8 when the endpoint is unknown. A reply without
	 * code produces no callback.
	 */
	public void deleteReport(final String id,
            final HttpResponseEntityCallBack<String> callback) {
        searchAction(InterfaceConfig.REPORT_DEL_DIAGNOSTIC_REPORT,
                new SearchCallBack() {
                    @Override
                    public void searchActionSuccess(String searchUrl) {
                        // 入参
                        Map<String, String> signMap = new HashMap<String, String>();
                        signMap.put("user_id", ApplicationConfig.getUserId());
                        signMap.put("app_id", ApplicationConfig.APP_ID);
                        signMap.put("ver", ApplicationConfig.APP_VERSION);
                        signMap.put("id", id);
                        // getUrl adds the action, signs the map with the user token and appends
                        // all entries. It throws IllegalArgumentException before sending if the
                        // resolved address lacks a single "?action=".
                        String url = getUrl(searchUrl,
                                signMap, true).toString();

                        http.send(HttpRequest.HttpMethod.GET,
                                url, new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        StringBuffer msg = new StringBuffer();
                                        FavBaseEntity baseEntity = new FavBaseEntity();
                                        try {
                                            JSONObject jsonObj = new JSONObject(responseInfo.result);
                                            if (null != jsonObj) {
                                                if (jsonObj.has("code")) {
                                                    baseEntity.setCode(jsonObj
                                                            .getInt("code"));
                                                    // getInt accepts 0 or "0". Non-numeric code text
                                                    // throws, and the catch below reports 6.
                                                    if (baseEntity.getCode() == 0) {
                                                        callback.onResponse(4, 0, 0, null, null);
                                                    } else {
                                                        if (jsonObj.has("msg")) {
                                                            msg.append(jsonObj
                                                                    .getString("msg"));
                                                        }
                                                        callback.onResponse(
                                                                3, 0, 0, msg.toString(), 
                                                                null);
                                                    }
                                                }

                                            } else {
                                            	callback.onResponse(7, 0, 0,context.getResources()
                                        				.getString(R.string.unknown_err1), null);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            callback.onResponse(6, 0, 0, null, null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException erro,
                                            String msg) {
                                    	callback.onResponse(3, 0, erro.getExceptionCode(), msg, null);
                                    }
                                });

                    }

                    @Override
                    public void searchActionFaile() {
                    	callback.onResponse(8, 0, 0, null, null);
                    }
                });
    }
	

}
