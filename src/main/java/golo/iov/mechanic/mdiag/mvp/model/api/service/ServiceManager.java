/*
 * Singleton aggregator that receives ten service interfaces through its constructor and returns
 * each one unchanged from its own getter. Models therefore depend on one injected object to reach
 * every endpoint; VehicleDiagnoseModel, for example, calls getDiagnosService and getMainService.
 * The fields are set only in the constructor, and onDestory releases nothing.
 */
package golo.iov.mechanic.mdiag.mvp.model.api.service;

import com.jess.arms.http.BaseServiceManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One instance per Singleton-scoped component, shared by every model injected from it.
 */
@Singleton
public class ServiceManager implements BaseServiceManager {
    private CommonService mCommonService;

    private UserService mUserService;

    private LoginService mLoginService;

    private RegisterService mRegisterService;

    private FindPasswordService mFindPasswordService;

    private PersonalInformationService mPersonalInformationService;

    private ChangePasswordService mChangePasswordService;

    private DiagnosService mDiagnosService;

    private MainService mMainService;

    private ReportService mReportService;

    /**
     * In the parameter list, reportService comes before diagnosService, and
     * ServiceManager_Factory.get passes its arguments in that same order. The parameter types all
     * differ, so a misordered call fails to compile rather than swapping services.
     */
    @Inject
    public ServiceManager(CommonService commonService, UserService userService, LoginService loginService,
                          RegisterService registerService, FindPasswordService findPasswordService,
                          PersonalInformationService personalInformationService, ChangePasswordService changePasswordService,
                          ReportService reportService, DiagnosService diagnosService,
                          MainService mainService) {
        this.mCommonService = commonService;
        this.mUserService = userService;
        this.mLoginService = loginService;
        this.mRegisterService = registerService;
        // The fields are assigned in a different order than the parameters, which has no effect
        // because each assignment is independent.
        this.mReportService = reportService;
        this.mFindPasswordService = findPasswordService;
        this.mPersonalInformationService = personalInformationService;
        this.mChangePasswordService = changePasswordService;
        this.mDiagnosService = diagnosService;
        this.mMainService = mainService;
    }

    public CommonService getCommonService() {
        return mCommonService;
    }

    public UserService getUserService() {
        return mUserService;
    }

    public LoginService getLoginService() {
        return mLoginService;
    }

    public RegisterService getRegisterService() {
        return mRegisterService;
    }

    public FindPasswordService getFindPasswordService() {
        return mFindPasswordService;
    }

    public PersonalInformationService getPersonalInformationService() {
        return mPersonalInformationService;
    }

    public ReportService getReportService() {
        return mReportService;
    }

    public ChangePasswordService getChangePasswordService() {
        return mChangePasswordService;
    }

    public DiagnosService getDiagnosService() {
        return mDiagnosService;
    }

    public MainService getMainService() {
        return mMainService;
    }

    /**
     * Does nothing: the services are held for the manager's whole lifetime.
     */
    @Override
    public void onDestory() {

    }
}
