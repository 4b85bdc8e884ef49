/*
 * Serializable container that carries a list of posts together with a map of UserInfo keyed by
 * string as one result. Both fields start null. The accessors store and return the very objects
 * given, with no copying or checks.
 */
package com.renvenix.technician.golo3.business.forum.model;

import com.renvenix.golo3.interfaces.event.model.Posts;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ForumSharedListInfo implements Serializable {

    private static final long serialVersionUID = 2982810800645131833L;

    private List<Posts> postsList;
    
    private Map<String, UserInfo> usersMap;
    
    /**
     * @return the usersMap
     */
    public Map<String, UserInfo> getUsersMap() {
        return usersMap;
    }

    /**
     * @param usersMap the usersMap to set
     */
    public void setUsersMap(Map<String, UserInfo> usersMap) {
        this.usersMap = usersMap;
    }

    public List<Posts> getPostsList() {
        return postsList;
    }

    public void setPostsList(List<Posts> postsList) {
        this.postsList = postsList;
    }
}
