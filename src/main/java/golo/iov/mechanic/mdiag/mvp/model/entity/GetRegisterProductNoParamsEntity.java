/*
 * Payload for getRegisteredProducts with only a no-argument constructor and no setters.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

public class GetRegisterProductNoParamsEntity {

    /**
     * 国家码
     */
    private String cc;


    public GetRegisterProductNoParamsEntity() {
    }
}
