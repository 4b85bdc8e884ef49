/*
 * Holds the user part of a login reply as Gson fills it: userId and faceUrl come from the JSON
 * keys user_id and face_url, while nation_id, email and country are matched by their own field
 * names. LoginData carries it under the key user.
 */
package golo.iov.mechanic.mdiag.mvp.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user as the login reply gives it.
 */
public class LoginInfo {
    @SerializedName("user_id")
    private String userId;
    private String nation_id;
    private String email;
    private String country;
    @SerializedName("face_url")
    private String faceUrl;

    public String getUserId() {
        return userId;
    }

    public String getNation_id() {
        return nation_id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
