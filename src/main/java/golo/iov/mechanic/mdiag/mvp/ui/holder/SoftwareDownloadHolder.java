/*
 * Renders one download row for a DiagSoftBaseInfoDTO. Name and version come from the item, while
 * sizes and status come from a DownloadStatus looked up by soft id in a map given at construction.
 * Each value is pushed into its text view through a one-shot RxBinding observable.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jess.arms.base.BaseHolder;

import common.utils.DiagnosUtils;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.download.DownloadStatus;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;

import java.util.Map;

import rx.Observable;

public class SoftwareDownloadHolder extends BaseHolder<DiagSoftBaseInfoDTO> {
    @Nullable
    @BindView(R.id.txt_software_name)
    TextView txt_software_name;
    @Nullable
    @BindView(R.id.txt_software_version)
    TextView txt_software_version;
    @Nullable
    @BindView(R.id.txt_software_size)
    TextView txt_software_size;
    @Nullable
    @BindView(R.id.txt_download_speed)
    TextView txt_download_speed;
    @Nullable
    @BindView(R.id.txt_download_progress)
    TextView txt_download_progress;
    /**
     * Only the reference is stored, not a copy. setData reads the map on each call, so rebinding a
     * row shows whatever status the map holds at that moment.
     */
    private Map<String, DownloadStatus> map;

    public SoftwareDownloadHolder(View itemView,Map<String, DownloadStatus> map) {
        super(itemView);
        this.map = map;
    }

    @Override
    public void setData(DiagSoftBaseInfoDTO data, int position) {
        Observable.just(data.getSoftName()).subscribe(RxTextView.text(txt_software_name));
        Observable.just(data.getVersionNo()).subscribe(RxTextView.text(txt_software_version));
        // The map must hold an entry for the item's soft id; if the entry is missing, these
        // lookups throw NullPointerException.
        Observable.just(DiagnosUtils.getDataSize(map.get(data.getSoftId()).getFileSize())).subscribe(RxTextView.text(txt_software_size));
        // Progress reads as downloaded size over file size, both formatted by
        // DiagnosUtils.getDataSize and joined by a slash.
        Observable.just(DiagnosUtils.getDataSize(map.get(data.getSoftId()).getDownloadSize())+"/"+DiagnosUtils.getDataSize(map.get(data.getSoftId()).getFileSize())).subscribe(RxTextView.text(txt_download_progress));
        Observable.just(map.get(data.getSoftId()).getStatus()).subscribe(RxTextView.text(txt_download_speed));
    }
}
