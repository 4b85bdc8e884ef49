package golo.iov.mechanic.mdiag.mvp.model.entity;

/**
 * One live data stream value: the id and description and unit from the Diag.sqlite table, the value worked out
 * from the box's bytes.
 */
public class DataStreamSqlEntity {
    private String id;
    private String description;
    private String value;
    private String unit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
