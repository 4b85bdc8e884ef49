/*
 * Gson model that maps its two fields to the JSON keys uname and password. It has no accessors, so
 * only reflection reads or writes them.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterData {

    @SerializedName("uname")
    @Expose
    private String user_name;

    @SerializedName("password")
    @Expose
    private String password;

}
