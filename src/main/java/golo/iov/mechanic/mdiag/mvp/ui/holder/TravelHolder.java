/*
 * Shows one trip row: counts of rapid acceleration, rapid deceleration and overspeed events, plus
 * the trip's end time and duration. Each value is pushed into its text view through a single-item
 * observable.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jess.arms.base.BaseHolder;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.TravelEntity;

import rx.Observable;

public class TravelHolder extends BaseHolder<TravelEntity> {
    @BindView(R.id.tv_acc)
    TextView tv_acc;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_duration)
    TextView tv_duration;
    @BindView(R.id.tv_braking)
    TextView tv_braking;
    /**
     * tv_speed is bound to R.id.speed, so its field name differs from its view id.
     */
    @BindView(R.id.speed)
    TextView tv_speed;

    public TravelHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(TravelEntity data, int position) {
        // Observable.just emits once and completes synchronously, so each text is set right here
        // on the calling thread. RxTextView.text accepts CharSequence, so these getters must
        // return text.
        Observable.just(data.getRapid_acceleration_count()).subscribe(RxTextView.text(tv_acc));
        Observable.just(data.getTrip_end_time()).subscribe(RxTextView.text(tv_time));
        String trip_time_consuming = data.getTrip_time_consuming();
        Observable.just(trip_time_consuming).subscribe(RxTextView.text(tv_duration));
        Observable.just(data.getRapid_deceleration_count()).subscribe(RxTextView.text(tv_braking));
        Observable.just(data.getOverspeed_count()).subscribe(RxTextView.text(tv_speed));

    }
}
