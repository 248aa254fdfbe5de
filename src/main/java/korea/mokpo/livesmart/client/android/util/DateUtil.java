package korea.mokpo.livesmart.client.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Formatting uses the default locale and time zone unless one is passed. Each call builds a new
 * SimpleDateFormat because instances are not thread-safe.
 */
public class DateUtil {

	public static String getToday() {
		return getFormatString(new Date());
	}
	
	public static String getTodayAndTime() {
		return getFormatString(getDefaultDateTimeFormat(), new Date());
	}
	
	public static String getToday(String format) {
		return getFormatString(format, new Date());
	}

	public static String getToday(String format, Locale locale) {
		return getFormatString(format, locale, new Date());
	}
	
	public static String getYYMM() {
		return new SimpleDateFormat("yyMM").format(new Date());
	}

	public static String getYear() {
		return new SimpleDateFormat("yyyy").format(new Date());
	}

	public static String getMonth() {
		return new SimpleDateFormat("MM").format(new Date());
	}

	public static String getDate() {
		return new SimpleDateFormat("dd").format(new Date());
	}

	/**
	 * 디폴트 포맷의 오늘 날짜를 yyyy-MM-dd 형태로 반환한다.
	 */
	public static String toDisplay() {
		// Today is formatted as yyyyMMdd first, so it passes the round-trip check in
		// toDisplay(String, String).
		return toDisplay(getDefaultDateFormat(), getFormatString("yyyyMMdd", new Date()));
	}

	/**
	 * @see #toDisplay(String, String)
	 */
	public static String toDisplay(String text) {
		return toDisplay(getDefaultDateFormat(), text);
	}

	/**
	 * 주어진 포맷의 날짜 텍스트를 yyyy-MM-dd 형태로 반환한다.
	 * 만일 날짜 형식이 유효하지 않거나, format에 주어진 형태가 아닌 경우 IllegalArgumentException을 발생시킨다.
	 * @exception IllegalArgumentException 유효하지 않은 포맷
	 */
	public static String toDisplay(String format, String text) {
		if( text == null || text.length() == 0 )
			return "";
		SimpleDateFormat formater = new SimpleDateFormat(format);
		Date date;
		try {
			date = formater.parse(text);
			// 유효하지 않은 날짜가 주어졌는지 검사한다. ( SimpleDateFromat은 유효하지 않은 날짜를 롤포워드한다 )
			String checkStr = formater.format(date);
			// For example, "20240230" parses to 1 March, formats back as "20240301" and is
			// rejected.
			if( ! checkStr.equals(text) )
				throw new IllegalArgumentException("invalid date");
			// 사용자가 보기 쉬운 형태로 변환
			return getFormatString(getDefaultDisplayFormat(), date);
		} catch (ParseException e) {
			throw new IllegalArgumentException("can't parse");
		}
	}

	public static String getFormatString(Date date) {
		return getFormatString(getDefaultDateFormat(), date);
	}

	public static String getYYYY_MM_DD(int year, int month, int day) {
		// month is zero-based as in java.util.Date, so (2024, 0, 5) gives "2024-01-05". day
		// overflow rolls into the next month.
		return getFormatString(getDefaultDisplayFormat(), new Date(year - 1900,
				month, day));
	}

	public static String getFormatString(String format, Date date) {
		return new SimpleDateFormat(format).format(date);
	}

	public static String getFormatString(String format, Locale locale, Date date) {
		return new SimpleDateFormat(format, locale).format(date);
	}

	public static String getNextMonthDate(String day, int month)
			throws ParseException {

		Calendar cal = Calendar.getInstance();
		cal.setTime(new SimpleDateFormat("yyyyMMdd").parse(day));

		// Calendar clamps the day to the target month's length, so "20240131" plus 1 month gives
		// "20240229".
		cal.add(Calendar.MONTH, month); // 월을 month수만큼 증가시킨다.
		String tempDay = twoDigits(String.valueOf(cal.get(Calendar.DATE))); // day변수에
																	// 날짜를
																	// 구한다.
		String tempMonth = twoDigits(String.valueOf(cal.get(Calendar.MONTH) + 1)); // month변수에
																					// 월을
																					// 구한다.
		String strDate = String.valueOf(cal.get(Calendar.YEAR)) + tempMonth
				+ tempDay; // 구해진 정보를 셋팅한다.(yyyyMMdd)

		return strDate;
	}

	public static String getNextWeekDate(String day, int week)
	throws ParseException {


		return getNextDate(day, 7*week);
	}


	public static String getPrevDate(String day, int date)
	throws ParseException {

		Calendar cal = Calendar.getInstance();
		cal.setTime(new SimpleDateFormat("yyyyMMdd").parse(day));

		cal.add(Calendar.DATE, -date); // 날짜를 date수만큼 감소시킨다.
		String tempDay = twoDigits(String.valueOf(cal.get(Calendar.DATE))); // day변수에
																	// 날짜를
																	// 구한다.
		String tempMonth = twoDigits(String.valueOf(cal.get(Calendar.MONTH) + 1)); // month변수에
																					// 월을
																					// 구한다.
		String strDate = String.valueOf(cal.get(Calendar.YEAR)) + tempMonth
				+  tempDay; // 구해진 정보를 셋팅한다.(yyyyMMdd)

		return strDate;
	}


