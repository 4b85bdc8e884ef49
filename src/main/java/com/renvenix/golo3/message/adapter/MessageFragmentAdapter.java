/*
 * Chooses the fragment behind each tab of a chat screen. Every page gets the same Bundle with the
 * chat room, the role string, the optional isClient flag and its own position. getItem then picks
 * the fragment class from the position, the room type (group or not) and the role. Car-group rooms
 * also consult the GroupEntity set through setCarGroup, which must be called before those pages
 * are built. The TITLES array alone sets the page count, so it must match the pages the role
 * supports.
 */
package com.renvenix.golo3.message.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.cargroup.fragment.CarGroupInfoFragment;
import com.renvenix.golo3.cargroup.fragment.CarGroupShareFragment;
import com.renvenix.golo3.carplant.fragment.CarplantFragment;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.map.fragment.CarGroupTrackFragment;
import com.renvenix.golo3.message.view.MessageChatFragment;
import com.renvenix.golo3.message.view.MultiplayerSessionInfoFragment;
import com.renvenix.golo3.self.fragment.friend.FriendBaseFragment;
import com.renvenix.golo3.self.fragment.friend.FriendCardFragment;
import com.renvenix.golo3.self.fragment.personal.PersonalBusinessFragment;
import com.renvenix.golo3.self.fragment.technician.TechnicianBaseFragment;
import com.renvenix.golo3.self.fragment.technician.TechnicianCardFragment;
import com.renvenix.golo3.shop.fragment.CommercialAffairsFragment;
import com.renvenix.golo3.shop.fragment.LaunchShopInformationFragment;
import com.renvenix.golo3.shop.fragment.ShopInformationFragment;
import com.renvenix.golo3.shop.fragment.ShopSystemCardFragment;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * Fragment的ViewPager适配器。<br>
 */
public class MessageFragmentAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.MessageTagProvider {
	private String TITLES[] = null;
	private String roles;
	private ChatRoom chatRoom;
	private String isClient;
	private GroupEntity mCarGroup;

