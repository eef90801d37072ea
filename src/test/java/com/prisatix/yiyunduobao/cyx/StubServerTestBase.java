package com.prisatix.yiyunduobao.cyx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prisatix.help.SharePreferenceUtil;
import com.prisatix.pub.ConstantsPub;
import com.prisatix.stub.StubServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts a fresh stub server for each test, points the app at it and stores member 1. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTestBase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		ConstantsPub.SERVERURL = server.url();
		member("1");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void member(String id) {
		RuntimeEnvironment.getApplication()
				.getSharedPreferences(SharePreferenceUtil.NAME, Context.MODE_PRIVATE).edit()
				.putString("memberId", id).commit();
	}

	/** Runs the main looper until the condition holds, as the stub server's answers arrive. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Lets the answers to requests already sent arrive. */
	protected static void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected static void pull(PullToRefreshBase view, boolean up) throws Exception {
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(view);
		if (up) {
			listener.onPullUpToRefresh(view);
		} else {
			listener.onPullDownToRefresh(view);
		}
	}

	/** The items in the view's own adapter, without the list's header and footer rows. */
	protected static int count(AdapterView<?> view) {
		ListAdapter adapter = (ListAdapter) view.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter == null ? 0 : adapter.getCount();
	}

	/** Taps the row that shows the item at position, below any header rows. */
	protected static void tap(AdapterView<?> view, int position) {
		int row = position + (view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0);
		view.performItemClick(view.getChildAt(row), row, row);
	}

	/** With the server gone a pull-down fails: the user is told, and the dialog and the indicator end. */
	protected void failedPullIsShown(PullToRefreshBase<?> list) throws Exception {
		server.stop();
		list.setRefreshing(false);
		pull(list, false);
		failureShown();
		assertFalse(list.isRefreshing());
	}

	protected static void failureShown() throws InterruptedException {
		waitFor(() -> ConstantsPub.FAIL_MSG.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	protected static Intent started(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
