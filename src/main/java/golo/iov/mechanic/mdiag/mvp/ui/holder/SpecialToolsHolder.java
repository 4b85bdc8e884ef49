/*
 * Shows one special-tools grid cell with the software name, an icon loaded by URL through the
 * supplied ImageLoader with a Glide config, and a state image chosen by the downloadable flag.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jess.arms.base.BaseHolder;
import com.jess.arms.widget.imageloader.ImageLoader;
import com.jess.arms.widget.imageloader.glide.GlideImageConfig;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;

import rx.Observable;

public class SpecialToolsHolder extends BaseHolder<DiagSoftBaseInfoDTO> {
    @Nullable
    @BindView(R.id.im_tools_icon)
    ImageView im_tools_icon;
    @Nullable
    @BindView(R.id.txt_tools_name)
    TextView txt_tools_name;
    @Nullable
    @BindView(R.id.im_tools_state)
    ImageView im_tools_state;
    /**
     * Kept from the constructor and used on every setData call to load the icon into
     * im_tools_icon.
     */
    private ImageLoader mImageLoader;
    public SpecialToolsHolder(View itemView, ImageLoader imageLoader) {
        super(itemView);
        mImageLoader = imageLoader;
    }

    @Override
    public void setData(DiagSoftBaseInfoDTO data, int position) {
        // A null item skips all updates, leaving a recycled cell with its earlier content.
        if (data!=null){
            Observable.just(data.getSoftName()).subscribe(RxTextView.text(txt_tools_name));
            mImageLoader.loadImage(itemView.getContext(),
                    GlideImageConfig
                            .builder()
                            .url(data.getIconUrl())
                            .imagerView(im_tools_icon)
                            .build());
            // Flag 1 selects the downloaded image, and 0 or any other value selects the
            // not-downloaded one. The image is set as the view's background, not its image source.
            im_tools_state.setBackgroundResource(data.getIsDownloadable()==1?R.mipmap.diagnos_downloaded:R.mipmap.diagnos_undownload);
        }
    }
}
