/*
 * Fetches forum sections, post lists, post replies and author avatars through a ForumInterface,
 * caches the results in public maps keyed by forum id or thread id, and tells listeners about each
 * outcome with fireEvent, using one of the int constants as the event and a status string such as
 * "suc", "nothing" or "fal" as the payload. Listing and detail requests either page forward from
 * counts of what is already cached or, when a page is passed, also send the newest cached
 * dateline. Reply counts are compared against per-user baselines stored in a data file, so each
 * listed post carries how many replies are new since the user last read it. Posting uploads images
 * on a background thread, waits for every upload callback, then submits the text with image tags
 * appended.
 */
package com.renvenix.technician.golo3.business.forum;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.event.interfaces.ActivityInterfaces;
import com.renvenix.golo3.interfaces.event.model.Posts;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.technician.golo3.business.forum.interfaces.ForumInterface;
import com.renvenix.technician.golo3.business.forum.model.BaseForum;
import com.renvenix.technician.golo3.business.forum.model.ForumSharedInfo;
import com.renvenix.technician.golo3.business.forum.model.ForumSharedListInfo;
import com.renvenix.technician.golo3.business.forum.model.SubForum;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛逻辑类
 */
public class ForumLogic extends PropertyObservable {
    /**
     * Event ids passed to fireEvent; by the chain of additions they are FORUM 1, POSTS 2,
     * POSTS_DETAIL 4, POSTS_FACES 5, POSTS_REPLY 7, POSTS_NEW 8, POSTS_UPLOAD_IMAGE 16 (counted
     * from POSTS_REPLY, not POSTS_NEW) and POSTS_FORUM_SHARE 17.
     */
    public static final int FORUM = 1;
    public static final int POSTS = FORUM + 1;
    public static final int POSTS_DETAIL = POSTS + 2;
    public static final int POSTS_FACES = POSTS_DETAIL + 1;
    public static final int POSTS_REPLY = POSTS_FACES + 2;
    public static final int POSTS_NEW = POSTS_REPLY + 1;
    public static final int POSTS_UPLOAD_IMAGE = POSTS_REPLY + 9;
    public static final int POSTS_FORUM_SHARE = POSTS_UPLOAD_IMAGE + 1;
    /**
     * The type passed to getNavigation; the forum callback compares it against these two strings
     * to decide whether to fill parentForumsMap or subForums.
     */
    public static final String PARENTFORUM_TYPE = "1";
    public static final String SUBFORUM_TYPE = "2";
    /**
     * Asset file read by getLocalCarTypes; it must hold a JSON object whose keys map to arrays of
     * car-type objects.
     */
    public static final String FORM_CAR_SE = "forum_car_series_id.txt";
    /**
     * Maps a thread id to the reply total recorded when the user last opened it; it stays null
     * until getPostsByFid first loads it from the per-user file.
     */
    private Map<String, Integer> postsCountMap;
    /**
     * Keyed by forum id; being a LinkedHashMap, iteration follows the sorted order in which
     * getNavigation inserts entries, and entries are overwritten but never removed.
     */
    public LinkedHashMap<String, BaseForum> parentForumsMap = new LinkedHashMap<String, BaseForum>();
    public ArrayList<SubForum> subForums = new ArrayList<SubForum>();
    /**
     * Forum id to every post fetched for it so far; pages are appended and re-sorted, never
     * replaced, so its size drives getPage.
     */
    public HashMap<String, ArrayList<Posts>> postsMap = new HashMap<String, ArrayList<Posts>>();
    /**
     * Thread id to every reply fetched for it so far, kept the same way as postsMap and read by
     * getPostDetailPage.
     */
    public HashMap<String, ArrayList<Posts>> postsDetailMap = new HashMap<String, ArrayList<Posts>>();
    /**
     * Key to a list of JSON objects that carry "car_name" and "forum_id"; entries from the asset
     * file may also carry a "car_ids" array that getUserDefaulCar searches.
     */
    public HashMap<String, ArrayList<JSONObject>> carTypes = new HashMap<String, ArrayList<JSONObject>>();
    private String url = "http://files.example/face/";
    /**
     * Forum id to the size of the last non-empty page received; getPage divides the cached count
     * by it.
     */
    private HashMap<String, Integer> postPageMap = new HashMap<String, Integer>();
    /**
     * Thread id to the size of the last non-empty reply page, the counterpart of postPageMap for
     * getPostDetailPage.
     */
    public HashMap<String, Integer> postDetailPageMap = new HashMap<String, Integer>();
    private ActivityInterfaces interfaces = null;
    private ForumInterface forumInter;

