/*
 * Orders ViewPager.b objects ascending by their b field; casting fails for other types.
 */
package app.viewpager.support;

import androidx.viewpager.widget.ViewPager;

import java.util.Comparator;

public class ItemPositionComparator implements Comparator {
  @Override
  public int compare(Object o, Object o2) {

    ViewPager.b lp = (ViewPager.b) o;
    ViewPager.b rhs = (ViewPager.b) o2;
    // Field values 3 and 5 give -2, so the first sorts earlier.
    return lp.b - rhs.b;
  }
}
