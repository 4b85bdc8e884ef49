/*
 * Declares the activity-scoped Dagger component that DaggerSplashComponent implements, joining
 * SplashModule and AppComponent for SplashActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.SplashModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.SplashActivity;

@ActivityScope
@Component(modules = SplashModule.class, dependencies = AppComponent.class)
public interface SplashComponent {
    void inject(SplashActivity activity);
}
