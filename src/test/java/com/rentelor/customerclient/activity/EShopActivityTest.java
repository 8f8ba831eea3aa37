package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.rentelor.customerclient.difinition.jazzviewpager.JazzyViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class EShopActivityTest {
	EShopActivity a;

	@Before
	public void setUp() {
		TestSupport.startServers();
		EShopSingleActivityTest.login("13800000000", "001");
		a = Robolectric.buildActivity(EShopActivity.class).setup().get();
	}

	void assertOpened(Class<?> screen, int eStyle) {
		Intent i = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		assertEquals(eStyle, i.getIntExtra("eStyle", 0));
	}

	@Test
	public void theBannerShowsTheStoresAdsAndATapOpensTheItem() {
		JazzyViewPager pager = a.findViewById(R.id.eshop_images_container);
		TestSupport.waitFor(() -> pager.findViewFromObject(0) != null);
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.eshop_images_indicator)).getChildCount());
		pager.findViewFromObject(0).performClick();
		assertOpened(EShopSingleActivity.class, 10);
	}

	@Test
	public void theProductAndServiceGalleriesOpenTheirItems() {
		Gallery prod = a.findViewById(R.id.prod_gallery), proj = a.findViewById(R.id.proj_gallery);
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
}
