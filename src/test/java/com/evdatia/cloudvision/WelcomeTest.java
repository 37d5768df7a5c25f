/*
 * Tests the guide pager that WelcomViewPagerActivity shows: four pages with one indicator dot
 * each, and a button on the last page that closes the guide. On a first start the button leads on
 * to LoginActivity, and a second build in the same test finishes at once and goes straight there.
 * With the static isOpenLoginActivity cleared, the guide only closes and sets the flag back to
 * true.
 */
package com.evdatia.cloudvision;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evdatia.cloudvision.activity.LoginActivity;
import com.evdatia.cloudvision.activity.WelcomViewPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's guide pages, once per version, and the way on to LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	/** Goes to the last guide page and clicks its button. */
	private static void experience(WelcomViewPagerActivity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, ((LinearLayout) a.findViewById(R.id.welcome_ly)).getChildCount());
		// Jumps to index 3, the last of four pages, without animation; the idle lets the pager lay
		// out that page.
		pager.setCurrentItem(3, false);
		ShadowLooper.idleMainLooper();
		Button button = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			ViewGroup page = (ViewGroup) pager.getChildAt(i);
			// Only the last page holds more than one child, and its second child is the button, so
			// the loop picks it whichever child index the pager gave that page.
			if (page.getChildCount() > 1) {
				button = (Button) page.getChildAt(1);
			}
		}
		assertEquals("立即体验", button.getText().toString());
		assertTrue(((LinearLayout) a.findViewById(R.id.welcome_ly)).getChildAt(3).isSelected());
		button.performClick();
	}

	@Test
	public void guideOnFirstStartThenStraightToLogin() {
		WelcomViewPagerActivity first = Robolectric.buildActivity(WelcomViewPagerActivity.class).setup().get();
		assertFalse(first.isFinishing());
		experience(first);
		assertTrue(first.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		WelcomViewPagerActivity next = Robolectric.buildActivity(WelcomViewPagerActivity.class).setup().get();
		// The first build already went through the guide, so this one finishes right away and
		// starts the log-in screen without showing it.
		assertTrue(next.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fromSettingsTheGuideOnlyCloses() {
		// The first build uses up the first start, so the next build shows the guide only because
		// the flag was cleared.
		Robolectric.buildActivity(WelcomViewPagerActivity.class).setup().get();
		WelcomViewPagerActivity.isOpenLoginActivity = false;
		WelcomViewPagerActivity a = Robolectric.buildActivity(WelcomViewPagerActivity.class).setup().get();
		experience(a);
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(WelcomViewPagerActivity.isOpenLoginActivity);
	}
}
