/*
 * Shared constants: a base domain, and the result code string "0" that marks a successful request.
 */
package golo.iov.mechanic.mdiag.mvp.model.api;

public interface Api {
    String APP_DOMAIN = "https://api.github.com";
    String RequestSuccess = "0";



}
