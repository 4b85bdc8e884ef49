/*
 * Maps the chooseSysConfsoft reply onto fields. It reads code, message, data and optionalSize from
 * the first return element under Body/chooseSysConfsoftResponse, and reads the software entries
 * from that reply's first toolsSoftwareList. code is required, so a reply without it fails to
 * parse; the other fields stay null when absent.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;

public class ChooseSysConfsoftResponse {

    @Element
    @Path(value ="Body/chooseSysConfsoftResponse/return[1]")
    private int code;

    @Element(name ="message",required = false)
    @Path(value ="Body/chooseSysConfsoftResponse/return[1]")
    private String message;

    @Element(required = false)
    @Path(value ="Body/chooseSysConfsoftResponse/return[1]")
    private String data;

    /**
     * optionalSize stays a string, and callers parse it if they need a number.
     */
    @Element(name ="optionalSize",required = false)
    @Path(value ="Body/chooseSysConfsoftResponse/return[1]")
    private String optionalSize;

    /**
     * Entries are matched by the element name toolSoftware, not by the Java type name
     * ToolsSoftwareDTO, and they are read inline with no wrapper. An absent list leaves the field
     * null rather than empty.
     */
    @ElementList(entry="toolSoftware",inline = true,required = false)
    @Path(value ="Body/chooseSysConfsoftResponse/return/toolsSoftwareList[1]")
    private List<ToolsSoftwareDTO> toolsSoftwareList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getOptionalSize() {
        return optionalSize;
    }

    public void setOptionalSize(String optionalSize) {
        this.optionalSize = optionalSize;
    }

    public List<ToolsSoftwareDTO> getToolsSoftwareList() {
        return toolsSoftwareList;
    }

    public void setToolsSoftwareList(List<ToolsSoftwareDTO> toolsSoftwareList) {
        this.toolsSoftwareList = toolsSoftwareList;
    }

}
