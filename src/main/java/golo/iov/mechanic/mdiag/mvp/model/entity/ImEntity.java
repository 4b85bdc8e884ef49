/*
 * Plain holder pairing a group description with its list of ImSqlEntiyty rows; it has no XML
 * mapping and no logic beyond accessors.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import java.util.List;

public class ImEntity {

    private String groupDes;

    private List<ImSqlEntiyty> list;

    public String getGroupDes() {
        return groupDes;
    }

    public void setGroupDes(String groupDes) {
        this.groupDes = groupDes;
    }

    public List<ImSqlEntiyty> getList() {
        return list;
    }

    public void setList(List<ImSqlEntiyty> list) {
        this.list = list;
    }
}
