/*
 * Shapes a driving-record screen: the view shows a dialog, takes separate adapters for the record
 * list and the data stream, and receives the start date of the last trip, while the model loads
 * records.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.util.Map;

import rx.Observable;

/**
 * <p>
 * 说明：
 * <p>行车记录</p>
 */
public interface TravelContract {

    // For mvp
    interface View extends BaseView {


        /**
         * 显示 弹框
         */
        void showdialog();

        /**
         * 设置适配器
         * @param adapter
         */
        void setAdapter(DefaultAdapter adapter);

        /**
         * 设置数据流
         * @param adapter
         */
        void setDataStream(DefaultAdapter adapter);

        void lastTravel(String startDate);
    }

    // For mvp
    interface Model extends IModel {

        /**
         * Parameters go in as a string map, and the untyped result sits inside BaseResult.
         */
        Observable<BaseResult<Object>> getTravelList(Map<String,String> param);
    }
}
