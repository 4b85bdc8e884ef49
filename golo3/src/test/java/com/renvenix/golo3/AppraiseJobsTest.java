package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.interfaces.o2o.model.OrderServerRecordBean;
import com.renvenix.golo3.o2o.activity.IndGoodsDetailActivity;
import com.renvenix.golo3.o2o.activity.OrderEvaluateActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import serverb.Appraise;
import serverb.Orders;

/** Program B's evaluation jobs: evaluate what an order served, see the goods' evaluations. */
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
		click(eval, R.id.order_evaluate_summit);
		until(() -> server.orders.get(id).optInt("status") == Orders.DONE);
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
		click(eval, R.id.order_evaluate_summit);
		until(() -> server.orders.get(id).optInt("status") == Orders.DONE);
		IndGoodsDetailActivity detail = Robolectric.buildActivity(IndGoodsDetailActivity.class,
				new Intent().putExtra("goodsId", "g-201")).setup().get();
		untilShown(detail, "Wiper blades", "Ian Ink");
		assertTrue(texts(detail).contains("Ian Ink"));
	}

	private static JSONObject last(Appraise appraise) {
		return appraise.evaluations.get(appraise.evaluations.size() - 1);
	}
}
