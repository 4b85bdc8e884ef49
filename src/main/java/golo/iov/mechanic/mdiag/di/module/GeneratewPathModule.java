/*
 * Dagger module for the GeneratewPath screen: it returns the View given to its constructor and
 * exposes the injected GeneratewPathModel as GeneratewPathContract.Model, both marked
 * ActivityScope for the component that uses it.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.GeneratewPathContract;
import golo.iov.mechanic.mdiag.mvp.model.GeneratewPathModel;

@dagger.Module
public class GeneratewPathModule {

	private GeneratewPathContract.View view;

	/**
	 * 构建GeneratewPathModule时,将View的实现类传进来,这样就可以提供View的实现类给Presenter
	 *
	 * @param view
	 */
	public GeneratewPathModule(GeneratewPathContract.View view) {
		this.view = view;
	}


	@ActivityScope
	@Provides
	GeneratewPathContract.View provideGeneratewPathView() {
		return this.view;
	}


	@ActivityScope
	@Provides
	GeneratewPathContract.Model provideGeneratewPathModel(GeneratewPathModel model){
		return model;
	}
}
