/*
 * Builds the network requests behind the main screen's contract and returns the Observable that
 * the chosen service gives back for each one. Most methods wrap an entity in its matching body,
 * put that body and a header into a new envelope, and send the envelope to the diagnosis service.
 * The header comes from SoapUtils.getHeader(entity), except in getRegisteredProducts, which builds
 * it from a cc and sign supplied by the caller. The other methods send key-value maps to the main
 * or common service, two of them after passing the map through HttpParamsUtils.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import common.utils.HttpParamsUtils;
import common.utils.SoapUtils;

import golo.iov.mechanic.mdiag.mvp.contract.MainContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.CheckProductSysConfBody;
import golo.iov.mechanic.mdiag.mvp.model.entity.CheckProductSysConfEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.CheckProductSysConfResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetCarListWithSerialBody;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetCarListWithSerialEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetCarListWithSerialResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDownloadBinMaxVersionBody;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDownloadBinMaxVersionEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDownloadBinMaxVersionResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetRegisterProducNoParamtsBody;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetRegisterProductNoParamsEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetRegisterProductNoParamsResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetRegisteredProductsByClienTypeBody;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetRegisteredProductsByClienTypeEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetRegisteredProductsByClienTypeResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryLatestDiagSoftResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryLatestDiagSoftsBody;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryLatestDiagSoftsEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryToolSoftwareInfoBody;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryToolSoftwareInfoEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryToolSoftwareInfoResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegistedSerialInfoResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegistedSerialNoBody;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegistedSerialNoEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.ReportEntitySimply;
import golo.iov.mechanic.mdiag.soap.AuthAuthenticate;
import golo.iov.mechanic.mdiag.soap.BaseRequestEnvelope;
import golo.iov.mechanic.mdiag.soap.BaseRequestHeader;

import java.util.Map;

import javax.inject.Inject;

import rx.Observable;

/**
 * Activity-scoped, so one instance is shared by everything injected within the same activity
 * scope.
 */
@ActivityScope
public class MainModel extends BaseModel<ServiceManager, CacheManager> implements MainContract.Model {
    /**
     * Gson passed in by the constructor; it is null after onDestory, so any code reading it after
     * teardown gets null.
     */
    private Gson mGson;
    /**
     * Application passed in by the constructor; like mGson, it is set to null by onDestory.
     */
    private Application mApplication;

    /**
     * Hands the service and cache managers to BaseModel; every request method below reaches its
     * service through the inherited mServiceManager.
     */
    @Inject
    public MainModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    /**
     * Runs the base teardown first and then drops both references, so neither Gson nor Application
     * stays reachable through this model once it is destroyed.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }

    /**
     * The same entity feeds both halves of the envelope: it becomes the body's payload, and
     * SoapUtils.getHeader derives the header from it.
     */
    @Override
    public Observable<RegistedSerialInfoResponse> getRegisteredSerialNo(RegistedSerialNoEntity entity) {
        BaseRequestEnvelope<BaseRequestHeader, RegistedSerialNoBody> baseRequestEnvelope = new BaseRequestEnvelope();
        RegistedSerialNoBody registedSerialNoBody = new RegistedSerialNoBody();
        registedSerialNoBody.setEntity(entity);
        baseRequestEnvelope.setBody(registedSerialNoBody);
        baseRequestEnvelope.setHeader(SoapUtils.getHeader(entity));
        return mServiceManager.getDiagnosService().getRegisteredSerialNo(baseRequestEnvelope);
    }

