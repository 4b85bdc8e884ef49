package golo.iov.mechanic.mdiag.mvp.model.api.service;

/**
 * The order and product SOAP service (Retrofit with the SimpleXML converter). ServiceManager hands it
 * to the models; their calls are declared here by the box, software and order jobs.
 */
public interface DiagnosService {
}
