/*
 * Static helpers for strings, dates and numbers: defaults for null or blank input, cutting text by
 * character count or by an MS949 byte budget, date strings from the device clock, reshaping digit
 * strings into dates and phone numbers, and comma grouping. Most methods keep no state. The one
 * shared state is the lazily created singleton, whose yyyyMMdd formatter with a fixed UTC+9 offset
 * is used by getDateWithSpan. Methods that take substrings of their input need the minimum length
 * they check for, or the one stated in their comments.
 */
package korea.mokpo.livesmart.client.android.util;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

public class StringUtil
{
	/**
	 * Created on the first getInstance call or by init, and replaced every time init runs.
	 */
	private static StringUtil instance;
	/**
	 * Read only by getDateWithSpan, so that result is formatted at UTC+9 whatever the device zone
	 * is. The getCurrent* methods use the device's default zone instead.
	 */
	private SimpleDateFormat formatter;
	
	public StringUtil()
	{
		try
		{
			formatter = new SimpleDateFormat("yyyyMMdd");
			// The offset is in milliseconds: 9 hours × 3600 s × 1000.
			formatter.setTimeZone(new SimpleTimeZone(9 * 60 * 60 * 1000, "KST"));			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public final static String parseNull(String str) {
		return parseNull(str, "");
	}

	public final static String parseNull(String str, String replace) {
		// Only null and "" fall back to replace. Whitespace-only input is trimmed and returned, so
		// "  " gives "" even when replace is "-".
		return (str != null && !str.equals("")) ? str.trim() : replace;
	}
	
	public static String getCurrentDate(String separator)
	{
		// separator goes between the fields unquoted, so "/" gives yyyy/MM/dd, but any letters in
		// it would be read as pattern letters.
		SimpleDateFormat format = new SimpleDateFormat("yyyy" + separator + "MM" + separator + "dd");
		return format.format(Calendar.getInstance().getTime());
	}
	
	public static String getCurrentTime(String separator)
	{   
		SimpleDateFormat format = new SimpleDateFormat("HH" + separator + "mm" + separator + "ss");
		return format.format(Calendar.getInstance().getTime());
	}
	
	public static String getCurrentDay()
	{
		// Zero-padded to two digits: 7 gives "07".
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		return day >= 10 ? Integer.toString(day) : "0" + Integer.toString(day);
	}
	
	public static String getCurrentMonth()
	{
		// MONTH counts from 0, so it is incremented before padding.
		int month = Calendar.getInstance().get(Calendar.MONTH);
		month++;
		// A MONTH of 2 becomes 3 and is padded to "03".
		return month >= 10 ? Integer.toString(month) : "0" + Integer.toString(month);
	}
	
	public static int getCurrentDayOfWeek()
	{
		// 1 is Sunday through 7 is Saturday.
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}
	
	public static String getCurrentYear()
	{
		return Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
	}
	 
	public static String getCurrentHour()
	{	
		// 0-23, not padded: 9 gives "9".
		return Integer.toString(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
	}
	
	public static String setDecimal(double value, int places)
	{
		// Double.toString always gives at least one fractional digit, so 2.5 with places=3 gives
		// "2.500" and 2.0 with places=0 gives "2".
		return setDecimal(Double.toString(value), places);
	}
	
	/**
	 * Truncates and never rounds; missing places are padded with '0'. "3.14159" with places=2
	 * gives "3.14", "5" with places=3 gives "5.000". With places <= 0 only the integer part is
	 * returned, with no point.
	 */
	public static String setDecimal(String text, int places)
	{
        int length = text.length();
        int point = text.indexOf('.');
        StringBuffer buffer = new StringBuffer();
        String whole = point >= 0 ? text.substring(0, point) : text;
        buffer.append(whole);
        if(point < 0)
            point = length;
        for(int place = 1; place <= places; place++)
        {
            if(place == 1)
                buffer.append(".");
            
            // place counts from 1 because index point holds the '.'. With "3.14159", place 2 reads
            // index 3, which is '4'.
            int index = place + point;
            buffer.append(index < length ? text.charAt(index) : '0');
        }
        return buffer.toString();
	}
	
	/**
	 * Counts chars, not bytes. Blank input gives "", and a negative length makes substring throw.
	 */
	public static String cutText(String text, int length)
	{
		// Blank means null or whitespace only. Text that is not blank keeps its surrounding
		// spaces.
		if(text == null || text.trim().length() == 0)
        	return "";
		
        if(text.length() <= length)
            return text;
        
        return text.substring(0, length);
	}
	
	public static String cutText(String text, int length, String tail)
	{
		if(text == null || text.trim().length() == 0)
        	return "";
		
        if(text.length() <= length)
            return text;
        
        String cut = text.substring(0, length);
        // tail is added only after a real cut, so the result is length plus the length of tail.
        cut = cut + tail;
        
        return cut;
	}
	
	/**
	 * Takes length chars from index start and wraps them in wrap on both sides: ("abcdef", 1, 2,
	 * "*") gives "*bc*". If the window reaches the end, text comes back whole: ("abcdef", 4, 2,
	 * "*") gives "abcdef".
	 */
	public static String cutText(String text, int start, int length, String wrap)
	{
		if(text == null || text.trim().length() == 0)
        	return "";
		
        int textLength = text.length();
        // A negative start is clamped to 0. A negative length makes end smaller than start, and
        // substring throws.
        if(start < 0)
            start = 0;
        
        if(textLength <= start)
        {
            return text;
        } else
        {
            int end = start + length;
            // The window must end before the last char. An end equal to textLength also returns
            // text whole.
            if(textLength <= end)
                return text;
            String cut = text.substring(start, end);
            cut = wrap + cut + wrap;
            
            return cut;
        }
	}
	
	/**
	 * Cuts by MS949 byte budget and appends tail only when cut. "abcdef" with byteLength=4 keeps
	 * "abc". If MS949 is unavailable, text is returned unchanged.
	 */
	public static String cutByte(String text, int byteLength, String tail)
	{
		if(text == null)
			return "";
		
		String cut = text;
		
		try
		{
			// The byte length is checked once here. The loop below counts bytes itself and does
			// not reuse this array.
			byte bytes[] = cut.getBytes("MS949");
			
			if(bytes.length > byteLength)
	        {
	            // byteCount is incremented before each test, so chars are taken while the count
	            // stays below byteLength. Three non-ASCII chars with byteLength=4 keep two: the
	            // first raises byteCount to 2, the second, taken at 3, raises it to 4, and the
	            // test 5 < 4 ends the loop. A byteLength of 1 or less keeps nothing but tail.
	            int byteCount = 0;
	            int charCount = 0;
	            // non-ASCII characters count as two bytes
	            while(++byteCount < byteLength) 
	            {
	                char c = cut.charAt(charCount);
	                charCount++;
	                if(c > '\177')
	                    byteCount++;
	            }
	            cut = cut.substring(0, charCount);
	            cut = cut + tail;
	        }
		}
		catch(UnsupportedEncodingException e) { }
		return cut;
	}
	
	public static String getDateDefault(Date date)
    {
        // The pattern ends with a space, so the result has a trailing blank.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd ");
        return format.format(date);
    }
	
	public static String empty(String str, String def)
	{
		// Unlike replaceNull, the empty string also counts as missing here. Unlike parseNull,
		// nothing is trimmed.
		return str != null && str.length() != 0 ? str : def;
	}
	
	public static String replaceNull(String str)
	{
		return str != null ? str : "";
	}
	
	public static String replaceNull(String str, String replace)
	{
		return str != null ? str : replace;
	}
	
	public static int replaceNullToInt(String str)
	{
		// Only null maps to 0. An empty or non-numeric string makes parseInt throw
		// NumberFormatException.
		if(str == null)
			str = "0";
        
		return Integer.parseInt(str);
	}
	
	public static String cutSplit(String text, String regex, int index)
    {
        // regex is a regular expression, so "|" or "." must be escaped. ("a,b,c", ",", 1) gives
        // "b"; an index out of range gives "".
        String parts[] = text.split(regex);
        String part = "";
        for(int j = 0; j < parts.length; j++)
            if(j == index)
            	part = parts[j];

        return part;
    }
	
	public static StringUtil getInstance() {
        if (instance == null) {
            // Lazy creation, so getDateWithSpan finds a formatter on its first call.
            init();
        }

        return instance;
    }
	
	public static void init() { instance = new StringUtil(); }
	
	public static String getPhoneNumber(String number)
    {
        // Null or fewer than ten chars give "". Ten chars split 3-3-4, so "0123456789" gives
        // "012-345-6789". Eleven or more split 3-4-4, and anything past the eleventh char is
        // dropped.
        if(number != null && number.length() > 9)
        {
            String formatted = "";
            if(number.length() == 10)
                formatted = number.substring(0, 3) + "-" + number.substring(3, 6) + "-" + number.substring(6, 10);
            else
                formatted = number.substring(0, 3) + "-" + number.substring(3, 7) + "-" + number.substring(7, 11);
            
            return formatted;
        } else
        {
            return "";
        }
    }
	
	public static String getDateWithSpan(String orgDate, int diff)
	{
		String returnDate = "";
		
		StringUtil su = StringUtil.getInstance();
		// orgDate must begin with yyyyMMdd digits. Chars past the eighth are ignored.
		int year = Integer.parseInt(orgDate.substring(0, 4));
		int month = Integer.parseInt(orgDate.substring(4, 6));
		int day = Integer.parseInt(orgDate.substring(6, 8));
		Calendar calendar = Calendar.getInstance();
		// Calendar is lenient by default, so a day + diff past either end of the month rolls into
		// the next or previous month. For example, day 30 with diff 5 in a 31-day month lands on
		// day 4 of the next month. The time of day stays at now.
		calendar.set(year, (month - 1), (day + diff));
		returnDate = su.formatter.format(calendar.getTime());
		return returnDate;
	}
	
	public static String commaMask2(String str)
	{ 
		String s = str;
		// Empty input formats as 0. Null makes equals throw.
		if(s.equals(""))
			s = "0";
		
		DecimalFormat df = new DecimalFormat();
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setGroupingSeparator(',');
		
		df.setGroupingSize(3);
		// Only the grouping separator is forced. The decimal separator and the fraction digits
		// follow the default locale, so "1234567" gives "1,234,567".
		df.setDecimalFormatSymbols(dfs);
		
		return df.format(Double.parseDouble(s)); 
	}  
	
	public static String replaceDateHan(String date)
    {
        String result = "";
        // Expects yyyyMMddHHmm. Shorter input comes back unchanged, and chars past the twelfth are
        // dropped. Year, month and day each get their Korean unit and a space, followed by HH:mm.
        if(date.length() < 12)
        	return date;
        
        result = date.substring(0, 4);
        result += "년 ";
        result += date.substring(4, 6);
        result += "월 ";
        result += date.substring(6, 8);
        result += "일 ";
        result += date.substring(8, 10);
        result += ":";
        result += date.substring(10, 12);
        
        return result;
    }
	
	public static String replaceDateHanShort(String date)
    {
        String result = "";
        // The same yyyyMMdd prefix rule applies, with the units and no spaces.
        if(date.length() < 8)
        	return date;
        
        result = date.substring(0, 4);
        result += "년";
        result += date.substring(4, 6);
        result += "월";
        result += date.substring(6, 8);
        result += "일";

        return result;
    }
	
	public static String replaceDateEtc(String date)
    {
        String result = "";
        // yyyyMMddHHmm becomes yyyy-MM-dd HH:mm. Input shorter than 12 is returned unchanged.
        if(date.length() < 12)
        	return date;
        
        result = date.substring(0, 4);
        result += "-";
        result += date.substring(4, 6);
        result += "-";
        result += date.substring(6, 8);
        result += " ";
        result += date.substring(8, 10);
        result += ":";
        result += date.substring(10, 12);
        
        return result;
    }
	
	public static String date_str_short(String date)
    {
        String result = "";
        // A yyyyMMdd prefix becomes yyyy-MM-dd. Input shorter than 8 is returned unchanged.
        if(date.length() < 8)
        	return date;
        
        result = date.substring(0, 4);
        result += "-";
        result += date.substring(4, 6);
        result += "-";
        result += date.substring(6, 8);
        
        return result;
    }
	
	public static String toHtml(String text)
	{
		int len = text.length();
		StringBuffer buffer = new StringBuffer();
		
		for(int i = 0; i < len; i++)
		{
			char c = text.charAt(i);
			// Percent and double quote become numeric character references, and a single quote
			// gets a backslash, so a"b'c turns into a&#34b\'c.
			if(c == '%')
				buffer.append("&#37");
			else
			if(c == '\'')
				buffer.append("\\'");
			else
			if(c == '"')
				buffer.append("&#34");
			else
				buffer.append(c);
		}
		return buffer.toString();
	}
	
	public static int getAuth(Box box) throws Exception
	{
		// Returns 1 whatever box holds.
		int using = 1;
		
		return using;
	}
}
