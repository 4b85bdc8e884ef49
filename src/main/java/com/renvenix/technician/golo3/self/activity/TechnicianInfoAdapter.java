/*
 * Supplies up to three profile pages for the technician info pager. Each page gets a Bundle
 * holding its index, the serialized user info and the user id. The type string chosen by the
 * caller decides only which fragment fills page 0.
 */
package com.renvenix.technician.golo3.self.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.cargroup.fragment.CarGroupInfoFragment;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.self.fragment.friend.FriendBaseFragment;
import com.renvenix.golo3.self.fragment.personal.PersonalBusinessFragment;

/**
 * @desc 技师信息适配器
 */

public class TechnicianInfoAdapter extends FragmentStatePagerAdapter {

	/**
	 * Tab titles; their count is the page count, and getPageTitle indexes them directly, so
	 * positions must stay below their length.
	 */
	private String[] tabs;
	private TechnicianInfo userInfo;
	private String type;

	public TechnicianInfoAdapter(FragmentManager fm, String[] tabs, TechnicianInfo userInfo, String type) {
		super(fm);
		this.tabs = tabs;
		this.userInfo = userInfo;
		this.type = type;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabs[position];
	}

	@Override
	public Fragment getItem(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("BUNDLE_INDEX_KEY", position);
		bundle.putSerializable("userInfo", userInfo);
		// A null user id is stored as an empty string, so each fragment finds a non-null
		// target_id.
		bundle.putString("target_id", userInfo.getUser_id() == null ? "" : userInfo.getUser_id());
		try {
			switch (position) {
			case 0:
				// Type "0" gives TechnicianBaseFragment, "1" FriendBaseFragment, "2"
				// CarGroupInfoFragment, and anything else TechnicianCardFragment;
				// TechnicianInfoActivity passes "0".
				if (type.equals("0"))
					return BaseFragment.newInstance(bundle, TechnicianBaseFragment.class);
				// 好友的个人信息
				else if (type.equals("1"))
					return BaseFragment.newInstance(bundle, FriendBaseFragment.class);
				// 车友的个人信息
				else if (type.equals("2"))
					return BaseFragment.newInstance(bundle, CarGroupInfoFragment.class);
				// 其他类型显示名片
				return BaseFragment.newInstance(bundle, TechnicianCardFragment.class);
			case 1:
				return BaseFragment.newInstance(bundle, TechnicianCardFragment.class);
			case 2:
				return BaseFragment.newInstance(bundle, PersonalBusinessFragment.class);

			}
		} catch (Fragment.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		}
		// Reached for positions above 2 and when fragment creation throws; in that case the
		// exception is only printed.
		return null;
	}

	@Override
	public int getCount() {
		// Zero pages when no titles were given.
		return tabs == null ? 0 : tabs.length;
	}
}
