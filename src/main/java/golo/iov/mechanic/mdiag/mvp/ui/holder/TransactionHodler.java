/*
 * Fills a transaction row with its description, its amount followed by "token", and its creation
 * time formatted as month-day hour:minute.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jess.arms.base.BaseHolder;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.TransactionRecordEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TransactionHodler extends BaseHolder<TransactionRecordEntity> {

    @BindView(R.id.tv_descrip)
    @NonNull
    TextView tv_descrip;
    @BindView(R.id.tv_coins)
    @NonNull
    TextView tv_coins;
    @BindView(R.id.tv_date)
    @NonNull
    TextView tv_date;
    public TransactionHodler(View itemView) {
        super(itemView);

    }

    @Override
    public void setData(TransactionRecordEntity data, int position) {
        tv_descrip.setText(data.getDesc());
        tv_coins.setText(data.getAmount()+"token");
        // createtime is read as whole seconds and scaled to milliseconds for Date, so "1000"
        // becomes 1,000,000 ms. Non-numeric text throws NumberFormatException.
        Long date = Long.parseLong(data.getCreatetime())*1000;
        // 利用java.util.Date()
        Date date1 = new Date(date);
        // The pattern has no year and uses the device's default time zone and locale.
        SimpleDateFormat sdf=  new SimpleDateFormat("MM-dd HH:mm");
        String format = sdf.format(date1);
        tv_date.setText(format);
    }
}
