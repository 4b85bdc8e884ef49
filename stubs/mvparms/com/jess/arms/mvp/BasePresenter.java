// Stand-in for the MVPArms 1.x fork (com.jess.arms), written from this project's calls.
package com.jess.arms.mvp;

public class BasePresenter<M extends IModel, V extends BaseView> implements Presenter {
    protected final String TAG = this.getClass().getSimpleName();
    protected M mModel;
    protected V mRootView;

    public BasePresenter(M model, V rootView) {
        this.mModel = model;
        this.mRootView = rootView;
    }

    /** Releases the model and drops the view, so a finished screen is not kept alive. */
    @Override
    public void onDestroy() {
        if (mModel != null) {
            mModel.onDestory();
        }
        this.mModel = null;
        this.mRootView = null;
    }
}
