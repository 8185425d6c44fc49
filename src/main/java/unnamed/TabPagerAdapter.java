/*
 * Serves a fixed list of fragments to a ViewPager, one page per list entry. Each page's tab title
 * comes from the titles array at the same index.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
	private List<BaseFragment> fragments;
	private String[] titles = new String[0];

	public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] tabs) {
		super(fm);
		this.fragments = fragments;
		this.titles = tabs;
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The titles array must be at least as long as the fragment list, or this throws for the
		// later pages.
		return this.titles[position];
	}
}
