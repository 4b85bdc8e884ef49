/*
 * Backs an AdapterView with the chosen software entries. setRefreshData swaps in a list and
 * redraws, getCount reports its size, and getView fills a reused or newly inflated row with name,
 * version and price.
 */
package golo.iov.mechanic.mdiag.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jess.arms.widget.imageloader.ImageLoader;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;

import java.util.List;

/**
 * The software chosen for a package, as the order will hold it: name, version and price (no check boxes).
 */
public class BuySoftPackageConfirmAdapter extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Null until setRefreshData is first called, and getCount then reports zero rows. The caller's
     * list is stored as given, so the caller's later changes to it show after the next notify.
     */
    private List<DiagSoftBaseInfoDTO> mdatas;

    public BuySoftPackageConfirmAdapter(Context context, ImageLoader imageLoader) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setRefreshData(List<DiagSoftBaseInfoDTO> data) {
        mdatas = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mdatas == null ? 0 : mdatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mdatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated row needs the checkbox hidden, because recycled rows were
        // inflated here and keep it gone.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_select_software, parent, false);
            convertView.findViewById(R.id.checkbox).setVisibility(View.GONE);
        }
        // The version is prefixed with V, so a version of 3.1 shows as V3.1, and the price goes as
        // a string into the diag_soft_price format.
        DiagSoftBaseInfoDTO dto = mdatas.get(position);
        ((TextView) convertView.findViewById(R.id.softName)).setText(dto.getSoftName());
        ((TextView) convertView.findViewById(R.id.version)).setText("V" + dto.getVersionNo());
        ((TextView) convertView.findViewById(R.id.orange_price)).setText(
                String.format(mContext.getString(R.string.diag_soft_price), String.valueOf(dto.getPrice())));
        return convertView;
    }
}
