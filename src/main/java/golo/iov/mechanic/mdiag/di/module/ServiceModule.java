/*
 * Turns one shared Retrofit instance into the app's HTTP API clients: every method here passes a
 * service interface to retrofit.create, which returns a runtime-generated implementation whose
 * calls are built from that interface's annotations. Every binding is @Singleton, so a component
 * creates each client at most once and reuses it. Base URL, converters and HTTP client settings
 * all come from the Retrofit the component supplies, not from this module, so changing them means
 * changing that Retrofit binding.
 */
package golo.iov.mechanic.mdiag.di.module;

import dagger.Module;
import dagger.Provides;

import golo.iov.mechanic.mdiag.mvp.model.api.service.ChangePasswordService;
import golo.iov.mechanic.mdiag.mvp.model.api.service.CommonService;
import golo.iov.mechanic.mdiag.mvp.model.api.service.DiagnosService;
import golo.iov.mechanic.mdiag.mvp.model.api.service.FindPasswordService;
import golo.iov.mechanic.mdiag.mvp.model.api.service.LoginService;
import golo.iov.mechanic.mdiag.mvp.model.api.service.MainService;
import golo.iov.mechanic.mdiag.mvp.model.api.service.PersonalInformationService;
import golo.iov.mechanic.mdiag.mvp.model.api.service.RegisterService;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ReportService;
import golo.iov.mechanic.mdiag.mvp.model.api.service.UserService;

import javax.inject.Singleton;

import retrofit2.Retrofit;

@Module
public class ServiceModule {
    @Singleton
    @Provides
    CommonService provideCommonService(Retrofit retrofit) {
        // Retrofit.create validates the interface as it builds the proxy, so an interface it
        // cannot use fails here, when the client is first requested.
        return retrofit.create(CommonService.class);
    }

    @Singleton
    @Provides
    UserService provideUserService(Retrofit retrofit) {
        return retrofit.create(UserService.class);
    }

    @Singleton
    @Provides
    LoginService provideLoginService(Retrofit retrofit) {
        return retrofit.create(LoginService.class);
    }

    @Singleton
    @Provides
    RegisterService provideRegisterService(Retrofit retrofit) {
        return retrofit.create(RegisterService.class);
    }

    @Singleton
    @Provides
    FindPasswordService provideFindPasswordService(Retrofit retrofit) {
        return retrofit.create(FindPasswordService.class);
    }

    @Singleton
    @Provides
    PersonalInformationService providePersonalInformationService(Retrofit retrofit) {
        return retrofit.create(PersonalInformationService.class);
    }

    @Singleton
    @Provides
    ReportService provideReportService(Retrofit retrofit) {
        return retrofit.create(ReportService.class);
    }

    @Singleton
    @Provides
    ChangePasswordService provideChangePasswordService(Retrofit retrofit) {
        return retrofit.create(ChangePasswordService.class);
    }

    @Singleton
    @Provides
    DiagnosService provideDiagnosService(Retrofit retrofit) {
        return retrofit.create(DiagnosService.class);
    }

    @Singleton
    @Provides
    MainService provideMainService(Retrofit retrofit) {
        return retrofit.create(MainService.class);
    }
}
