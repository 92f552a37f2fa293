/*
 * A pager adapter serving a fixed list of fragments, one page per position. The count and each
 * item come straight from the list.
 */
package psnl.littlemouse.vpwid;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/*
 * 标签页的Fragment adapter，每个标签一个页面
 */
public class FragmentsAdapter extends FragmentPagerAdapter {
	private List<? extends Fragment> fragments;

	public FragmentsAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it has no fragment stored for the position
		// yet; after that it reuses the stored one.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
