/*
 * Follows the main screen from launch: its two tabs, the buttons that start other screens, the
 * paged latest results, and the path from a result to its product and pictures. The 13 seeded
 * results are the first 13 products, so page 1 shows 10 and page 2 shows 3.
 */
package com.prisatix.yiyunduobao.cyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prisatix.eneity.ProDetailsInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start, latest results, product details and picture details. */
public class StartTest extends StubServerTestBase {
	@Test
	public void launcherShowsBothTabsAndOpensTheOtherScreens() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The results grid is shown first and the shares tab's header is hidden; kaiyuanBtn swaps
		// them.
		waitFor(() -> main.findViewById(R.id.newestList).isShown());
		assertTrue(!main.findViewById(R.id.allRel).isShown());
		main.findViewById(R.id.kaiyuanBtn).performClick();
		waitFor(() -> main.findViewById(R.id.allRel).isShown());
		assertTrue(!main.findViewById(R.id.newestList).isShown());

		main.findViewById(R.id.typeBtn).performClick();
		Intent intent = started(main);
		assertEquals(H_GoodsTypeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("0", intent.getStringExtra("whereId"));
		((EditText) main.findViewById(R.id.searchET)).setText(" 电视 ");
		main.findViewById(R.id.searchBtn).performClick();
		intent = started(main);
		assertEquals("2", intent.getStringExtra("whereId"));
		assertEquals("电视", intent.getStringExtra("content"));
		int[] buttons = { R.id.signBtn, R.id.suggestBtn, R.id.couponBtn };
		Class<?>[] screens = { SignActivity.class, SuggestActivity.class, MyCouponActivity.class };
		// started() takes each intent off the queue, so every click is checked against the screen
		// it alone started.
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
		}
	}

	@Test
	public void latestResultsPageUntilAShortPage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshGridView grid = (PullToRefreshGridView) main.findViewById(R.id.newestList);
		final GridView view = grid.getRefreshableView();
		waitFor(() -> count(view) == 10);
		// Page 2 holds the last 3 results, taking the grid to 13.
		pull(grid, true);
		waitFor(() -> count(view) == 13);
		pull(grid, true); // the last page was short: nothing more is asked for
		settle();
		assertEquals(13, count(view));
		// A pull down reloads from page 1, leaving 10 rows.
		pull(grid, false);
		waitFor(() -> count(view) == 10);
		failedPullIsShown(grid);
	}

	@Test
	public void resultOpensItsProductAndItsPictures() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.newestList)).getRefreshableView();
		waitFor(() -> count(grid) == 10);
		// The second result is product P1, 手机 2, and it opens its details with whereId 0.
		tap(grid, 1);
		Intent intent = started(main);
		assertEquals("P1", intent.getStringExtra("p_pt_id"));
		assertEquals("0", intent.getStringExtra("whereId"));

		ProductInfoActivity product = Robolectric.buildActivity(ProductInfoActivity.class, intent).setup().get();
		final TextView name = (TextView) product.findViewById(R.id.nameTV);
		waitFor(() -> "手机 2".equals(name.getText().toString()));
		product.findViewById(R.id.imgBtn).performClick();
		intent = started(product);
		assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());

		ImageActivity images = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
		ListView list = (ListView) images.findViewById(R.id.imgList);
		// Checked without waiting: the picture list must be filled at setup, with two pictures
		// named after the product id.
		assertEquals(2, count(list));
		for (int i = 0; i < 2; i++) {
			String url = ((ProDetailsInfo.PicUrlEntity) list.getAdapter().getItem(i)).getUrl();
			assertEquals(server.url() + "pic/P1_" + (i + 1) + ".png", url);
		}
	}
}
