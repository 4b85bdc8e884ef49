/*
 * Dagger module for the IM screen: it returns the View passed to its constructor and exposes the
 * injected IMModel as IMContract.Model, both under ActivityScope.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.IMContract;
import golo.iov.mechanic.mdiag.mvp.model.IMModel;

@dagger.Module
public class IMModule {

	private IMContract.View view;

	/**
	 * 构建IMModule时,将View的实现类传进来,这样就可以提供View的实现类给Presenter
	 *
	 * @param view
	 */
	public IMModule(IMContract.View view) {
		this.view = view;
	}


	@ActivityScope
	@Provides
	IMContract.View provideIMView() {
		return this.view;
	}


	@ActivityScope
	@Provides
	IMContract.Model provideIMModel(IMModel model){
		return model;
	}
}
