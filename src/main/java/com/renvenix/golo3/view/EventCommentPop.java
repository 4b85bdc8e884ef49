/*
 * Shows a full-screen comment box with up to three attached pictures and hands the text and
 * picture paths to an onSubmitCommentListener. Building the object displays it at once: the
 * constructor inflates the layout into a second PopupWindow, tmpPopupWindow, shows it and toggles
 * the soft keyboard, and each dismiss here goes through that window. The images list is shared
 * with ImageGridAdapter. It holds picture paths plus the marker string "add", which stands for the
 * add-picture cell and is kept while fewer than three pictures are present.
 */
package com.renvenix.golo3.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.event.adapter.ImageGridAdapter;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class EventCommentPop extends PopupWindow implements View.OnClickListener,ImageGridAdapter.OnImageClickListener {

	private Context mContext;
	private LayoutInflater inflater;
	private EditText editText;
	private Button submit;
	private ImageButton addBtn;
	private View pop_background;
	private onSubmitCommentListener listener;
	private PopupWindow tmpPopupWindow;
	private TextView textNum;
	private String picFile;

	private MyShareGridView gridView;
	private ImageGridAdapter adapter;
	private List<String> images;
	private String content;
	
	public EventCommentPop(Context context) {
		super(context);
		mContext = context;
        inflater = LayoutInflater.from(mContext);		
        images = new ArrayList<String>();
        // Starts with only the marker, so the grid first shows just the add cell.
        images.add("add");
		View view = inflater.inflate(R.layout.event_comment_pop_layout, null);
		editText = (EditText) view.findViewById(R.id.comment_content);
		addBtn = (ImageButton) view.findViewById(R.id.add_picture);
		submit = (Button) view.findViewById(R.id.submit);
		gridView = (MyShareGridView)view.findViewById(R.id.create_gridview);
		pop_background = view.findViewById(R.id.pop_background);
		adapter = new ImageGridAdapter(mContext, this, new FinalBitmap(mContext));
		gridView.setAdapter(adapter);
		adapter.setData(images);
		
		addBtn.setOnClickListener(this);
		submit.setOnClickListener(this);
		pop_background.setOnClickListener(this);
		// MATCH_PARENT both ways with focusable true, so the window covers the screen and can take
		// keyboard input for the edit box.
		tmpPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		tmpPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		tmpPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		editText.setFocusable(true);
		editText.requestFocus();
		//设置显示输入法
		tmpPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			content = editText.getEditableText().toString();
			if (content.isEmpty()) {
				Toast.makeText(mContext, R.string.feedback_content_not_null, 100).show();
			}else {
				if (null != listener) {
					// More than one entry means at least one picture. The marker is removed from
					// the shared list itself before it is passed on, while a list holding only the
					// marker is sent as null.
					if (images.size() > 1) {
						images.remove("add");
						listener.onSubmit(content, images);
					}else {
						listener.onSubmit(content, null);
					}
				}
				// Closes only after non-empty text; an empty comment shows a toast and leaves the
				// box open.
				tmpPopupWindow.dismiss();
			}
			break;
		case R.id.pop_background:
			if (null != tmpPopupWindow) {
				tmpPopupWindow.dismiss();
			}
			break;
		}
	}
	
	public void addImage(List<ImgThumbBean> selects){
		// The count includes the marker: with one picture plus "add" (size 2), two more give 4 and
		// are accepted, while three more give 5 and are refused.
		if (images.size() + selects.size() > 4) {
			Toast.makeText(mContext,	String.format(mContext.getString(com.renvenix.golo3.map.R.string.selector_img_Max_select_6_str),3), Toast.LENGTH_SHORT).show();	
		}else {
			images.remove("add");
			for (int i = 0; i < selects.size(); i++) {
				images.add(selects.get(i).getImg());
			}
			// After the example's two new pictures the size is 3, so no add cell is put back and
			// the grid is full.
			if (images.size() < 3) {
				images.add("add");
			}
			adapter.setData(images);
		}
	}
	
	@Override
	public void onDelete(int position) {
		images.remove(position);
		// A delete leaves at most two pictures, so the add cell is restored if it was gone.
		if (!images.contains("add")) {
			images.add("add");
		}
		adapter.setData(images);
	}
	@Override
	public void onAddPicture() {
		// The last argument counts the pictures still allowed, assuming the marker is in the list:
		// ["p1", "add"] gives 3 - (2 - 1) = 2.
		GoloIntentManager.startSelectImageView((Activity) mContext,	8, 2, 3 - (images.size() - 1));
	}

	public void setListener(onSubmitCommentListener listener) {
		this.listener = listener;
	}
	
	public interface onSubmitCommentListener {
		public void onSubmit(String content, List<String> images);
	}
}