    /**
     * Unlike its siblings, the entity plays no part in the header here; authentication comes only
     * from the cc and sign arguments.
     */
    @Override
    public Observable<GetRegisterProductNoParamsResponse> getRegisteredProducts(GetRegisterProductNoParamsEntity entity,String cc,String sign) {
        BaseRequestEnvelope<BaseRequestHeader, GetRegisterProducNoParamtsBody> baseRequestEnvelope = new BaseRequestEnvelope();
        GetRegisterProducNoParamtsBody registedSerialNoBody = new GetRegisterProducNoParamtsBody();
        registedSerialNoBody.setEntity(entity);
        baseRequestEnvelope.setBody(registedSerialNoBody);
        // The header is built by hand: cc and sign are copied as given into an AuthAuthenticate,
        // which becomes the header's authenticate part.
        BaseRequestHeader header=new BaseRequestHeader();
        AuthAuthenticate authAuthenticate=new AuthAuthenticate();
        authAuthenticate.setCc(cc);
        authAuthenticate.setSign(sign);
        header.setAuthenticate(authAuthenticate);
        baseRequestEnvelope.setHeader(header);
        return mServiceManager.getDiagnosService().getRegisteredProducts(baseRequestEnvelope);
    }

    /**
     * Follows the same envelope pattern: the entity goes into a body, and the header is derived
     * from the entity.
     */
    @Override
    public Observable<GetRegisteredProductsByClienTypeResponse> getRegisteredProductsByClienType(GetRegisteredProductsByClienTypeEntity entity) {
        BaseRequestEnvelope<BaseRequestHeader, GetRegisteredProductsByClienTypeBody> baseRequestEnvelope=new BaseRequestEnvelope();
        GetRegisteredProductsByClienTypeBody getRegisteredProductsByClienTypeBody=new GetRegisteredProductsByClienTypeBody();
        getRegisteredProductsByClienTypeBody.setEntity(entity);
        baseRequestEnvelope.setBody(getRegisteredProductsByClienTypeBody);
        baseRequestEnvelope.setHeader(SoapUtils.getHeader(entity));
        return mServiceManager.getDiagnosService().getRegisteredProductsByClienType(baseRequestEnvelope);
    }

