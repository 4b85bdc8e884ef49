/*
 * Serves a shop's pages to a ViewPager, one per title. Position 0 is the chat page, 1 shop
 * information, 2 the system card, and any later position a business page. Each page gets a new
 * Bundle with the same chat room under "ChatRoom", the roles text under "Roles" and its own
 * position under the index key.
 */
package com.renvenix.golo3.shop.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.message.view.MessageChatFragment;
import com.renvenix.golo3.shop.fragment.CommercialAffairsFragment;
import com.renvenix.golo3.shop.fragment.ShopInformationFragment;
import com.renvenix.golo3.shop.fragment.ShopSystemCardFragment;

import message.model.ChatRoom;

/** A shop's pages: chat, shop information, system card, business; each gets the chat room and roles. */
public class ShopDetailFragmentAdapter extends FragmentStatePagerAdapter {

	private final String[] titles;
	private final ChatRoom chatRoom;
	private final String roles;

	public ShopDetailFragmentAdapter(FragmentManager fm, String[] titles, ChatRoom chatRoom, String roles) {
		super(fm);
		this.titles = titles;
		this.chatRoom = chatRoom;
		this.roles = roles;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = position == 0 ? new MessageChatFragment() : position == 1 ? new ShopInformationFragment()
				: position == 2 ? new ShopSystemCardFragment() : new CommercialAffairsFragment();
		// A new Bundle per call, so pages never share argument objects.
		Bundle args = new Bundle();
		args.putParcelable("ChatRoom", chatRoom);
		args.putString("Roles", roles);
		args.putInt(ViewPagerFragment.BUNDLE_INDEX_KEY, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		// The title array decides the page count; with more than four titles, every extra page is
		// another business page.
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
