/*
 * Serves fragments and titles from an ordered list of PageEntry values: position i reads
 * pages.get(i), getCount is the list size, and addPage appends a new last position.
 */
package max;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class TabPagerAdapter extends FragmentPagerAdapter {

  public final ArrayList<PageEntry> pages = new ArrayList<PageEntry>();

  public TabPagerAdapter(FragmentManager fm) {
    // With this behaviour only the current page's fragment is resumed, and the others stop at
    // STARTED.
    super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
  }

  @Override
  public final Fragment getItem(int position) {
    return pages.get(position).fragment;
  }

  @Override
  public final CharSequence getPageTitle(int position) {
    return pages.get(position).title;
  }

  public final void addPage(PageEntry page) {
    pages.add(page);
  }

  @Override
  public final int getCount() {
    return pages.size();
  }
}
