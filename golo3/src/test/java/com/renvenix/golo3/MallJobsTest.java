/*
 * Drives the app's mall screens under Robolectric against the test server. Each test logs a fresh
 * customer in, builds or opens a screen, and waits until its texts show. It then clicks as a user
 * would and checks the screen started next, the dialog shown, or the data held by the server or
 * the local cart. Intents the app started are taken oldest first by started, which also drops
 * everything up to the one it returns, so each check must follow the click that starts its screen.
 * The two service-detail tests share serviceNearTheShop, which switches the network location on
 * before building the detail and reports a nearby position after it.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.EditText;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.connector.activity.ConnectorActivateActivity;
import com.renvenix.golo3.db.dao.ShoppingCartDao;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import message.model.ChatMessage;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.o2o.activity.IndGoodsDetailActivity;
import com.renvenix.golo3.o2o.activity.ServicesAndPackagesDetailActivity;
import com.renvenix.golo3.o2o.activity.SerSubscribeActivity;
import com.renvenix.golo3.o2o.activity.SerSubscribeSubmitAty;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.view.AdaptCarDialogWithView;
import com.renvenix.golo3.o2o.activity.OrderListActivity;
import com.renvenix.golo3.o2o.activity.ShoppingCartActivity;

import com.renvenix.golo3.o2o.activity.BusinessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Program B's mall jobs: browse by category, goods detail, evaluations, cart. */
public class MallJobsTest extends MallJobTest {

	@Test
	public void buyNowOpensTheMallByCategory() throws Exception {
		customer("Mia Mall");
		// the box activation's "buy now"
		ConnectorActivateActivity activate = Robolectric.buildActivity(ConnectorActivateActivity.class).setup().get();
		// click idles the main looper for a second first, so the activation screen does not drop
		// this as a repeated click; the mall it starts is only queued here.
		click(activate, R.id.txtBuyNow);
		// open builds the mall from the latest intent the click started, so the screen gets the
		// extras the activation put in.
		BusinessActivity screen = open(BusinessActivity.class);
		// The goods rows come from the server asynchronously, so the test waits for two goods
		// names before reading the whole screen's text once.
		untilShown(screen, "Battery tester", "Wiper blades");
		String shown = texts(screen);
		// texts ends each TextView's text with a newline, so the two category tabs sit next to
		// each other only if they are adjacent views.
		assertTrue(shown.contains("Diagnosis tools\nCar care"));
		assertTrue(shown.contains("OBD connector"));
		// each mall goods' row reads the days left of its offer, seeded to end 30, 14 and 60 days on
		assertTrue(shown.contains("\n30 days left\n") && shown.contains("\n14 days left\n") && shown.contains("\n60 days left\n"));
		// The failure text appears when a load fails, so its absence shows the mall's requests
		// were answered.
		assertFalse(shown.contains("Could not load data"));
		// the mall's title: the cart, my mall orders
		clickTitleIcon(screen, 0);
		// started throws, listing what was started, if no cart screen was started; it drops the
		// intents up to that one, so the next check sees only later ones.
		started(ShoppingCartActivity.class);
		clickTitleIcon(screen, 1);
		// The default 0 given to getIntExtra makes this fail if the order list was started without
		// the orderListType extra.
		assertEquals(1, started(OrderListActivity.class).getIntExtra("orderListType", 0));
	}

	@Test
	public void goodsAreSharedWithAGoloFriend() throws Exception {
		customer("Sue Share");
		IndGoodsDetailActivity detail = Robolectric.buildActivity(IndGoodsDetailActivity.class,
				new Intent().putExtra("goodsId", "g-201")).setup().get();
		// The goods name showing means the server answered for g-201; only then does the share
		// icon have what it needs.
		untilShown(detail, "Wiper blades");
		clickTitleIcon(detail, 0);
		// the share menu opens once the server told the goods' address
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		// The popup's content view is the grid of share targets; item 0, the friend chat target,
		// is clicked with a row view made by the grid's adapter.
		GridView menu = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		// The recent-chat screen is started with the message to forward as a Parcelable under
		// forward.
		ChatMessage shared = (ChatMessage) started(RecentlyChatActivity.class).getParcelableExtra("forward");
		// Only the goods id is checked, anywhere in the package_services JSON, so the rest of its
		// layout may change freely.
		assertTrue(shared.getContentJsonObject().getJSONObject("package_services").toString().contains("g-201"));
	}

