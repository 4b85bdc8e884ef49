// Stand-in for LoadingLayout (com.weavey.loading.lib): a FrameLayout that shows its own children (Success) or, over
// them, a loading spinner, an empty text, or an error / no-network text with a reload button.
package com.weavey.loading.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.IdentityHashMap;
import java.util.Map;

public class LoadingLayout extends FrameLayout {
    public static final int Success = 0;
    public static final int Empty = 1;
    public static final int Error = 2;
    public static final int No_Network = 3;
    public static final int Loading = 4;

    private static final Config config = new Config();
    private int status = Success;
    private String emptyText;
    private int backgroundRes;
    private OnReloadListener reloadListener;
    private final Map<View, Integer> hidden = new IdentityHashMap<>();
    private LinearLayout stateView;
    private ProgressBar progress;
    private TextView text;
    private Button reload;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static Config getConfig() {
        return config;
    }

    public interface OnReloadListener {
        void onReload(View v);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        if (status < Success || status > Loading) throw new IllegalArgumentException("unknown status " + status);
        this.status = status;
        if (status != Success && stateView == null) buildStateView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == stateView) continue;
            if (status != Success && !hidden.containsKey(child)) {
                hidden.put(child, child.getVisibility());
                child.setVisibility(GONE);
            } else if (status == Success && hidden.containsKey(child)) {
                child.setVisibility(hidden.remove(child));
            }
        }
        if (stateView != null) stateView.setVisibility(status == Success ? GONE : VISIBLE);
        if (status == Success) return;
        progress.setVisibility(status == Loading ? VISIBLE : GONE);
        text.setVisibility(status == Loading ? GONE : VISIBLE);
        text.setText(status == Empty ? (emptyText != null ? emptyText : config.emptyText)
                : status == Error ? config.errorText : status == No_Network ? config.noNetworkText : "");
        reload.setVisibility(status == Error || status == No_Network ? VISIBLE : GONE);
        if (backgroundRes != 0) stateView.setBackgroundResource(backgroundRes);
    }

    public LoadingLayout setEmptyText(String text) {
        emptyText = text;
        if (status == Empty) setStatus(Empty);
        return this;
    }

    public LoadingLayout setDefineBackgroundRes(int resId) {
        backgroundRes = resId;
        if (stateView != null) stateView.setBackgroundResource(resId);
        return this;
    }

    public LoadingLayout setOnReloadListener(OnReloadListener listener) {
        reloadListener = listener;
        return this;
    }

    /**
     * The state page holds only a spinner, a text and a button, while the library's page also
     * shows a state image and can use a custom loading layout set through Config.
     */
    private void buildStateView() {
        Context c = getContext();
        stateView = new LinearLayout(c);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        stateView.setClickable(true);
        progress = new ProgressBar(c);
        text = new TextView(c);
        text.setGravity(Gravity.CENTER);
        reload = new Button(c);
        reload.setText(config.reloadButtonText);
        float d = c.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                config.buttonWidth > 0 ? (int) (config.buttonWidth * d) : LayoutParams.WRAP_CONTENT,
                config.buttonHeight > 0 ? (int) (config.buttonHeight * d) : LayoutParams.WRAP_CONTENT);
        reload.setOnClickListener(v -> {
            if (reloadListener != null) reloadListener.onReload(v);
        });
        stateView.addView(progress);
        stateView.addView(text);
        stateView.addView(reload, lp);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Texts and reload-button size shared by every LoadingLayout (sizes in dp). */
    public static class Config {
        String errorText = "Load failed", emptyText = "No data", noNetworkText = "No network", reloadButtonText = "Reload";
        int buttonWidth, buttonHeight;

        public Config setErrorText(String text) {
            errorText = text;
            return this;
        }

        public Config setEmptyText(String text) {
            emptyText = text;
            return this;
        }

        public Config setNoNetworkText(String text) {
            noNetworkText = text;
            return this;
        }

        public Config setReloadButtonText(String text) {
            reloadButtonText = text;
            return this;
        }

        public Config setReloadButtonWidthAndHeight(int widthDp, int heightDp) {
            buttonWidth = widthDp;
            buttonHeight = heightDp;
            return this;
        }
    }
}
