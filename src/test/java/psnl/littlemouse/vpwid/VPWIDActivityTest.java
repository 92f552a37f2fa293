/*
 * Robolectric tests of VPWIDActivity's tab strip. They check that the label of the current page
 * takes the selected colour, both when paging and after the activity is recreated. TwoTabsActivity
 * fills the base class's protected fields (root layout, viewPager, indicator, tabs, adapter and
 * both colour ids) through its hook methods. initIndicator adds root and viewPager to the layout,
 * so setContentViewLayout and initViewPage must already have run when it is called. Two tabs, 商品
 * and 商家, each get one BaseFragment page in the same order.
 */
package psnl.littlemouse.vpwid;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldalio.cargo.jinbao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** 标签页：标签由TitleIndicator显示，翻页时当前标签跟着变 */
@RunWith(RobolectricTestRunner.class)
public class VPWIDActivityTest {

	public static class TwoTabsActivity extends VPWIDActivity {
		private LinearLayout root;

		@Override
		protected void setContentViewLayout(Activity activity) {
			root = new LinearLayout(this);
			root.setOrientation(LinearLayout.VERTICAL);
			setContentView(root);
		}

		@Override
		protected void initViewPage() {
			viewPager = new ViewPager(this);
			// The pager needs a fixed id to save and restore its current page across recreate. The
			// second test also finds page 1 under the tag "android:switcher:" plus this id plus
			// ":1".
			viewPager.setId(R.id.view_pager);
		}

		@Override
		protected void initIndicator() {
			indicator = new TitleIndicator(this, null);
			// -1 is MATCH_PARENT. The indicator is given a fixed 100 px height, and the pager,
			// with height 0 and weight 1, fills the rest of the vertical layout.
			root.addView(indicator, new LinearLayout.LayoutParams(-1, 100));
			root.addView(viewPager, new LinearLayout.LayoutParams(-1, 0, 1));
		}

		@Override
		protected void setTabsAndAdapter() {
			tabs = new ArrayList<TabInfo>();
			List<BaseFragment> fragments = new ArrayList<BaseFragment>();
			for (String title : new String[] { "商品", "商家" }) {
				// Each tab is drawn from the pub_list_bottom layout, and the tests read its label
				// from the tvListBottom view inside it.
				TabInfo tab = new TabInfo(title, R.layout.pub_list_bottom, R.id.tvListBottom, 0, TabInfo.TipType.textview);
				tabs.add(tab);
				// Fragment i belongs to tab i, so page positions and tab indexes line up.
				fragments.add(new BaseFragment(tab));
			}
			adapter = new FragmentsAdapter(getSupportFragmentManager(), fragments);
		}

		@Override
		protected void setDefault_color_resId() {
			// Unselected labels are drawn in black and the current label in blue, which are the
			// two colours the assertions compare.
			default_color_resId = R.color.black;
		}

		@Override
		protected void setSelected_color_resId() {
			selected_color_resId = R.color.blue;
		}

		@Override
		protected void setupUI() {
		}
	}

	@Test
	public void pagingMovesCurrentTab() {
		// setup() runs the activity through create, start and resume, so the indicator already
		// holds its tab views.
		TwoTabsActivity activity = Robolectric.buildActivity(TwoTabsActivity.class).setup().get();
		int blue = activity.getResources().getColor(R.color.blue);
		int black = activity.getResources().getColor(R.color.black);
		assertEquals(2, activity.indicator.getChildCount());
		TextView first = (TextView) activity.indicator.getChildAt(0).findViewById(R.id.tvListBottom);
		TextView second = (TextView) activity.indicator.getChildAt(1).findViewById(R.id.tvListBottom);
		assertEquals("商品", first.getText().toString());
		assertEquals("商家", second.getText().toString());
		// Page 0 is current after setup, so the first label is blue.
		assertEquals(blue, first.getCurrentTextColor());

		// The colour checks follow at once with no idling, so the labels must be recoloured within
		// this call.
		activity.viewPager.setCurrentItem(1);
		assertEquals(black, first.getCurrentTextColor());
		assertEquals(blue, second.getCurrentTextColor());
	}

	/** 重建（如旋转屏幕）后仍在原页，页面带着自己的标签 */
	@Test
	public void recreateKeepsPageAndTab() {
		ActivityController<TwoTabsActivity> c = Robolectric.buildActivity(TwoTabsActivity.class).setup();
		c.get().viewPager.setCurrentItem(1);
		// recreate() destroys the activity and builds a new instance from its saved state. get()
		// then returns that new instance.
		TwoTabsActivity activity = c.recreate().get();
		assertEquals(1, activity.viewPager.getCurrentItem());
		TextView second = (TextView) activity.indicator.getChildAt(1).findViewById(R.id.tvListBottom);
		assertEquals(activity.getResources().getColor(R.color.blue), second.getCurrentTextColor());
		// The page for position 1 is fetched by its fragment tag after recreation. Reading its
		// message count is how this test checks that the restored page still carries its tab.
		BaseFragment page = (BaseFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
		assertEquals(0, page.getMsgNumber());
	}
}
