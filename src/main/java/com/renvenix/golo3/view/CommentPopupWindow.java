/*
 * Popup anchored at the bottom of the screen for writing a comment, with a face (emoji) pager, an
 * optional voice/text toggle and a paste menu on long press. Faces picked in the pager come back
 * as messages to ChatHandler, which inserts or deletes "[@ddd]" face tokens at the cursor. The
 * send button hands non-empty text to CommentPopupListener.commentSend and closes the popup. The
 * soft keyboard is shown when the popup opens and is hidden whenever the face pager or voice mode
 * takes over.
 */
package com.renvenix.golo3.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.event.GoloHandler;
import com.renvenix.golo3.business.im.message.widget.ChatViewPager;
import com.renvenix.golo3.message.adapter.ChatPagerAdapter;
import com.renvenix.golo3.message.adapter.ChatPagerProvider;
import com.renvenix.golo3.message.view.ShareOperateDialogs;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import message.provider.FaceProvider;

public class CommentPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;

    private EditText editText;
    private CommentPopupListener mListener;

    private ImageView faceImageView;

    private PopupWindow tmpPopupWindow;// 弹出层

    private ChatViewPager facePage;
    private ShareOperateDialogs shareoperatedialog;

    private Button sendBtn;
    private ChatHandler handler;
    /**
     * Controls whether the voice toggle is shown; see the constructor.
     */
    boolean isHaveVoide;
    private ImageView contentTypeView;
    private List<View> viewList;

    public interface CommentPopupListener {

        void commentSend(String content);

        void voiceSend(String key, String time);

    }

    /**
     * isHaveVoide is true only when the caller passes null as extras. Calling with no extra
     * arguments gives an empty array, so the voice icon is hidden. A null hint keeps the layout's
     * own hint.
     */
    public CommentPopupWindow(Context context, CommentPopupListener listener, String hint, Object... extras) {
        super(context);

        isHaveVoide = extras == null;
        mListener = listener;
        mContext = context;
        // 加载视图
        View tmpView = LayoutInflater.from(context).inflate(R.layout.share_comment_write, null);

        faceImageView = (ImageView) tmpView.findViewById(R.id.comment_face_image_detail);
        faceImageView.setOnClickListener(this);

        // 话题录音
        contentTypeView = (ImageView) tmpView.findViewById(R.id.comment_voice_image_detail);
        contentTypeView.setOnClickListener(this);
        if (!isHaveVoide) {
            contentTypeView.setVisibility(View.GONE);
        }
        editText = (EditText) tmpView.findViewById(R.id.share_comment_write_edit);
        editText.setOnClickListener(this);
        editText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                shareDialogOP(mContext);
                return true;
            }
        });
        sendBtn = (Button) tmpView.findViewById(R.id.share_comment_send_btn);
        facePage = (ChatViewPager) tmpView.findViewById(R.id.vp_face);
        viewList = new ArrayList<View>();
        // Focusable window with a background drawable and outside touch, so a tap outside or the
        // back key closes it. Keyboard resize keeps the input above the keyboard.
        tmpPopupWindow = new PopupWindow(tmpView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

        tmpPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        tmpPopupWindow.setOutsideTouchable(true);

        tmpPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        tmpPopupWindow.showAtLocation(tmpView, Gravity.BOTTOM, 0, 0);
        // 设置获取焦点
        editText.setFocusable(true);
        editText.requestFocus();

        if (hint != null) {
            editText.setHint(hint);
        }

        handler = new ChatHandler();
        InputMethodManager m = (InputMethodManager) editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only non-empty text is sent. The text is passed untrimmed, unlike getContent.
                // The keyboard is hidden before the window closes.
                if (editText.getText().toString() != null && !editText.getText().toString().equals("")) {
                    hideSoftKeboard(mContext, editText);
                    tmpPopupWindow.dismiss();
                    mListener.commentSend(editText.getText().toString());

                }

            }
        });

    }

    /**
     * 获取输入的文局消息
     */
    public String getContent() {
        // Trimmed, so a reply made only of spaces returns an empty string.
        String mContent = editText.getText().toString().trim();
        return mContent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_face_image_detail:
                hideSoftKeboard(mContext, editText);
                setFaceGrid();
                break;
            case R.id.comment_voice_image_detail:

                changeShow();
                break;
            // Tapping the text field hides the face pager so the keyboard and pager do not both
            // take space.
            case R.id.share_comment_write_edit:
                if (facePage.isShown()) {
                    facePage.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches between text mode and voice mode based on whether the edit text is visible. Voice
     * mode hides the field, the send button and the keyboard, and changes the icon to the text
     * icon.
     */
    public void changeShow() {
        if (editText.isShown()) {
            contentTypeView.setImageResource(R.drawable.chat_activity_btn_text);
            editText.setVisibility(View.GONE);
            sendBtn.setVisibility(View.GONE);
            hideSoftKeboard(mContext, editText);
        } else {
            contentTypeView.setImageResource(R.drawable.share_voice_selector);
            editText.setVisibility(View.VISIBLE);
            sendBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the face pager. When shown, the pages come from ChatPagerProvider with this popup's
     * handler, so picks and deletes are posted back to ChatHandler. The keyboard is hidden in both
     * branches.
     */
    public void setFaceGrid() {
        if (facePage.isShown()) {
            facePage.setVisibility(View.GONE);
        } else {
            if (viewList.size() == 0) {
                facePage.setVisibility(View.VISIBLE);
                facePage.setContentDescription("{base:width,height:0.55}");
                ArrayList<View> viewList = ChatPagerProvider.getFaceGridView(handler);
                ChatPagerAdapter chatPageAdatper = new ChatPagerAdapter(viewList);
                facePage.setAdapter(chatPageAdatper);
            }
            hideSoftKeboard(mContext, editText);

        }
    }

    private class ChatHandler extends GoloHandler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // a face was picked
                case 100000:
                    insertFace(msg);
                    break;
                // the face delete key was pressed
                case 100001:
                    deleteLastString();
                    break;
            }
        }
    }

    protected void deleteLastString() {
        Editable editor = editText.getEditableText();

        if (editor != null) {
            int position = editText.getSelectionStart();
            if (position >= 1) {
                if (position >= 6) {
                    String fa = editor.toString();
                    String substring = fa.substring(position - 6, position);
                    String photo = "\\[@([0-9]{3})]";
                    Pattern pattern = Pattern.compile(photo);
                    Matcher matcher = pattern.matcher(substring);
                    if (matcher.find()) {
                        editor.delete(position - 6, position);
                        return;
                    }
                }
                editor.delete(position - 1, position);
            }
        }
    }

    /**
     * msg.obj is the face token string. FaceProvider turns it into a span sized to the field's
     * text and inserts it at the cursor. A null result is skipped, and an exception is printed and
     * the text left unchanged.
     */
    protected void insertFace(Message msg) {
        Editable editor = editText.getEditableText();

        if (editor != null) {
            int position = editText.getSelectionStart();
            String face = (String) msg.obj;
            try {
                SpannableStringBuilder ss = FaceProvider.toSpannableString(mContext, face, editText.getTextSize());
                if (ss != null)
                    editor.insert(position, ss);
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    }

    /**
     * Replaces the stored context with the one passed in and casts it to Activity for the dialog.
     * The one-item paste menu opens only when the clipboard holds text.
     */
    public void shareDialogOP(Context mContext) {
        this.mContext = mContext;
        ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!TextUtils.isEmpty(clip.getText())) {
            String[] pasteimageItems = {
                    mContext.getString(R.string.share_paste_string)
            };

            shareoperatedialog = new ShareOperateDialogs((Activity) mContext, new MyListeners(), pasteimageItems,
                    WindowUtils.getScreenWidthAndHeight()[0]);

            shareoperatedialog.show();
        }

    }

    class MyListeners implements AdapterView.OnItemClickListener {
        public MyListeners() {

        }

        @SuppressLint("NewApi")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            switch (position) {
                case 0:
                    // The only item, at position 0, is paste.
                    ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    int iFIndex = editText.getSelectionStart();
                    Editable edit = editText.getText();
                    // Inserts the clipboard text at the cursor, then re-sets the whole text with
                    // its face spans and moves the cursor to the end.
                    edit.insert(iFIndex, clip.getText());

                    // The cursor is placed at the end of the text, not after the pasted part.
                    editText.setText(edit);
                    editText.setSelection(edit.length());
                    shareoperatedialog.dismiss();
                    break;

            }
        }
    }

    /**
     * 隐藏软键盘
     * 
     * @param mContext
     * @param editText
     */
    private void hideSoftKeboard(Context mContext, View editText) {
        // Uses the given view's window token, so the view must be attached for the keyboard to
        // hide.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