	public MessageFragmentAdapter(FragmentManager fm, String[] TITLES,
			ChatRoom chatRoom, String roles,String... isBool) {
		super(fm);
		this.TITLES = TITLES;
		this.chatRoom = chatRoom;
		this.roles = roles;
		// Only the first trailing string is used, as isClient; passing none leaves it null, and it
		// is then left out of the bundle.
		if (isBool != null && isBool.length > 0) {
			this.isClient = isBool[0];
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment baseFragment = null;
		try {
			Bundle bundle = new Bundle();
			if (!StringUtils.isEmpty(isClient)) {
				bundle.putString("isClient", isClient);
			}
			bundle.putParcelable("ChatRoom", chatRoom);
			bundle.putString("Roles", roles);
			// Each fragment receives its tab position under BUNDLE_INDEX_KEY, along with the
			// shared room and role.
			bundle.putInt("BUNDLE_INDEX_KEY", position);
			switch (position) {
			case 0:
				// Page 0 is the chat itself unless the role is ROSTER_SHOWGROUP, which opens the
				// group info page instead.
				if (roles.equals(MessageContent.ROSTER_SHOWGROUP)) {
					baseFragment = BaseFragment.newInstance(bundle,
							CarGroupInfoFragment.class);
				} else {
					baseFragment = BaseFragment.newInstance(bundle,
							MessageChatFragment.class);
				}
				break;
			case 1:
				if (chatRoom.getType().equals(MessageParameters.Type.group)) {
					if (roles.equals(MessageContent.ROSTER_CAR_GROUP)) {
						// Car groups with category 7 and manage "0" get a shifted order, with
						// share, track and info on pages 1–3. Other car groups get carplant, share
						// and track there, and page 4 is info in both cases.
						if (mCarGroup.getCategory() == 7 && "0".equals(mCarGroup.getManage())) {
							baseFragment = BaseFragment.newInstance(bundle,CarGroupShareFragment.class);
						} else {
							baseFragment = BaseFragment.newInstance(bundle, CarplantFragment.class);
						}
					} else {
						// Non-car groups show the track page here and the multi-user session info
						// on page 2, and get no fragment on pages 3 and 4.
						baseFragment = BaseFragment.newInstance(bundle,
								CarGroupTrackFragment.class);
					}
				} else if (roles.equals(MessageContent.ROSTER_PRO)) {
					// One-to-one rooms pick by role: pro, stranger and friend share
					// FriendBaseFragment here and FriendCardFragment on page 2. A role not listed
					// leaves the page null.
					baseFragment = BaseFragment.newInstance(bundle,
							FriendBaseFragment.class);

				} else if (roles.equals(MessageContent.ROSTER_VMT)) {
					baseFragment = BaseFragment.newInstance(bundle,
							TechnicianBaseFragment.class);
				} else if (roles.equals(MessageContent.ROSTER_PUBLIC)) {
					// The two fixed ids GOLO_GROUP and GOLO_NEWS open the launch shop page; any
					// other public account opens its own shop page.
					if (chatRoom.getId().equals(MessageParameters.GOLO_GROUP)
							|| chatRoom.getId().equals(MessageParameters.GOLO_NEWS)) {
						baseFragment = BaseFragment.newInstance(bundle,
								LaunchShopInformationFragment.class);
					} else {
						baseFragment = BaseFragment.newInstance(bundle,
								ShopInformationFragment.class);
					}
				} else if (roles.equals(MessageContent.ROSTER_STRANGER)
						|| roles.equals(MessageContent.ROSTER_FRIEND)) {
					baseFragment = BaseFragment.newInstance(bundle,
							FriendBaseFragment.class);
				}
				break;
			case 2:
				if (chatRoom.getType().equals(MessageParameters.Type.group)) {
					if (roles.equals(MessageContent.ROSTER_CAR_GROUP)) {
						if (mCarGroup.getCategory() == 7 && "0".equals(mCarGroup.getManage())) {
							baseFragment = BaseFragment.newInstance(bundle, CarGroupTrackFragment.class);
						} else {
							baseFragment = BaseFragment.newInstance(bundle, CarGroupShareFragment.class);
						}
					} else {
						baseFragment = BaseFragment.newInstance(bundle,
								MultiplayerSessionInfoFragment.class);
					}
				} else if (roles.equals(MessageContent.ROSTER_PRO)) {
					baseFragment = BaseFragment.newInstance(bundle,
							FriendCardFragment.class);

				} else if (roles.equals(MessageContent.ROSTER_VMT)) {
					baseFragment = BaseFragment.newInstance(bundle,
							TechnicianCardFragment.class);

				} else if (roles.equals(MessageContent.ROSTER_PUBLIC)) {
					baseFragment = BaseFragment.newInstance(bundle,
							ShopSystemCardFragment.class);

				} else if (roles.equals(MessageContent.ROSTER_STRANGER)
						|| roles.equals(MessageContent.ROSTER_FRIEND)) {
					baseFragment = BaseFragment.newInstance(bundle,
							FriendCardFragment.class);
				}
				break;
			case 3:
				if (chatRoom.getType().equals(MessageParameters.Type.group)) {
					if(roles.equals(MessageContent.ROSTER_CAR_GROUP)){
						if (mCarGroup.getCategory() == 7 && "0".equals(mCarGroup.getManage())) {
							baseFragment = BaseFragment.newInstance(bundle, CarGroupInfoFragment.class);
						} else {
							baseFragment = BaseFragment.newInstance(bundle, CarGroupTrackFragment.class);
						}
					}else{
						baseFragment = null;
					}
					
				} else if (roles.equals(MessageContent.ROSTER_PUBLIC)) {
					baseFragment = BaseFragment.newInstance(bundle,
							CommercialAffairsFragment.class);

				} else {
					// Every non-group, non-public role gets the personal business page at position
					// 3.
					baseFragment = BaseFragment.newInstance(bundle,
							PersonalBusinessFragment.class);
				}
				break;
			case 4:
				// Only car-group rooms get a fragment on page 4; every other room gets null.
				if (chatRoom.getType().equals(MessageParameters.Type.group)) {
					if(roles.equals(MessageContent.ROSTER_CAR_GROUP)){
						baseFragment = BaseFragment.newInstance(bundle,
								CarGroupInfoFragment.class);
					}else{
						baseFragment = null;
					}
				}
				break;
			}
		} catch (Exception e) {
			// Any exception thrown while choosing the fragment is logged, and null is returned.
			e.printStackTrace();
		}
		return baseFragment;
	}

	@Override
	public int getCount() {
		return TITLES != null ? TITLES.length : 0;
	}
	
	public void setCarGroup(GroupEntity carGroup) {
        // getItem reads this for car-group pages 1–3, so it must be set before the pager first
        // builds them.
        mCarGroup = carGroup;
    }
}
