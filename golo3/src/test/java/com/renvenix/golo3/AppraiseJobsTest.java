package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.appraise.activity.AppraiseTotalActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.TechnicianInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.interfaces.o2o.model.OrderServerRecordBean;
import com.renvenix.golo3.o2o.activity.EvalListActivity;
import com.renvenix.golo3.o2o.activity.IndGoodsDetailActivity;
import com.renvenix.golo3.o2o.activity.OrderEvaluateActivity;
import com.renvenix.golo3.view.selectimg.SelectPicActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import serverb.Appraise;
import serverb.Orders;
import serverb.TechnicianOrders;

/** Program B's evaluation jobs: evaluate what an order served (with pictures), see the goods' evaluations. */
public class AppraiseJobsTest extends MallJobTest {

	/** A paid order of the user for one piece of the goods. */
	private static String paidOrder(String user, String goodsId) throws Exception {
		Orders orders = server.area(Orders.class);
		JSONObject o = orders.place(user, goodsId, 1, "Eve Eval", "0301234000", "3 Park Lane");
		orders.paid(o.getString("id"));
		return o.getString("id");
	}

	@Test
	public void evaluatingAnOrderNeedsWordsThenFinishesIt() throws Exception {
		String me = customer("Eve Eval");
		String id = paidOrder(me, "g-102");
		// as the order list's "evaluate" button opens it for an order of one goods
		OrderEvaluateActivity eval = Robolectric.buildActivity(OrderEvaluateActivity.class, new Intent()
				.putExtra("order_bean", new OrderServerRecordBean()).putExtra("order_id", id)).setup().get();
		untilShown(eval, "Battery tester", "Ring Road Auto Service");
		click(eval, R.id.order_evaluate_summit);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_input_evaluate),
				ShadowToast.getTextOfLatestToast());
		((EditText) eval.findViewById(R.id.evaluate_content)).setText("Works with my old car too");
		((RatingBar) eval.findViewById(R.id.rating_evalue_all)).setRating(4);
		click(eval, R.id.evaluate_att_b);
		int kept = server.area(Appraise.class).evaluations.size();
		click(eval, R.id.order_evaluate_summit);
		// the order is marked done before its evaluation is kept
		until(() -> server.orders.get(id).optInt("status") == Orders.DONE && server.area(Appraise.class).evaluations.size() > kept);
		JSONObject given = last(server.area(Appraise.class));
		assertEquals("g-102", given.getString("holder_id"));
		assertEquals(4, given.getInt("star_level"));
		assertEquals("2", given.getString("attitude"));
		assertEquals("Works with my old car too", given.getString("content"));
	}

	@Test
	public void goodsDetailShowsItsEvaluations() throws Exception {
		String me = customer("Ian Ink");
		String id = paidOrder(me, "g-201");
		OrderEvaluateActivity eval = Robolectric.buildActivity(OrderEvaluateActivity.class, new Intent()
				.putExtra("order_bean", new OrderServerRecordBean()).putExtra("order_id", id)).setup().get();
		untilShown(eval, "Wiper blades");
		((EditText) eval.findViewById(R.id.evaluate_content)).setText("Quiet and clean");
		((RatingBar) eval.findViewById(R.id.rating_evalue_all)).setRating(5);
		click(eval, R.id.evaluate_att_c);
		click(eval, R.id.evaluate_eff_a);
		click(eval, R.id.evaluate_cost_c);
		click(eval, R.id.order_evaluate_summit);
		until(() -> server.orders.get(id).optInt("status") == Orders.DONE);
		IndGoodsDetailActivity detail = Robolectric.buildActivity(IndGoodsDetailActivity.class,
				new Intent().putExtra("goodsId", "g-201")).setup().get();
		untilShown(detail, "Wiper blades", "Ian Ink", "Quiet and clean");
		// the row reads the efficiency and the cost each in its own words, as rated
		assertEquals("Fast", ((TextView) detail.findViewById(R.id.order_service_efficiency)).getText().toString());
		assertEquals("Poor value", ((TextView) detail.findViewById(R.id.order_service_cost)).getText().toString());
		// all of them: its "more"
		click(detail, R.id.more_eval_click);
		untilShown(open(EvalListActivity.class), "1 evaluations", "Ian Ink", "Fast", "Poor value");
	}

	@Test
	public void evaluationTakesAtMostThreePicturesFromTheGallery() throws Exception {
		String me = customer("Pam Pictures");
		String id = paidOrder(me, "g-101");
		OrderEvaluateActivity eval = Robolectric.buildActivity(OrderEvaluateActivity.class, new Intent()
				.putExtra("order_bean", new OrderServerRecordBean()).putExtra("order_id", id)).setup().get();
		untilShown(eval, "OBD connector");
		GridView pictures = (GridView) eval.findViewById(R.id.img_gridview);
		pictures.performItemClick(null, 0, 0);
		Intent asked = started(SelectPicActivity.class);
		SelectPicActivity picker = Robolectric.buildActivity(SelectPicActivity.class, asked).setup().get();
		// the gallery: the user picks four pictures, the picker takes the three the screen asked for
		Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
		while (!Intent.ACTION_GET_CONTENT.equals(gallery.getAction())) {
			gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
		}
		ClipData picked = ClipData.newRawUri("pictures", photo(1));
		for (int i = 2; i <= 4; i++) {
			picked.addItem(new ClipData.Item(photo(i)));
		}
		Intent chosen = new Intent();
		chosen.setClipData(picked);
		shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, chosen);
		shadowOf(eval).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(4, pictures.getAdapter().getCount());
		pictures.performItemClick(null, 3, 3);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.order_evalute_img_max_num),
				ShadowToast.getTextOfLatestToast());
		((EditText) eval.findViewById(R.id.evaluate_content)).setText("Reads every fault code");
		((RatingBar) eval.findViewById(R.id.rating_evalue_all)).setRating(5);
		int kept = server.area(Appraise.class).evaluations.size();
		click(eval, R.id.order_evaluate_summit);
		until(() -> server.orders.get(id).optInt("status") == Orders.DONE && server.area(Appraise.class).evaluations.size() > kept);
		assertEquals(3, last(server.area(Appraise.class)).getJSONArray("image").length());
	}

	/** A photo on the phone's storage, as the gallery offers it. */
	private static Uri photo(int n) throws Exception {
		File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "IMG_000" + n + ".jpg");
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		return Uri.fromFile(f);
	}

	private static JSONObject last(Appraise appraise) {
		return appraise.evaluations.get(appraise.evaluations.size() - 1);
	}

	@Test
	public void aCustomerRatesATechniciansServiceOrderWhichThenEnds() throws Exception {
		String me = customer("Ann Appointment");
		String tech = newUser("Ray Repair").id;
		// booked, accepted, paid and its code used: in service
		String id = server.area(TechnicianOrders.class).add(TechnicianOrders.APPOINTMENT, TechnicianOrders.IN_SERVICE, tech, me,
				"Ann Appointment", "Golf", "On-site diagnosis", "25.00", 52.52, 13.41, "Main St 1", "2026-12-21 09:00", "5550101");
		rate(id, "On-site diagnosis", "Found the loose hose", 5);
		assertEquals(tech, last(server.area(Appraise.class)).getString("holder_id"));
		// a fast help's record is rated by its emergency, and the order ends too; ordered and paid,
		// its record reads the time it was ordered
		String help = server.area(TechnicianOrders.class).order(TechnicianOrders.FAST_HELP, me, tech, "Jump start", "31.00");
		server.area(TechnicianOrders.class).pay(help);
		// sent with no stars it is refused; with stars, Submit sends it again
		OrderEvaluateActivity rescue = rate(help, "Ray Repair", "There in twenty minutes", 0);
		String when = ((TextView) rescue.findViewById(R.id.order_evalue_time_tview)).getText().toString();
		assertTrue(when, when.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		String refused = RuntimeEnvironment.getApplication().getString(R.string.order_evalu_back_fail);
		until(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		((RatingBar) rescue.findViewById(R.id.rating_evalue_all)).setRating(4);
		click(rescue, R.id.order_evaluate_summit);
		until(() -> server.orders.get(help).optInt("status") == Orders.DONE);
		// Ray's Card counts each of the two ratings once, and their mean
		TechnicianInfo[] card = new TechnicianInfo[1];
		new TechnicianInformationInterface(RuntimeEnvironment.getApplication()).getTechnicianInfo(tech, "en",
				(state, cmd, code, msg, info) -> card[0] = info);
		until(() -> card[0] != null);
		assertEquals("2", card[0].getTotal_evaluate());
		assertEquals(4.5, Double.parseDouble(card[0].getTotal_grade()), 0.01);
		// a package order's rating (held by the package) is in Ray's All reviews too, as on his Card
		String set = server.area(TechnicianOrders.class).order(TechnicianOrders.PACKAGE, me, tech, "Brake check set", "40.00");
		server.area(TechnicianOrders.class).pay(set);
		rate(set, "Brake check set", "Brakes bite again", 3);
		untilShown(Robolectric.buildActivity(AppraiseTotalActivity.class, new Intent().putExtra("type", 1).putExtra("tech_id", tech))
				.setup().get(), "3 evaluations", "Found the loose hose", "There in twenty minutes", "Brakes bite again",
				"Brake check set", "Jump start"); // and the service each row names (the answer's "redundancy"; a fast
				// help's, its order's, which the app sends not)
	}

	/** The customer's evaluation screen of an order, its words typed, sent with the stars (0: none); when starred, the order ends. */
	private OrderEvaluateActivity rate(String order, String shown, String words, int stars) throws Exception {
		OrderEvaluateActivity eval = Robolectric.buildActivity(OrderEvaluateActivity.class, new Intent()
				.putExtra("order_bean", new OrderServerRecordBean()).putExtra("order_id", order)).setup().get();
		untilShown(eval, shown);
		((EditText) eval.findViewById(R.id.evaluate_content)).setText(words);
		((RatingBar) eval.findViewById(R.id.rating_evalue_all)).setRating(stars);
		int kept = server.area(Appraise.class).evaluations.size();
		click(eval, R.id.order_evaluate_summit);
		if (stars > 0) {
			until(() -> server.orders.get(order).optInt("status") == Orders.DONE && server.area(Appraise.class).evaluations.size() > kept);
		}
		return eval;
	}
}
