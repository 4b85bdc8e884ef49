/*
 * Builds a profile page whose content depends on a numeric type taken from the launching intent,
 * together with a target id. onCreate reads both extras, forces type 0 when the target is the
 * signed-in user, and stops with a toast if the type is not an integer. initView then picks one
 * builder per type; each builder creates a PersonalFragmentAdapter and hands it to the sliding
 * base through initSlidableFragment. Type 0 uses the signed-in user's stored info, while 1 to 3
 * build a single-tab page from the bare target id. rightClick opens a goods-or-trace list for
 * whatever target_id holds at that time.
 */
package com.renvenix.golo3.self.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.self.adapter.PersonalFragmentAdapter;
import com.renvenix.golo3.tools.Singlton;

/**
 * 用户资料界面
 */
public class InformationAty extends SlidingAroundableActivity implements
        CustomOnPageChangeListener {
	/**
	 * Raw type from the intent; stays "" when the extra is absent, which makes the parse in
	 * onCreate fail unless the target is the signed-in user.
	 */
	private String typeid = "";
    /**
     * Set only by getUserInfo; true adds a third tab to the signed-in user's page.
     */
    private boolean isAddGoods = false;
    /**
     * Null until a builder runs; type 0 fills it from UserInfoManager, the other types create one
     * holding only the target id.
     */
    private UserInfo userInfo;
    /**
     * Passed to the list screen in rightClick; for type 0 getUserInfo replaces it with the
     * signed-in user's id.
     */
    private String target_id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        target_id = "";
        if (intent.getStringExtra("INFOMATION_SKIP_TARGET_KEY") != null) {
            target_id = intent
                    .getStringExtra("INFOMATION_SKIP_TARGET_KEY");
        }
        if (intent.getStringExtra("INFOMATION_SKIP_TYPE_KEY") != null) {
            typeid = intent.getStringExtra("INFOMATION_SKIP_TYPE_KEY");
        }
		// Opening one's own id always shows the personal view, whatever type was sent; e.g. target
		// equal to getUserId() with type "2" becomes "0".
		if (target_id.equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
			typeid = "0";
		}
		// A non-numeric type such as "" or "abc" ends onCreate here, so no pager content is built
		// and the listener below is not set.
		try {
			Integer.parseInt(typeid);
		} catch (Exception e) {
			Toast.makeText(context,"" + getString(R.string.get_data_failure), 1000).show();
			return;
		}
        initView(Integer.parseInt(typeid),target_id);
        this.setOnPageChangeListener(this);

        // Keeps two pages on each side alive, so all three tabs of the personal view are kept
        // built while the user swipes between them.
        getPagerView().setOffscreenPageLimit(2);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }


    /**
     * 初始化界面
     */
    private void initView(int typeid,String target_id) {
        // Values other than 0 to 3 parse fine but build nothing, leaving the page empty.
        switch (typeid) {
            case 0:
                getUserInfo();
                break;
            case 1:
                getFriendInfo(target_id);
                break;
            case 2:
                getGroupInfo(target_id);
                break;
            case 3:
                getTechnicianInfo(target_id);
                break;

            default:
                break;
        }
    }

    /**
     * 加载车群详情
     */
    private void getGroupInfo(String target_id) {
        String toptitle = "车群资料";
		String[] titles = {
				getString(R.string.personal_infomation_base) };
        // userInfo is still null on this path because only getUserInfo assigns it, so a fresh
        // object with just the target id is always made here.
        if(userInfo == null){
            userInfo = new UserInfo();
            userInfo.setUser_id(target_id);
        }
        PersonalFragmentAdapter personalAdapter = new PersonalFragmentAdapter(
                getSupportFragmentManager(), titles, userInfo, "2");
        initSlidableFragment(toptitle, personalAdapter);
        // The single tab needs no tab strip, so it is hidden; the same holds for the technician
        // and friend builders.
        getTabView().setVisibility(View.GONE);
    }

    /**
     * 加载技师详情
     */

    private void getTechnicianInfo(String target_id) {
        String toptitle = "技师资料";
		String[] titles = {
				getString(R.string.personal_infomation_base) };

        if(userInfo == null){
            userInfo = new UserInfo();
            userInfo.setUser_id(target_id);
        }

        PersonalFragmentAdapter personalAdapter = new PersonalFragmentAdapter(
                getSupportFragmentManager(), titles, userInfo, "3");
        initSlidableFragment(toptitle, personalAdapter);
        getTabView().setVisibility(View.GONE);
    }

    /**
     * 加载好友资料
     */
    private void getFriendInfo(String target_id) {
        String toptitle = "资料";
		String[] titles = {
				getString(R.string.personal_infomation_base) };
        if(userInfo == null){
            userInfo = new UserInfo();
            userInfo.setUser_id(target_id);
        }

        PersonalFragmentAdapter personalAdapter = new PersonalFragmentAdapter(
                getSupportFragmentManager(), titles, userInfo, "1");
        initSlidableFragment(toptitle, personalAdapter);
        getTabView().setVisibility(View.GONE);
    }

    /**
     * 加载个人资料
     */
    private void getUserInfo() {
        String toptitle = getString(R.string.personal_infomation);
        String[] Info_Titles = {
				getString(R.string.personal_infomation_base),
                getString(R.string.sys_card), getString(R.string.business)};

        String[] titles = {getString(R.string.personal_infomation_base),
                getString(R.string.sys_card)};

        // The role is read as an integer and tested against the mask 0x32; any set bit in common
        // enables the extra tab.
        userInfo = Singlton.getInstance(UserInfoManager.class).getUserInfo();
        try {
            target_id = userInfo.getUser_id();
            if ((Integer.parseInt(userInfo.getRole()) & 0x32) != 0) {
                isAddGoods = true;
            }
        }
        catch(Exception e){
            isAddGoods = false;
        }

        // When UserInfoManager has no info, target_id keeps its intent value and a placeholder is
        // built from it.
        if(userInfo == null){
            userInfo = new UserInfo();
            userInfo.setUser_id(target_id);
        }

        // Both branches pass type "0"; only the title array differs, two tabs or three.
        if (!isAddGoods) {
            PersonalFragmentAdapter personalAdapter = new PersonalFragmentAdapter(
                    getSupportFragmentManager(), titles, userInfo, "0");
            initSlidableFragment(toptitle, personalAdapter);
        } else {
            PersonalFragmentAdapter personalAdapter = new PersonalFragmentAdapter(
                    getSupportFragmentManager(), Info_Titles, userInfo, "0");
            initSlidableFragment(toptitle, personalAdapter);
        }

    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        // Index 0 is the first right-hand title button; other indexes do nothing beyond the base
        // handling.
        switch (index) {
            case 0:
                Intent addIntent = new Intent(this, GoodsOrTraceListActivity.class);
                addIntent.putExtra("target_id", target_id);
                addIntent.putExtra("type", "1");
                this.startActivity(addIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
