// Stand-in for the MVPArms 1.x fork (com.jess.arms), written from this project's calls.
package com.jess.arms.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.jess.arms.mvp.Presenter;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.simple.eventbus.EventBus;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Screen base: its content is a FrameLayout (decorView) built in code, to which initView adds the
 * screen's views. onCreate runs ComponentInject (which sets mPresenter), initView, then binds the
 * views and runs initData. The activity gets EventBus events and tells the AppManager when it is
 * open and in front.
 */
public abstract class BaseActivity<P extends Presenter> extends AppCompatActivity {
    protected final String TAG = this.getClass().getSimpleName();
    protected BaseApplication mApplication;
    protected FrameLayout decorView;
    @Inject
    protected P mPresenter;
    private Unbinder mUnbinder;
    private final BehaviorSubject<Object> mDestroyed = BehaviorSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (BaseApplication) getApplication();
        mApplication.getAppManager().addActivity(this);
        EventBus.getDefault().register(this);
        decorView = new FrameLayout(this);
        setContentView(decorView);
        ComponentInject();
        initView();
        mUnbinder = ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mApplication.getAppManager().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppManager appManager = mApplication.getAppManager();
        if (appManager.getCurrentActivity() == this) {
            appManager.setCurrentActivity(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed.onNext(this);
        mApplication.getAppManager().removeActivity(this);
        EventBus.getDefault().unregister(this);
        if (mUnbinder != null && mUnbinder != Unbinder.EMPTY) {
            mUnbinder.unbind();
        }
        mUnbinder = null;
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        mPresenter = null;
    }

    /** Emits once the activity is destroyed, also to a late subscriber (RxUtils ends chains with it). */
    public Observable<Object> destroyEvent() {
        return mDestroyed.asObservable();
    }

    protected abstract void ComponentInject();

    protected abstract void initView();

    protected abstract void initData();
}
