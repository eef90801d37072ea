package com.prisatix.yiyunduobao.cyx;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends StubServerTestBase {
	@Test
	public void latestResultsPage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshGridView grid = (PullToRefreshGridView) main.findViewById(R.id.newestList);
		final GridView view = grid.getRefreshableView();
		waitFor(() -> count(view) == 10);
		pullUp(grid);
		waitFor(() -> count(view) == 13);
	}
}
