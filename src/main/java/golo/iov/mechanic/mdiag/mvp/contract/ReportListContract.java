/*
 * Splits a paged report list into a view that reports load failures with a code and message, takes
 * an adapter, starts and ends load-more and switches its loading layout by index, and a model that
 * fetches reports.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.ReportEntity;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface ReportListContract {

    // For mvp
    interface View extends BaseView {


        /**
         * 请求失败
         * @param errCode       错误码
         * @param errMessage    错误提示
         */
        void getReportsFailed(int errCode, String errMessage);


        /**
         * 设置适配器
         *
         * @param adapter
         */
        void setAdapter(DefaultAdapter adapter);

        /**
         * 结束刷新
         */
        void endLoadMore();

        /**
         * 开始刷新
         */
        void startLoadMore();

        /**
         * 设置加载布局
         *
         * @param index 加载状态
         */
        void setLoadingLayout(int index);


    }

    // For mvp
    interface Model extends IModel {

        /**
         * The map carries the request's string parameters as key-value pairs, and the report list
         * comes back inside BaseResult.
         */
        Observable<BaseResult<List<ReportEntity>>> getReportList(Map<String, String> map);
    }
}