    /**
     * Every network request in this class goes through the ForumInterface built here from the
     * given context.
     */
    public ForumLogic(Context context) {
        forumInter = new ForumInterface(context);
    }

    /**
     * The name includes the current user id, so each account keeps its own reply baselines, giving
     * names of the form posts_news_count_file_<userId>.txt.
     */
    private String getPostCountFileName() {
        return "posts_news_count_file_" + Singlton.getInstance(UserInfoManager.class).getUserId() + ".txt";
    }

    /**
     * Tears down the shared ForumInterface; the field is left set, so later calls still go to the
     * destroyed instance.
     */
    public void closeRequest() {
        if (forumInter != null) {
            forumInter.destroy();
        }
    }

    /**
     * Starts two independent requests, one for car types and one for forums of the given type, so
     * FORUM events can come from either and in either order.
     */
    public void getNavigation(final String type) {
        // The asset copy is loaded first, so carTypes has content even when the car-type request
        // fails or has not returned yet.
        carTypes = getLocalCarTypes();
        forumInter.getCarTypes("43", new HttpResponseEntityCallBack<ArrayList<Object>>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<Object> result) {
                // Only state code 4 has its result read; every other state, including 6 and 7,
                // sends FORUM "fal", while a success here sends no event at all.
                switch (stateCode) {
                    case 4:
                        try {
                            // A leading "全部" entry with forum id "43" comes first, so the first
                            // element of the list is always that catch-all choice; it has no
                            // "car_ids" key.
                            ArrayList<JSONObject> cityJsonArray = new ArrayList<JSONObject>();
                            JSONObject tempjsonObj = new JSONObject();
                            tempjsonObj.put("car_name", "全部");
                            tempjsonObj.put("forum_id", "43");
                            cityJsonArray.add(tempjsonObj);
                            for (Object object : result) {
                                // The cast requires the request to deliver SubForum objects; any
                                // other type throws ClassCastException, which is caught and leaves
                                // the asset list in place.
                                SubForum tempSub = (SubForum) object;
                                JSONObject tempjsonObj1 = new JSONObject();
                                tempjsonObj1.put("car_name", tempSub.name);
                                tempjsonObj1.put("forum_id", tempSub.fid);
                                cityJsonArray.add(tempjsonObj1);
                            }
                            // Replaces only the "43" entry, keeping every other key loaded from
                            // the asset file.
                            carTypes.put("43", cityJsonArray);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 6:
                        fireEvent(FORUM, new Object[]{"fal"});
                        break;
                    case 7:
                        fireEvent(FORUM, new Object[]{"fal"});
                        break;
                    default:
                        fireEvent(FORUM, new Object[]{"fal"});
                        break;
                }
            }
        });
        forumInter.getForums(type, new HttpResponseEntityCallBack<ArrayList<BaseForum>>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<BaseForum> result) {
                switch (stateCode) {
                    case 4:
                        // Parent forums are sorted before insertion so the LinkedHashMap iterates
                        // in sorted order.
                        if (type.equals(PARENTFORUM_TYPE)) {
                            ArrayList<BaseForum> parentForums = result;
                            Collections.sort(parentForums);
                            for (BaseForum parentForum : parentForums) {
                                parentForumsMap.put(parentForum.fid, parentForum);
                            }
                        } else if (type.equals(SUBFORUM_TYPE)) {
                            // Sub-forums are kept only when show is "1" or "3"; any other value
                            // drops the entry, and a null show would throw here.
                            ArrayList<BaseForum> serverSubForums = result;
                            ArrayList<SubForum> subForums = new ArrayList<SubForum>();
                            for (BaseForum subForum : serverSubForums) {
                                SubForum tempSubForum = (SubForum) subForum;
                                if (tempSubForum.show.equals("1")) {
                                    subForums.add(tempSubForum);
                                } else if (tempSubForum.show.equals("3")) {
                                    subForums.add(tempSubForum);
                                }
                            }
                            // The filtered list is built locally and then swapped in whole, so the
                            // field never holds a partly filled list.
                            ForumLogic.this.subForums = subForums;
                            Collections.sort(ForumLogic.this.subForums);
                        }
                        // The type is sent back with "suc" so a listener can tell whether
                        // parentForumsMap or subForums has just changed.
                        fireEvent(FORUM, new Object[]{"suc", type});
                        break;
                    case 6:
                        fireEvent(FORUM, new Object[]{"fal"});
                        break;
                    case 7:
                        fireEvent(FORUM, new Object[]{"fal"});
                        break;
                    default:
                        fireEvent(FORUM, new Object[]{"fal"});
                        break;
                }
            }
        });
    }

    /**
     * Picks the car-type entry to show for a forum id, matching the current vehicle's series id
     * against each entry's "car_ids" array. For example, with entries A (car_ids ["7","9"]) and B
     * (car_ids ["12"]) and a current series "12", B is returned; with series "5", neither matches
     * and A, the first, is returned.
     */
    public JSONObject getUserDefaulCar(String fid) {
        ArrayList<JSONObject> arrayList = null;
        JSONObject jsonObject = null;
        try {
            // Reloads from the asset if carTypes was emptied, so a lookup works before
            // getNavigation has run.
            if (carTypes == null || carTypes.isEmpty())
                carTypes = getLocalCarTypes();
            arrayList = carTypes.get(fid);
            // No list for this id yields a fresh "全部" entry carrying the requested fid rather than
            // null.
            if (arrayList == null || arrayList.isEmpty()) {
                jsonObject = new JSONObject();
                jsonObject.put("car_name", "全部");
                jsonObject.put("forum_id", fid);
                return jsonObject;
            } else if (TextUtils.isEmpty(fid)) {
                // An empty fid that still finds a list (an empty key in the asset) gets its first
                // entry without matching.
                return arrayList.get(0);
            } else {
                CarCord carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
                if (carCord == null) {
                    return arrayList.get(0);
                }
                String car_id = carCord.getCar_series_id();
                for (JSONObject json : arrayList) {
                    jsonObject = json;
                    // getJSONArray throws for entries without "car_ids", such as the "全部" entry
                    // getNavigation puts first, so the loop stops there and the catch below leads
                    // to the first entry.
                    JSONArray jsonArray = jsonObject.getJSONArray("car_ids");
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        if (jsonArray.getString(i).equals(car_id)) {
                            return json;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when no entry matches or a JSONException was caught; either way the first entry
        // of the list is returned.
        jsonObject = arrayList.get(0);
        return jsonObject;
    }

    /**
     * Builds a fresh map from the asset file rather than editing carTypes; bad JSON stops parsing
     * and returns whatever keys were read before the error, possibly none.
     */
    private HashMap<String, ArrayList<JSONObject>> getLocalCarTypes() {
        String forumCarTypes = WindowUtils.getAssetsFileContent(FORM_CAR_SE);
        HashMap<String, ArrayList<JSONObject>> localCarTypes = new HashMap<String, ArrayList<JSONObject>>();
        try {
            JSONObject jsonObject = new JSONObject(forumCarTypes);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONArray jsonArray = jsonObject.getJSONArray(key);
                int size = jsonArray.length();
                ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>(size);
                for (int i = 0; i < size; i++) {
                    JSONObject singleJSON = jsonArray.getJSONObject(i);
                    arrayList.add(singleJSON);
                }
                localCarTypes.put(key, arrayList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return localCarTypes;
    }

    /**
     * Reports whether no forum has any cached posts at all.
     */
    public boolean forumIsNull() {
        return postsMap.isEmpty();
    }

    /**
     * Returns true only when fid is non-empty and postsMap holds a non-empty list for it; an empty
     * fid, a missing key, a null list or an empty list all give false.
     */
    public boolean curPostsByFidIsNull(String fid) {
        if (TextUtils.isEmpty(fid)) {
            return false;
        }
        if (!postsMap.containsKey(fid)) {
            return false;
        } else {
            return !(postsMap.get(fid) == null || postsMap.get(fid).isEmpty());
        }
    }

    /**
     * Fetches one page of posts for a forum and appends it to postsMap. With no page argument the
     * next page comes from getPage; with a page argument it is used as given, and if posts are
     * already cached the newest dateline is also sent.
     */
    public void getPostsByFid(final String fid, int... page) {
        // The baselines are loaded lazily on the first fetch, and updateCurPostsTodayReplys
        // depends on this having happened.
        if (postsCountMap == null) {
            postsCountMap = getPostsOldNewsCount(getPostCountFileName());
        }
        int p;
        // -404 is the marker for no dateline; only when it is replaced does the request below take
        // the dateline overload.
        int dateline = -404;

        if (page != null && page.length > 0) {
            ArrayList<Posts> localPostss = postsMap.get(fid);
            if (localPostss != null && !localPostss.isEmpty()) {
                int size = localPostss.size();
                int datelines[] = new int[size];
                for (int i = 0; i < size; i++) {
                    Posts posts = localPostss.get(i);
                    // Every cached dateline must parse as an int, otherwise NumberFormatException
                    // reaches the caller before any request is made.
                    datelines[i] = Integer.parseInt(posts.dateline);
                }
                // After the ascending sort the last element is the largest, so datelines [300,
                // 120, 450] give 450.
                Arrays.sort(datelines);
                p = page[0];
                dateline = datelines[size - 1];
            } else {
                p = page[0];
            }
        } else {
            p = getPage(fid);
        }
        if (dateline != -404) {
            forumInter.getPostsByFid(fid, p, new HttpResponseEntityCallBack<ArrayList<Posts>>() {
                             @Override
                             public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<Posts> postss) {
                                 switch (stateCode) {
                                     case 3:
                                         fireEvent(POSTS, new Object[]{"fal"});
                                         break;
                                     case 4:
                                         try {
                                             // An empty or null page sends "nothing" and leaves
                                             // postPageMap alone, so getPage keeps counting from
                                             // the last page that had posts.
                                             if (postss != null && postss.size() > 0) {
                                                 // The size of this page becomes the page size
                                                 // getPage divides by next time.
                                                 postPageMap.put(fid, postss.size());
                                                 if (!postsMap.containsKey(fid)) {
                                                     postsMap.put(fid, new ArrayList<Posts>());
                                                 }
                                                 for (Posts posts : postss) {
                                                     String tid = posts.tid;
                                                     // New replies are the server total minus the stored
                                                     // baseline; replies "12" with a baseline of 9 gives
                                                     // curReplies "3", and a thread with no baseline
                                                     // shows its whole total as new.
                                                     if (postsCountMap.containsKey(tid)) {
                                                         int replies = Integer.parseInt(posts.replies);
                                                         int cp = postsCountMap.get(tid);
                                                         replies = replies - cp;
                                                         posts.curReplies = replies + "";
                                                     } else {
                                                         posts.curReplies = posts.replies;
                                                     }
                                                 }
                                                 ArrayList<Posts> localPosts = postsMap.get(fid);
                                                 // Pages are appended without removing duplicates, so
                                                 // fetching the same page twice caches its posts
                                                 // twice and moves getPage further ahead.
                                                 localPosts.addAll(postss);
                                                 Collections.sort(localPosts);
                                                 fireEvent(POSTS, new Object[]{"suc"});
                                             } else {
                                                 fireEvent(POSTS, new Object[]{"nothing"});
                                             }
                                         } catch (Exception e) {
                                             e.printStackTrace();
                                             fireEvent(POSTS, new Object[]{"fal"});
                                         }
                                         break;
                                     // States 3, 6 and 7 send "fal"; any other state apart from 4
                                     // sends no POSTS event.
                                     case 6:
                                         fireEvent(POSTS, new Object[]{"fal"});
                                         break;
                                     case 7:
                                         fireEvent(POSTS, new Object[]{"fal"});
                                         break;
                                 }
                             }
                         }
                    ,dateline
            );
        } else {
            // Same handling as the dateline branch above, but the request is made without a
            // dateline.
            forumInter.getPostsByFid(fid, p, new HttpResponseEntityCallBack<ArrayList<Posts>>() {
                                         @Override
                                         public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<Posts> postss) {
                                             switch (stateCode) {
                                                 case 3:
                                                     fireEvent(POSTS, new Object[]{"fal"});
                                                     break;
                                                 case 4:
                                                     try {
                                                         if (postss != null && postss.size() > 0) {
                                                             postPageMap.put(fid, postss.size());
                                                             if (!postsMap.containsKey(fid)) {
                                                                 postsMap.put(fid, new ArrayList<Posts>());
                                                             }
                                                             for (Posts posts : postss) {
                                                                 String tid = posts.tid;
                                                                 if (postsCountMap.containsKey(tid)) {
                                                                     int replies = Integer.parseInt(posts.replies);
                                                                     int cp = postsCountMap.get(tid);
                                                                     replies = replies - cp;
                                                                     posts.curReplies = replies + "";
                                                                 } else {
                                                                     posts.curReplies = posts.replies;
                                                                 }
                                                             }
                                                             ArrayList<Posts> localPosts = postsMap.get(fid);
                                                             localPosts.addAll(postss);
                                                             Collections.sort(localPosts);
                                                             fireEvent(POSTS, new Object[]{"suc"});
                                                         } else {
                                                             fireEvent(POSTS, new Object[]{"nothing"});
                                                         }
                                                     } catch (Exception e) {
                                                         e.printStackTrace();
                                                         fireEvent(POSTS, new Object[]{"fal"});
                                                     }
                                                     break;
                                                 case 6:
                                                     fireEvent(POSTS, new Object[]{"fal"});
                                                     break;
                                                 case 7:
                                                     fireEvent(POSTS, new Object[]{"fal"});
                                                     break;
                                             }
                                         }
                                     }
            );
        }
    }

    /**
     * Derives the next page from the cached count and the last page size. For example, 40 cached
     * posts with a last page of 20 give 40 / 20 + 1 = 3, and 35 cached with a last page of 15 give
     * 35 / 15 + 1 = 3 by integer division.
     */
    public int getPage(String fid) {
        int page = 1;
        ArrayList<Posts> postss = postsMap.get(fid);
        if (postss != null && !postss.isEmpty()) {
            int cp = 0;
            if (postPageMap.get(fid) != null) {
                cp = postPageMap.get(fid);
            }
            // An unknown page size, a missing entry or zero, falls back to page 1 and also avoids
            // dividing by zero.
            if (cp == 0) {
                page = 1;
            } else {
                int listSize = postss.size();
                page = listSize / cp + 1;
            }
        }
        return page;
    }

    /**
     * Works exactly like getPage but uses postsDetailMap and postDetailPageMap, keyed by thread
     * id.
     */
    public int getPostDetailPage(String tid) {
        int page = 1;
        ArrayList<Posts> postss = postsDetailMap.get(tid);
        if (postss != null && !postss.isEmpty()) {
            int cp = 0;
            if (postDetailPageMap.get(tid) != null) {
                cp = postDetailPageMap.get(tid);
            }
            if (cp == 0) {
                page = 1;
            } else {
                int listSize = postss.size();
                page = listSize / cp + 1;
            }
        }
        return page;
    }

    /**
     * Fetches one page of replies for a thread and appends it to postsDetailMap; page selection
     * and the -404 dateline marker follow the same rules as getPostsByFid.
     */
    public void getPostsDetail(final String tid, int... page) {
        int p;
        int dateline = -404;

        if (page != null && page.length > 0) {
            ArrayList<Posts> localPostss = postsDetailMap.get(tid);
            if (localPostss != null && !localPostss.isEmpty()) {
                int size = localPostss.size();
                int datelines[] = new int[size];
                for (int i = 0; i < size; i++) {
                    Posts posts = localPostss.get(i);
                    // A non-numeric cached dateline throws NumberFormatException to the caller
                    // before any request is made.
                    datelines[i] = Integer.parseInt(posts.dateline);
                }
                Arrays.sort(datelines);
                dateline = datelines[size - 1];
                p = page[0];
            } else {
                p = page[0];
            }
        } else {
            p = getPostDetailPage(tid);
        }
        // The current user id goes with the request alongside the thread id and page.
        String userId = Singlton.getInstance(UserInfoManager.class).getUserId();
        if (dateline != -404) {
            forumInter.getPostsDetailByTid(tid, userId, p, new HttpResponseEntityCallBack<ForumSharedListInfo>() {
                                               @Override
                                               public void onResponse(int stateCode, int cmdCode, int code, String msg, ForumSharedListInfo info) {
                                                   try {
                                                       switch (stateCode) {
                                                           case 4:
                                                               // A null info, a null list or an empty list all end
                                                               // at the "nothing" event below.
                                                               if (info != null) {
                                                                   List<Posts> postsDetail = info.getPostsList();
                                                                   if (postsDetail != null) {
                                                                       int postsDetailSize = postsDetail.size();
                                                                       if (postsDetailSize > 0) {
                                                                           // Records the size of this page so that
                                                                           // getPostDetailPage can compute the next one.
                                                                           postDetailPageMap.put(tid, postsDetailSize);
                                                                           if (!postsDetailMap.containsKey(tid)) {
                                                                               postsDetailMap.put(tid, new ArrayList<Posts>());
                                                                           }
                                                                           ArrayList<Posts> localPosts = postsDetailMap.get(tid);
                                                                           localPosts.addAll(postsDetail);
                                                                           Collections.sort(postsDetailMap.get(tid));
                                                                           fireEvent(POSTS_DETAIL, new Object[]{"suc"});
                                                                           // The return skips the "nothing" event that follows,
                                                                           // which would otherwise fire after "suc".
                                                                           return;
                                                                       }
                                                                   }
                                                               }
                                                               fireEvent(POSTS_DETAIL, new Object[]{"nothing"});
                                                               break;
                                                           default:
                                                               // Unlike the listing, any state other than 4 reports
                                                               // "nothing" rather than "fal"; "fal" comes only from
                                                               // an exception thrown while handling the result.
                                                               fireEvent(POSTS_DETAIL, new Object[]{"nothing"});
                                                               break;
                                                       }
                                                   } catch (Exception e) {
                                                       e.printStackTrace();
                                                       fireEvent(POSTS_DETAIL, new Object[]{"fal"});
                                                   }
                                               }
                                           }
                    , dateline);
        } else {
            // Same handling as above, but the request is made without a dateline.
            forumInter.getPostsDetailByTid(tid, userId, p, new HttpResponseEntityCallBack<ForumSharedListInfo>() {
                                               @Override
                                               public void onResponse(int stateCode, int cmdCode, int code, String msg, ForumSharedListInfo info) {
                                                   try {
                                                       switch (stateCode) {
                                                           case 4:
                                                               if (info != null) {
                                                                   List<Posts> postsDetail = info.getPostsList();
                                                                   if (postsDetail != null) {
                                                                       int postsDetailSize = postsDetail.size();
                                                                       if (postsDetailSize > 0) {
                                                                           postDetailPageMap.put(tid, postsDetailSize);
                                                                           if (!postsDetailMap.containsKey(tid)) {
                                                                               postsDetailMap.put(tid, new ArrayList<Posts>());
                                                                           }
                                                                           ArrayList<Posts> localPosts = postsDetailMap.get(tid);
                                                                           localPosts.addAll(postsDetail);
                                                                           Collections.sort(postsDetailMap.get(tid));
                                                                           fireEvent(POSTS_DETAIL, new Object[]{"suc"});
                                                                           return;
                                                                       }
                                                                   }
                                                               }
                                                               fireEvent(POSTS_DETAIL, new Object[]{"nothing"});
                                                               break;
                                                           default:
                                                               fireEvent(POSTS_DETAIL, new Object[]{"nothing"});
                                                               break;
                                                       }
                                                   } catch (Exception e) {
                                                       e.printStackTrace();
                                                       fireEvent(POSTS_DETAIL, new Object[]{"fal"});
                                                   }
                                               }
                                           }
            );
        }
    }

    /**
     * Looks up avatars for the authors of the given posts in one request and writes each face_url
     * directly into those Posts objects, so lists that hold the same objects see the change. An
     * empty or null list sends "nothing" at once without any request.
     */
    public void getUserFaces(final List<Posts> postss) {
        if (postss == null || postss.isEmpty()) {
            fireEvent(POSTS_FACES, new Object[]{"nothing"});
            return;
        }
        ArrayList<String> uids = new ArrayList<String>();
        for (Posts posts : postss) {
            String uid = posts.authorid;
            // Duplicate author ids are dropped while first-seen order is kept, so authors
            // ["a","b","a"] become ["a","b"].
            if (!uids.contains(uid)) {
                uids.add(uid);
            }
        }
        StringBuilder builder = new StringBuilder();
        int uidsSize = uids.size();
        for (int i = 0; i < uidsSize; i++) {
            String uid = uids.get(i);
            // Joins the ids with commas and no trailing separator, so ["a","b"] becomes "a,b".
            if (i == uidsSize - 1) {
                builder.append(uid);
            } else {
                builder.append(uid).append(",");
            }
        }
        forumInter.getUserFaces(builder.toString(), new HttpResponseEntityCallBack<String>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
                switch (stateCode) {
                    case 4:
                        try {
                            JSONObject json = new JSONObject(result);
                            // The response body is parsed here; only "code" 0 with a "data" array
                            // counts as success, and a missing field sends "nothing".
                            if (json.has("code") && json.getInt("code") == 0) {
                                if (json.has("data")) {
                                    JSONArray faceArray = json.getJSONArray("data");
                                    for (int i = 0; i < faceArray.length(); i++) {
                                        JSONObject obj = faceArray.getJSONObject(i);
                                        String uid = obj.getString("user_id");
                                        String reg_zone = obj.getString("reg_zone");
                                        // Every post by that author gets the thumbnail URL, since
                                        // the same author can appear in several posts.
                                        for (Posts posts : postss) {
                                            if (posts.authorid.equals(uid)) {
                                                posts.face_url = UserFaceUtils.getFaceThumbnailUrl(uid, null, reg_zone);
                                            }
                                        }
                                    }
                                    fireEvent(POSTS_FACES, new Object[]{"suc"});
                                } else {
                                    fireEvent(POSTS_FACES, new Object[]{"nothing"});
                                }
                            } else {
                                fireEvent(POSTS_FACES, new Object[]{"nothing"});
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            fireEvent(POSTS_FACES, new Object[]{"fal"});
                        }
                        break;
                    // State 7 sends "nothing"; states other than 4 and 7 send no POSTS_FACES
                    // event.
                    case 7:
                        fireEvent(POSTS_FACES, new Object[]{"nothing"});
                        break;
                }
            }
        });
    }

    /**
     * Publishes a new thread (any type other than "0") or a reply (type "0") on a background
     * thread. Each image is checked for size and uploaded; once every upload callback has fired,
     * the content plus one [img]…[/img] tag per successful upload is sent. The optional pid is the
     * post being replied to.
     */
    public void shareForumPostsReply(final ForumSharedInfo sharedInfo, final int tid, final int fid, final String... pid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The post text starts as the content, and the upload callbacks append image
                    // tags to this builder.
                    final StringBuilder imgString = new StringBuilder(sharedInfo.getContent());
                    // The semaphore starts with no permits; each upload callback releases one, and
                    // the acquire below waits for as many permits as uploads were started.
                    final Semaphore uploaded = new Semaphore(0);
                    int uploads = 0;
                    if (sharedInfo.getImage() != null && sharedInfo.getImage().size() > 0) {
                        for (int i = 0; i < sharedInfo.getImage().size(); i++) {
                            // Only the first path of each image entry is used, and null paths are
                            // skipped without any event.
                            String filePath = sharedInfo.getImage().get(i).get(0);
                            if (filePath != null) {
                                try {
                                    long leng = new File(filePath).length();
                                    // File.length gives 0 for a missing file, so missing files
                                    // also land here; files of 6 * 1024 * 1024 = 6291456 bytes or
                                    // more are rejected, and either case sends an event naming the
                                    // path and skips the upload.
                                    if (leng <= 0) {
                                        fireEvent(POSTS_UPLOAD_IMAGE, new Object[]{"fal_less_than_size", filePath});
                                        continue;
                                    } else if (leng >= 6 * 1024 * 1024) {
                                        fireEvent(POSTS_UPLOAD_IMAGE, new Object[]{"fal_over_size", filePath});
                                        continue;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The counter goes up only for files that passed the size check,
                                // so it always equals the number of callbacks the acquire waits
                                // for.
                                uploads++;
                                forumInter.uploadFile(filePath, new HttpResponseEntityCallBack<String>() {
                                    @Override
                                    public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
                                        Log.d("ForumLogic", "result=" + result + " stateCode=" + stateCode);
                                        if (4 == stateCode && !StringUtils.isEmpty(result)) {
                                            // Tags are appended as the callbacks finish, so their
                                            // order follows completion order rather than the order
                                            // of the image list.
                                            imgString.append("[img]").append(result).append("[/img]");
                                            fireEvent(POSTS_UPLOAD_IMAGE, new Object[]{"suc"});
                                        } else {
                                            fireEvent(POSTS_UPLOAD_IMAGE, new Object[]{"fal"});
                                        }
                                        // A permit is released for both success and failure, so
                                        // one failed upload does not keep the post from being
                                        // sent.
                                        uploaded.release();
                                    }
                                });
                            }
                        }
                    }
                    // Blocks this worker thread until every started upload has called back; with
                    // no uploads it acquires zero permits and returns at once.
                    uploaded.acquire(uploads);
                    String userId = Singlton.getInstance(UserInfoManager.class).getUserId();
                    String userToken = Singlton.getInstance(UserInfoManager.class).getToken();
                    // getType "0" means a reply; any other value creates a new thread using the
                    // title.
                    if (sharedInfo.getType().equals("0")) {
                        String pidStr = null;
                        if (pid != null && pid.length > 0) {
                            pidStr = pid[0];
                        }
                        // The two reply calls differ only in whether pidStr goes to
                        // doForumReplyPosts as a trailing argument.
                        if (pidStr != null) {
                            forumInter.doForumReplyPosts(imgString.toString(), tid, fid, userToken, userId, new HttpResponseEntityCallBack<Posts>() {
                                @Override
                                public void onResponse(int stateCode, int cmdCode, int code, String msg, Posts info) {
                                    if (info != null) {
                                        // The server's "code" string "0" is success; for a reply
                                        // the new post's pid is sent with the event, otherwise the
                                        // thread's tid.
                                        if (info.code.equals("0")) {
                                            if (sharedInfo.getType().equals("0")) {
                                                fireEvent(POSTS_REPLY, new Object[]{"suc", info.pid});
                                            } else {
                                                fireEvent(POSTS_REPLY, new Object[]{"suc", info.tid});
                                            }
                                        } else {
                                            // Any other code sends "nothing" together with the
                                            // whole Posts object, so a listener can read the
                                            // server's answer.
                                            fireEvent(POSTS_REPLY, new Object[]{"nothing", info});
                                        }
                                    } else {
                                        fireEvent(POSTS_REPLY, new Object[]{"fal"});
                                    }
                                }
                            }, pidStr);
                        } else {
                            forumInter.doForumReplyPosts(imgString.toString(), tid, fid, userToken, userId, new HttpResponseEntityCallBack<Posts>() {
                                @Override
                                public void onResponse(int stateCode, int cmdCode, int code, String msg, Posts info) {
                                    if (info != null) {
                                        if (info.code.equals("0")) {
                                            if (sharedInfo.getType().equals("0")) {
                                                fireEvent(POSTS_REPLY, new Object[]{"suc", info.pid});
                                            } else {
                                                fireEvent(POSTS_REPLY, new Object[]{"suc", info.tid});
                                            }
                                        } else {
                                            fireEvent(POSTS_REPLY, new Object[]{"nothing", info});
                                        }
                                    } else {
                                        fireEvent(POSTS_REPLY, new Object[]{"fal"});
                                    }
                                }
                            });
                        }
                    } else {
                        // A new thread also sends its title; the event it reports is still
                        // POSTS_REPLY.
                        forumInter.doForumPosts(imgString.toString(), sharedInfo.getTitle(), fid, userToken, userId, new HttpResponseEntityCallBack<Posts>() {
                            @Override
                            public void onResponse(int stateCode, int cmdCode, int code, String msg, Posts info) {
                                if (info != null) {
                                    if (info.code.equals("0")) {
                                        if (sharedInfo.getType().equals("0")) {
                                            fireEvent(POSTS_REPLY, new Object[]{"suc", info.pid});
                                        } else {
                                            fireEvent(POSTS_REPLY, new Object[]{"suc", info.tid});
                                        }
                                    } else {
                                        fireEvent(POSTS_REPLY, new Object[]{"nothing", info});
                                    }
                                } else {
                                    fireEvent(POSTS_REPLY, new Object[]{"fal"});
                                }
                            }
                        });
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 更新当前帖子的评论数
     */
    public void updateCurPostsTodayReplys(Posts posts) {
        // Stores the post's current reply total as the new baseline so that curReplies counts from
        // zero next time, then writes the whole baseline map to the per-user file on a background
        // thread. postsCountMap is assigned only in getPostsByFid, and a null curReplies would
        // throw here.
        if (posts != null && !posts.curReplies.equals("0")) {
            // Both the update and the serializing thread lock this instance, so the map is not
            // written into while its entries are copied into JSON.
            synchronized (ForumLogic.this) {
                postsCountMap.put(posts.tid, Integer.parseInt(posts.replies));
            }
            // Resetting the field at once lets the list show no new replies before the file write
            // finishes.
            posts.curReplies = "0";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The whole map is rewritten on each call, so the file always holds every
                    // baseline recorded so far.
                    synchronized (ForumLogic.this) {
                        JSONObject jsonObject = new JSONObject();
                        Iterator<Map.Entry<String, Integer>> iterator = postsCountMap.entrySet().iterator();
                        try {
                            while (iterator.hasNext()) {
                                Map.Entry<String, Integer> next = iterator.next();
                                jsonObject.put(next.getKey(), next.getValue());
                            }
                            WindowUtils.setDataFileContent(getPostCountFileName(), jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 获取保存在本地的帖子新数据
     */
    private HashMap<String, Integer> getPostsOldNewsCount(String fileName) {
        // Reads the per-user baseline file into a map of thread id to reply count. An empty file
        // yields an empty map, and any entry that is not an int makes getInt throw, which discards
        // every entry and also returns an empty map.
        String fileContent = WindowUtils.getDataFileContent(fileName);
        if (!TextUtils.isEmpty(fileContent)) {
            try {
                JSONObject jsonObject = new JSONObject(fileContent);
                if (jsonObject != null) {
                    Iterator<String> iterator = jsonObject.keys();
                    HashMap<String, Integer> data = new HashMap<String, Integer>();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        data.put(key, jsonObject.getInt(key));
                    }
                    return data;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new HashMap<String, Integer>();
    }

    /**
     * Sends the given URL with "suc", or "fail" when it is null; listeners must compare against
     * "fail" here, not the "fal" used by every other event.
     */
    public void getforumShareUrl(String url) {
        if (url != null) {
            fireEvent(POSTS_FORUM_SHARE, new Object[]{"suc", url});
        } else {
            fireEvent(POSTS_FORUM_SHARE, new Object[]{"fail"});
        }
    }
}
