/*
 * Lists special tools as DiagSoftBaseInfoDTO rows. The ImageLoader given at construction is passed
 * to each SpecialToolsHolder, so all rows share one loader.
 */
package golo.iov.mechanic.mdiag.mvp.ui.adapter;

import android.view.View;

import com.jess.arms.base.BaseHolder;
import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.widget.imageloader.ImageLoader;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.ui.holder.SpecialToolsHolder;

import java.util.List;

/**
 * 专用工具列表适配器
 *
 */
public class SpecialToolsAdapter extends DefaultAdapter<DiagSoftBaseInfoDTO> {

    /**
     * Kept only so it can be passed to each holder as it is created.
     */
    private ImageLoader mImageLoader;

    public SpecialToolsAdapter(List<DiagSoftBaseInfoDTO> infos, ImageLoader imageLoader) {
        super(infos);
        mImageLoader = imageLoader;
    }

    @Override
    public BaseHolder<DiagSoftBaseInfoDTO> getHolder(View v, int viewType) {
        return new SpecialToolsHolder(v,mImageLoader);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.activity_special_tools_item_layout;
    }
}