	public static String getNextDate(String day, int date)
	throws ParseException {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new SimpleDateFormat("yyyyMMdd").parse(day));

		cal.add(Calendar.DATE, date); // 날짜를 date수만큼 증가시킨다.
		String tempDay = twoDigits(String.valueOf(cal.get(Calendar.DATE))); // day변수에
																	// 날짜를
																	// 구한다.
		String tempMonth = twoDigits(String.valueOf(cal.get(Calendar.MONTH) + 1)); // month변수에
																					// 월을
																					// 구한다.
		String strDate = String.valueOf(cal.get(Calendar.YEAR)) + tempMonth
		+  tempDay; // 구해진 정보를 셋팅한다.(yyyyMMdd)

		return strDate;
	}

	public static String getPrevMonthDate(String day, int month)
			throws ParseException {

		Calendar cal = Calendar.getInstance();
		cal.setTime(new SimpleDateFormat("yyyyMMdd").parse(day));

		cal.add(Calendar.MONTH, -month); // 월을 month수만큼 감소시킨다.
		String tempDay = twoDigits(String.valueOf(cal.get(Calendar.DATE))); // day변수에
																	// 날짜를
																	// 구한다.
		String tempMonth = twoDigits(String.valueOf(cal.get(Calendar.MONTH) + 1)); // month변수에
																					// 월을
																					// 구한다.
		String strDate = String.valueOf(cal.get(Calendar.YEAR)) + tempMonth
				+  tempDay; // 구해진 정보를 셋팅한다.(yyyyMMdd)

		return strDate;
	}

	/**
	 * Pads a one-digit day or month to two digits, e.g. "7" becomes "07", so results stay in
	 * yyyyMMdd form.
	 */
	static private String twoDigits(String str) {
		if (str.length() == 1) {
			return "0" + str;
		} else {
			return str;
		}
	}

	public static String getPrevWeekDate(String day, int week)
			throws ParseException {

		return getPrevDate(day, week * 7);
	}

	/**
	 * 주어진 날짜의 형식이 기본 형식을 따르는지 검사한다.
	 * @see #isValidDate(String, String)
	 */
	public static boolean isValidDate(String text) {
		return isValidDate(text, getDefaultDateFormat());
	}

	/**
	 * 주어진 날짜의 형식이 format에서 지정한 형식을 따르는지 판단한다.
	 * 날짜 형식이 유효하지 않거나, format에 주어진 형태가 아닌 경우 false 를 반환한다.
	 */
	public static boolean isValidDate(String text, String format) {
		SimpleDateFormat formater = new SimpleDateFormat(format);
		Date date;
		try {
			date = formater.parse(text);
			// 유효하지 않은 날짜가 주어졌는지 검사한다. ( SimpleDateFromat은 유효하지 않은 날짜를 롤포워드한다 )
			String checkStr = formater.format(date);
			if( ! checkStr.equals(text) )
				return false;
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * week is a Calendar.DAY_OF_WEEK value (1 = Sunday to 7 = Saturday), so the move stays within
	 * the Sunday-to-Saturday week of day. For example, a Wednesday (4) with week 2 goes back 2
	 * days to Monday.
	 */
	public static String getWeekDate(String day, int week)
			throws ParseException {
		int weekOfDay = getDayOfWeek(day);

		int disWeek = weekOfDay - week;

		// 같은 요일인 경우
		if (disWeek == 0) {
			return day;
		}
		// 이전 날짜로 이동
		else if (disWeek > 0) {
			return getPrevDate(day, disWeek);
		}
		// 다음 날짜로 이동
		else {
			return getNextDate(day, Math.abs(disWeek));
		}
	}

	/**
	 * Returns "0" when either date fails to parse or to round-trip. Otherwise it returns a colour
	 * by whole days from day1 to day2: 7 or more is "red", 1 to 6 is "orange", and 0 or negative
	 * is "black".
	 */
	public static String getDaysBetween(String day1, String day2) {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		Date date1;
		Date date2;
		try {
			date1 = df.parse(day1);
			date2 = df.parse(day2);
		} catch (ParseException e) {
			return "0";
		}
		// 유효하지 않은 첫번째 날짜가 주어졌는지 검사한다.
		String checkStr = df.format(date1);
		if( ! checkStr.equals(day1) ){
			return "0";
		}
		// 유효하지 않은 두번째 날짜가 주어졌는지 검사한다.
		checkStr = df.format(date2);
		if( ! checkStr.equals(day2) ){
			return "0";
		}

		long after = date2.getTime();
		long before = date1.getTime();

		// One day is 86,400,000 ms. Integer division truncates toward zero, so part of a day
		// counts as 0.
		long times = (after - before) / ( 60 * 1000 * 60 * 24 );

		String COLOR_WEEK_OR_MORE = "red";
		String COLOR_DAYS = "orange";
		String COLOR_NONE = "black";
		
		String color ="0";
		if(times >=7)
			color = COLOR_WEEK_OR_MORE;
		else if(times >=1 && times <7)
			color = COLOR_DAYS;
		else if(times <=0)
			color = COLOR_NONE;
		
		return  color;
	}


	/**
	 * Whole days from day1 to day2, negative when day2 is earlier.
	 */
	public static long getDays(String day1, String day2) {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		Date date1 = null;
		Date date2 = null;
		try {
			date1 = df.parse(day1);
			date2 = df.parse(day2);
        } catch(ParseException e) {
        	e.printStackTrace();
        }

		long after = date2.getTime();
		long before = date1.getTime();

		long times = (after - before) / ( 60 * 1000 * 60 * 24 );
		return times;
	}

	public static int getWeek(Date day) throws ParseException {

	// Pattern "W" is the week in the month as the default locale counts weeks.
	SimpleDateFormat format = new SimpleDateFormat("W");

	String weekday = format.format(day);
	return Integer.parseInt(weekday);
	}

	public static int getWeek(String day) throws ParseException {

		Calendar calendar 	= GregorianCalendar.getInstance();
		calendar.setTime(new SimpleDateFormat("yyyyMMdd").parse(day));
		return calendar.get(Calendar.WEEK_OF_MONTH) ;
	}

	public static int getWeekOfMonth(String day) throws ParseException {

		Calendar calendar 	= GregorianCalendar.getInstance();
		calendar.setTime(new SimpleDateFormat("yyyyMMdd").parse(day));
		// Returns how many weeks the month of day spans, not the week that day falls in.
		return calendar.getActualMaximum(Calendar.WEEK_OF_MONTH) ;
	}

	/**
	 * The result is a month end only when date is the first of a month, e.g. ("20240301", 1) gives
	 * "20240331".
	 */
	public static String getLastDayOfMonth(String date, int month) throws ParseException {
		String nextDate = getNextMonthDate(date, month);
		return getPrevDate(nextDate, 1);
	}
	/**
	 * 주어진 월의 기준으로 오늘날쨔가 해당월의 몇번째 주에 있는지 계산한다.
	 */
	public static int getWeekOfMonth(String[] date) throws ParseException {
		Calendar start 	= GregorianCalendar.getInstance();
		Calendar lastday   = GregorianCalendar.getInstance();
		Date today  = new Date();
		Date last  = new Date();

		SimpleDateFormat dt = new SimpleDateFormat("yyyyMMdd");
		today = dt.parse(getToday("yyyyMMdd"));
		last = dt.parse(date[date.length-1]);

		start.setTime(today);
		lastday.setTime(last);

		int lastWeek=0;
		String lastDate = date[date.length-1];
		String month = lastDate.substring(0,6);

		int result = getMonBetween(month,getToday("yyyyMM"));

		if (result>1)
		{
			// Adds the week counts of the months 1 to result-1 before today.
			for (int i=1; i<result; i++)
			{
				String monthOfDate =	getPrevMonthDate(DateUtil.getToday("yyyyMMdd"), i);
				lastWeek = lastWeek + getWeekOfMonth(monthOfDate);
			}
		}


		int startWeek = start.get(Calendar.WEEK_OF_MONTH);
		int endWeek   = lastday.get(Calendar.WEEK_OF_MONTH);
		int thisMonthWeekCnt = lastday.getActualMaximum(Calendar.WEEK_OF_MONTH) - endWeek + 1;
		return  lastWeek + thisMonthWeekCnt + startWeek;
	}

	/**
	 * Both arguments need at least six characters in yyyyMM form. The result is the number of months
	 * from one to the other, e.g. 202403 to 202405 gives 2 and 202312 to 202401 gives 1. It returns
	 * -1 for an empty argument or when to is in an earlier year.
	 */
	public static int getMonBetween(String from , String to)
	{
		if (from.equals("") || to.equals("")) return -1;
		int year1 = Integer.parseInt( from.substring(0,4));
		int month1 = Integer.parseInt(from.substring(4,6));

		int year2 = Integer.parseInt( to.substring(0,4));
		int month2 = Integer.parseInt(to.substring(4,6));

		int curMonth =0;

		if (year2 > year1){
			int preYearMonth = (year2 - year1) * 12 ;

			curMonth = preYearMonth - month1 + month2;
		}else if(year2 == year1){
			curMonth = month2 - month1;
		}else
			return -1;

		return curMonth;
	}

	public static int getDayOfWeek(String day) throws ParseException {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new SimpleDateFormat("yyyyMMdd").parse(day));

		return cal.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * 시스템이 사용하는 기본 날짜 포맷을 반환한다.
	 * @return 시스템이 사용하는 기본 날짜 포맷
	 */
	public static String getDefaultDateFormat() {
		return "yyyyMMdd";
	}

	public static String getDefaultDateTimeFormat() {
		return getDefaultDateFormat() +"HHmmss";
	}

	/**
	 * 사용자에게 보여줄 때 사용하는 기본 날짜 포맷을 반환한다.
	 * @return 사용자에게 보여줄 때 사용하는 기본 날짜 포맷
	 */
	public static String getDefaultDisplayFormat() {
		return "yyyy-MM-dd";
	}



}
