/*
 * Shows downloadable diagnostic software rows and gives every SoftwareDownloadHolder the same map
 * of DownloadStatus values keyed by string, so holders can read download state kept outside the
 * adapter.
 */
package golo.iov.mechanic.mdiag.mvp.ui.adapter;

import android.view.View;

import com.jess.arms.base.BaseHolder;
import com.jess.arms.base.DefaultAdapter;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.download.DownloadStatus;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.ui.holder.SoftwareDownloadHolder;

import java.util.List;
import java.util.Map;

public class SoftwareDownloadAdapter extends DefaultAdapter<DiagSoftBaseInfoDTO> {

    /**
     * The constructor stores the caller's map reference, and getHolder hands that same object to
     * every holder it creates.
     */
    private Map<String,DownloadStatus> map;
    public SoftwareDownloadAdapter(List<DiagSoftBaseInfoDTO> infos, Map<String,DownloadStatus> map) {
        super(infos);
        this.map=map;
    }

    @Override
    public BaseHolder<DiagSoftBaseInfoDTO> getHolder(View v, int viewType) {
        BaseHolder baseHolder = new SoftwareDownloadHolder(v, map);

        return baseHolder;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.software_download_list_item;
    }
}
