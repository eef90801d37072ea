/*
 * Exercises the shares tab of the main screen, reached through openTab, and the screens it opens:
 * every share of one side, a single share and a garden's web page. Names and counts follow the
 * stub server's seed. There, member 1 (张三) wrote shares 1 and 2 and member 2 (李四) shares 3 to 13,
 * and each list gives the newest first.
 */
package com.prisatix.yiyunduobao.cyx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prisatix.eneity.GardenInfo;
import com.prisatix.eneity.SunInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Shares and gardens, all shares, one share and a garden page. */
public class SharesTest extends StubServerTestBase {
	private MainActivity openTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.kaiyuanBtn).performClick();
		return main;
	}

	@Test
	public void tabsSwitchPanelsAndPreviewsShowEachSidesNewestShare() throws Exception {
		MainActivity main = openTab();
		int[] tabs = { R.id.allRel, R.id.conductRel, R.id.completeRel };
		int[] panels = { R.id.oneLin, R.id.twoLin, R.id.threeLin };
		int[] titles = { R.id.colorTV1, R.id.colorTV2, R.id.colorTV3 };
		// Clicks the tabs from last to first, so each click leaves a different current tab and the
		// loop ends on the first. After each click, only the matching panel is visible and only
		// its title is dark red.
		for (int tab = 2; tab >= 0; tab--) {
			main.findViewById(tabs[tab]).performClick();
			for (int i = 0; i < 3; i++) {
				assertEquals(i == tab ? View.VISIBLE : View.GONE, main.findViewById(panels[i]).getVisibility());
				int color = ((TextView) main.findViewById(titles[i])).getCurrentTextColor();
				assertEquals(main.getResources().getColor(i == tab ? R.color.darkRed : R.color.lightblack), color);
			}
		}
		final ListView mine = (ListView) main.findViewById(R.id.mysunList);
		final ListView others = (ListView) main.findViewById(R.id.othersunList);
		// Each preview holds one share, the newest of its side: 晒单 2 for member 1 and 晒单 13 for
		// the others.
		waitFor(() -> count(mine) == 1 && count(others) == 1);
		assertShare("张三", "晒单 2", (SunInfo) mine.getAdapter().getItem(0));
		assertShare("李四", "晒单 13", (SunInfo) others.getAdapter().getItem(0));

		tap(others, 0);
		Intent intent = started(main);
		F_SunInfoActivity share = Robolectric.buildActivity(F_SunInfoActivity.class, intent).setup().get();
		assertEquals("李四", ((TextView) share.findViewById(R.id.nickTV)).getText().toString());
		assertEquals("晒单 13", ((TextView) share.findViewById(R.id.contentTV)).getText().toString());
	}

	private static void assertShare(String member, String content, SunInfo share) {
		assertEquals(member, share.getNickName());
		assertEquals(content, share.getContent());
	}

	@Test
	public void headersOpenAllSharesOfTheirSide() throws Exception {
		MainActivity main = openTab();
		main.findViewById(R.id.mysunRel).performClick();
		assertEquals("2", started(main).getStringExtra("whereId"));
		main.findViewById(R.id.othersunRel).performClick();
		Intent intent = started(main);
		assertEquals("3", intent.getStringExtra("whereId"));

		F_TheSunActivity all = Robolectric.buildActivity(F_TheSunActivity.class, intent).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) all.findViewById(R.id.sunList);
		final ListView view = list.getRefreshableView();
		// The others' list has 11 shares, 13 down to 3, so page 1 holds 10 and a pull up adds the
		// last, 晒单 3, at position 10.
		waitFor(() -> count(view) == 10);
		pull(list, true);
		waitFor(() -> count(view) == 11);
		tap(view, 10);
		SunInfo share = (SunInfo) started(all).getSerializableExtra("sunInfo");
		assertShare("李四", "晒单 3", share);
	}

	@Test
	public void gardenTapOpensItsPage() throws Exception {
		MainActivity main = openTab();
		main.findViewById(R.id.completeRel).performClick();
		final ListView gardens = ((PullToRefreshListView) main.findViewById(R.id.gardenList)).getRefreshableView();
		waitFor(() -> count(gardens) == 2);
		tap(gardens, 1);
		Intent intent = started(main);
		assertEquals("幸福花园", ((GardenInfo) intent.getSerializableExtra("conInfo")).getGardenName());
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// The page must load the garden's own Url, which is id 2 for the second seeded garden.
		assertEquals(server.url() + "garden/page.ashx?id=2",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void answersAfterLeavingShowNothing() throws Exception {
		member("9"); // the share previews are refused, and a refusal shows a toast
		// No assertion follows: the test passes as long as the refused answers, arriving during
		// settle after destroy, throw nothing.
		Robolectric.buildActivity(MainActivity.class).create().start().stop().destroy();
		settle();
	}
}
