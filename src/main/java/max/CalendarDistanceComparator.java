/*
 * Orders Calendar objects by the reference time minus their own time, ascending, so later times
 * come first: with a reference of 100, times 40 and 90 give 60 and 10, which puts 90 first.
 */
package max;

import java.util.Calendar;
import java.util.Comparator;

public final class CalendarDistanceComparator implements Comparator {

  public final Calendar referenceCalendar;

  @Override
  public final int compare(Object o1, Object o2) {
    Calendar c1 = (Calendar) o1;
    Calendar c2 = (Calendar) o2;
    return Long.valueOf(referenceCalendar.getTimeInMillis() - c1.getTimeInMillis())
      .compareTo(Long.valueOf(referenceCalendar.getTimeInMillis() - c2.getTimeInMillis()));
  }

  public CalendarDistanceComparator(Calendar referenceCalendar) {
    this.referenceCalendar = referenceCalendar;
  }
}
