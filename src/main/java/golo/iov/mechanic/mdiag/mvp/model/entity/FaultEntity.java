package golo.iov.mechanic.mdiag.mvp.model.entity;

/**
 * One fault code read from the box: the code (e.g. P0300), its state and its description.
 */
public class FaultEntity {
    private String code;
    private String state;
    private String description;

    public FaultEntity(String code, String state, String description) {
        this.code = code;
        this.state = state;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getState() {
        return state;
    }

    public String getDescription() {
        return description;
    }
}
