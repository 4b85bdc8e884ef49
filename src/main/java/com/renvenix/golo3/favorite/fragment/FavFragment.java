/*
 * Shows the user's favorites in a pull-to-refresh list that loads ten entries per page from the
 * server, and lets the user open, copy, forward or delete them. onCreateView wires the list, then
 * setData requests the first page. Pull gestures, the refresh callback and each successful
 * deletion all call loadFavorite again. Its response handler merges results into favorParents
 * according to index, isLoadMoreCollect and isDelete, so callers set these flags before each
 * request. Taps dispatch on the entry type to viewers, chats or a file download with a progress
 * dialog; long presses open option dialogs whose listeners delete entries by id.
 */
package com.renvenix.golo3.favorite.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.favorite.adapter.CollectAdapter;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavCard;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavImage;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavLocation;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavPath;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavVideo;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.activity.RecordMapActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.message.view.ShareOperateDialogs;
import com.renvenix.golo3.message.view.ShowVideoActivity;
import com.renvenix.golo3.o2o.activity.OrderDetailActivity;
import com.renvenix.golo3.o2o.activity.ServicesAndPackagesDetailActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.MyProgressBar;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.model.MessageObj;

/**
 * 收藏列表界面
 */
public class FavFragment extends ViewPagerFragment implements AdapterView.OnItemClickListener, ViewPagerFragment.OnClickToListener {
	/** 收藏listview */
	private KJListView mLVCollent;
	/** 收藏列表数据 */
	private ArrayList<FavorParent> favorParents;
	/**
	 * Adapter bound once to the favorParents list; every change to that list is pushed through
	 * updataAdapter.
	 */
	private CollectAdapter collentAdapter;
	/**
	 * Network client used for the list request and for deletions; it is released in onDestroy.
	 */
	private MyFavoriteReportInterface favoriteReportInterface;
	/**
	 * Download progress dialog, built on first use by showDailog and reused for later downloads.
	 */
	private Dialog daoDialog;
	/**
	 * Set true only after a successful deletion, so the reload that follows replaces the list
	 * instead of appending to it.
	 */
	private boolean isDelete = false;
	/** 删除对话框 */
	private ShareOperateDialogs shareoperatedialog;
	/** 转发或删除对话框 */
	private ShareOperateDialogs textdialog;
	/**
	 * Str_text holds the text or image path of the entry that was long-pressed last, set by
	 * textDialog and shareDelDialog.
	 */
	private String Str_text, Str_text2;
	/**
	 * True while the pending request is a load-more, which makes a successful non-empty response
	 * append instead of replace.
	 */
	private boolean isLoadMoreCollect;
	/**
	 * Forward/delete dialog for picture entries, dismissed from MyListeners_shareDel.
	 */
	private ShareOperateDialogs shareDdialog;
	/**
	 * One-based page number of the newest page loaded; it goes back to 1 on every refresh or
	 * deletion.
	 */
	private int index = 1;
	/** 获取屏幕宽度 */
	protected DisplayMetrics display;
	/** 窗口管理对象 */
	private WindowManager wm;
	/**
	 * Progress bar and size label inside daoDialog; both stay null until showDailog has run once.
	 */
	private MyProgressBar myPb;
	private TextView tvDow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The display metrics must be filled before any option dialog is built, because each dialog is
	 * sized from display.widthPixels.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = loadView(R.layout.fav_ai_layout, container, getActivity());
		// Registers this fragment so the parent's refresh action reaches onClickRefresh.
		setOnClickToListener(this);
		favoriteReportInterface = new MyFavoriteReportInterface(getActivity());
		mLVCollent = (KJListView) view.findViewById(R.id.services_lvi);
		wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		display = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(display);
		// setData issues the first request, so the listeners set next are already in place before
		// that asynchronous response can arrive.
		setData();
		setListener();
		return view;
	}

	/**
	 * Starts from an empty list with the list view hidden; the first response makes it visible
	 * again.
	 */
	private void setData() {
		favorParents = new ArrayList<FavorParent>();
		collentAdapter = new CollectAdapter(getActivity(), favorParents);
		mLVCollent.setAdapter(collentAdapter);
		isDelete = false;
		isLoadMoreCollect = false;
		mLVCollent.setVisibility(View.GONE);
		// First page, ten entries, with both flags false, so the response replaces the list.
		loadFavorite("1", "10", false);
	}

	/** 刷新click */
	@Override
	public void onClickRefresh() {
		// Resets to the same state as a pull refresh, but leaves the pull-load and pull-refresh
		// switches as they are.
		index = 1;
		isDelete = false;
		isLoadMoreCollect = false;
		loadFavorite("1", "10", false);
	}

	private void setListener() {
		mLVCollent.setOnRefreshListener(new KJRefreshListener() {
			// A refresh turns pull-load off until the response arrives; the handler in
			// loadFavorite turns both gestures back on.
			@Override
			public void onRefresh() {
				index = 1;
				isDelete = false;
				isLoadMoreCollect = false;
				loadFavorite("1", "10", false);
				mLVCollent.setPullLoadEnable(false);
			}

			// The page number goes up before the request. For example, after pages 1 and 2 the
			// next load-more asks for page 3 and appends its entries.
			@Override
			public void onLoadMore() {
				index += 1;
				isDelete = false;
				isLoadMoreCollect = true;
				loadFavorite(index + "", "10", true);
				mLVCollent.setPullRefreshEnable(false);
			}
		});
		// Adds a single delete item to the list's context menu.
		mLVCollent.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(0, 1, 0, com.renvenix.golo3.business.R.string.deleteF);
			}
		});
		mLVCollent.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			// The index parameter here is the row position from the list view, not the page field
			// of the same name.
			@Override
			public boolean onItemLongClick(AdapterView<?> ada, View view, final int index, long longIndex) {
				final FavorParent favs = (FavorParent) ada.getAdapter().getItem(index);
				String type = favs.getType();
				// Text entries with text get copy, forward and delete; picture entries with at
				// least one image get forward and delete for the first image; all other cases get
				// delete only.
				if ("text".equals(type)) {
					String strtext;

					if (favs.getText() != null) {
						strtext = favs.getText();
						textDialog(index, strtext);
					} else {
						deleteDialog(index);
					}
				} else if ("picture".equals(type)) {
					if (favs.getFavImage() != null) {
						List<FavImage> listimg = favs.getFavImage();
						if (listimg.size() > 0) {
							String imgPath = listimg.get(0).getImagePath();
							String imgThumn = listimg.get(0).getImageThumb();
							shareDelDialog(index, listimg.get(0).getImageThumb(), listimg.get(0).getImagePath());
						} else {
							deleteDialog(index);
						}
					} else {
						deleteDialog(index);
					}
				} else {
					deleteDialog(index);
				}
				// Returning true marks the long press as handled.
				return true;
			}
		});
		mLVCollent.setOnItemClickListener(this);

	}

	/**
	 * 获取收藏列表
	 * 
	 * @param index
	 *            页码
	 * @param size
	 *            每页数量
	 */
	public void loadFavorite(String index, String size, final boolean enabled) {
		// Shows a loading overlay, then sends the request; the handler below runs later, once the
		// server responds.
		try {
			setLoadingDivProVisible(true, getResources().getString(com.renvenix.golo3.map.R.string.string_loading));
			// The comma-separated string is passed as the type filter, and index and size as the
			// page number and page length.
			favoriteReportInterface.getCollectByType(index, size, "1,2,3,4,5,6,9,10,11,12,16", new HttpResponseEntityCallBack<List<FavorParent>>() {
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, List<FavorParent> result) {
					// Skips every view update if the fragment is no longer attached, because the
					// response can arrive after the user has left.
					if (isAdded()) {// 判断界面是否已回收
						setLoadingDivProVisible(false);
						mLVCollent.setVisibility(View.VISIBLE);
						// Stays empty when the server returns no list. Otherwise searchData keeps
						// only entries whose type this screen shows.
						List<FavorParent> favlist = new ArrayList<FavorParent>();
						if (result != null) {
							favlist = searchData(result);
						}
						mLVCollent.stopRefreshData();
						mLVCollent.setPullLoadEnable(true);
						mLVCollent.setPullRefreshEnable(true);
						// A state code of 4 is the branch that merges the received entries; any
						// other code leaves the list as it is, except after a deletion.
						if (4 == stateCode) {
							if (favlist != null && favlist.size() > 0) {
								// A refresh or a post-deletion reload replaces the list; only a
								// plain load-more appends. For example, a load-more that brings
								// ten entries onto twenty gives thirty.
								if (!isLoadMoreCollect || isDelete) {
									favorParents.clear();
								}
								favorParents.addAll(favlist);
							} else {
								// With no entries, a refresh clears the list, while a load-more
								// keeps the pages already shown and turns pull-load off, since
								// there are no further pages.
								if (isLoadMoreCollect) {
									if (isDelete) {
										favorParents.clear();
									}
								} else {
									favorParents.clear();
								}
								if (isLoadMoreCollect && !isDelete) {
									mLVCollent.setPullLoadEnable(false);
								}
							}
							// An empty result switches to the no-data view; otherwise the loading
							// view is hidden.
							if (favorParents.isEmpty()) {
								setLoadingNoDataVisible();
							} else {
								setLoadingProVisible(false);
							}
							collentAdapter.updataAdapter(favorParents);
						} else {
							// After a deletion the old entries are dropped unless the code is 3; a
							// load-more also turns pull-load off here.
							if (isDelete && (3 != stateCode)) {
								favorParents.clear();
							}
							if (isLoadMoreCollect) {
								mLVCollent.setPullLoadEnable(false);
							}
							if (favorParents.isEmpty()) {
								setLoadingNoDataVisible();
							} else {
								setLoadingProVisible(false);
							}
							collentAdapter.updataAdapter(favorParents);
						}
					}
				}
			});
		} catch (Exception e) {
			// If sending the request throws, the list still ends its refresh animation, so the
			// gesture does not stay stuck.
			e.printStackTrace();
			mLVCollent.stopRefreshData();
		}
	}

	/**
	 * 筛选出支持显示的收藏类型
	 * 
	 * @param list
	 *            收藏列表集合
	 */
	public List<FavorParent> searchData(List<FavorParent> list) {
		// The local list shadows the field of the same name, so favorParents itself is not changed
		// here.
		List<FavorParent> favorParents = new ArrayList<FavorParent>();
		// Keeps entries whose type is one of nine names: text, picture, voice, file, location,
		// card, link, news and video; other types are dropped and order is kept.
		for (FavorParent favlist : list) {
			if (favlist.getType().equals("text")) {
				favorParents.add(favlist);
			} else if (favlist.getType().equals("picture")) {
				favorParents.add(favlist);
			} else if (favlist.getType().equals("voice")) {
				favorParents.add(favlist);
			} else if (favlist.getType().equals("file")) {
				favorParents.add(favlist);
			} else if (favlist.getType().equals("location")) {
				favorParents.add(favlist);
			} else if (favlist.getType().equals("card")) {
				favorParents.add(favlist);
			} else if (favlist.getType().equals("link")) {
				favorParents.add(favlist);
			} else if (favlist.getType().equals("news")) {
				favorParents.add(favlist);
			} else if (favlist.getType().equals("video")) {
				favorParents.add(favlist);
			}
		}
		return favorParents;
	}

	/**
	 * 收藏列表点击事件
	 * 
	 * @param parent
	 *            item所在的listview
	 * @param view
	 *            当前item的视图
	 * @param position
	 *            当前item的下标
	 * @param id
	 *            当前item的id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each branch reads its own payload from the entry and does nothing if that payload is
		// missing.
		FavorParent fav = (FavorParent) parent.getAdapter().getItem(position);
		String type = fav.getType();
		if ("file".equals(type)) {// 文件
			if (!fav.getFavFile().isEmpty() && fav.getFavFile().get(0) != null) {
				// The local file name is the entry text, or the remark when the text is null or
				// empty.
				String s = "";
				if (FavoriteLogic.getInstance(getActivity()).strNotNull(fav.getText())) {
					s = fav.getText();
				} else {
					s = fav.getRemark();
				}
				// Downloads go into a per-user folder under external storage.
				String savePAth = Environment.getExternalStorageDirectory().getPath() + "/renvenix/golo3/" + ApplicationConfig.getUserId() + "/file";
				String targetPath = savePAth + "/" + s;
				// The target must resolve to a path inside that folder; otherwise the user sees a
				// cannot-open message and nothing is downloaded.
				if (!isInsideFolder(new File(savePAth), new File(targetPath))) {
					Toast.makeText(getActivity(), R.string.can_not_open, Toast.LENGTH_LONG).show();
					return;
				}
				dowFile2(fav.getFavFile().get(0).getFilePath(), targetPath);
			}
		} else if ("video".equals(type)) {// 视频
			if (fav != null) {
				if (fav.getFavVideo() != null) {
					FavVideo video = fav.getFavVideo();
					Intent videoIntent = new Intent(Intent.ACTION_VIEW);
					MessageObj mediaObj = new MessageObj();
					mediaObj.setFilePath(video.getVideoPath());
					if (fav.getFavUser() != null) {
						if (FavoriteLogic.getInstance(getActivity()).isNight(fav.getFavUser().getUser_id())) {
							mediaObj.setId(fav.getFavUser().getUser_id());
						}
					}
					mediaObj.setUri(video.getVideoPath());
					mediaObj.setThumb(video.getImgThumb());
					mediaObj.setThumbPath(video.getImgPath());
					// Playback length is stored as a string that may be null or the literal word
					// null; both are skipped before parsing.
					if (video.getTimeLenth() != null && !video.getTimeLenth().equals("null")) {
						mediaObj.setSize(Integer.parseInt(video.getTimeLenth()));
					}
					// ShowVideoActivity reads the media object and the public flag from a bundle
					// under the keys MEDIA and BUNDLE.
					Bundle mediaBundle = new Bundle();
					mediaBundle.putParcelable("MEDIA", mediaObj);
					mediaBundle.putBoolean("ispublic", true);
					videoIntent.putExtra("BUNDLE", mediaBundle);
					videoIntent.setClass(getActivity(), ShowVideoActivity.class);
					getActivity().startActivity(videoIntent);
				}
			}
		}

		else if ("product".equals(type)) {//产品
			BusinessBean bean = fav.getBusinessBean();
			if (bean != null) {
				Intent mIntent = new Intent(getActivity(), ServicesAndPackagesDetailActivity.class);
				mIntent.putExtra("busi_bean", bean);
				startActivity(mIntent);
			}
		} else if ("order".equals(type)) {// 订单
			OrderDetailBean order = fav.getOrderDetailBean();
			// Opens the order only when it has an order id, passing intent type 5 and the id.
			if (order != null && FavoriteLogic.getInstance(getActivity()).strNotNull(order.getOrder_id())) {
				Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
				intent.putExtra("intentType", 5);
				intent.putExtra("orderId", order.getOrder_id());
				startActivity(intent);
			}
		} else if ("location".equals(type)) {// 定位
			List<FavLocation> lc = fav.getFavLocations();
			if (!lc.isEmpty()) {
				String lat = lc.get(0).getLat();
				String lon = lc.get(0).getLon();
				// Needs both coordinates of the first stored location; they go to the search
				// screen as an LcLatlng under the key point.
				if (FavoriteLogic.getInstance(getActivity()).strNotNull(lon) && FavoriteLogic.getInstance(getActivity()).strNotNull(lat)) {
					Intent intent = new Intent(getActivity(), LocationSearchActivity.class);
					LcLatlng lcLatlng = new LcLatlng(lat, lon);
					intent.putExtra("point", lcLatlng);
					intent.putExtra("type", "1");
					getActivity().startActivity(intent);
				}
			}
		} else if ("report".equals(type)) {// 报告
			ReportItem item = fav.getReportItem();
			if (item != null) {
				Intent intent = new Intent(getActivity(), WebViewBaseActivity.class);
				String title = "";
				// Report types 1, 2 and 3 each have their own title string; any other type keeps
				// an empty title.
				switch (item.getType()) {
				case 1:
					title = getActivity().getResources().getString(R.string.report_self_inspection);
					break;
				case 2:
					title = getActivity().getResources().getString(R.string.report_the_expert_diagnostic);
					break;

				case 3:
					title = getActivity().getResources().getString(R.string.report_a_key_code_clearly);
					break;
				default:
					break;
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				WebViewEntity entity = new WebViewEntity();
				entity.setUrl(item.getUrl());
				entity.setTitle(title);
				// The page opens through GoloIntentManager with the URL and title from the entity.
				GoloIntentManager.startWebView(getActivity(), entity);
			}
		} else if ("card".equals(type)) {// 名片
			FavCard user = fav.getFavCard();
			if (user != null) {
				// A card for another user opens a single chat with that user; the user's own card
				// opens the profile screen instead.
				if (!user.getUserId().equals(ApplicationConfig.getUserId())) {
					Intent intent = new Intent(getActivity(), MessageActivity.class);
					intent.putExtra("Roles", user.getRoles());
					ChatRoom room = new ChatRoom(user.getUserId(), user.getCardNickName(), MessageParameters.Type.single);
					intent.putExtra("ChatRoom", room);
					startActivity(intent);
				} else {
					Intent informationIntent = new Intent(getActivity(), InformationAty.class);
					informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
					startActivity(informationIntent);
				}
			}
		} else if ("travel".equals(type)) {// 出行轨迹
			// A travel entry opens the trip on the record map by trip id and serial number.
			FavPath path = fav.getFavPath();
			if (path != null) {
				Intent intent = new Intent(getActivity(), RecordMapActivity.class);
				intent.putExtra("flag", "flag");
				intent.putExtra("tripId", path.getOTripRecordUID());
				intent.putExtra("serialNo", path.getSerial());
				startActivity(intent);
			}
		}
	}

	/**
	 * Both paths are made canonical, which resolves dot-dot segments and symbolic links before
	 * comparing. For example, a base of /s/file and a name of ../x resolve to /s/x, which does not
	 * start with /s/file/, so the check fails.
	 */
	private static boolean isInsideFolder(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// Adding the separator stops a sibling such as /s/file2 from passing for /s/file, and
			// it also rejects a target equal to the base itself.
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside the folder.
			return false;
		}
	}

	/************************* 生命周期 ********************************/

	@Override
	public void onPause() {
		super.onPause();
		// Page tracking ends here and starts again in onResume, keyed by this class's name.
		StatService.onPageEnd(getActivity(), FavFragment.class.getName());
		if (collentAdapter != null) {
			collentAdapter.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), FavFragment.class.getName());
		if (collentAdapter != null) {
			collentAdapter.onResume();
		}
	}

	@Override
	public void onDestroy() {
		// Cancels any open download dialog and releases the request client, so late callbacks find
		// nothing to drive.
		super.onDestroy();
		collentAdapter.clear();
		if (null != daoDialog)
			daoDialog.cancel();
		if (null != favoriteReportInterface)
			favoriteReportInterface.destroy();
	}

	/**
	 * 下载文件
	 */
	public void dowFile2(String url, final String target) {
		// Downloads the file to the target path with resume turned on; the callbacks below show
		// the dialog, update progress, and open the file when it is done.
		HttpMsgCenter.builder(ApplicationConfig.context).getHttpUtils().download(url, target, true, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// The dialog is closed before the viewer opens, whether the download succeeded or
				// failed.
				if (null != daoDialog) {
					if (daoDialog.isShowing()) {
						daoDialog.dismiss();
					}
				}
				opendFile(target, target);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (null != daoDialog)
					if (daoDialog.isShowing()) {
						daoDialog.dismiss();
					}
				// This failure message is treated as a file that is already fully present, so the
				// file is opened anyway.
				if ("maybe the file has downloaded completely".equals(msg)) {
					opendFile(target, target);
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Percent done in whole numbers; for example 512000 of 1024000 bytes gives 50, and
				// the label shows 512K.
				int progress = (int) ((current * 100) / total);
				myPb.setProgress(progress);
				// myPb and tvDow exist here because onStart calls showDailog, which creates them,
				// before any progress is reported.
				tvDow.setText((current / 1000) + "K");
			}

			@Override
			public void onStart() {
				super.onStart();
				showDailog();
			}
		});
	}

	/**
	 * 打开已下载文件
	 */
	public void opendFile(String Spath, String target) {
		// The same path is used both as the file URI and to work out the MIME type.
		Uri uri = Uri.fromFile(new File(Spath));
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setDataAndType(uri, FavoriteLogic.getInstance(getActivity()).getMIMEType(target));
		try {
			// If no installed app can view this type, the user sees a cannot-open message instead.
			startActivity(it);
		} catch (Exception e) {
			Toast.makeText(getActivity(), R.string.can_not_open, 3000).show();
		}

	}

	/*** 显示下载对话框 */
	public void showDailog() {
		// The dialog and its views are built only once, so later downloads reuse the same progress
		// bar and label.
		if (daoDialog == null) {
			daoDialog = new Dialog(getActivity());
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.fav_download_dai, null);
			daoDialog.setContentView(v);
			myPb = (MyProgressBar) v.findViewById(R.id.my_pb_dowload);
			tvDow = (TextView) v.findViewById(R.id.tv_dowload);
			Window dialogWindow = daoDialog.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager m = getActivity().getWindowManager();
			Display d = m.getDefaultDisplay();
			daoDialog.setTitle(getActivity().getResources().getString(R.string.download));
			daoDialog.setCanceledOnTouchOutside(false);
			WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			// Sized from the screen; on a 1080 by 1920 display this gives 864 by 576 pixels.
			p.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
			p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
			dialogWindow.setAttributes(p);

		}
		// Shows the dialog only if it is not already on screen, so a repeated start does not show
		// it twice.
		if (!daoDialog.isShowing()) {
			daoDialog.show();
		}
	}

	/** 删除对话框 */
	public void deleteDialog(int po) {
		final Context context = getActivity();
		final String[] items = { context.getString(com.renvenix.golo3.business.R.string.deleteF) };

		// The dialog width comes from the display metrics filled in onCreateView.
		shareoperatedialog = new ShareOperateDialogs((Activity) context, new MyListeners(po), items, display.widthPixels);
		shareoperatedialog.show();
	}

	/**
	 * text复制转发删除弹出框
	 * 
	 * @param po
	 *            item的下标
	 * @param text
	 *            text的内容
	 */
	public void textDialog(int po, String text) {
		// The text is kept in the field and also handed to the listener, which uses its own copy.
		Str_text = text;
		final Context context = getActivity();
		final String[] items = { context.getString(R.string.copy_string), context.getString(R.string.share_transmit), context.getString(com.renvenix.golo3.business.R.string.deleteF) };

		textdialog = new ShareOperateDialogs((Activity) context, new MyListeners_text(po, Str_text), items, display.widthPixels);
		textdialog.show();
	}

	/**
	 * 图片转发删除弹出框
	 * 
	 * @param po
	 *            item的下标
	 * @param Str_text2
	 *            缩略图路径
	 * @param text
	 *            源文件路径
	 */
	public void shareDelDialog(int po, String Str_text2, String text) {
		// The source image path is kept in Str_text; the thumbnail path goes only to the listener.
		Str_text = text;
		final Context context = getActivity();
		final String[] items = { context.getString(R.string.share_transmit), context.getString(com.renvenix.golo3.business.R.string.deleteF) };

		shareDdialog = new ShareOperateDialogs((Activity) context, new MyListeners_shareDel(po, Str_text2, Str_text), items, display.widthPixels);
		shareDdialog.show();
	}

	/**
	 * Handles the picture dialog. Row 0 forwards the image by thumbnail and source path; row 1
	 * deletes the entry.
	 */
	class MyListeners_shareDel implements AdapterView.OnItemClickListener {
		String Str_text2, Str_text;
		int poin;

		public MyListeners_shareDel(int poin, String Str_text2, String text) {
			this.Str_text = text;
			this.Str_text2 = Str_text2;
			this.poin = poin;
		}

		@SuppressLint("NewApi")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The case labels are row positions in the dialog's item array, so they must follow
			// the order of items in shareDelDialog.
			switch (position) {
			case 0:
				// Passes 3 as the first argument, with only the thumbnail and source path set.
				MessageTool.ForwardMsg(3, null, null, null, null, Str_text2, Str_text, null, null, null);
				shareDdialog.dismiss();
				break;

			case 1: {
				shareDdialog.dismiss();
				// Deletion needs network access; without it the user is told to check the network.
				if (Utils.isNetworkAccessiable(getActivity())) {
					try {
						// The long-pressed row position is reduced by one to index favorParents.
						FavorParent fav = favorParents.get(poin - 1);
						setLoadingDivProVisible(true, "删除中");
						// On success the list is reloaded from page 1 with isDelete set, so the
						// response replaces the list whatever isLoadMoreCollect was. On failure
						// the server message is shown and the overlay removed.
						favoriteReportInterface.collectDelete(fav.getId(), false, new HttpResponseEntityCallBack() {
							@Override
							public void onResponse(int stateCode, int cmdCode, int code, String msg, Object result) {
								if (4 == stateCode) {
									isDelete = true;
									index = 1;
									loadFavorite("1", "10", false);
									Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.delete_ok) + "", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getActivity(), msg + "", Toast.LENGTH_LONG).show();
									setLoadingDivProVisible(false);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity(), R.string.pleasechecknet, Toast.LENGTH_LONG).show();
				}
			}
			// The delete case has no break and falls into default, which only breaks.
			default:
				break;
			}

		}
	}

	/**
	 * Handles the text dialog. Row 0 copies the text, row 1 forwards it as a chat message, row 2
	 * deletes the entry.
	 */
	class MyListeners_text implements AdapterView.OnItemClickListener {
		int poin;
		String Str_text;

		public MyListeners_text(int poin, String Str_text) {
			this.Str_text = Str_text;
			this.poin = poin;
		}

		@SuppressLint("NewApi")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case 0:
				// Uses the older text-only clipboard API from android.text.
				ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				clip.setText(Str_text.toString());
				textdialog.dismiss();
				break;
			case 1: {
				textdialog.dismiss();
				// Builds an unsent single-chat text message from the current user to be forwarded.
				ChatMessage message = new ChatMessage();
				message.setRoomType(MessageParameters.Type.single.name());
				message.setSpeakerId(ApplicationConfig.getUserId());
				message.setStatus(ChatMessage.STATUS.init.name());
				message.setFlag(ChatMessage.FLAG.read.name());
				message.setType(1);
				message.setText(Str_text.toString());
				// The timestamp is the local time plus the stored server time offset.
				message.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);

				Intent forwardIntent = new Intent(GoloApplication.context, RecentlyChatActivity.class);
				forwardIntent.putExtra("forward", message);
				// The new-task flag is needed because the activity is started from the application
				// context, not from an activity.
				forwardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				GoloApplication.context.startActivity(forwardIntent);
				break;
			}
			// Same deletion and reload path as in the picture listener, reading the entry at the
			// long-pressed position minus one.
			case 2: {
				textdialog.dismiss();
				if (Utils.isNetworkAccessiable(getActivity())) {
					try {
						FavorParent fav = favorParents.get(poin - 1);
						setLoadingDivProVisible(true, "删除中");
						favoriteReportInterface.collectDelete(fav.getId(), false, new HttpResponseEntityCallBack() {
							@Override
							public void onResponse(int stateCode, int cmdCode, int code, String msg, Object result) {
								if (4 == stateCode) {
									isDelete = true;
									index = 1;
									loadFavorite("1", "10", false);
									Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.delete_ok) + "", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getActivity(), msg + "", Toast.LENGTH_LONG).show();
									setLoadingDivProVisible(false);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity(), R.string.pleasechecknet, Toast.LENGTH_LONG).show();
				}
			}
			default:
				break;
			}

		}
	}

	/**
	 * Handles the delete-only dialog, whose single row 0 deletes the entry at the long-pressed
	 * position.
	 */
	class MyListeners implements AdapterView.OnItemClickListener {
		int poin;

		public MyListeners(int poin) {
			this.poin = poin;
		}

		@SuppressLint("NewApi")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {

			case 0: {
				shareoperatedialog.dismiss();
				if (Utils.isNetworkAccessiable(getActivity())) {
					try {
						// As in the other listeners, the position is reduced by one before
						// indexing favorParents, and a successful delete reloads page 1 with
						// isDelete set.
						FavorParent fav = favorParents.get(poin - 1);
						setLoadingDivProVisible(true, "删除中");
						favoriteReportInterface.collectDelete(fav.getId(), false, new HttpResponseEntityCallBack() {
							@Override
							public void onResponse(int stateCode, int cmdCode, int code, String msg, Object result) {
								if (4 == stateCode) {
									isDelete = true;
									index = 1;
									loadFavorite("1", "10", false);
									Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.delete_ok) + "", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getActivity(), msg + "", Toast.LENGTH_LONG).show();
									setLoadingDivProVisible(false);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity(), R.string.pleasechecknet, Toast.LENGTH_LONG).show();
				}
			}
			default:
				break;
			}

		}
	}
}
