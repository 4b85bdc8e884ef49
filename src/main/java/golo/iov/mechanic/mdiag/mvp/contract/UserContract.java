/*
 * Defines a paged user list: the view exposes RxPermissions, takes an adapter and starts or ends
 * load-more, and the model fetches users.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;
import com.tbruyelle.rxpermissions.RxPermissions;

import golo.iov.mechanic.mdiag.mvp.model.entity.User;

import java.util.List;

import rx.Observable;

public interface UserContract {

  //对于经常使用的关于UI的方法可以定义到BaseView中,如显示隐藏进度条,和显示文字消息
  interface View extends BaseView {
      //Rxpermission 对象
      RxPermissions getRxPermissions();

      void setAdapter(DefaultAdapter adapter);

    void startLoadMore();

    void endLoadMore();
  }

  //Model 接口基类
  interface Model extends IModel {
    /**
     * Returns a plain list of users as an Observable, not wrapped in BaseResult.
     */
    Observable<List<User>> getUsers(int lastIdQueried,  boolean update);
  }
}
