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

public class MyFavoriteReportInterface extends BaseInterface {

	public MyFavoriteReportInterface(Context context) {
		super(context);
		// An HttpUtils already set by the base class is reused; one is created only when none
		// exists.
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
		 // The request is built only after the interface URL for COLLECT_GET is resolved. If
		 // resolution fails, only searchActionFaile runs.
		 searchAction(InterfaceConfig.COLLECT_GET, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				
				Map<String,String> map = new HashMap<String, String>();
		        map.put("user_id", ApplicationConfig.getUserId());
		        map.put("app_id", ApplicationConfig.APP_ID);
		        map.put("ver", ApplicationConfig.APP_VERSION);
		        // index and size are passed through unchanged as query parameters.
		        map.put("index",index);
		        map.put("size",size);
		        url = getUrl(url, map, true).toString();
		        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
		            @Override
		            public void onFailure(HttpException erro, String msg) {
		            	// Network failure gives status 3, with the exception code and message and
		            	// no list.
		            	callback.onResponse(3, 0, erro.getExceptionCode(), msg, null);
		            }
		            @Override
		            public void onSuccess(ResponseInfo<String> responseInfo) {
		                final String json = responseInfo.result;
		                FavBaseEntity favoriteModel = new FavBaseEntity();
		                JSONObject jsonObj = null;
		                final List<FavorParent> parent = new ArrayList<FavorParent>();
		                // Collects the error text handed to the callback. It is empty when every
		                // step succeeds.
		                StringBuffer msg = new StringBuffer();
		                try {
		                    jsonObj = new JSONObject(json);
		                    if (jsonObj == null) {
		                    	msg.append(context.getResources().getString(R.string.unknown_err2));
		                        return;
		                    }
		                    if (!jsonObj.has("code")) {
		                    	msg.append(context.getResources().getString(R.string.unknown_err1));
		                        return;
		                    }
		                    // 状态
		                    int code = jsonObj.getInt("code");
		                    favoriteModel.setCode(code);
		                    // A non-zero code is a server-side error. Its "msg", if any, is passed
		                    // on and the list stays empty, so the callback gets status 5.
		                    if (favoriteModel.getCode() != 0) {
		                        if (jsonObj.has("msg")) {
		                        	msg.append(jsonObj.getString("msg"));
		                        }
		                        return;
		                    }
		
		                    // A response without "data" is not an error here. It simply yields an
		                    // empty list and status 5.
		                    if (jsonObj.has("data")) {
		                        JSONArray array = jsonObj.getJSONArray("data");
		                        if (array == null) {
		                        	msg.append("data is null");
		                            return;
		                        }
		                        for (int i = 0; i < array.length(); i++) {
		                            JSONObject jsonObject = array.getJSONObject(i);
		                            // "content" is itself a JSON string and is parsed a second
		                            // time. If any entry fails here or anywhere else in the loop
		                            // without its own catch, control jumps to the outer catch. The
		                            // rest of the data array is then skipped, but entries already
		                            // added to parent are kept.
		                            JSONObject objectInfo = new JSONObject(jsonObject.getString("content"));
		                            // id stays null when the record has none, and every entry
		                            // built from the record takes that value.
		                            String id=null;
		                            boolean isLoadOld=false;
		                            
		                            if (jsonObject.has("id")) {
		                            	id=jsonObject.getString("id");
									}
		                            // A missing type, or one that reads "null" or is empty, sends
		                            // the record to the legacy parser below. getString returns the
		                            // text "null" for a JSON null, which is why the literal "null"
		                            // is compared throughout.
		                            if(!objectInfo.has("type")||objectInfo.getString("type").equals("null")||objectInfo.getString("type").equals("")){
		                            	isLoadOld=true;
		                            }else{
		                            	FavorParent par = new FavorParent();
		                            	par.setId(id);
		                        		if (jsonObject.has("created")) {
		                        			par.setFarvTime(jsonObject.getString("created"));
										}
		                        	//文本信息和用户信息  
		                        		if (objectInfo.has("text")) {
		                        			par.setText(objectInfo.getString("text"));
										}
		                        		if (objectInfo.has("card")&&!objectInfo.getString("card").equals("null")&&!objectInfo.getString("card").equals("")) {
		                        			FavCard fc =new FavCard();
		                        			JSONObject card = objectInfo.getJSONObject("card");
		                        			// A card must carry user_id, nick_name, face_thumb and
		                        			// face_url. Any one missing throws and ends parsing,
		                        			// while roles and sex are optional.
		                        			fc.setUserId(card.getString("user_id"));
		                        			fc.setCardNickName(card.getString("nick_name"));
		                        			fc.setCardFace_thumb(card.getString("face_thumb"));
		                        			fc.setCardFace_url(card.getString("face_url"));
		                        			if (card.has("roles")) {
		                        				fc.setRoles(card.getString("roles"));
		                        			}
		                        			if (card.has("sex")) {
		                        				// sex is sent as a string and must be numeric. A
		                        				// NumberFormatException here also ends parsing of
		                        				// the remaining records.
		                        				fc.setSex(Integer.parseInt(card.getString("sex")));
		                        			}
		                        			par.setFavCard(fc);
										}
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
		                        					// Each voice path is paired with a duration obtained
		                        					// from FavoriteLogic for that same path.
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
		                            	// img comes in two shapes. Each element may be a [thumb,
		                            	// path] array. If it is not, the fallback reads the whole
		                            	// img array as one flat [thumb, path] pair, so a two-item
		                            	// flat array adds the same pair twice.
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
		                            				// img is assigned before the try, so it is never
		                            				// null here. An entry is added even when the
		                            				// fallback threw, and its fields are left unset.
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
		                        		// Within the typed branch, formatCommt is called only for
		                        		// entries that carry a path.
		                        		par.formatCommt(jsonObject, objectInfo);
		                        		// In the path array, index 0 is the trip record UID and
		                        		// index 1 is the serial. At least two items are required,
		                        		// or getString throws.
		                        		path.setSerial(pathArray.getString(1));
		                        		path.setOTripRecordUID(pathArray.getString(0));
		                        		par.setFavPath(path);
		                            }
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
		                            
		                            // maintenance_service is guarded on its own so a malformed
		                            // value does not abort the record. If the value is not a JSON
		                            // object, jso stays null and an empty BusinessBean is still
		                            // attached.
		                            try{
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
											// goodType and level are read with getInt, so a
											// non-numeric value throws. The catch around this
											// block keeps the fields already set.
											if(jso.has("goodType")&&!TextUtils.isEmpty(jso.getString("goodType"))){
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
											// The level defaults to 0 when it is missing or empty.
											// No other field here gets a default.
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
										
		                            		// Unlike maintenance_service, this has no local catch.
		                            		// A non-object "order" value throws to the outer
		                            		// catch, which ends parsing of the remaining records.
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

		                            // The type is matched after trimming, and the stored type is
		                            // the canonical lower-case name. A type outside this list is
		                            // not added here. Instead it sets isLoadOld, so the same
		                            // record is re-read by the legacy parser and the fields
		                            // collected into par are discarded.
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
		                            
		                            
		                            // A report entry keeps its details as a JSON string in text.
		                            // They are moved into a ReportItem and text is cleared. If
		                            // parsing fails midway, the item is not attached and text is
		                            // left as it was.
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
		                            			// The report type arrives as a string and must parse
		                            			// as an integer. Otherwise the catch below skips the
		                            			// whole ReportItem.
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
		                            
		                            // For a typed video, the first file becomes the video path and
		                            // the first image its thumbnail. Those lists are then cleared
		                            // so the media is carried only by FavVideo.
		                            if("video".equals(par.getType())){
		                            	FavVideo video = new FavVideo();
		                            	// Only index 0 is used. Any further files or images on a
		                            	// video entry are dropped when the lists are cleared.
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
		                                	
		                                	// This reads "file" and "img" without has(), so a
		                                	// legacy text record must carry both keys. A missing
		                                	// key throws, and the outer catch ends parsing. Plain
		                                	// text is produced only when both are the literal
		                                	// "null".
		                                	if(objectInfo.getString("file").equals("null")&&objectInfo.getString("img").equals("null")){
		                                		FavorParent txt = new FavorParent();
		                                		txt.setId(id);
		                                		txt.setFavUser(favUser);
		                                		
		                                		boolean isTxt=true;
		                                		// Short-circuit order matters here. Only the first
		                                		// title is matched against "text"; titles 2 to 7 are
		                                		// matched against "remark". So "remark" is read only
		                                		// when the first test fails, and it must then be
		                                		// present.
		                                		if(objectInfo.getString("text").equals(context.getString(R.string.my_report_title))||objectInfo.getString("remark").equals(context.getString(R.string.my_report_title2))||objectInfo.getString("remark").equals(context.getString(R.string.my_report_title3))||objectInfo.getString("remark").equals(context.getString(R.string.my_report_title4))||objectInfo.getString("remark").equals(context.getString(R.string.my_report_title5))||objectInfo.getString("remark").equals(context.getString(R.string.my_report_title6))||objectInfo.getString("remark").equals(context.getString(R.string.my_report_title7))){
		                                			txt.setType("report");
		                                		}else if (objectInfo.has("text") && context.getString(R.string.fav_link).equals(objectInfo.getString("text"))){
		                                			txt.setType("link");
												}else if (objectInfo.has("text")) {
		                                			txt.setType("text");
												}
		                                		
		                                		//如果收藏类是位置信息，将文本设置为空，显示时排除此项目
		                                		if(objectInfo.has("location")){
		                                			if(!(TextUtils.isEmpty(objectInfo.getString("location")) || objectInfo.getString("location").equals("null"))){
		                                				isTxt=false;
		                                			}
		                                		}
		                                		//如果文本类型是报告类型     将链接进行解析  如果只是普通的文本 直接显示
		                                		String text = objectInfo.getString("text");
		                                		// If the text parses as a JSON object it is treated
		                                		// as a structured report, and the entry is added
		                                		// here instead of below. The type becomes "report"
		                                		// only when a "report" key exists; otherwise the
		                                		// type chosen above is kept. Plain text makes the
		                                		// constructor throw, isTxt stays as it was, and the
		                                		// text path below runs.
		                                		try{
		                                			if(null != text){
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
		                                		if(isTxt){
		                                			txt.setText(objectInfo.getString("text"));
		                                			txt.formatCommt(jsonObject, objectInfo);
		                                			parent.add(txt);
		                                		}
		                                	}
		                                }
		                                //新闻信息
		                                if(objectInfo.has("text")&&!objectInfo.getString("text").equals("null")&&!objectInfo.getString("text").equals("")&&objectInfo.has("img")&&!objectInfo.getString("img").equals("null")&&!objectInfo.getString("img").equals("")){
		                                	JSONArray imgsArray = objectInfo.getJSONArray("img");
		                                	FavorParent news = new FavorParent();
		                                	news.setId(id);
		                                	news.setFavUser(favUser);
		                                	FavImage img;
		                                	List<FavImage> imageFav=new ArrayList<FavImage>();
		                                	boolean isNews=false;
		                                	// This loop only decides whether the record is news.
		                                	// If any element of img is itself an array, isNews
		                                	// becomes true and no news entry is added; the picture
		                                	// block handles that shape. For a flat img, each pass
		                                	// reads items 0 and 1 of the outer array. A two-item
		                                	// flat array therefore gives two identical images.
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
		                                	JSONArray imgsArray = objectInfo.getJSONArray("img");
		                                	FavorParent video = new FavorParent();
		                                	video.setId(id);
		                                	video.setFavUser(favUser);
		                                	FavImage img;
		                                	List<FavImage> imageFav=new ArrayList<FavImage>();
		                                	boolean isVo=false;
		                                	// Only elements shaped as nested [thumb, path] arrays
		                                	// are kept. A flat img array adds nothing, leaves isVo
		                                	// false, and produces no picture entry.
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
		                                		// Same pairing as the typed voice block: one
		                                		// FavVoice per path, each with its own duration.
		                                		fv.setTimeLenght(FavoriteLogic.getInstance(context).getVoiceTime(voiceArray.getString(k)));
		                                		voiceFav.add(fv);
		                                	}
		                                	voice.setFavVoice(voiceFav);
		                                	parent.add(voice);
		                                }
		                                //附件信息
		                                if(objectInfo.has("file")&&!objectInfo.getString("file").equals("null")&&!objectInfo.getString("file").equals("")){
		                                	JSONArray fileArray = objectInfo.getJSONArray("file");
		                                	FavorParent file = new FavorParent();
		                                	file.setId(id);
		                                	file.setFavUser(favUser);
		                                	file.formatCommt(jsonObject, objectInfo);
		                                	List<FavFile> fileFav=new ArrayList<FavFile>();  
		                                	// Entries are classified in this order. A remark of
		                                	// "report" makes a report. Otherwise an img value that
		                                	// is not "null" makes a video. Otherwise the entry is
		                                	// a plain file list. "remark" must be present or this
		                                	// throws.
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
		                                				// Every pass reads element 0 of img, so the loop
		                                				// ends with the same thumb and path as a single
		                                				// pass. If element 0 is not an array, the flat form
		                                				// [thumb, path] is read instead, and any failure
		                                				// there is ignored.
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
		                                		// The first file is the video itself. An empty file
		                                		// array throws here and ends parsing of the
		                                		// remaining records.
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
		                                	JSONArray pathArray = objectInfo.getJSONArray("path");
		                                	FavorParent par = new FavorParent();
		                                	par.setId(id);
		                                	par.setFavUser(favUser);
		                                	FavPath path =new FavPath();
		                                	par.setType("travel");
		                                	par.formatCommt(jsonObject, objectInfo);
		                                	// Same order as the typed path: index 1 is the serial
		                                	// and index 0 is the trip record UID.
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
		                    msg.append(context.getResources().getString(R.string.parser_err));
		                }finally{
		                	// The finally block always reports exactly once per response,
		                	// including after the early returns above. A non-empty list gives
		                	// status 4 with the list. Anything else gives status 5 with null. msg
		                	// is passed in both cases, so status 4 can still carry a parser_err
		                	// text when a later entry failed after earlier ones were collected.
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
				// URL resolution failure gives status 8 with no message and no list.
				callback.onResponse(8, 0, 0, null, null);
			}
		});
	}
	

	
	/**
	 * Integer codes for favourite kinds. They are separate from the type strings matched while
	 * parsing, and 0x0C and 0x10 are not assigned here.
	 */
	public static final int TYPE_TEXT=0x01;//文字 默认
	public static final int TYPE_PRODUCT=0x0D;//产品
	public static final int TYPE_LINK=0x0A;//link
	public static final int TYPE_FILE=0x05;//file
	public static final int TYPE_NEWS=0x0B;//图文news
	public static final int TYPE_ORDER=0x0E;//订单
	public static final int TYPE_VOICE=0x03;//音频
	public static final int TYPE_VIDEO=0x04;//视频 大多情况下是文件
	public static final int TYPE_PICTURE=0x02;//纯图片
	public static final int TYPE_LOCATION=0x06;//位置
	public static final int TYPE_CARD=0x09;//名片
	public static final int TYPE_TRAVEL=0x08;//3D行程
	public static final int TYPE_REPORT=0x07;//报告
	
	public static final int TYPE_POSTS=0x12;//帖子信息
	public static final int TYPE_EVENT=0x0F;//活动信息
	public static final int TYPE_SHANGPIN = 0x11;//商品信息

	private InterfaceDao dao;
	

}
