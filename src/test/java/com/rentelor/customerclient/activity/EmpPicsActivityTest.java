/*
 * Tests the staff-works screen, which `start` opens with an empid extra. An empty id lists all
 * staff, and tapping a member opens the same screen for that member. Tapping a work there opens
 * the photo screen for it. `setUp` reuses the store set-up of `BeautySquareActivityTest`, and the
 * grid wait and the more-and-refresh check are shared with `HairStyleActivityTest` through the
 * same view ids.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.rentelor.customerclient.service.ClientContext;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmpPicsActivityTest {

	@Before
	public void setUp() {
		BeautySquareActivityTest.store();
	}

	private static EmpPicsActivity start(String empid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), EmpPicsActivity.class).putExtra("empid", empid);
		return Robolectric.buildActivity(EmpPicsActivity.class, i).setup().get();
	}

	@Test
	public void allStaffWorksOpenOneMembersWorks() {
		EmpPicsActivity a = start("");
		HairStyleActivityTest.grid(a, 4).performItemClick(null, 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(EmpPicsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("E02", i.getStringExtra("empid"));
	}

	@Test
	public void oneMembersWorksOpenAWorksPhotos() {
		// The name map is put on the shared client context before the screen starts; the title is
		// the mapped name of E01 followed by the works suffix.
		HashMap<String, String> staff = new HashMap<String, String>();
		staff.put("E01", "Lily");
		ClientContext.getClientContext().setHam01Map(staff);
		EmpPicsActivity a = start("E01");
		assertEquals("Lily作品", ((TextView) a.findViewById(R.id.hair_style_title)).getText().toString());
		HairStyleActivityTest.grid(a, 3).performItemClick(null, 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(PicSingleActivity.class.getName(), i.getComponent().getClassName());
		// Position 1 of E01's works carries work 1005 in group 3, and the photo screen is started
		// with picstyle 1.
		assertEquals(1, i.getIntExtra("picstyle", -1));
		assertEquals("1005", i.getStringExtra("wid"));
		assertEquals("3", i.getStringExtra("zuid"));
	}

	@Test
	public void moreLoadsTheNextPageAndAPullReloads() {
		// The first page holds 4 works, and 5 after load more.
		HairStyleActivityTest.moreAndRefresh(start(""), 4, 5);
	}
}
