/*
 * Drives the goods screen against the stub server by opening it with a whereId extra plus a type
 * or search key, then waiting through waitFor until the answers fill its lists. Each test gets a
 * fresh server and member 1 from the base class, so carts and types never carry over between
 * tests. Expected counts follow the seed: 12 phones under T1, 3 televisions under T2 and 2 rice
 * products under T3, sent 10 to a page.
 */
package com.prisatix.yiyunduobao.cyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prisatix.eneity.ProductInfo;
import com.prisatix.stub.StubServer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Goods by type and by search, the cart badge and the cart list. */
public class GoodsTest extends StubServerTestBase {
	/**
	 * A null value still puts its key in the intent, so open("0", "content", null) gives a content
	 * extra that reads back as null.
	 */
	private static H_GoodsTypeActivity open(String whereId, String key, String value) {
		Intent intent = new Intent().putExtra("whereId", whereId).putExtra(key, value);
		return Robolectric.buildActivity(H_GoodsTypeActivity.class, intent).setup().get();
	}

	private static ListView goods(H_GoodsTypeActivity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.goodsList)).getRefreshableView();
	}

	private static String name(ListView list, int position) {
		return ((ProductInfo) list.getAdapter().getItem(position)).getProductName();
	}

	/**
	 * Builds a row afresh and reads its background colour; the cast needs a ColorDrawable, and 0
	 * is expected for an unselected type row.
	 */
	private static int background(ListView list, int position) {
		return ((ColorDrawable) list.getAdapter().getView(position, null, list).getBackground()).getColor();
	}

	@Test
	public void typesSelectTheirGoodsAndPage() throws Exception {
		H_GoodsTypeActivity screen = open("0", "content", null);
		final ListView types = (ListView) screen.findViewById(R.id.titleList);
		final ListView goods = goods(screen);
		// Three types, plus page 1 of the first type's 12 phones.
		waitFor(() -> count(types) == 3 && count(goods) == 10);
		int red = screen.getResources().getColor(R.color.darkRed);
		assertEquals(red, background(types, 0));
		assertEquals("手机 1", name(goods, 0));
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.goodsList);
		pull(list, false); // the list empties at once and reloads page 1
		assertEquals(0, goods.getCount());
		waitFor(() -> count(goods) == 10);

		// Picking T2 shows its 3 televisions and moves the dark red background from row 0 to row
		// 1.
		tap(types, 1);
		waitFor(() -> count(goods) == 3);
		assertEquals("电视 1", name(goods, 0));
		assertEquals(red, background(types, 1));
		assertEquals(0, background(types, 0));
		tap(types, 0);
		waitFor(() -> count(goods) == 10);
		// Page 2 of the 12 phones holds the last 2, so a pull up reaches 12.
		pull(list, true);
		waitFor(() -> count(goods) == 12);

		screen = open("1", "typeId", "T1"); // a new screen starts again from page 1
		final ListView again = goods(screen);
		waitFor(() -> count(again) == 10);
		failedPullIsShown((PullToRefreshListView) screen.findViewById(R.id.goodsList));
	}

	@Test
	public void noGoodsAreAskedForOnceLeftOrWithoutTypes() throws Exception {
		Intent intent = new Intent().putExtra("whereId", "0");
		// Only onCreate runs before finish(); after settle, no dialog may ever have been shown.
		Robolectric.buildActivity(H_GoodsTypeActivity.class, intent).create().get().finish();
		settle();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());

		// Empties the server's private types list by reflection, so the type request answers with
		// no rows.
		Field types = StubServer.class.getDeclaredField("types");
		types.setAccessible(true);
		((List<?>) types.get(server)).clear();
		H_GoodsTypeActivity screen = open("0", "content", null);
		settle();
		assertEquals(0, count((ListView) screen.findViewById(R.id.titleList)));
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void searchShowsOnlyMatchingGoods() throws Exception {
		final ListView goods = goods(open("2", "content", "大米"));
		waitFor(() -> count(goods) == 2);
		assertEquals("大米 2", name(goods, 1));
	}

	@Test
	public void addToCartShowsTheCountAndTheCartListsIt() throws Exception {
		H_GoodsTypeActivity screen = open("1", "typeId", "T1");
		final ListView goods = goods(screen);
		waitFor(() -> count(goods) == 10);
		final TextView badge = (TextView) screen.findViewById(R.id.numsTV);
		// Clicks the join button on a freshly built fourth row, 手机 4 (P3); the badge then shows
		// member 1's cart size, 1, also on a reopened screen.
		goods.getAdapter().getView(3, null, goods).findViewById(R.id.joinBtn).performClick();
		waitFor(() -> "1".equals(badge.getText().toString()));
		assertEquals("已成功加入购物车", ShadowToast.getTextOfLatestToast());

		screen = open("1", "typeId", "T1");
		final TextView reopened = (TextView) screen.findViewById(R.id.numsTV);
		waitFor(() -> "1".equals(reopened.getText().toString()));
		screen.findViewById(R.id.cartLin).performClick();
		Intent intent = started(screen);
		Center_CartActivity cart = Robolectric.buildActivity(Center_CartActivity.class, intent).setup().get();
		final ListView rows = (ListView) cart.findViewById(R.id.cartList);
		waitFor(() -> count(rows) == 1);
		assertEquals("手机 4", name(rows, 0));
	}

	@Test
	public void refusedAddShowsItsMessage() throws Exception {
		// Member 9 is not seeded; search is answered before the member check, so the goods still
		// load, but adding to the cart is refused with this message.
		member("9");
		final ListView goods = goods(open("1", "typeId", "T2"));
		waitFor(() -> count(goods) == 3);
		goods.getAdapter().getView(0, null, goods).findViewById(R.id.joinBtn).performClick();
		waitFor(() -> "用户不存在，请先登录".equals(ShadowToast.getTextOfLatestToast()));
	}
}
