/*
 * Dagger module for the fault code screen: it returns the View instance given to its constructor
 * and exposes the injected FaultCodeModel as the contract's Model interface, both marked
 * ActivityScope.
 */
package golo.iov.mechanic.mdiag.di.module;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.contract.FaultCodeContract;
import golo.iov.mechanic.mdiag.mvp.model.FaultCodeModel;

@dagger.Module
public class FaultCodeModule {

	private FaultCodeContract.View view;

	/**
	 * 构建FaultCodeModule时,将View的实现类传进来,这样就可以提供View的实现类给Presenter
	 *
	 * @param view
	 */
	public FaultCodeModule(FaultCodeContract.View view) {
		this.view = view;
	}


	@ActivityScope
	@Provides
	FaultCodeContract.View provideFaultCodeView() {
		return this.view;
	}


	@ActivityScope
	@Provides
	FaultCodeContract.Model provideFaultCodeModel(FaultCodeModel model){
		return model;
	}
}
