/*
 * Dagger module for the join us screen: it returns the View given to its constructor and exposes
 * the injected JoinUsModel as JoinUsContract.Model, both marked ActivityScope.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.JoinUsContract;
import golo.iov.mechanic.mdiag.mvp.model.JoinUsModel;

@dagger.Module
public class JoinUsModule {

	private JoinUsContract.View view;

	/**
	 * 构建JoinUsModule时,将View的实现类传进来,这样就可以提供View的实现类给Presenter
	 *
	 * @param view
	 */
	public JoinUsModule(JoinUsContract.View view) {
		this.view = view;
	}


	@ActivityScope
	@Provides
	JoinUsContract.View provideJoinUsView() {
		return this.view;
	}


	@ActivityScope
	@Provides
	JoinUsContract.Model provideJoinUsModel(JoinUsModel model){
		return model;
	}
}
