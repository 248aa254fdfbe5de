package korea.mokpo.livesmart.client.android.util;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

/**
 * Formatting helpers. Fields other than the date formatter are never read here, so most methods
 * are static.
 */
public class StringUtil
{
	private static StringUtil instance;
	private SimpleDateFormat formatter;
	
	public StringUtil()
	{
		try
		{
			formatter = new SimpleDateFormat("yyyyMMdd");
			// Fixed UTC+9 offset with no daylight rule, independent of the device zone. Only
			// getDateWithSpan uses this formatter; the other date methods use the device default
			// zone.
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
		// A whitespace-only string is non-empty, so it comes back trimmed to "" rather than as
		// replace.
		return (str != null && !str.equals("")) ? str.trim() : replace;
	}
	
	public static String getCurrentDate(String s)
	{
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy" + s + "MM" + s + "dd");
		return simpledateformat.format(Calendar.getInstance().getTime());
	}
	
	public static String getCurrentTime(String s)
	{   
		SimpleDateFormat simpledateformat = new SimpleDateFormat("HH" + s + "mm" + s + "ss");
		return simpledateformat.format(Calendar.getInstance().getTime());
	}
	
	public static String getCurrentDay()
	{
		// Zero-padded to two digits: 7 gives "07".
		int i = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		String s = i >= 10 ? Integer.toString(i) : "0" + Integer.toString(i);
		return s;
	}
	
	public static String getCurrentMonth()
	{
		// MONTH counts from 0, so it is incremented before padding.
		int i = Calendar.getInstance().get(Calendar.MONTH);
		i++;
		String s = i >= 10 ? Integer.toString(i) : "0" + Integer.toString(i);
		return s;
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
	
	public static String setDecimal(double a, int n)
	{
		String s = Double.toString(a);
		return setDecimal(s, n);
	}
	
	/**
	 * Truncates and never rounds; missing places are padded with '0'. "3.14159" with n=2 gives
	 * "3.14", "5" with n=3 gives "5.000". With n <= 0 only the integer part is returned, with no
	 * point.
	 */
	public static String setDecimal(String s, int n)
	{
		String result = "";
        int i = s.length();
        int j = s.indexOf('.');
        StringBuffer stringbuffer = new StringBuffer();
        String s1 = j >= 0 ? s.substring(0, j) : s;
        stringbuffer.append(s1);
        if(j < 0)
            j = i;
        for(int k = 1; k <= n; k++)
        {
            if(k == 1)
                stringbuffer.append(".");
            
            int l = k + j;
            stringbuffer.append(l < i ? s.charAt(l) : '0');
        }
        result = stringbuffer.toString();
        return result;
	}
	
	/**
	 * Counts chars, not bytes. Blank input gives "", and a negative i makes substring throw.
	 */
	public static String cutText(String s, int i)
	{
		if(s == null || s.trim().length() == 0)
        	return "";
		
        if(s.length() <= i)
            return s;
        
        String s1 = s.substring(0, i);
        
        return s1;
	}
	
	public static String cutText(String s, int i, String s1)
	{
		if(s == null || s.trim().length() == 0)
        	return "";
		
        if(s.length() <= i)
            return s;
        
        String s2 = s.substring(0, i);
        s2 = s2 + s1;
        
        return s2;
	}
	
	/**
	 * Takes j chars from index i and wraps them in s1 on both sides: ("abcdef", 1, 2, "*") gives
	 * "*bc*". If the window reaches the end, s comes back whole: ("abcdef", 4, 2, "*") gives
	 * "abcdef".
	 */
	public static String cutText(String s, int i, int j, String s1)
	{
		if(s == null || s.trim().length() == 0)
        	return "";
		
        int k = s.length();
        if(i < 0)
            i = 0;
        
        if(k <= i)
        {
            return s;
        } else
        {
            int l = i + j;
            if(k <= l)
                return s;
            String s2 = s.substring(i, l);
            s2 = s1 + s2 + s1;
            
            return s2;
        }
	}
	
	/**
	 * Cuts by MS949 byte budget and appends s1 only when cut. "abcdef" with i=4 keeps "abc". If
	 * MS949 is unavailable, s is returned unchanged.
	 */
	public static String cutByte(String s, int i, String s1)
	{
		if(s == null)
			return "";
		
		String s2 = s;
		
		try
		{
			byte bytes[] = s2.getBytes("MS949");
			
			if(bytes.length > i)
	        {
	            int j = 0;
	            int k = 0;
	            // non-ASCII characters count as two bytes
	            while(++j < i) 
	            {
	                char c = s2.charAt(k);
	                k++;
	                if(c > '\177')
	                    j++;
	            }
	            s2 = s2.substring(0, k);
	            s2 = s2 + s1;
	        }
		}
		catch(UnsupportedEncodingException _ex) { }
		return s2;
	}
	
	public static String getDateDefault(Date date)
    {
        // The pattern ends in a space, so every result ends with a space after the day.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd ");
        return simpledateformat.format(date);
    }
	
	public static String empty(String s, String def)
	{
		return s != null && s.length() != 0 ? s : def;
	}
	
	public static String replaceNull(String s)
	{
		return s != null ? s : "";
	}
	
	public static String replaceNull(String s, String s1)
	{
		return s != null ? s : s1;
	}
	
	/**
	 * Only null maps to 0. "" or non-numeric text throws NumberFormatException.
	 */
	public static int replaceNullToInt(String s)
	{
		if(s == null)
			s = "0";
        
		return Integer.parseInt(s);
	}
	
	public static String cutSplit(String s, String s1, int i)
    {
        // s1 is a regular expression, so "|" or "." must be escaped. ("a,b,c", ",", 1) gives "b";
        // an index out of range gives "".
        String as[] = s.split(s1);
        String s2 = "";
        for(int j = 0; j < as.length; j++)
            if(j == i)
            	s2 = as[j];

        return s2;
    }
	
	public static StringUtil getInstance() {
        if (instance == null) {
            init();
        }

        return instance;
    }
	
	public static void init() { instance = new StringUtil(); }
	
	/**
	 * 10 digits become 3-3-4, and anything longer becomes 3-4-4: "0311234567" gives
	 * "031-123-4567". Characters past the 11th are dropped; 12 or more are not rejected.
	 */
	public static String getPhoneNumber(String s)
    {
        if(s != null && s.length() > 9)
        {
            String s1 = "";
            if(s.length() == 10)
                s1 = s.substring(0, 3) + "-" + s.substring(3, 6) + "-" + s.substring(6, 10);
            else
                s1 = s.substring(0, 3) + "-" + s.substring(3, 7) + "-" + s.substring(7, 11);
            
            return s1;
        } else
        {
            return "";
        }
    }
	
	public static String getDateWithSpan(String orgDate, int diff)
	{
		String returnDate = "";
		
		StringUtil su = StringUtil.getInstance();
		// orgDate must start with yyyyMMdd digits.
		int year = Integer.parseInt(orgDate.substring(0, 4));
		int month = Integer.parseInt(orgDate.substring(4, 6));
		int day = Integer.parseInt(orgDate.substring(6, 8));
		Calendar calendar = Calendar.getInstance();
		// Calendar is lenient, so day + diff rolls over: day 30 plus 5 lands early in the next
		// month. A negative diff rolls back the same way.
		calendar.set(year, (month - 1), (day + diff));
		returnDate = su.formatter.format(calendar.getTime());
		return returnDate;
	}
	
	public static String commaMask2(String str)
	{ 
		String s = str;
		// "" is read as 0; null throws. "1234567" gives "1,234,567".
		if(s.equals(""))
			s = "0";
		
		DecimalFormat df = new DecimalFormat();
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setGroupingSeparator(',');
		
		df.setGroupingSize(3);
		df.setDecimalFormatSymbols(dfs);
		
		return df.format(Double.parseDouble(s)); 
	}  
	
	public static String replaceDateHan(String s)
    {
        String s1 = "";
        // Expects yyyyMMddHHmm. Shorter input is returned as is, and characters past the 12th are
        // dropped.
        if(s.length() < 12)
        	return s;
        
        s1 = s.substring(0, 4);
        s1 += "년 ";
        s1 += s.substring(4, 6);
        s1 += "월 ";
        s1 += s.substring(6, 8);
        s1 += "일 ";
        s1 += s.substring(8, 10);
        s1 += ":";
        s1 += s.substring(10, 12);
        
        return s1;
    }
	
	public static String replaceDateHanShort(String s)
    {
        String s1 = "";
        if(s.length() < 8)
        	return s;
        
        s1 = s.substring(0, 4);
        s1 += "년";
        s1 += s.substring(4, 6);
        s1 += "월";
        s1 += s.substring(6, 8);
        s1 += "일";

        return s1;
    }
	
	public static String replaceDateEtc(String s)
    {
        String s1 = "";
        if(s.length() < 12)
        	return s;
        
        s1 = s.substring(0, 4);
        s1 += "-";
        s1 += s.substring(4, 6);
        s1 += "-";
        s1 += s.substring(6, 8);
        s1 += " ";
        s1 += s.substring(8, 10);
        s1 += ":";
        s1 += s.substring(10, 12);
        
        return s1;
    }
	
	public static String date_str_short(String s)
    {
        String s1 = "";
        if(s.length() < 8)
        	return s;
        
        s1 = s.substring(0, 4);
        s1 += "-";
        s1 += s.substring(4, 6);
        s1 += "-";
        s1 += s.substring(6, 8);
        
        return s1;
    }
	
	/**
	 * % and " become numeric references without a trailing semicolon; a single quote gets a
	 * backslash.
	 */
	public static String toHtml(String s)
	{
		int len = s.length();
		StringBuffer stringbuffer = new StringBuffer();
		
		for(int i = 0; i < len; i++)
		{
			char c = s.charAt(i);
			if(c == '%')
				stringbuffer.append("&#37");
			else
			if(c == '\'')
				stringbuffer.append("\\'");
			else
			if(c == '"')
				stringbuffer.append("&#34");
			else
				stringbuffer.append(c);
		}
		return stringbuffer.toString();
	}
	
	public static int getAuth(Box box) throws Exception
	{
		// Returns 1 for every box.
		int using = 1;
		
		return using;
	}
}
