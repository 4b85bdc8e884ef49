/*
 * Dagger module for the password recovery screen: it stores the View given to its constructor and
 * returns it, and it exposes the injected FindPasswordModel as the FindPasswordContract.Model,
 * each under ActivityScope.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.FindPasswordContract;
import golo.iov.mechanic.mdiag.mvp.model.FindPasswordModel;

@dagger.Module
public class FindPasswordModule {

	private FindPasswordContract.View view;

	/**
	 * 构建FindPasswordModule时,将View的实现类传进来,这样就可以提供View的实现类给Presenter
	 *
	 * @param view
	 */
	public FindPasswordModule(FindPasswordContract.View view) {
		this.view = view;
	}


	@ActivityScope
	@Provides
	FindPasswordContract.View provideFindPasswordView() {
		return this.view;
	}


	@ActivityScope
	@Provides
	FindPasswordContract.Model provideFindPasswordModel(FindPasswordModel model){
		return model;
	}
}
