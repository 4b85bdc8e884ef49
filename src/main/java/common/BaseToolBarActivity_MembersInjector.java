/*
 * Injects the presenter into a BaseToolBarActivity by handing mPresenterProvider to
 * BaseActivity_MembersInjector.injectMPresenter. This reuses the base activity's field injection.
 * create wraps a provider, and injectMembers rejects a null instance with a NullPointerException
 * before injecting anything.
 */
package common;

import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.mvp.Presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseToolBarActivity_MembersInjector<P extends Presenter>
        implements MembersInjector<BaseToolBarActivity<P>> {
    private final Provider<P> mPresenterProvider;

    public BaseToolBarActivity_MembersInjector(Provider<P> mPresenterProvider) {
        assert mPresenterProvider != null;
        this.mPresenterProvider = mPresenterProvider;
    }

    public static <P extends Presenter> MembersInjector<BaseToolBarActivity<P>> create(
            Provider<P> mPresenterProvider) {
        return new BaseToolBarActivity_MembersInjector<P>(mPresenterProvider);
    }

    @Override
    public void injectMembers(BaseToolBarActivity<P> instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider);
    }
}