    /**
     * Same envelope pattern; the diagnosis service's Observable is returned without any extra
     * operators.
     */
    @Override
    public Observable<GetCarListWithSerialResponse> getCarListWithSerial(GetCarListWithSerialEntity entity) {
        BaseRequestEnvelope<BaseRequestHeader, GetCarListWithSerialBody> baseRequestEnvelope = new BaseRequestEnvelope();
        GetCarListWithSerialBody getCarListWithSerialBody = new GetCarListWithSerialBody();
        getCarListWithSerialBody.setEntity(entity);
        baseRequestEnvelope.setBody(getCarListWithSerialBody);
        baseRequestEnvelope.setHeader(SoapUtils.getHeader(entity));
        Observable<GetCarListWithSerialResponse> observable = mServiceManager.getDiagnosService().getCarListWithSerial(baseRequestEnvelope);
        return observable;

    }
    /**
     * Same envelope pattern for querying the latest diagnostic software.
     */
    @Override
    public Observable<QueryLatestDiagSoftResponse> queryLatestDiagSofts(QueryLatestDiagSoftsEntity entity) {
        BaseRequestEnvelope<BaseRequestHeader, QueryLatestDiagSoftsBody> baseRequestEnvelope = new BaseRequestEnvelope();
        QueryLatestDiagSoftsBody queryLatestDiagSoftsBody = new QueryLatestDiagSoftsBody();
        queryLatestDiagSoftsBody.setEntity(entity);
        baseRequestEnvelope.setBody(queryLatestDiagSoftsBody);
        baseRequestEnvelope.setHeader(SoapUtils.getHeader(entity));
        Observable<QueryLatestDiagSoftResponse> observable = mServiceManager.getDiagnosService().queryLatestDiagSofts(baseRequestEnvelope);
        return observable;
    }
    /**
     * The local named queryLatestDiagSoftsBody actually holds a GetDownloadBinMaxVersionBody; the
     * flow is otherwise the same as the other envelope methods.
     */
    @Override
    public Observable<GetDownloadBinMaxVersionResponse> getBinFileMaxVersionForEzDiag(GetDownloadBinMaxVersionEntity entity) {
        BaseRequestEnvelope<BaseRequestHeader, GetDownloadBinMaxVersionBody> baseRequestEnvelope = new BaseRequestEnvelope();
        GetDownloadBinMaxVersionBody queryLatestDiagSoftsBody = new GetDownloadBinMaxVersionBody();
        queryLatestDiagSoftsBody.setEntity(entity);
        baseRequestEnvelope.setBody(queryLatestDiagSoftsBody);
        baseRequestEnvelope.setHeader(SoapUtils.getHeader(entity));
        Observable<GetDownloadBinMaxVersionResponse> observable = mServiceManager.getDiagnosService().getBinFileMaxVersionForEzDiag(baseRequestEnvelope);
        return observable;
    }
    /**
     * The flag chooses the parameter builder. If isDiagnos is true,
     * getDiagnosRequestParamsMap("vision_service.latest", params) is used; if false,
     * getRequestParamsMap with the same method name. In both cases the resulting map goes to the
     * main service's checkGoloUpdate.
     */
    @Override
    public Observable<BaseResult<Object>> checkGoloUpte(Map<String, String> params,boolean isDiagnos) {
        // The null start value is always replaced, because both branches assign paramsNew.
        Map<String, String> paramsNew=null;
        if(isDiagnos){
            paramsNew= HttpParamsUtils.getDiagnosRequestParamsMap("vision_service.latest", params);
        }else {
            paramsNew= HttpParamsUtils.getRequestParamsMap("vision_service.latest", params);
        }
        return mServiceManager.getMainService().checkGoloUpdate(paramsNew);
    }
    /**
     * Same envelope pattern; the header is derived from the configuration-check entity.
     */
    @Override
    public Observable<CheckProductSysConfResponse> checkProductSysConf(CheckProductSysConfEntity entity) {
        BaseRequestEnvelope<BaseRequestHeader, CheckProductSysConfBody> baseRequestEnvelope = new BaseRequestEnvelope();
        CheckProductSysConfBody checkProductSysConfBody = new CheckProductSysConfBody();
        checkProductSysConfBody.setEntity(entity);
        baseRequestEnvelope.setBody(checkProductSysConfBody);
        baseRequestEnvelope.setHeader(SoapUtils.getHeader(entity));
        Observable<CheckProductSysConfResponse> observable = mServiceManager.getDiagnosService().checkProductSysConf(baseRequestEnvelope);
        return observable;
    }
    /**
     * Same envelope pattern for the tool software information query.
     */
    @Override
    public Observable<QueryToolSoftwareInfoResponse> queryToolSoftwareInfo(QueryToolSoftwareInfoEntity entity) {
        BaseRequestEnvelope<BaseRequestHeader, QueryToolSoftwareInfoBody> baseRequestEnvelope = new BaseRequestEnvelope();
        QueryToolSoftwareInfoBody queryToolSoftwareInfoBody = new QueryToolSoftwareInfoBody();
        queryToolSoftwareInfoBody.setEntity(entity);
        baseRequestEnvelope.setBody(queryToolSoftwareInfoBody);
        baseRequestEnvelope.setHeader(SoapUtils.getHeader(entity));
        Observable<QueryToolSoftwareInfoResponse> observable = mServiceManager.getDiagnosService().queryToolSoftwareInfo(baseRequestEnvelope);
        return observable;
    }
    /**
     * No HttpParamsUtils step is applied, so the map reaches getReporDetail exactly as the caller
     * built it.
     */
    @Override
    public Observable<BaseResult<ReportEntitySimply>> getReportDetail(Map<String, String> params) {
        Observable<BaseResult<ReportEntitySimply>> observable = mServiceManager.getMainService().getReporDetail(params);
        return observable;
    }
    @Override
    public Observable<BaseResult<Object>> getWalletPath(Map<String, String> params) {
        // The map is built with an empty method name. The "ver" and "lan" entries are then removed
        // from the built map, so those two keys are absent from what reaches getWalletPath even if
        // the builder or the caller supplied them.
        Map<String, String> map = HttpParamsUtils.getRequestParamsMap("", params);
        map.remove("ver");
        map.remove("lan");
        return mServiceManager.getCommonService().getWalletPath(map);
    }
}
