/*
 * Dagger module for the head portrait screen: it returns the View passed to its constructor and
 * exposes the injected HeadPortraitModel as HeadPortraitContract.Model, each provider marked
 * ActivityScope.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.HeadPortraitContract;
import golo.iov.mechanic.mdiag.mvp.model.HeadPortraitModel;

@dagger.Module
public class HeadPortraitModule {

	private HeadPortraitContract.View view;

	/**
	 * 构建HeadPortraitModule时,将View的实现类传进来,这样就可以提供View的实现类给Presenter
	 *
	 * @param view
	 */
	public HeadPortraitModule(HeadPortraitContract.View view) {
		this.view = view;
	}


	@ActivityScope
	@Provides
	HeadPortraitContract.View provideHeadPortraitView() {
		return this.view;
	}


	@ActivityScope
	@Provides
	HeadPortraitContract.Model provideHeadPortraitModel(HeadPortraitModel model){
		return model;
	}
}
