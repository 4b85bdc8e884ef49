/*
 * Lets the user pick software for a package from a list, with a cap on how many can be chosen.
 * Tapping a row toggles its checkbox, adds the item to or removes it from mSelectList, and reports
 * the new count to OnCheckedCountListener. The checkbox listener mirrors each row's checked state
 * into selectedMap by position, and getView reads it back so recycled views show the right state.
 * Call setMaxAmout and setOnCheckedCountListener before any row is tapped.
 */
package golo.iov.mechanic.mdiag.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jess.arms.widget.imageloader.ImageLoader;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Description: 可加入套餐的软件（选择软件）  Adapter
 * <p>
 *
 */
public class SelectSoftAndToolAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private Context mContext;
    private List<DiagSoftBaseInfoDTO> mdatas;
    private OnCheckedCountListener mCheckedCountListener;
    private ImageLoader mImageLoader;
    /**
     * Checked state per list position. Entries are removed rather than set to false, so a key that
     * is present means checked. setRefreshData does not clear it, so the same positions stay
     * checked against new items.
     */
    private Map<Integer, Boolean> selectedMap = new HashMap<>();
    /**
     * The chosen items in the order they were tapped; its size is what gets compared with
     * mMaxAmout.
     */
    private List<DiagSoftBaseInfoDTO> mSelectList = new LinkedList<>();
    private boolean mCheckVisable = true;
    /**
     * Starts at 0, and an empty selection already equals 0, so no row can be selected until
     * setMaxAmout raises the cap.
     */
    private int mMaxAmout = 0;

    public SelectSoftAndToolAdapter(Context context, ImageLoader imageLoader) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mImageLoader = imageLoader;
    }

    public void setMaxAmout(int mAmout) {
        mMaxAmout = mAmout;
    }

    /**
     * Swaps in the new list by reference and redraws; earlier selections are kept.
     */
    public void setRefreshData(List<DiagSoftBaseInfoDTO> parsedata) {
        mdatas = parsedata;
        notifyDataSetChanged();
    }

    public void setOnCheckedCountListener(OnCheckedCountListener callBackListener) {
        this.mCheckedCountListener = callBackListener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_select_software, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox); // 复选框
            holder.softwareImage = (ImageView) convertView.findViewById(R.id.icon_image);
            holder.softwareName = (TextView) convertView.findViewById(R.id.softName); // name
            holder.softwareVersion = (TextView) convertView.findViewById(R.id.version); // 版本
            holder.orangePrice = (TextView) convertView.findViewById(R.id.orange_price); // 橙子计价
            holder.rootItem = (LinearLayout) convertView.findViewById(R.id.soft_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DiagSoftBaseInfoDTO diagSoftBaseInfoDTO = (DiagSoftBaseInfoDTO) getItem(position);
        if (diagSoftBaseInfoDTO != null) {
            holder.softwareName.setText(diagSoftBaseInfoDTO.getSoftName()); // name
            holder.softwareVersion.setText("V" + diagSoftBaseInfoDTO.getVersionNo()); // 版本
            // 橙子价格
            holder.orangePrice.setText(String.format(mContext.getString(R.string.diag_soft_price), String.valueOf(diagSoftBaseInfoDTO.getPrice())));
        }
        final ViewHolder finalHolder = holder;
        holder.rootItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with a cap of 3: while fewer than 3 are chosen, tapping an unchecked row
                // checks it and appends the item. With 3 chosen, the row stays unchecked and a
                // toast names the limit. Tapping a checked row always unchecks it and removes the
                // item.
                if (!finalHolder.checkBox.isChecked()) {
                    if (mMaxAmout != mSelectList.size()) {
                        finalHolder.checkBox.setChecked(true);
                        mSelectList.add(diagSoftBaseInfoDTO);
                    } else {
                        finalHolder.checkBox.setChecked(false);
                        Toast.makeText(mContext, String.format(mContext.getString(R.string.SelectPackageLimitedToastMsg), mMaxAmout), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    finalHolder.checkBox.setChecked(false);
                    mSelectList.remove(diagSoftBaseInfoDTO);
                }
                // Fires on every tap, including refused ones, and has no null check, so a listener
                // must be set beforehand.
                mCheckedCountListener.onSelectionCount(mSelectList.size(), position, mSelectList);
            }
        });
        // The listener is replaced on every bind before the checked state is restored below. The
        // setChecked calls therefore update this row's current position, not the position the
        // recycled view showed before.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedMap.put(position, true);
                } else {
                    selectedMap.remove(position);
                }
            }
        });
        // Restoring the checkbox also runs the listener above, which rewrites the same entry.
        if (selectedMap == null || !selectedMap.containsKey(position)) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }
        return convertView;
    }

    private class ViewHolder {
        public CheckBox checkBox;
        public TextView softwareName;       // 详细信息 ：名字
        public ImageView softwareImage;       // 详细信息 ：图
        public TextView softwareVersion;    // 详细信息 ：版本号
        public TextView orangePrice;        //橙子计价
        public LinearLayout rootItem;
    }

    /**
     * Receives the selection size, the tapped row's position and the adapter's own selection list
     * after each row tap.
     */
    public interface OnCheckedCountListener {
        void onSelectionCount(int count, int checkBoxPosition, List<DiagSoftBaseInfoDTO> selectList);
    }
}
