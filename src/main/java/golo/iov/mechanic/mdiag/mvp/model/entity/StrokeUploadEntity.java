package golo.iov.mechanic.mdiag.mvp.model.entity;

import java.util.List;

/**
 * A finished trip as uploaded: one row per field, each with its key, shown name, value and unit.
 */
public class StrokeUploadEntity {
    private List<JsonDataBean> json_data;

    public void setJson_data(List<JsonDataBean> json_data) {
        this.json_data = json_data;
    }

    public static class JsonDataBean {
        private String key;
        private String name;
        private String value;
        private String unit;

        public void setKey(String key) {
            this.key = key;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
