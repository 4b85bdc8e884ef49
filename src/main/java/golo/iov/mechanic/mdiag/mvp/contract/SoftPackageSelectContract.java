package golo.iov.mechanic.mdiag.mvp.contract;

import android.widget.BaseAdapter;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;

import java.util.List;

/**
 * <p>
 * 说明：
 * <p>软件包选择</p>
 */
public interface SoftPackageSelectContract {

    // For mvp
    interface View extends BaseView {

        /**
         * 设置数据适配器
         */
        void setAdapter(BaseAdapter adapter);

        /**
         * 显示数据列表
         * @param diagSoftBaseInfoDTOList
         */
        void showData(List<DiagSoftBaseInfoDTO> diagSoftBaseInfoDTOList);
    }

    // For mvp
    interface Model extends IModel {

    }
}
