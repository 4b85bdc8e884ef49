/*
 * Pairs a region-list view, which toggles a delete icon, takes a list adapter and hands back a
 * chosen path with a history string, with a model that loads regions.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegionEntity;

import java.util.List;

import rx.Observable;

public interface RegionContract {

    // For mvp
    interface View extends BaseView {


        /**
         * 显示删除按钮
         *
         * @param isShow
         */
        void showDelImg(boolean isShow);

        /**
         * 返回结果
         */
        void setResult(String path,String history);

        void setAdapter(DefaultAdapter adapter);

        void addSearchFuc();


    }

    // For mvp
    interface Model extends IModel {

        /**
         * Returns the regions for the given code wrapped in BaseResult, as an Observable.
         */
        Observable<BaseResult<List<RegionEntity>>> getRegionList(String code);
    }
}
