/*
 * Checks the sign-in screen's seven-day streak row and the feedback form against the stub server,
 * where member 1 starts with a streak of 3, last signed yesterday.
 */
package com.prisatix.yiyunduobao.cyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Signing in and feedback. */
public class SignAndFeedbackTest extends StubServerTestBase {
	private static final int[] DAYS = { R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7 };
	private static final int[] LINKS = { R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.text6 };

	/**
	 * True when the first streak days show sign_img3 and the rest sign_img4, and the six links
	 * between days likewise show sign_img5 or sign_img6. For streak 3, img1 to img3 and text1 to
	 * text3 are marked.
	 */
	private static boolean marks(Activity sign, int streak) {
		for (int i = 0; i < 7; i++) {
			int day = shadowOf(sign.findViewById(DAYS[i]).getBackground()).getCreatedFromResId();
			if (day != (i < streak ? R.drawable.sign_img3 : R.drawable.sign_img4)) {
				return false;
			}
			if (i < 6 && shadowOf(sign.findViewById(LINKS[i]).getBackground()).getCreatedFromResId()
					!= (i < streak ? R.drawable.sign_img5 : R.drawable.sign_img6)) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void signingInAdvancesTheStreakOncePerDay() throws Exception {
		final SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
		waitFor(() -> marks(sign, 3));
		sign.findViewById(R.id.signLin).performClick();
		waitFor(() -> marks(sign, 4));
		// A second sign-in on the same day is refused, and the streak stays at 4.
		sign.findViewById(R.id.signLin).performClick();
		waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(marks(sign, 4));
		server.stop();
		sign.findViewById(R.id.signLin).performClick();
		failureShown();
	}

	@Test
	public void feedbackIsSentUnlessBlank() throws Exception {
		SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		EditText content = (EditText) suggest.findViewById(R.id.contentET);
		// A text of only spaces must send nothing and keep the screen open; the next text is
		// expected on the server trimmed.
		content.setText("   ");
		suggest.findViewById(R.id.submitBtn).performClick();
		settle();
		assertTrue(server.feedback().isEmpty());
		assertFalse(suggest.isFinishing());

		content.setText(" 发货太慢 ");
		suggest.findViewById(R.id.submitBtn).performClick();
		waitFor(suggest::isFinishing);
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
		assertEquals("发货太慢", server.feedback().get(0));
	}
}
