/*
 * Robolectric tests of the shop home screen for a logged-in member of store 001. They cover the
 * banner built from the store's ads, with one indicator dot per ad and rotation every five seconds
 * across pause and resume. They cover the product and service galleries and the more links, and
 * the no-data case. assertOpened consumes each launched intent and checks its target and its
 * eStyle extra. By the expectations here, 10 stands for products, 1 for services and 5 for
 * vouchers.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.rentelor.customerclient.difinition.jazzviewpager.JazzyViewPager;
import com.rentelor.customerclient.service.ClientContext;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EShopActivityTest {
	ActivityController<EShopActivity> c;
	EShopActivity a;

	@Before
	public void setUp() {
		TestSupport.startServers();
		EShopSingleActivityTest.login("13800000000", "001");
		c = Robolectric.buildActivity(EShopActivity.class).setup();
		a = c.get();
	}

	static void turn() {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	void assertOpened(Class<?> screen, int eStyle) {
		Intent i = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		assertEquals(eStyle, i.getIntExtra("eStyle", 0));
	}

	@Test
	public void theBannerShowsTheStoresAdsAndATapOpensTheItem() {
		JazzyViewPager pager = a.findViewById(R.id.eshop_images_container);
		// The first banner page exists only once the ads have loaded, so the test polls for it
		// before tapping.
		TestSupport.waitFor(() -> pager.findViewFromObject(0) != null);
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.eshop_images_indicator)).getChildCount());
		pager.findViewFromObject(0).performClick();
		assertOpened(EShopSingleActivity.class, 10);
	}

	@Test
	public void theProductAndServiceGalleriesOpenTheirItems() {
		Gallery prod = a.findViewById(R.id.prod_gallery), proj = a.findViewById(R.id.proj_gallery);
		// The test server supplies five products and two services.
		TestSupport.waitFor(() -> prod.getCount() == 5 && proj.getCount() == 2);
		prod.performItemClick(null, 0, 0);
		assertOpened(EShopSingleActivity.class, 10);
		proj.performItemClick(null, 1, 1);
		assertOpened(EShopSingleActivity.class, 1);
	}

	@Test
	public void moreOpensTheListOfProductsServicesOrVouchers() {
		a.findViewById(R.id.ll_more_prod).performClick();
		assertOpened(EShopMoreActivity.class, 10);
		a.findViewById(R.id.ll_more_proj).performClick();
		assertOpened(EShopMoreActivity.class, 1);
		a.findViewById(R.id.ll_more_ticket).performClick();
		assertOpened(EShopMoreActivity.class, 5);
	}

	@Test
	public void theBannerTurnsEveryFiveSecondsAlsoAfterALongerVisitToAnItem() {
		JazzyViewPager pager = a.findViewById(R.id.eshop_images_container);
		TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		turn();
		assertEquals(1, pager.getCurrentItem());
		c.pause();
		turn();
		c.resume();
		turn();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void aStoreWithoutDataSaysSoAndTheBannerShowsItsPlaceholder() throws Exception {
		// setUp's activity must finish its requests before the URL prefix is repointed, or they
		// could reach the no-data server.
		TestSupport.waitForWorkersOf(EShopActivity.class);
		HttpServer s = TestSupport.answering("NODATA");
		try {
			ClientContext.setURL_PREFIX("http://localhost:" + s.getAddress().getPort());
			EShopActivity empty = Robolectric.buildActivity(EShopActivity.class).setup().get();
			JazzyViewPager pager = empty.findViewById(R.id.eshop_images_container);
			// With no data the banner falls back to a single placeholder page.
			TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
			TestSupport.waitForWorkersOf(EShopActivity.class);
			// Idling the main looper lets the no-data toast be posted before it is read.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			assertEquals("没有查询到数据！", ShadowToast.getTextOfLatestToast());
		} finally {
			s.stop(0);
		}
	}
}
