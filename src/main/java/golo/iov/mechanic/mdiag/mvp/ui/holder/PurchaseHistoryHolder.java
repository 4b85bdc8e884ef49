/*
 * Shows one purchase order row with its name, order time, a fixed buy label and its price, then
 * picks a long or short divider by whether the row is the last one. The list size is given once at
 * construction and compared with the holder's adapter position on each bind; texts move into their
 * TextViews through one-item Observables that set them at once.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jess.arms.base.BaseHolder;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.UserOrder;

import rx.Observable;

public class PurchaseHistoryHolder extends BaseHolder<UserOrder> {

    @NonNull
    @BindView(R.id.txt_car_series)
    TextView txt_car_series;
    @NonNull
    @BindView(R.id.txt_create_time)
    TextView txt_create_time;
    @NonNull
    @BindView(R.id.txt_purchase_type)
    TextView txt_purchase_type;
    @NonNull
    @BindView(R.id.txt_software_price)
    TextView txt_software_price;
    @NonNull
    @BindView(R.id.txt_div_short)
    TextView txt_div_short;
    @NonNull
    @BindView(R.id.txt_div_long)
    TextView txt_div_long;

    /**
     * Item count fixed at construction; if the list grows or shrinks without new holders, the
     * last-row test keeps using the old count.
     */
    private int size;

    public PurchaseHistoryHolder(View itemView, int size) {
        super(itemView);
        this.size = size;
    }

    @Override
    public void setData(UserOrder data, int position) {
        Observable.just(data.getOrderName()).subscribe(RxTextView.text(txt_car_series));
        Observable.just(data.getOrderTime()).subscribe(RxTextView.text(txt_create_time));
        // The purchase type is always the localized buy string, whatever the order holds.
        Observable.just(itemView.getContext().getString(R.string.buy)).subscribe(RxTextView.text(txt_purchase_type));
        // The price gets a dollar sign and space in front, e.g. a total of 9.99 shows as "$ 9.99";
        // the value is appended as the getter returns it.
        Observable.just("$ " + data.getTotalPrice()).subscribe(RxTextView.text(txt_software_price));

        //分割span
        if (getAdapterPosition() == size - 1) {
            txt_div_long.setVisibility(View.VISIBLE);
            txt_div_short.setVisibility(View.GONE);
        } else {
            txt_div_long.setVisibility(View.GONE);
            txt_div_short.setVisibility(View.VISIBLE);
        }
    }
}
