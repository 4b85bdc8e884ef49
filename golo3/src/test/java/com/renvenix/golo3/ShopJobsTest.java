/*
 * Checks the mall side's shop screens against the test server: the followed-shops list,
 * recommended shops near a given position, a shop's pages inside its chat, and its technicians.
 * Each test first logs a customer in through customer, whose return value serves as that
 * customer's id. It then puts shops, goods, events, groups, follows or orders on the server,
 * builds a screen and waits for texts through untilShown. shown searches a view tree for a text,
 * and shopChat opens a shop's chat with the extras that screen needs.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.shop.activity.ShopListAttentionActivity;
import com.renvenix.golo3.shop.activity.ShopListRecommendActivity;
import com.renvenix.golo3.shop.activity.ShopTechListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import serverb.Business;
import serverb.Events;
import serverb.Groups;
import serverb.Orders;
import serverb.Shops;

/** Program B's shop jobs: my shops, recommended shops near me, a shop's pages in its chat, its technicians. */
public class ShopJobsTest extends MallJobTest {

	@Test
	public void myShopsWhenEmptyRecommendShopsNearMeThatOpenTheShopsPage() throws Exception {
		customer("Nina Near");
		// Location is switched on before the list is built; the phone's position is set only after
		// the recommend screen opens.
		locationOn();
		ShopListAttentionActivity mine = Robolectric.buildActivity(ShopListAttentionActivity.class).setup().get();
		untilShown(mine, "You follow no shop yet", "See shops near you");
		// The clickable row is the parent of the text view, so the click goes to the parent.
		click((View) shown(mine.getWindow().getDecorView(), "See shops near you").getParent());
		ShopListRecommendActivity shops = open(ShopListRecommendActivity.class);
		phoneAt(52.52, 13.40);
		untilShown(shops, "Ring Road Auto Service", "12 Ring Road");
		ListView rows = (ListView) shops.findViewById(R.id.shops_listview);
		// A view is built from the adapter for position 1 and passed as the clicked row, with 1 as
		// both position and id.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		// the shop's chat opens on its info page
		MessageActivity chat = open(MessageActivity.class);
		untilShown(chat, "12 Ring Road", "08:00-18:00", "030 1234567");
	}

	/** The text view showing that text. */
	private static TextView shown(View v, String text) {
		// The comparison is on the whole text, exactly; a partial match does not count.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		// The search is depth-first and returns the first match in child order, or null when
		// nothing matches; the instanceof check in the loop condition means leaf views are never
		// cast.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = shown(((ViewGroup) v).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** The chat of a shop as the recommended list opens it. */
	private static MessageActivity shopChat(Shops.Shop shop) {
		// The chat is a single-type room keyed by the shop's id and name, with the public roster
		// role and attribute "-1".
		return Robolectric.buildActivity(MessageActivity.class, new Intent()
				.putExtra("ChatRoom", new message.model.ChatRoom(shop.id, shop.name, message.business.MessageParameters.Type.single))
				.putExtra("Roles", MessageContent.ROSTER_PUBLIC).putExtra("Conversation", "Conversation")
				.putExtra("attribute", "-1")).setup().get();
	}

	@Test
	public void shopCardCountsItsClientsAndTheGoodsPageListsWhatItSells() throws Exception {
		String me = customer("Cora Card");
		Shops.Shop shop = server.area(Shops.class).shop("shop-card", "Card Corner Garage", "3 Card Road", "030 7654321");
		Business mall = server.area(Business.class);
		// The service is made type 2 with 14 valid days; the goods item has no validity and
		// instead gets an offer ending 9 days from today.
		Business.Goods swap = mall.goods("s-card-1", 1, 21, shop.id, "Tyre swap", "25.00", "30.00");
		swap.goodsType = 2;
		swap.validDays = 14;
		mall.goods("g-card-1", 100, 12, shop.id, "Tyre gauge", "9.90", "12.00").offerEnd = java.time.LocalDate.now().plusDays(9);
		// the shop's event, a car group it is in, its follower
		long now = System.currentTimeMillis() / 1000;
		// Times are in seconds, so the event starts 86400 seconds, one day, from now and ends two
		// days from now.
		server.area(Events.class).add(shop.id, null, "Tyre day", now + 86400, now + 2 * 86400, 20, 52.5, 13.4, "3 Card Road");
		server.area(Groups.class).add(shop.id, "Card Corner Club", 2, "Drives of the shop's customers", 52.5, 13.4, "3 Card Road", me);
		server.area(Shops.class).follow(me, shop.id);
		Orders orders = server.area(Orders.class);
		// Only the service order is paid; the goods order is placed but left unpaid.
		orders.paid(orders.place(me, "s-card-1", 1, "Cora Card", "0301212121", "3 Card Road").getString("id"));
		orders.place(me, "g-card-1", 1, "Cora Card", "0301212121", "3 Card Road");

		MessageActivity chat = shopChat(shop);
		// Pager page 2 holds the shop's card and page 3 its goods.
		pager(chat).setCurrentItem(2);
		until(() -> "1".equals(((TextView) chat.findViewById(R.id.txt_customer_number)).getText().toString()));
		untilShown(chat, "1 services sold, 0 served", "Tyre day", "Card Corner Club");
		assertEquals("1", ((TextView) chat.findViewById(R.id.txt_fans_number)).getText().toString());
		pager(chat).setCurrentItem(3);
		untilShown(chat, "Maintenance", "Tyre swap", "Car care", "Tyre gauge");
		// the service reads its validity (14 days), the goods without one the days left of its offer (9)
		untilShown(chat, "Tyre swap\n$25.00\n$30.00\n14 days left", "Tyre gauge\n$9.90\n$12.00\n9 days left");
	}

	@Test
	public void shopTechniciansAreListedFromItsPage() throws Exception {
		customer("Tom Tech");
		MessageActivity chat = shopChat(server.area(Shops.class).find("shop-1"));
		untilShown(chat, "12 Ring Road");
		click(chat, R.id.layout_tech_num);
		ShopTechListActivity techs = open(ShopTechListActivity.class);
		untilShown(techs, "Dana Demo");
	}

	@Test
	public void followedShopsComeOnAPullAndAreKeptOnThePhone() throws Exception {
		server.area(Shops.class).follow(customer("Flo Follows"), "shop-1");
		ShopListAttentionActivity mine = Robolectric.buildActivity(ShopListAttentionActivity.class).setup().get();
		untilShown(mine, "You follow no shop yet");
		ListView list = (ListView) mine.findViewById(R.id.shops_listview);
		long now = android.os.SystemClock.uptimeMillis();
		// A down at y 10 and an up at y 400, with no move events and the same timestamps, make a
		// downward pull of 390 pixels on the list.
		list.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 10, 400, 0));
		// the pulled list shows, the no-data note gone
		untilShown(mine, "Ring Road Auto Service");
		// The no-data note still exists in the tree but must no longer be shown.
		org.junit.Assert.assertFalse(shown(mine.getWindow().getDecorView(), "You follow no shop yet").isShown());
		// The shop must be stored in the local database before a fresh screen is built, and that
		// fresh screen must list it.
		until(() -> com.renvenix.golo3.db.DaoMaster.getInstance().getSession().getShopsDao().queryBaseShopEntityById("shop-1") != null);
		ShopListAttentionActivity again = Robolectric.buildActivity(ShopListAttentionActivity.class).setup().get();
		untilShown(again, "Ring Road Auto Service", "12 Ring Road");
	}
}
