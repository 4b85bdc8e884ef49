/*
 * Requests a group ranking list and reports the outcome to observers. The caller's index picks the
 * event and the response's stateCode picks the label. Index 0 maps to GROUP_RANK_DAY and index 1
 * to GROUP_RANK_MONTH. fiterEvent only fires GROUP_RANK_FITER with no data.
 */
package com.renvenix.golo3.business.im.discover.cargroup;

import android.content.Context;

import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.GroupRankEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请求组群队伍排行榜
 */
@SuppressWarnings("unchecked")
public class GroupRankRequest extends PropertyObservable {

    private GroupInterface interfaces;

    private static GroupRankRequest mLogic = null;
    private static Context mContext;// 上下文对象
    //日排行
    public static final int GROUP_RANK_DAY = 4;
    //月排行
    public static final int GROUP_RANK_MONTH = 5;
    //筛选
    public static final int GROUP_RANK_FITER = 6;
    /**
     * 日排行队伍
     */
    public List<GroupRankEntity> dayList = new ArrayList<GroupRankEntity>();
    /**
     * 月排行队伍
     */
    public List<GroupRankEntity> monthList = new ArrayList<GroupRankEntity>();

    public GroupRankRequest(Context context) {
        interfaces = new GroupInterface(context);
    }

    /**
     * 获取单例
     * @param context
     * @return
     */
    public static GroupRankRequest getInstance(Context context) {
        // Only the first call's context builds the GroupInterface; later calls reuse the existing
        // instance.
        mContext = context;
        if (mLogic == null) {
            mLogic = new GroupRankRequest(mContext);
        }
        return mLogic;
    }

    /**
     * 请求队伍排行榜
     *@param index 对应var的值，方法成功后会调用对应的 fireEvent(),如index为0，则调用fireEvent(4)对应的观察者
     *              日排行榜index=0;月排行榜index=1;
     * @param map request的值
     */
    public void getGroupRankList(final int index, Map<String, String> map){

    	// The index is sent with the request and is also captured by the callback to choose which
    	// event to fire.
    	interfaces.getGroupRank(index,map, new HttpResponseEntityCallBack<List<GroupRankEntity>>() {

    			@Override
    			public void onResponse(int stateCode, int statusCode, int subcode,
    					String message, List<GroupRankEntity> enety) {
    				// stateCode 4 fires "suc" with the list, 6 fires "no_data" without it, and 3
    				// fires "fail" with whatever entity arrived; any other code, or an index other
    				// than 0 or 1, fires nothing, so observers hear no reply.
    				switch (stateCode) {
    				case 4:
    					switch (index) {
    					case 0:
    			    		fireEvent(GROUP_RANK_DAY,"suc",enety);
    						break;
    					case 1:
    			    		fireEvent(GROUP_RANK_MONTH,"suc",enety);
    						break;
    					}
    					break;
    				case 6:
    					switch (index) {
    					case 0:
    			    		fireEvent(GROUP_RANK_DAY,"no_data");
    						break;
    					case 1:
    			    		fireEvent(GROUP_RANK_MONTH,"no_data");
    						break;
    					}
    					break;
    				case 3:
    					switch (index) {
    					case 0:
    			    		fireEvent(GROUP_RANK_DAY,"fail",enety);
    						break;
    					case 1:
    			    		fireEvent(GROUP_RANK_MONTH,"fail",enety);
    						break;
    					}
    					break;
    				}
    			}
    	
        });
    }
    
    /**
     * 筛选事件
     */
    public void fiterEvent(){
    	fireEvent(GROUP_RANK_FITER);
    }

	public GroupInterface getInterfaces() {
		return interfaces;
	}

	/**
	 * Replaces the interface used by every later getGroupRankList call on this instance.
	 */
	public void setInterfaces(GroupInterface interfaces) {
		this.interfaces = interfaces;
	}

}
