/*
 * Robolectric tests that drive the coupon screens against the stub server from StubServerTestBase.
 * openCentre builds MyCouponActivity, and shown waits until count gives 3 for its grid and the
 * header reads the expected number of held coupons. exchangeScreen taps a grid cell and returns
 * the intent that was started. Each test then builds the next screen from that intent, so the
 * screens run in sequence on the data the stub sends.
 */
package com.prisatix.yiyunduobao.cyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prisatix.eneity.CouponInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The exchange centre, exchanging, my coupons and receiving. */
public class CouponTest extends StubServerTestBase {
	private MyCouponActivity openCentre(String held) throws Exception {
		return shown(Robolectric.buildActivity(MyCouponActivity.class).setup().get(), held);
	}

	private MyCouponActivity shown(MyCouponActivity centre, String held) throws Exception {
		final GridView grid = (GridView) centre.findViewById(R.id.couponGrid);
		final TextView header = (TextView) centre.findViewById(R.id.numCouTV);
		// The header is matched as held followed by "张优惠券", e.g. "11张优惠券".
		waitFor(() -> count(grid) == 3 && header.getText().toString().equals(held + "张优惠券"));
		return centre;
	}

	private Intent exchangeScreen(MyCouponActivity centre, int position) {
		tap((GridView) centre.findViewById(R.id.couponGrid), position);
		return started(centre);
	}

	@Test
	public void exchangingSpendsPointsAndAddsTheCoupon() throws Exception {
		ActivityController<MyCouponActivity> centre = Robolectric.buildActivity(MyCouponActivity.class).setup();
		Intent intent = exchangeScreen(shown(centre.get(), "11"), 0);
		// On the first visit, coupon 0 carries nums 500.
		assertEquals(500, intent.getIntExtra("nums", 0));
		CouponChangeActivity change = Robolectric.buildActivity(CouponChangeActivity.class, intent).setup().get();
		Button button = (Button) change.findViewById(R.id.changeBtn);
		assertEquals("优惠券兑换", button.getText().toString());
		button.performClick();
		waitFor(change::isFinishing);
		assertEquals("兑换优惠券成功", ShadowToast.getTextOfLatestToast());

		// Running the lifecycle back to resume makes the centre load again; the grid is checked
		// right away, before the reply arrives.
		centre.pause().stop().restart().start().resume(); // back on the centre, the grid empties while it reloads
		assertEquals(0, ((GridView) centre.get().findViewById(R.id.couponGrid)).getCount());
		// After the exchange the header shows 12 held coupons, and coupon 0 now carries nums 450.
		assertEquals(450, exchangeScreen(shown(centre.get(), "12"), 0).getIntExtra("nums", 0));
	}

	@Test
	public void tooFewPointsSendNothing() throws Exception {
		Intent intent = exchangeScreen(openCentre("11"), 2);
		// Coupon 2 costs "1000", and the exchange screen labels its button 积分不足.
		assertEquals("1000", ((CouponInfo) intent.getSerializableExtra("couponInfo")).getMoney());
		CouponChangeActivity change = Robolectric.buildActivity(CouponChangeActivity.class, intent).setup().get();
		Button button = (Button) change.findViewById(R.id.changeBtn);
		assertEquals("积分不足", button.getText().toString());
		button.performClick();
		settle();
		// The screen stays open after the click, and the toast repeats the label.
		assertFalse(change.isFinishing());
		assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
		// Reopening still shows 11 held coupons, so nothing was exchanged.
		openCentre("11");
	}

	@Test
	public void refusalAndFailureShowTheirMessages() throws Exception {
		// The stub refuses member "9", and the centre shows the refusal text as a toast.
		member("9");
		Robolectric.buildActivity(MyCouponActivity.class).setup();
		waitFor(() -> "用户不存在，请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// With the server stopped, the request itself fails.
		server.stop();
		Robolectric.buildActivity(MyCouponActivity.class).setup();
		failureShown();
	}

	@Test
	public void myCouponsPageAndReceiveOnce() throws Exception {
		MyCouponActivity centre = openCentre("11");
		centre.findViewById(R.id.exchangeBtn).performClick();
		Intent intent = started(centre);
		CouponListActivity mine = Robolectric.buildActivity(CouponListActivity.class, intent).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) mine.findViewById(R.id.couList);
		final ListView view = list.getRefreshableView();
		waitFor(() -> count(view) == 10);
		// true pulls up for page 2, which adds one row: 11 in all.
		pull(list, true);
		waitFor(() -> count(view) == 11);
		tap(view, 10);
		intent = started(mine);
		// Row 10 is the eleventh coupon, whose id is M11.
		assertEquals("M11", ((CouponInfo) intent.getSerializableExtra("couponInfo")).getCoupon_id());
		pull(list, false); // the list empties at once and reloads page 1
		// Only header and footer rows remain, so no data rows are left.
		assertEquals(view.getHeaderViewsCount() + view.getFooterViewsCount(), view.getCount());
		waitFor(() -> count(view) == 10);

		CouponInfoActivity info = Robolectric.buildActivity(CouponInfoActivity.class, intent).setup().get();
		assertEquals("50元优惠券", ((TextView) info.findViewById(R.id.price1TV)).getText().toString());
		info.findViewById(R.id.receiveBtn).performClick();
		waitFor(info::isFinishing);
		assertEquals("优惠券领取成功", ShadowToast.getTextOfLatestToast());
		// A new screen from the same intent tries to receive the same coupon again; the stub
		// refuses, and the screen stays open.
		info = Robolectric.buildActivity(CouponInfoActivity.class, intent).setup().get();
		info.findViewById(R.id.receiveBtn).performClick();
		waitFor(() -> "该优惠券已领取".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!info.isFinishing());
		// Finally a failed pull on the coupon list must show its failure.
		failedPullIsShown(list);
	}
}
