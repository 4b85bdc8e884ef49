/*
 * Shows a home screen entrance tile with a title and a background that is either loaded remotely
 * with Glide or taken from a local drawable resource. Each setData first cancels the Glide request
 * left by the previous bind, then starts a new one only when the entity has a URL, keeping its
 * target in mIconTarget so the next bind can cancel it. Requests go through the application
 * context, so they follow the application rather than a screen's lifecycle.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jess.arms.base.BaseHolder;

import common.WEApplication;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.HomeEntranceEntity;

public class MainHolder extends BaseHolder<HomeEntranceEntity> {
    @BindView(R.id.img_shop)
    ImageView imageView;
    @BindView(R.id.txt_title)
    TextView title;
    /**
     * Taken from the item view's context and cast to WEApplication, so the cast throws if the
     * holder runs under any other application class.
     */
    private final WEApplication mApplication;
    /**
     * Null when no remote load is pending from the last bind.
     */
    private SimpleTarget<Bitmap> mIconTarget;

    public MainHolder(View itemView) {
        super(itemView);
        mApplication = (WEApplication) itemView.getContext().getApplicationContext();
    }

    @Override
    public void setData(final HomeEntranceEntity data, int position) {
        // Clearing the old target before rebinding keeps a slow earlier load from landing on a
        // recycled row that now shows another entity.
        if (mIconTarget != null) {
            Glide.clear(mIconTarget);
            mIconTarget = null;
        }
        // TextUtils.isEmpty treats null and the empty string alike; both go to the local resource
        // branch.
        if (!TextUtils.isEmpty(data.getUrl())) {
            mIconTarget = Glide.with(mApplication).load(data.getIcon()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The bitmap becomes the view's background rather than its image content, the
                    // same slot the else branch fills.
                    Drawable drawable = new BitmapDrawable(resource);
                    // View.setBackground exists from API 16; on older devices the loaded bitmap is
                    // not applied.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        imageView.setBackground(drawable);
                    }
                }

            });
        } else {
            imageView.setBackgroundResource(data.getBack());
        }
        title.setText(data.getTitle());
    }
}