	@Test
	public void goodsDetailPutsItInTheCartTwice() throws Exception {
		customer("Gus Goods");
		IndGoodsDetailActivity detail = Robolectric.buildActivity(IndGoodsDetailActivity.class,
				new Intent().putExtra("goodsId", "g-102")).setup().get();
		// The price as the detail formats it, with two decimals, shows that the price loaded along
		// with the name.
		untilShown(detail, "Battery tester", "59.90");
		// Putting the goods in the cart starts the cart screen, which open then builds from that
		// intent.
		click(detail, R.id.o2o_in_shop_cart_id);
		ShoppingCartActivity cartScreen = open(ShoppingCartActivity.class);
		// The shop's name is waited for as well as the goods', so the cart row is fully drawn
		// before its count field is read.
		untilShown(cartScreen, "Battery tester", "Ring Road Auto Service");
		EditText count = (EditText) cartScreen.findViewById(R.id.goods_count_edit);
		assertEquals("1", count.getText().toString());
		click(cartScreen, R.id.goods_count_plus_img);
		// No wait is needed here, because click idles the main looper after performing the click,
		// which runs the field's update.
		assertEquals("2", count.getText().toString());
		// the cart keeps the count: the goods detail finds it there
		assertEquals(2, new ShoppingCartDao(cartScreen).queryCart().get(0).getGoodsCount());
	}

	/** A package's evaluation answering before its detail is drawn once the detail binds the views. */
	@Test
	public void aPackagesEvaluationAnsweringFirstIsShownOnItsPage() throws Exception {
		customer("Eva Eval");
		// A nanoTime suffix gives each run its own package id, so evaluations seeded by other runs
		// on the shared server do not count here.
		String setId = "set-" + System.nanoTime();
		// goodsType is set on the object the server area returns, before the page exists, so the
		// page reads 3 when it loads.
		server.area(serverb.Business.class).goods(setId, 1, 21, "shop-1", "Oil service set", "30.00", "35.00").goodsType = 3;
		// The evaluation's id and holder_id are both the package id, so the page's evaluation
		// count should come to exactly one.
		server.area(serverb.Appraise.class).evaluations.add(new org.json.JSONObject().put("id", setId).put("holder_id", setId)
				.put("user_id", "u-1").put("nick_name", "Ann").put("star_level", 4).put("attitude", "3").put("serve", "3")
				.put("skill", "2").put("content", "Quick").put("image", new org.json.JSONArray()).put("evaluate_time", 1000));
		// the detail's address is looked up anew (the table is downloaded again), so the evaluation answers first
		com.renvenix.golo3.config.ApplicationConfig.context.getSharedPreferences("interface_config"
				+ com.renvenix.golo3.config.ApplicationConfig.cur_path.hashCode(), android.content.Context.MODE_PRIVATE).edit()
				.remove(com.renvenix.golo3.config.InterfaceConfig.BUSINESS_MAINTSET_DETAIL).commit();
		// The bean carries only goodsId, so the page has to fetch everything else from the server.
		BusinessBean set = new BusinessBean();
		set.goodsId = setId;
		Activity page = Robolectric.buildActivity(com.renvenix.golo3.o2o.activity.BusiMaintainDetailActivity.class,
				new Intent().putExtra("businessBean", set)).setup().get();
		// The expected text is built from the app's own format string with 1 filled in, so the
		// check follows the resource's wording.
		String one = String.format(page.getString(R.string.business_evaluate_count), "1");
		// The count view may not exist until the detail's layout is inflated, so null is checked
		// before its text is read.
		until(() -> page.findViewById(R.id.tv_totalEvaluateCount) != null
				&& one.equals(((TextView) page.findViewById(R.id.tv_totalEvaluateCount)).getText().toString()));
	}

	/** A package's page, once left, is no longer among the listeners of the shared logic it loads through. */
	@Test
	public void aPackagesPageLeftNoLongerHearsItsLogic() throws Exception {
		customer("Lou Leave");
		BusinessBean set = new BusinessBean();
		set.goodsId = "set-401";
		org.robolectric.android.controller.ActivityController<com.renvenix.golo3.o2o.activity.BusiMaintainDetailActivity> page =
				Robolectric.buildActivity(com.renvenix.golo3.o2o.activity.BusiMaintainDetailActivity.class,
						new Intent().putExtra("businessBean", set)).setup();
		// Waiting for the package name makes sure the page's loads have run, with their listeners
		// in place, before the page is torn down.
		untilShown(page.get(), "Oil change set");
		// The controller runs the page down to destroy, as leaving it does.
		page.pause().stop().destroy();
		// Singlton hands out one shared instance per class, so a listener the page left behind
		// would outlive the page; neither event id may still have one.
		assertFalse(com.renvenix.golo3.tools.Singlton.getInstance(com.renvenix.golo3.business.o2o.logic.BusiLogic.class).hasListener(4101));
		assertFalse(com.renvenix.golo3.tools.Singlton.getInstance(com.renvenix.golo3.business.appraise.AppraiseLogic.class).hasListener(34));
	}

	@Test
	public void serviceDetailShowsTheShopsOfferingIt() throws Exception {
		ServicesAndPackagesDetailActivity detail = serviceNearTheShop("Sam Service");
		// its days left and validity, an order placed today's, as its shop's Business tab counts them
		java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
		// The validity runs from today to 90 days on, 90 times 86400000 ms, formatted yyyy-MM-dd,
		// matching the 90 days left.
		untilShown(detail, "49.00", "Ring Road Auto Service", "12 Ring Road", "90 days left", "Valid from "
				+ day.format(new java.util.Date()) + " to " + day.format(new java.util.Date(System.currentTimeMillis() + 90 * 86400000L)));
	}

