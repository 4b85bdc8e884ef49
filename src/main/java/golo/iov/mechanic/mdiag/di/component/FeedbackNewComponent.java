/*
 * Declares an activity-scoped Dagger component that combines FeedbackNewModule with AppComponent's
 * objects and injects them into FeedbackNewActivity.
 */
package golo.iov.mechanic.mdiag.di.component;

import com.jess.arms.di.scope.ActivityScope;

import common.AppComponent;

import dagger.Component;

import golo.iov.mechanic.mdiag.di.module.FeedbackNewModule;
import golo.iov.mechanic.mdiag.mvp.ui.activity.FeedbackNewActivity;

@ActivityScope
@Component(modules = FeedbackNewModule.class, dependencies = AppComponent.class)
public interface FeedbackNewComponent {
    void inject(FeedbackNewActivity activity);
}
