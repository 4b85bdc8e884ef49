/*
 * Shows one maintenance case and its paged reply list, and lets the user reply, pay to unlock the
 * content, open an attached PDF, view the images, add the case to favorites, and, for the case's
 * own author, edit or delete it. onCreate builds the views and starts two requests through
 * MaintenanceCaseInterface: the case details (requestData) and the first reply page
 * (requestReplyData). Callbacks write into shared fields such as info, author_id, casePrice and
 * contentkey, which later clicks read. So payment, favorites, editing and deletion rely on the
 * details response having arrived first. PDFs are kept under REPAIRINFO_PATH and reused if already
 * on disk.
 */
package com.renvenix.technician.golo3.cases.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.CommentPopupWindow;
import com.renvenix.golo3.view.CusListView;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.technician.golo3.business.CollectInterface;
import com.renvenix.technician.golo3.business.cases.MaintenanceCaseInterface;
import com.renvenix.technician.golo3.business.cases.model.CaseReplyInfo;
import com.renvenix.technician.golo3.business.cases.model.MaintenanceCaseInfo;
import com.renvenix.technician.golo3.cases.adapter.CaseCommentAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import message.model.MessageObj;

import org.json.JSONObject;

public class TechnicianCaseDetailsActivity extends BaseActivity implements
		KJRefreshListener, View.OnClickListener, CaseCommentAdapter.OnItemClickListen {
	/**
	 * Folder on external storage that holds downloaded case PDFs; doPdfHandler and parseURL look
	 * here for a cached copy before downloading.
	 */
	private static final String REPAIRINFO_PATH = Environment
			.getExternalStorageDirectory() + "/renvenix/golomastercn/repairinfo/";
	private int greenColor;
	/**
	 * Set by onRefresh so the next non-empty reply page replaces the list instead of being
	 * appended; it stays set until such a page arrives.
	 */
	private boolean isRefresh = false;
	/**
	 * One-based page number sent as "p"; onLoadMore increments it and onRefresh resets it to 1.
	 */
	private int CASE_INDEX = 1;
	private int CASE_SIZE = 10;
	/**
	 * case_id comes from the "id" intent extra, case_userid is the signed-in user, and author_id
	 * is filled from the details response and compared with case_userid to decide ownership.
	 */
	private String case_id, reply, case_userid, author_id;
	private MaintenanceCaseInterface caseInterface;
	private CollectInterface collectInterface;
	private FinalBitmap bitmapUtils;
	private ImageView carLogo, anthorImg;
	private TextView caseTitle, anthorName, caseTime, description, content, hongbaoPrice,
			browseText, checkText, replayText;
	private Button checkBtn;
	private HttpUtils httpUtils;
	/**
	 * Handle of the running PDF download, kept so onDestroy can cancel it.
	 */
	private HttpHandler<File> httpHandler;
	private LayoutInflater inflater;
	private RelativeLayout image_show_layout, keyLayout, contentLayout;
	private CusListView kjListView;
	private CaseCommentAdapter adapter;
	/**
	 * contentkey holds the locked case text from the details response, shown only after a
	 * successful payment; casePrice is the amount shown in the pay dialog and sent to payCase.
	 */
	private String replycontent, contentkey, casePrice;
	/**
	 * Reply being answered; null means a new reply goes to the case author (see uploadReply).
	 */
	private CaseReplyInfo replyInfo;
	private MaintenanceCaseInfo info;
	private String fileName;
	private ProgressDialog progressBar;
	/**
	 * Shared by the pay and delete confirmations; any dialog already showing is dismissed before a
	 * new one is built.
	 */
	private NormalDialog dialog;
	/**
	 * Lets onResume skip the reply reload on the first resume, because onCreate has just requested
	 * the first page.
	 */
	private boolean isFirstResume = true;

	/**
	 * Reads the case id and current user, builds the views, then shows the loading view and fires
	 * the details and first-page reply requests; both answer asynchronously.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		collectInterface = new CollectInterface(this);
		case_id = getIntent().getStringExtra("id");
		case_userid = Singlton.getInstance(UserInfoManager.class).getUserId();
		httpUtils = new HttpUtils();
		initView();
		bitmapUtils = new FinalBitmap(context);
		setLoadViewVisibleOrGone(true, R.string.string_loading);
		requestData(case_id, case_userid);
		requestReplyData(case_id, case_userid, CASE_INDEX, CASE_SIZE);
	}

	/**
	 * Inflates the details layout with title-bar icons, looks up all views and attaches the
	 * comment adapter to the list.
	 */
	private void initView() {
		// When called from onCreate, author_id has not been set yet, so the single collect icon is
		// used; requestData's callback later calls resetTitleRightMenu with the owner's three
		// icons if the user wrote the case.
		if (!StringUtils.isEmpty(author_id) && (author_id.equals(case_userid))) {
			initView(com.renvenix.golo.mobilediag.R.string.event_detail,
					com.renvenix.golo.mobilediag.R.layout.technician_casedetails_layout,
					new int[] { com.renvenix.golo.mobilediag.R.drawable.forum_my_post,
							com.renvenix.golo.mobilediag.R.drawable.delete_icon ,
							com.renvenix.golo.mobilediag.R.drawable.collect_icon});
		} else {
			initView(com.renvenix.golo.mobilediag.R.string.event_detail,
					com.renvenix.golo.mobilediag.R.layout.technician_casedetails_layout,
					new int[] { com.renvenix.golo.mobilediag.R.drawable.collect_icon });
		}
		// Must be created here, before onCreate calls requestData and requestReplyData, which both
		// use it.
		caseInterface = new MaintenanceCaseInterface(this);
		carLogo = (ImageView) findViewById(com.renvenix.golo.mobilediag.R.id.car_logo_img);
		anthorImg = (ImageView) findViewById(com.renvenix.golo.mobilediag.R.id.anthor_img);
		caseTitle = (TextView) findViewById(com.renvenix.golo.mobilediag.R.id.casedetails_title);
		anthorName = (TextView) findViewById(com.renvenix.golo.mobilediag.R.id.anthor_name);
		caseTime = (TextView) findViewById(com.renvenix.golo.mobilediag.R.id.anthor_time);
		description = (TextView) findViewById(com.renvenix.golo.mobilediag.R.id.article_description);
		content = (TextView) findViewById(com.renvenix.golo.mobilediag.R.id.article_content);
		hongbaoPrice = (TextView) findViewById(com.renvenix.golo.mobilediag.R.id.hongbao_tv);
		browseText = (TextView) findViewById(com.renvenix.golo.mobilediag.R.id.browse_text);
		checkText = (TextView) findViewById(com.renvenix.golo.mobilediag.R.id.check_text);
		replayText = (TextView) findViewById(com.renvenix.golo.mobilediag.R.id.replay_text);
		image_show_layout = (RelativeLayout) findViewById(com.renvenix.golo.mobilediag.R.id.image_show_layout);
		checkBtn = (Button) findViewById(com.renvenix.golo.mobilediag.R.id.check_bth);
		keyLayout = (RelativeLayout) findViewById(com.renvenix.golo.mobilediag.R.id.hongbao_key);
		contentLayout = (RelativeLayout) findViewById(com.renvenix.golo.mobilediag.R.id.caseitem_content);
		checkBtn.setOnClickListener(this);
		replayText.setOnClickListener(this);
		kjListView = (CusListView) findViewById(com.renvenix.golo.mobilediag.R.id.publish_ser_list);
		// The adapter gets this activity as its item-click listener, so tapping a reply reaches
		// onItemClick.
		adapter = new CaseCommentAdapter(this, this, author_id);
		kjListView.setAdapter(adapter);
	}

	/**
	 * Fetches one page of replies, sending page number and page size as strings; for example,
	 * index 2 and size 10 send p="2" and page_size="10".
	 */
	private void requestReplyData(String case_id, String case_userid, int index,
			int size) {
		Map<String, String> replyParams = new HashMap<String, String>();
		replyParams.put("id", case_id);
		replyParams.put("user_id", case_userid);
		replyParams.put("p", index+"");
		replyParams.put("page_size", size+"");
		caseInterface.getCaseDetailsReply(replyParams,
				new HttpResponseEntityCallBack<ArrayList<CaseReplyInfo>>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String msg, ArrayList<CaseReplyInfo> result) {
						setLoadViewVisibleOrGone(false);
						// A response counts as data only when stateCode is 4 and the list is
						// non-empty; anything else falls through to the no-more or empty handling.
						if (stateCode == 4 && result != null
								&& result.size() > 0) {
							// Clearing happens only once a non-empty refresh page has arrived, so
							// a failed refresh leaves the old replies visible.
							if (isRefresh) {
								adapter.clearData();
								isRefresh = false;
							}
							adapter.setData(result);
						} else {
							// If replies are already listed, an empty page means the end was
							// reached; otherwise the empty-data view is shown.
							if (adapter.isHasData()) {
								Toast.makeText(TechnicianCaseDetailsActivity.this,
										com.renvenix.golo.mobilediag.R.string.no_more_data, Toast.LENGTH_SHORT).show();
							} else {
								setLoadViewVisibleOrGone(false, com.renvenix.golo.mobilediag.R.string.load_data_null);
							}
						}
					}
				});
	}

	/**
	 * Loads the case details and fills the header, counters, images and content section. It reads
	 * the case_id and case_userid fields, not its parameters.
	 */
	private void requestData(String id, String user_id) {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("id", case_id);
		requestParams.put("user_id", case_userid);
		caseInterface.getCaseDetails(requestParams,
				new HttpResponseEntityCallBack<ArrayList<MaintenanceCaseInfo>>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String msg, ArrayList<MaintenanceCaseInfo> result) {
						if (stateCode == 4 && result != null
								&& result.size() > 0) {
							// Only the first element of the result list is used; it is kept in
							// info for later clicks such as edit, favorite and PDF opening.
							info = result.get(0);
							author_id = info.getUser_id();
							// Rebuilds the title-bar icons now that the author is known: the edit,
							// delete and collect icons for the author, only collect for others.
							// rightClick depends on this count.
							if (author_id.equals(case_userid)) {
								resetTitleRightMenu(new int[] { com.renvenix.golo.mobilediag.R.drawable.forum_my_post , com.renvenix.golo.mobilediag.R.drawable.delete_icon, com.renvenix.golo.mobilediag.R.drawable.collect_icon });
							}else{
								resetTitleRightMenu(new int[] { com.renvenix.golo.mobilediag.R.drawable.collect_icon });
							}
							// Images are laid out before the text fields so the grid reflects this
							// response even when other fields are empty.
							setMoreImageShow(info);
							if (!StringUtils.isEmpty(info.getTitle())) {
								caseTitle.setText(info.getTitle());
							}
							if (!StringUtils.isEmpty(info.getAuthor())) {
								anthorName.setTextColor(resources
										.getColor(R.color.green_text_color));
								anthorName.setText(getResources().getString(
										com.renvenix.golo.mobilediag.R.string.forum_post_author)
										+ info.getAuthor());
							}
							if (!StringUtils.isEmpty(info.getDescription())) {
								description.setText(getResources().getString(
										com.renvenix.golo.mobilediag.R.string.case_abstract)
										+ info.getDescription());
							}
							if (!StringUtils.isEmpty(info.getCar_logos())) {
								carLogo.setVisibility(View.VISIBLE);
								bitmapUtils.display(carLogo,
										info.getCar_logos());
							} else {
								carLogo.setImageResource(R.drawable.square_default_head);
							}
							// create_time is parsed as epoch milliseconds and shown as month-day
							// in the GMT+8 zone via DateUtil.
							if (!StringUtils.isEmpty(info.getCreate_time())) {
								long time = Long.parseLong(info
										.getCreate_time());
								String date = DateUtil.getTimeByTimeStampMillis(
										time, "MM-dd", DateUtil.GMT8);
								caseTime.setText(date);
							}
							// is_buy "1" means the content is already available: the content
							// section is shown and the pay section hidden. With a PDF URL the text
							// becomes a link; otherwise plain text is shown.
							if (!StringUtils.isEmpty(info.getIs_buy())
									&& info.getIs_buy().equals("1")) {
								contentLayout.setVisibility(View.VISIBLE);
								keyLayout.setVisibility(View.GONE);
								if (!StringUtils.isEmpty(info.getPdf_url())) {
									setContentPDF();
								} else {
									// An amount of exactly "0.00" hides the view counter; other
									// amount strings, such as "0", do not.
									if (info.getAmount().equals("0.00")) {
										checkText.setVisibility(View.GONE);
									}
									content.setText(getResources().getString(
											com.renvenix.golo.mobilediag.R.string.case_content)
											+ info.getContent());
									content.setTextColor(getResources()
											.getColor(
													com.renvenix.golo.mobilediag.R.color.black_color));
									content.setClickable(false);
								}
							} else {
								// Content is not bought yet: the text is kept in contentkey so
								// payCase can reveal it after a successful payment.
								contentkey = info.getContent();
								contentLayout.setVisibility(View.GONE);
								keyLayout.setVisibility(View.VISIBLE);
								// A non-empty, non-"0.00" amount shows the pay section with the
								// price colored red. An empty or "0.00" amount is treated as free
								// and the content is shown directly.
								if (!StringUtils.isEmpty(info.getAmount())&& !info.getAmount().equals("0.00")) {
									casePrice = info.getAmount();
									String strQuotedPriceCount = String.format(
											resources.getString(com.renvenix.golo.mobilediag.R.string.technician_case_hongbao),
											info.getAmount());
									SpannableStringBuilder builder = new SpannableStringBuilder(
											strQuotedPriceCount);
									// The colored range starts at the first occurrence of the
									// amount in the formatted text. For example, if the formatted
									// text were "Pay 5.00", indexOf gives 4 and the span covers 4
									// to 8. If the template text itself contained the same
									// characters earlier, the span would land there.
									int replyCountIndex = strQuotedPriceCount.indexOf(info.getAmount());
									builder.setSpan(
											new ForegroundColorSpan(
													resources.getColor(com.renvenix.golo.mobilediag.R.color.red)),
											replyCountIndex,
											replyCountIndex + info.getAmount().length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									hongbaoPrice.setText(builder);
								} else {
									contentLayout.setVisibility(View.VISIBLE);
									keyLayout.setVisibility(View.GONE);
									content.setText(getResources()
											.getString(
													com.renvenix.golo.mobilediag.R.string.case_content)
											+ info.getContent());
									checkText.setVisibility(View.GONE);
								}
							}
							// Visit, view and reply counters use the same pattern: format the
							// count into its string resource, then color just the count's
							// characters.
							if (!StringUtils.isEmpty(info.getVisit())) {
 								String strQuotedPriceCount = String.format(
										resources.getString(com.renvenix.golo.mobilediag.R.string.visit_count),
										info.getVisit());
								SpannableStringBuilder builder = new SpannableStringBuilder(
										strQuotedPriceCount);
								int replyCountIndex = strQuotedPriceCount.indexOf(info.getVisit());
								builder.setSpan(
										new ForegroundColorSpan(
												resources.getColor(com.renvenix.golo3.business.R.color.gray)),
										replyCountIndex,
										replyCountIndex + info.getVisit().length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								browseText.setText(builder);
							}
							if (!StringUtils.isEmpty(info.getView())) {
								String strQuotedPriceCount = String.format(resources.getString(com.renvenix.golo.mobilediag.R.string.case_check),
										info.getView());
								SpannableStringBuilder builder = new SpannableStringBuilder(
										strQuotedPriceCount);
								int replyCountIndex = strQuotedPriceCount.indexOf(info.getView());
								builder.setSpan(
										new ForegroundColorSpan(
												resources.getColor(com.renvenix.golo3.business.R.color.gray)),
										replyCountIndex,
										replyCountIndex + info.getView().length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								checkText.setText(builder);
							}
							if (!StringUtils.isEmpty(info.getReply())) {
								String strQuotedPriceCount = String.format(
										resources.getString(com.renvenix.golo.mobilediag.R.string.maintenance_reply_count),
										info.getReply());
								SpannableStringBuilder builder = new SpannableStringBuilder(
										strQuotedPriceCount);
								int replyCountIndex = strQuotedPriceCount.indexOf(info.getReply());
								builder.setSpan(
										new ForegroundColorSpan(
												resources.getColor(com.renvenix.golo.mobilediag.R.color.black_color)),
										replyCountIndex,
										replyCountIndex + info.getReply().length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								replayText.setText(builder);
							}
						}
					}
				});
	}

	/**
	 * Shows the content with a tap handler that opens the PDF when pdf_url contains ".pdf" or
	 * ".PDF"; other URLs get plain, non-clickable text.
	 */
	private void setContentPDF() {
		if (isPDF(info.getPdf_url())) {
			SpannableStringBuilder spCom = new SpannableStringBuilder(
					getResources().getString(
							com.renvenix.golo.mobilediag.R.string.case_content)
							+ info.getContent());
			spCom.setSpan(new ForegroundColorSpan(resources
					.getColor(R.color.green_text_color)), 3, 3
					+ info.getContent().length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			content.setText(spCom);
			// The listener reads info at click time, so it uses whatever details response was
			// stored last.
			content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					parseURL(info.getPdf_url());
				}
			});
			if (info.getAmount().equals("0.00")) {
				checkText.setVisibility(View.GONE);
			}
		} else {
			content.setText(getResources().getString(
					com.renvenix.golo.mobilediag.R.string.case_content)
					+ info.getContent());
			if (info.getAmount().equals("0.00")) {
				checkText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Downloads url into savePath while driving the horizontal progress dialog, then opens the
	 * saved file in an external PDF viewer.
	 */
	private void downloadFile(String url, final String savePath) {
		httpHandler = httpUtils.download(url, savePath, new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						if (progressBar != null && progressBar.isShowing()) {
							progressBar.dismiss();
						}
						// responseInfo.result is the downloaded File; its string form is the path
						// turned into a file Uri.
						if (responseInfo.result != null
								&& TechnicianCaseDetailsActivity.this != null) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							// FLAG_ACTIVITY_NEW_TASK lets the external viewer start as its own
							// task. If no app handles application/pdf, startActivity throws and a
							// toast is shown instead.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Uri uri = Uri.fromFile(new File(String
									.valueOf(responseInfo.result)));
							intent.setDataAndType(uri, "application/pdf");
							try {
								startActivity(intent);
							} catch (Exception e) {
								Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.technician_download_pdf, Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (progressBar != null && progressBar.isShowing()) {
							progressBar.dismiss();
						}
						// A partial file left at savePath is deleted so it is not reused later.
						File f = new File(savePath);
						if (f.exists()) {
							f.delete();
						}
						Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.network_error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Converts bytes received to a percentage for the dialog's max of 100; for
						// example, 250 of 1000 bytes gives 25.
						int progress = (int) (((float) current / total) * 100);
						progressBar.setProgress(progress);
					}

				});

	}

	/**
	 * Opens the cached PDF if present; otherwise shows a cancelable progress dialog and downloads
	 * into REPAIRINFO_PATH.
	 */
	public void doPdfHandler(String url) {
		// The cache name combines the URL hash with the device language; for example, hash -12345
		// with language "en" gives "-12345_en.pdf".
		fileName = url.hashCode() + "_"
				+ Locale.getDefault().getLanguage() + ".pdf";
		File file = new File(REPAIRINFO_PATH, fileName);
		if (file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = Uri
					.fromFile(new File(String.valueOf(file.getAbsolutePath())));
			intent.setDataAndType(uri, "application/pdf");
			startActivity(intent);
		} else {
			progressBar = new ProgressDialog(this);
			progressBar.setCancelable(true);
			progressBar.setCanceledOnTouchOutside(false);
			progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressBar.setTitle(getString(com.renvenix.golo.mobilediag.R.string.technician_notice));
			progressBar.setMessage(getString(com.renvenix.golo.mobilediag.R.string.downloading));
			progressBar.setMax(100);
			progressBar.show();
			// The download target name comes from DiagnoseUtils.getFileName(url), built separately
			// from the cache name used in the existence check above.
			downloadFile(url, REPAIRINFO_PATH + DiagnoseUtils.getFileName(url));
		}
	}

	/**
	 * Entry point from the content link: empty or null URLs are ignored; otherwise the cached file
	 * is opened or doPdfHandler takes over. Any exception, including a missing PDF viewer, becomes
	 * a toast.
	 */
	private void parseURL(String url) {
		if (!TextUtils.isEmpty(url)) {
			try {
				fileName = url.hashCode()
						+ "_"
						+ Locale.getDefault().getLanguage() + ".pdf";
				File file = new File(REPAIRINFO_PATH, fileName);
				if (file.exists()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Uri uri = Uri.fromFile(new File(String.valueOf(file
							.getAbsolutePath())));
					intent.setDataAndType(uri, "application/pdf");
					startActivity(intent);
				} else {
					doPdfHandler(url);
				}
			} catch (Exception e) {
				// Same message as the download callback uses when no viewer can open the file.
				Toast.makeText(this, getString(com.renvenix.golo.mobilediag.R.string.technician_download_pdf),
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Substring test only: ".pdf" or ".PDF" anywhere in the URL counts, mixed case like ".Pdf"
	 * does not, and null or empty gives false.
	 */
	private boolean isPDF(String url) {
		if (!TextUtils.isEmpty(url)) {
			if (url.indexOf(".pdf") != -1 || url.indexOf(".PDF") != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Lays the case images out as 80dp squares with 2dp gaps in a grid built from margins inside a
	 * RelativeLayout. With exactly 4 images the grid has 2 columns, otherwise 3.
	 */
	private void setMoreImageShow(final MaintenanceCaseInfo info) {
		List<ImgThumbBean> list = info.getImgInfoList();
		int count;
		if (list == null) {
			count = 0;
		} else {
			count = list.size();
		}
		// Old thumbnails are removed first, because requestData runs on every resume and would
		// otherwise stack duplicates.
		image_show_layout.removeAllViews();
		for (int i = 0; i < count; i++) {
			image_show_layout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(
					WindowUtils.dip2px(80), WindowUtils.dip2px(80));
			// Column is i mod the column count, row is i divided by it, and each step is 82dp.
			// With 4 images, i=3 sits at left 82dp and top 82dp. With 5 images, i=3 sits at left 0
			// and top 82dp.
			if (count == 4) {
				imageViewLayoutParams.setMargins(i % 2
						* (WindowUtils.dip2px(80) + WindowUtils.dip2px(2)),
						i / 2 * (WindowUtils.dip2px(80) + WindowUtils.dip2px(2)),
						0, 0);
			} else {
				imageViewLayoutParams.setMargins(i % 3
						* (WindowUtils.dip2px(80) + WindowUtils.dip2px(2)),
						i / 3 * (WindowUtils.dip2px(80) + WindowUtils.dip2px(2)),
						0, 0);
			}
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image_show_layout.addView(imageView, imageViewLayoutParams);
			bitmapUtils.display(imageView, list.get(i).getImg(),
					com.renvenix.golo.mobilediag.R.drawable.golo_other_default_image,
					com.renvenix.golo.mobilediag.R.drawable.golo_other_default_image);
			// The index is stored as the view tag so the shared click logic knows which image was
			// tapped.
			imageView.setTag(i);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showImg(info, (Integer) v.getTag());
				}
			});
		}
		for (int j = count; j < image_show_layout.getChildCount(); j++) {
			image_show_layout.getChildAt(j).setVisibility(View.GONE);
		}
	}

	/**
	 * Converts every case image into a MessageObj with full and thumbnail URLs and opens the image
	 * viewer at the tapped position.
	 */
	private void showImg(MaintenanceCaseInfo caseInfo, int position) {
		ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
		for (int i = 0; i < caseInfo.getImgInfoList().size(); i++) {
			MessageObj mesObj = new MessageObj();
			mesObj.setUri(caseInfo.getImgInfoList().get(i).getImg());
			mesObj.setThumb(caseInfo.getImgInfoList().get(i).getImgthumb());
			mesList.add(mesObj);
		}
		Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
		// The list travels as an intent extra, so MessageObj must be serializable or parcelable
		// for putExtra to accept it.
		tmpIntent.putExtra("BUNDLE", mesList);
		tmpIntent.putExtra("IMAGEPOSITION", position);
		tmpIntent.setClass(this, ShowImageDetailActivity.class);
		startActivity(tmpIntent);
	}

	/**
	 * Handles the retry tap on the no-data view, the reply-counter tap that starts a reply to the
	 * author, and the pay button.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Retry reloads the current page number, not necessarily the first.
		case R.id.no_data_click:
			goneNoDataView();
			requestReplyData(case_id, case_userid, CASE_INDEX, CASE_SIZE);
			break;
		case com.renvenix.golo.mobilediag.R.id.replay_text:
			// Clearing replyInfo makes uploadReply address the case author instead of a previously
			// tapped reply.
			replyInfo = null;
			CommentPopupWindow.CommentPopupListener commentListener = new CommentPopupWindow.CommentPopupListener() {

				@Override
				public void voiceSend(String audioPath, String time) {

				}

				@Override
				public void commentSend(String content) {
					if (Utils.isEmpty(content.trim())) {
						Toast.makeText(TechnicianCaseDetailsActivity.this,
								com.renvenix.golo.mobilediag.R.string.forum_reply_input_body, Toast.LENGTH_SHORT).show();
						return;
					}
					replycontent = content;
					uploadReply(replycontent);
				}
			};
			// replycontent, the last text sent, is handed to the popup. Blank input only shows a
			// toast and sends nothing.
			new CommentPopupWindow(this, commentListener, replycontent,
					new Object[] { new byte[0] });
			break;
		// The pay prompt shows casePrice, set only when the details response reported a non-zero
		// amount on an unbought case.
		case com.renvenix.golo.mobilediag.R.id.check_bth:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			String strQuotedPriceCount = String.format(
					resources.getString(com.renvenix.golo.mobilediag.R.string.technician_case_pay),
					casePrice);
			dialog = new NormalDialog(context, null,
					strQuotedPriceCount,
					getString(com.renvenix.golo.mobilediag.R.string.gre_cancel),
					getString(com.renvenix.golo3.business.R.string.confirm));
			dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {

				@Override
				public void rightClick() {
					dialog.dismiss();
					// Sends the case, buyer, author and price; author_id must already be known
					// from requestData.
					payCase(case_id, case_userid, author_id, casePrice);
				}

				@Override
				public void leftClick() {
					dialog.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Requests purchase of the case for the given amount; on code 0 it reveals the locked text
	 * saved in contentkey without reloading details.
	 */
	private void payCase(String id, String user_id, String publish_id,
			String amount) {
		HashMap<String, String> payParam = new HashMap<String, String>();
		payParam.put("id", id);
		payParam.put("user_id", user_id);
		payParam.put("publish_id", publish_id);
		payParam.put("amount", amount);
		caseInterface.buyCaseDetails(payParam,
				new HttpResponseEntityCallBack<JSONObject>() {

					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg, JSONObject jsonObject) {
						// Success is judged by code alone; stateCode and the returned JSON are not
						// examined.
						if (code == 0) {
							Toast.makeText(
									TechnicianCaseDetailsActivity.this,
									getString(com.renvenix.golo.mobilediag.R.string.technician_case_pay_success),
									Toast.LENGTH_LONG).show();
							contentLayout.setVisibility(View.VISIBLE);
							keyLayout.setVisibility(View.GONE);
							content.setText(getResources().getString(
									com.renvenix.golo.mobilediag.R.string.case_content)
									+ contentkey);
						} else {
							Toast.makeText(
									TechnicianCaseDetailsActivity.this,
									getString(com.renvenix.golo.mobilediag.R.string.technician_case_pay_fails),
									Toast.LENGTH_LONG).show();
						}
					}
				});

	}

	/**
	 * Maps title-bar icon taps by how many icons are shown. With one icon, any tap adds to
	 * favorites. With the owner's three, index 0 edits, 1 deletes after confirmation, and 2 adds
	 * to favorites.
	 */
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		if (title_right_layout.getChildCount() == 1) {
			collectPost();
		}else{
			if (index == 0) {
				GoloActivityManager.create().finishActivity();
				Bundle bundle=new Bundle();
				bundle.putSerializable("caseInfo", info);
				// The current case is passed whole as a serializable "caseInfo" extra, so the
				// publish screen can prefill its fields.
				showActivity(this, TechnicianCasePublishActivity.class, bundle);
			}else if(index == 1){
				// Deletion waits for the confirm button; cancel only closes the dialog.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = new NormalDialog(context, null,
						getString(com.renvenix.golo.mobilediag.R.string.dialog_ask_del),
						getString(com.renvenix.golo.mobilediag.R.string.gre_cancel),
						getString(com.renvenix.golo3.business.R.string.confirm));
				dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {

					@Override
					public void rightClick() {
						dialog.dismiss();
						deleteCase(case_id);
					}

					@Override
					public void leftClick() {
						dialog.dismiss();
					}
				});
			}else{
				collectPost();
			}
		}
	}
	
	/**
	 * 收藏数据
	 */
	private void collectPost() {
		// Builds the favorite payload from info, so it needs the details response to have arrived.
		// The ext object is attached only when is_buy or amount is present.
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject extObject = new JSONObject();
			if(!StringUtils.isEmpty(info.getIs_buy())){
				extObject.put("is_buy", info.getIs_buy());
			}
			if(!StringUtils.isEmpty(info.getAmount())){
				extObject.put("amount", info.getAmount());
			}
			// COLLECTS entry 1 is the type tag the favorites service receives for this kind of
			// item.
			jsonObject.put("type", CollectInterface.COLLECTS.get(1));
			jsonObject.put("id", info.getId());
			jsonObject.put("headImg", info.getCar_logos());
			jsonObject.put("title", info.getTitle());
			jsonObject.put("author", info.getAuthor());
			if(extObject != null && extObject.length() > 0){
				jsonObject.put("ext", extObject);
			}
		} catch (Exception e) {
			// A JSON error shows the failure toast and returns before any request is sent.
			e.printStackTrace();
			Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.map_fav_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", jsonObject.toString());
		collectInterface.collectAdd(params, new HttpResponseEntityCallBack<String>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code,
					String msg, String result) {
				if(code == 0){
					// With code 0, a result of "1" means newly added; any other result is reported
					// as already in favorites.
					if("1".equals(result)){
						Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.map_fav_suc, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.fav_already_favorites, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.map_fav_fail, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Deletes the case by id; on code 0 it shows a toast and calls GoloActivityManager's
	 * finishActivity.
	 */
	private void deleteCase(String id) {
		HashMap<String, String> delparams = new HashMap<String, String>();
		delparams.put("id", id);
		caseInterface.deleteCaseDetails(delparams,
				new HttpResponseEntityCallBack<JSONObject>() {
					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg, JSONObject jsonObject) {
						if (code == 0) {
							Toast.makeText(TechnicianCaseDetailsActivity.this,
									getString(com.renvenix.golo.mobilediag.R.string.privacy_del_successful),
									Toast.LENGTH_LONG).show();
							GoloActivityManager.create().finishActivity();
						} else {
							Toast.makeText(TechnicianCaseDetailsActivity.this,
									getString(com.renvenix.golo.mobilediag.R.string.privacy_del_failure),
									Toast.LENGTH_LONG).show();
						}
					}
				});

	}

	/**
	 * Posts a reply to the case. The recipient is the tapped reply's user when replyInfo is set,
	 * otherwise the case author.
	 */
	private void uploadReply(String content) {
		HashMap<String, String> replyParams = new HashMap<String, String>();
		replyParams.put("id", case_id);
		// Both branches send the current user as user_id; the reply branch reads it from
		// UserInfoManager again rather than from case_userid.
		if (replyInfo != null) {
			replyParams.put("user_id", Singlton.getInstance(
					UserInfoManager.class).getUserId());
			replyParams.put("to_user_id", replyInfo.getUser_id());
		} else {
			replyParams.put("user_id", case_userid);
			replyParams.put("to_user_id", author_id);
		}
		replyParams.put("content", content);
		caseInterface.saveCaseReply(replyParams,
				new HttpResponseEntityCallBack<JSONObject>() {
					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg, JSONObject jsonObject) {
						if (code == 0) {
							Toast.makeText(TechnicianCaseDetailsActivity.this,
									getString(com.renvenix.golo.mobilediag.R.string.maintenance_reply_suc),
									Toast.LENGTH_LONG).show();
							// Reloads replies from page 1 so the new reply appears.
							onRefresh();
						} else {
							Toast.makeText(TechnicianCaseDetailsActivity.this,
									getString(com.renvenix.golo.mobilediag.R.string.maintenance_reply_fail),
									Toast.LENGTH_LONG).show();
						}
					}
				});

	}

	/**
	 * Every resume reloads the details, for example after returning from the edit screen. Replies
	 * are reloaded only after the first resume, because onCreate already requested them.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		requestData(case_id, case_userid);
		if (!isFirstResume) {
			onRefresh();
		}
		isFirstResume = false;
	}

	/**
	 * Cancels an unfinished download and closes its progress dialog, so download callbacks do not
	 * touch a destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (httpHandler != null) {
			httpHandler.cancel(true);
		}
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
	}

	/**
	 * Pull-to-refresh: back to page 1, with the flag that makes the next non-empty page replace
	 * the list.
	 */
	@Override
	public void onRefresh() {
		CASE_INDEX = 1;
		isRefresh = true;
		requestReplyData(case_id, case_userid, CASE_INDEX, CASE_SIZE);
	}

	/**
	 * Requests the next page. The counter advances even if that page comes back empty.
	 */
	@Override
	public void onLoadMore() {
		CASE_INDEX++;
		requestReplyData(case_id, case_userid, CASE_INDEX, CASE_SIZE);
	}

	/**
	 * Starts a reply to the tapped comment; replyInfo stays set until the reply-counter tap clears
	 * it.
	 */
	@Override
	public void onItemClick(View view, int position) {
		replyInfo = (CaseReplyInfo) adapter.getItem(position);
		CommentPopupWindow.CommentPopupListener commentListener = new CommentPopupWindow.CommentPopupListener() {

			@Override
			public void voiceSend(String audioPath, String time) {

			}

			@Override
			public void commentSend(String content) {
				if (Utils.isEmpty(content.trim())) {
					Toast.makeText(TechnicianCaseDetailsActivity.this,
							com.renvenix.golo.mobilediag.R.string.forum_reply_input_body, Toast.LENGTH_SHORT).show();
					return;
				}
				replycontent = content;
				uploadReply(replycontent);
			}
		};
		new CommentPopupWindow(this, commentListener, replycontent,
				new Object[] { new byte[0] });
	}
}
