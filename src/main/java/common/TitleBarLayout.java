package common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.autolayout.AutoLinearLayout;

import golo.iov.mechanic.mdiag.R;

/**
 * Title bar of every screen: back arrow or a custom left icon, a title, and a right icon. Each side
 * tells its listener when tapped.
 */
public class TitleBarLayout extends FrameLayout {
    AutoLinearLayout title_left_layout;
    AutoLinearLayout title_middle_layout;
    AutoLinearLayout title_right_layout;
    ImageView titlebar_back_image;
    ImageView titlebar_left_custom_image;
    TextView titlebar_middle_title_text;
    ImageView titlebar_right_custom_image;
    TextView titlebar_right_custom_text;
    private OnRightBtnClickListener onRightBtnClickListener;
    private OnLeftBtnClickListener onLeftBtnClickListener;
    private OnBackBtnClickListener onBackBtnClickListener;

    public TitleBarLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.titlebar_layout, this, true);
        new TitleBarLayout_ViewBinding(this);
        title_left_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow and the custom left icon share the left area; the visible one decides.
                if (titlebar_left_custom_image.getVisibility() == VISIBLE) {
                    if (onLeftBtnClickListener != null) onLeftBtnClickListener.onLeftButtonClick();
                } else if (titlebar_back_image.getVisibility() == VISIBLE && onBackBtnClickListener != null) {
                    onBackBtnClickListener.onBackButtonClick();
                }
            }
        });
        title_right_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightBtnClickListener != null) onRightBtnClickListener.onRightButtonClick();
            }
        });
    }

    public void setTitleText(String text) {
        titlebar_middle_title_text.setText(text);
    }

    public void setLeftIcon(int resId) {
        titlebar_left_custom_image.setImageResource(resId);
    }

    public void setRightIcon(int resId) {
        titlebar_right_custom_image.setImageResource(resId);
    }

    public void isShowRightIcon(boolean isShow) {
        titlebar_right_custom_image.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void isShowLeftIcon(boolean isShow) {
        titlebar_left_custom_image.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void isShowBackIcon(boolean isShow) {
        titlebar_back_image.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setOnRightBtnClickListener(OnRightBtnClickListener listener) {
        this.onRightBtnClickListener = listener;
    }

    public void setOnLeftBtnClickListener(OnLeftBtnClickListener listener) {
        this.onLeftBtnClickListener = listener;
    }

    public void setOnBackBtnClickListener(OnBackBtnClickListener listener) {
        this.onBackBtnClickListener = listener;
    }

    public interface OnRightBtnClickListener {
        void onRightButtonClick();
    }

    public interface OnLeftBtnClickListener {
        void onLeftButtonClick();
    }

    public interface OnBackBtnClickListener {
        void onBackButtonClick();
    }
}
