/*
 * Binds two things for one activity scope: the View handed to the constructor and a
 * ReplaceBoxModel exposed as ReplaceBoxContract.Model. The presenter depends only on the contract
 * interfaces, while the concrete model is built by Dagger and passed in as the argument of
 * provideReplaceBoxModel.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.ReplaceBoxContract;
import golo.iov.mechanic.mdiag.mvp.model.ReplaceBoxModel;

/**
 * Description : 替换包件module
 */
@Module
public class ReplaceBoxModule {
    private ReplaceBoxContract.View view;

    /**
     * 构建ReplaceBoxModule时,将View的实现类传进来,这样就可以提供View的实现类给presenter
     *
     * @param view
     */
    public ReplaceBoxModule(ReplaceBoxContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    ReplaceBoxContract.View provideReplaceBoxView() {
        return this.view;
    }


    @ActivityScope
    @Provides
    ReplaceBoxContract.Model provideReplaceBoxModel(ReplaceBoxModel model) {
        return model;
    }
}
