/*
 * Checks schedule parsing and the ScheduleUtils labels for weekdays, season spans, upcoming dates
 * and month ranges. season builds a PresentDaysSchedule from dates and API weekdays, and month
 * gives a month name from Joda in the default locale, so expected labels follow the same locale as
 * the code. Each test picks a reference date and checks which schedules count as current or
 * upcoming from it.
 */
package org.mellavo.marketday.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

import org.joda.time.LocalDate;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mellavo.marketday.util.Utils;
import org.robolectric.RobolectricTestRunner;

/** Schedules as the API sends them: weekdays Monday=0 ... Sunday=6. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
  /**
   * Short weekday names indexed by Calendar constants, where Sunday is 1, unlike the API's Monday
   * = 0.
   */
  static final String[] DAY = new DateFormatSymbols().getShortWeekdays();
  /**
   * 2024-01-01 fell on a Monday.
   */
  static final LocalDate MONDAY = new LocalDate(2024, 1, 1);

  static String json(String from, String to, int... apiDays) {
    // Arrays.toString gives a list such as [5, 0], which the JSON parser reads as an array.
    return String.format("{start_date:'%s',end_date:'%s',present_on:%s}", from, to, Arrays.toString(apiDays));
  }

  static PresentDaysSchedule season(String from, String to, int... apiDays) throws Exception {
    return (PresentDaysSchedule) Utils.getFromJson(new JSONObject(json(from, to, apiDays)), PresentDaysSchedule.class);
  }

  static String month(int m) {
    return new LocalDate(2024, m, 1).monthOfYear().getAsText();
  }

  @Test public void sundayProducerHasSundayAsNextMarketDay() throws Exception {
    Producer p = (Producer) Utils.getFromJson(new JSONObject(
        "{id:4,name:'Stone Mill Bakery',main_type:3,seasons:[" + json("2024-01-01", "2024-12-31", 6) + "]}"), Producer.class);
    // API day 6 maps to Sunday, so from Monday 2024-01-01 the next market day is 2024-01-07.
    assertEquals(new LocalDate(2024, 1, 7), p.getOpenDays(MONDAY, 7)[0]);
    assertEquals(DAY[Calendar.SUNDAY], ScheduleUtils.formatWeekdays(MONDAY, p.getSeasons()));
  }

  @Test public void weekdaysLabelJoinsSchedulesInRangeSundayFirst() throws Exception {
    PresentDaysSchedule satMon = season("2024-01-01", "2024-06-30", 5, 0);
    PresentDaysSchedule sunWed = season("2024-01-01", "2024-03-31", 6, 2);
    PresentDaysSchedule laterFri = season("2024-07-01", "2024-12-31", 4);
    // On 2024-01-01 only satMon and sunWed are in range; their days {Sat, Mon, Sun, Wed} are
    // merged and listed from Sunday as Sun, Mon, Wed, Sat.
    assertEquals(DAY[Calendar.SUNDAY] + ", " + DAY[Calendar.MONDAY] + ", " + DAY[Calendar.WEDNESDAY] + ", "
        + DAY[Calendar.SATURDAY], ScheduleUtils.formatWeekdays(MONDAY, satMon, sunWed, laterFri));
    // On 2025-01-01 every schedule has ended, so there is no label.
    assertNull(ScheduleUtils.formatWeekdays(new LocalDate(2025, 1, 1), satMon, sunWed, laterFri));
  }

  @Test public void seasonSpansMergesCloseOnesAndEnds() throws Exception {
    PresentDaysSchedule spring = season("2024-04-01", "2024-05-31", 5);
    PresentDaysSchedule summer = season("2024-06-08", "2024-08-31", 5);
    PresentDaysSchedule overlap = season("2024-08-15", "2024-09-30", 5);
    PresentDaysSchedule winter = season("2024-11-15", "2025-02-28", 5);
    LocalDate may = new LocalDate(2024, 5, 1);
    assertEquals(month(4) + " - " + month(5), ScheduleUtils.formatSeason(may, spring));
    assertEquals(month(5), ScheduleUtils.formatSeason(may, season("2024-05-01", "2024-05-31", 5)));
    // Spring ends on 31 May and summer starts on 8 June, an 8-day gap that is merged, and overlap
    // runs into summer, so the span reaches September; winter starts six weeks after that and
    // stays apart.
    assertEquals(month(4) + " - " + month(9), ScheduleUtils.formatSeason(may, spring, summer, overlap, winter));
    LocalDate october = new LocalDate(2024, 10, 1);
    // By 1 October the April to September span is over, so the next span, November to February, is
    // shown across the year end.
    assertEquals(month(11) + " - " + month(2), ScheduleUtils.formatSeason(october, spring, summer, overlap, winter));
    assertEquals("year round", ScheduleUtils.formatSeason(may, season("2024-01-01", "2024-12-31", 5)));
    // On 1 March 2025 every schedule has ended.
    assertNull(ScheduleUtils.formatSeason(new LocalDate(2025, 3, 1), spring, summer, overlap, winter));
  }

  @Test public void upcomingDatesRunAcrossSchedulesPaddedWithNulls() throws Exception {
    PresentDaysSchedule past = season("2023-12-01", "2023-12-31", 0, 1, 2, 3, 4, 5, 6);
    PresentDaysSchedule januaryMondays = season("2024-01-01", "2024-01-10", 0);
    PresentDaysSchedule februarySaturdays = season("2024-02-01", "2024-02-29", 5);
    LocalDate friday = new LocalDate(2024, 1, 5);
    // From Friday 2024-01-05 the December schedule is past and Monday 1 January is already gone,
    // so Monday the 8th comes first, then the four February Saturdays, and two nulls fill the
    // seven slots.
    assertArrayEquals(new LocalDate[] { new LocalDate(2024, 1, 8), new LocalDate(2024, 2, 3),
        new LocalDate(2024, 2, 10), new LocalDate(2024, 2, 17), new LocalDate(2024, 2, 24), null, null },
        ScheduleUtils.getUpcomingDates(friday, 7, past, januaryMondays, februarySaturdays));
  }

  @Test public void productSeasonRunsAcrossTheYearEnd() throws Exception {
    String product = "{id:9,name:'Kale',type:1,season_from:%s,season_to:%s}";
    Product winter = (Product) Utils.getFromJson(new JSONObject(String.format(product, 11, 2)), Product.class);
    // From month 11 to month 2 wraps across the year end.
    assertEquals(month(11) + " - " + month(2), winter.getSeasonLabel());
    assertEquals(month(2) + " - " + month(11), ScheduleUtils.formatMonthRange(2, 11));
    // From December through November covers all twelve months, which gives year round.
    assertEquals("year round", ScheduleUtils.formatMonthRange(12, 11));
  }
}