	@Test
	public void serviceIsSharedWithPhoneContacts() throws Exception {
		ServicesAndPackagesDetailActivity detail = serviceNearTheShop("Pia Phone");
		untilShown(detail, "49.00");
		clickTitleIcon(detail, 0);
		// The share menu pops up only after the server answers, so the test waits for any popup
		// window before reading its grid.
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		GridView menu = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// the last item, phone contacts
		menu.performItemClick(menu.getAdapter().getView(7, null, menu), 7, 0);
		// started fails unless the contact picker is among the screens started, so item 7 must
		// have opened it.
		started(com.renvenix.golo3.friends.activity.MobileSelectActivity.class);
	}

	private ServicesAndPackagesDetailActivity serviceNearTheShop(String customerName) throws Exception {
		customer(customerName);
		BusinessBean service = new BusinessBean();
		// The bean names the service only by id and goodType 2; the detail fetches the rest.
		service.goodsId = "s-301";
		service.goodType = 2;
		// as a chat card or a shop's business page opens it
		locationOn();
		// The detail is built after locationOn, so it finds the network provider already on when
		// it starts locating.
		ServicesAndPackagesDetailActivity detail = Robolectric.buildActivity(ServicesAndPackagesDetailActivity.class,
				new Intent().putExtra("busi_bean", service)).setup().get();
		// the phone finds itself near the shop
		phoneAt(52.51, 13.41);
		// phoneAt has already reported the position, so a caller can wait on the detail's texts
		// straight away.
		return detail;
	}

	@Test
	public void goodsDetailWithoutGoodsIsRefused() {
		// An intent without a goodsId extra; the detail answers with the invalid-goods toast
		// instead of loading.
		Robolectric.buildActivity(IndGoodsDetailActivity.class, new Intent()).setup();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.inval_goods), ShadowToast.getTextOfLatestToast());
	}

	/** A shop's service booked for a car it does not fit: the second Submit asks with the tip and the cars it fits. */
	@Test
	public void bookingAServiceItsCarDoesNotFitAsksWithTheCarsItFits() throws Exception {
		customer("Bert Brakes");
		BusinessBean service = new BusinessBean();
		service.goodsId = "s-302";
		service.goodType = 2;
		locationOn();
		ServicesAndPackagesDetailActivity detail = Robolectric.buildActivity(ServicesAndPackagesDetailActivity.class,
				new Intent().putExtra("busi_bean", service)).setup().get();
		phoneAt(52.51, 13.41);
		untilShown(detail, "Brake check", "29.00");
		// The subscribe button starts the booking screen, which open builds from that intent.
		click(detail, R.id.txt_subscribe);
		SerSubscribeActivity book = open(SerSubscribeActivity.class);
		// The time wheel gets children once the booking screen's data has loaded, so the form is
		// filled only after that.
		until(() -> ((ViewGroup) book.findViewById(R.id.wheel_view)).getChildCount() > 0);
		// CarJobsTest's helper types the contact phone into the field.
		CarJobsTest.type(book, R.id.et_contact_phone, "0305550199");
		// The address button starts the place search; that screen is never built, and its result
		// is handed back by hand below.
		click(book, R.id.txt_address_point);
		LocationResult place = new LocationResult();
		place.setLclatlng(new LcLatlng(52.51, 13.41));
		place.setAddress("8 Canal Street");
		// The place is returned as if the search screen had finished with RESULT_OK, matched to
		// the booking screen by the intent it started.
		shadowOf(book).receiveResult(started(LocationSearchActivity.class), Activity.RESULT_OK, new Intent().putExtra("result", place));
		click(book, R.id.btn_submit);
		// untilStarted waits for the confirmation screen without taking its intent, which open
		// then takes.
		untilStarted(SerSubscribeSubmitAty.class);
		// Submit on the confirmation screen checks the user's cars against the service and asks
		// with the dialog when none fits.
		click(open(SerSubscribeSubmitAty.class), R.id.btn_submit);
		// the user has no Opel or Ford: asked, with the tip and the cars the service fits
		Dialog asked = ShadowDialog.getLatestDialog();
		assertTrue(asked instanceof AdaptCarDialogWithView && asked.isShowing());
		assertTrue(asked.findViewById(R.id.carts_view_id).isShown());
		// The tip must be the car_ser_fix string, read through SettingJobsTest's helper.
		assertEquals(SettingJobsTest.string(R.string.car_ser_fix), ((TextView) asked.findViewById(R.id.txt_adaptable_mode)).getText().toString());
		ViewGroup cars = (ViewGroup) asked.findViewById(R.id.auto_cart_lyt);
		// Exactly one TextView per car the service fits, in the order checked below.
		assertEquals(2, cars.getChildCount());
		assertEquals("Opel", ((TextView) cars.getChildAt(0)).getText().toString());
		assertEquals("Ford", ((TextView) cars.getChildAt(1)).getText().toString());
	}
}
