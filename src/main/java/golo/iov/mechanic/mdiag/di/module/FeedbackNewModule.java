/*
 * Dagger module for the new feedback screen: it keeps the View passed to its constructor and
 * returns it on request, and it exposes the injected FeedbackNewModel as the contract's Model,
 * both marked ActivityScope.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.FeedbackNewContract;
import golo.iov.mechanic.mdiag.mvp.model.FeedbackNewModel;

@dagger.Module
public class FeedbackNewModule {

	private FeedbackNewContract.View view;

	/**
	 * 构建FeedbackNewModule时,将View的实现类传进来,这样就可以提供View的实现类给Presenter
	 *
	 * @param view
	 */
	public FeedbackNewModule(FeedbackNewContract.View view) {
		this.view = view;
	}


	@ActivityScope
	@Provides
	FeedbackNewContract.View provideFeedbackNewView() {
		return this.view;
	}


	@ActivityScope
	@Provides
	FeedbackNewContract.Model provideFeedbackNewModel(FeedbackNewModel model){
		return model;
	}
}
