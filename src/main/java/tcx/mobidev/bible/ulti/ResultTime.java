/*
 * Date and time helpers for display. They format the current moment as text, map weekday and month
 * numbers to localized resource names and back, shift a month-and-day label by one day, and turn a
 * past instant into a relative phrase such as a count of days ago. The relative phrases come from
 * a cascade that asks the Joda period helpers for years, then months, weeks, days, hours, minutes
 * and seconds, and stops at the first nonzero unit. getDateTime stores its unit counts and result
 * in public static fields, and each period helper overwrites the shared difference field.
 */
package tcx.mobidev.bible.ulti;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.Period;
import org.joda.time.PeriodType;

import tcx.mobidev.bible.R;

public class ResultTime
{
	/**
	 * These unit counts are written only by getDateTime, and only for the units its cascade
	 * reaches; the others keep values from earlier calls.
	 */
	public static int second = 0;
	public static int minute = 0;
	public static int hour = 0;
	public static int day = 0;
	public static int week = 0;
	public static int month = 0;
	public static int year = 0;
	/**
	 * This is the last phrase built by getDateTime. A call that throws returns it unchanged, and
	 * it is null before any call sets it.
	 */
	private static String Time;
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Scratch period that every get* period helper reassigns before reading one field from it.
	 */
	private static Period difference;
	/**
	 * 
	 * @return current date + time in format DATE_FORMAT
	 */
	public static String getCurrentDateTime()
	{
		SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
		java.util.Date dt = new java.util.Date();
		return df.format(dt);
	}
	
	public static String getCurrentDayMonthYear(Date date)
	{
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(date);
	}
	public static String getCurrentDayMonthYear()
	{
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date dt = new java.util.Date();
		return df.format(dt);
	}	

	public static Boolean isNight() {
			java.util.Calendar cal = java.util.Calendar.getInstance();	
			int currentHour 	= cal.get(java.util.Calendar.HOUR_OF_DAY);
			int currentMinute 	= cal.get(java.util.Calendar.MINUTE);
			// Hours 7 to 17 count as day. For example, 06:59 has hour 6 and is night, 07:00 is
			// day, 17:59 is day and 18:00 is night.
			if (currentHour > 6 && currentHour < 18)
				return false;
			else 
				return true;
	}

	public static String getDayOfWeek(String inputDateTime)
	{
		String result = "";
		SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = newDateFormat.parse(inputDateTime);
			// The parser is reused with a full weekday pattern, so the result is the day name in
			// the default locale. Unparsable input leaves the empty string.
			newDateFormat.applyPattern("EEEE");
			result = newDateFormat.format(date);
		} catch (ParseException e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	public static String convertDayNumToText(Context context, int dayNum)
	{
		String result = "";
		// Numbering follows java.util.Calendar, from 1 for Sunday to 7 for Saturday; any other
		// value gives an empty string.
		switch (dayNum) {
		case 1:					
			result = context.getResources().getString(R.string.Sunday);
			break;
		case 2:				
			result = context.getResources().getString(R.string.Monday);
			break;
		case 3:				
			result = context.getResources().getString(R.string.Tuesday);
			break;
		case 4:				
			result = context.getResources().getString(R.string.Wednesday);
			break;
		case 5:				
			result = context.getResources().getString(R.string.Thursday);
			break;
		case 6:				
			result = context.getResources().getString(R.string.Friday);
			break;
		case 7:				
			result = context.getResources().getString(R.string.Saturday);
			break;

		default:
			break;
		}
		return result;
	}
	
	public static int convertDayTextToNum(Context context, String dayText) {
		// Text matching no localized weekday name falls back to 2, Monday's number. A null dayText
		// throws.
		int num = 2;
		if (dayText.equals(context.getResources().getString(R.string.Monday))) {
			num = 2;
		}else if (dayText.equals(context.getResources().getString(R.string.Tuesday))) {
			num = 3;
		}else if (dayText.equals(context.getResources().getString(R.string.Wednesday))) {
			num = 4;
		}else if (dayText.equals(context.getResources().getString(R.string.Thursday))) {
			num = 5;
		}else if (dayText.equals(context.getResources().getString(R.string.Friday))) {
			num = 6;
		}else if (dayText.equals(context.getResources().getString(R.string.Saturday))) {
			num = 7;
		}else if (dayText.equals(context.getResources().getString(R.string.Sunday))) {
			num = 1;
		}
		return num;
	}
	
	public static String convertMonthDayYear(Context context, String inputDateTime)
	{
		String result = inputDateTime;
		try
		{
			// Expects input starting "yyyy-MM-dd". For "2014-04-09 10:00:00" it yields the April
			// name + " 09, 2014". A null or too-short string throws, and the input is returned
			// unchanged.
			String year 				= inputDateTime.substring(0, 4); // 2014
			String monthText 		= inputDateTime.substring(5, 7); // 04
			monthText			= convertMonthNumToText(context, monthText);
			String day 				= inputDateTime.substring(8, 10); // 09
			result 	= monthText + " " + day + ", " + year;	
		}catch(Exception e)
		{
			
		}		
		return result;
	}
	
	public static String convertMonthDay(Context context, String inputDateTime)
	{
		String result = "";
		LogUtil.e(inputDateTime);
		// There is no try block here, so input shorter than ten characters throws
		// StringIndexOutOfBoundsException to the caller.
		String monthText 		= inputDateTime.substring(5, 7); // 04
		monthText			= convertMonthNumToText(context, monthText);
		String day 				= inputDateTime.substring(8, 10); // 09
		result 	= monthText + " " + day;	
		return result;
	}
	public static String countMonthDay(Context context, String createdTime, String inputDateTime,int type)
	{
		//inputDateTime = "Jun 1" || jun 30
		String monthText 		= inputDateTime.substring(0, inputDateTime.indexOf(" ")); // Jun
		// The month name is the text before the first space and the day is the text after the last
		// space. That day text still starts with the space until it is removed below.
		String day				= inputDateTime.substring(inputDateTime.lastIndexOf(" "), inputDateTime.length()) ; // " 30"
		if(day.substring(0, 1).equals(" "))
		{
			day = day.replace(" ", "");
		}
		int dayNum = IntegerUtil.convertStringToInt(day) ;
		// A type of 1 moves one day forward, 0 moves one day back, and any other value keeps the
		// day.
		if(type == 1)
			dayNum++;
		else if(type == 0)
			dayNum--;
		
		// Only the year comes from createdTime, read from its first four characters, and it only
		// affects February's length.
		String year	 				= createdTime.substring(0, 4); 
		int yearNum 				= IntegerUtil.convertStringToInt(year); // 2014		
		// The month text must equal a resource month name, which is the form convertMonthNumToText
		// produces; otherwise it reads as 1, January.
		int monNum			= convertMonthTextToNum(context, monthText);
		// For example, the June name with 30 and type 1 gives dayNum 31, which countDay rolls over
		// to the July name and "01".
		return countDay(context, dayNum, monNum, yearNum);
	}
	public static String countInscreaseDayOfWeek(Context context,int currentDayOfWeek, int count)
	{
		//count cant vuot qua 7
		count %= 7;
		// Java's % keeps the sign, so a negative count can give a number below 1, which
		// convertDayNumToText turns into an empty string. For example, current 6 (Friday) and
		// count 3 give (6 + 3 - 1) % 7 + 1 = 2, Monday.
		int result = (currentDayOfWeek + count - 1) % 7 + 1;
		return convertDayNumToText(context, result);
	}
	private static String countDay(Context context, int day_number, int mon_number, int year_number) 
	{
		String result = "";
		// Without a context no resource names can be read, so the result stays empty.
		if(context != null){
			int maxDay = getNumDayOfMonth(mon_number, year_number);
			LogUtil.e(day_number + " - " + mon_number + " - " + year_number + " - " + maxDay);
			
			int countMon = 0;

			// Handles a day at most one step outside the month. Above the month's length it
			// becomes day 1 of the next month; below 1 it moves to the previous month and takes
			// that month's last day further down.
			if (day_number > maxDay) {
				countMon++;
				day_number = 1;
			} else if (day_number < 1) {
				countMon--;
			}
			mon_number += countMon;
			
			// Months wrap from 0 to 12 and from 13 to 1, but the year is left unchanged. The year
			// is not printed and only February's length depends on it.
			if( mon_number < 1)
			{
				mon_number = 12;
			}
			else if(mon_number > 12)
			{
				mon_number = 1;
			}
			
			// The month length is recomputed for the new month so that a day below 1 lands on the
			// previous month's last day. For example, day 0 of March 2014 gives month 2 and maxDay
			// 28, so the February name and "28".
			maxDay = getNumDayOfMonth(mon_number, year_number);
			LogUtil.e(day_number + " - " + maxDay);
			
			if(day_number < 1 )
				day_number = maxDay;				
			
			String day = String.valueOf(day_number);
			String mon = String.valueOf(mon_number);		
			
			// Both parts are padded to two digits because convertMonthNumToText matches only "01"
			// to "12".
			if(day.length() == 1)
				day = "0" +day;
			if(mon_number < 10)
				mon = "0" + mon_number;
				
			
			result	 				= convertMonthNumToText(context, mon) + " " + day;
		}
		
		return result;
	}
	
	private static int getNumDayOfMonth(int monNum, int year_number)
	{
		int result = 0;
		switch (monNum) {
		case 1: //Jan
			result = 31;
			break;
		case 2: //feb
			// This is a plain divisible-by-four test: 2016 gives 29 and 2014 gives 28.
			if (year_number % 4 == 0)
				result = 29;
			else 
				result = 28;
			break;
		case 3: //mar
			result = 31;
			break;
		case 4: //Apr
			result = 30;
			break;
		case 5: //may
			result = 31;
			break;
		case 6: //june
			result = 30;
			break;
		case 7: //Jul
			result = 31;
			break;
		case 8: //Aug
			result = 31;
			break;
		case 9: //Sep
			result = 30;
			break;
		case 10: //Oct
			result = 31;
			break;
		case 11: //Nov
			result = 30;
			break;
		case 12: //Des
			result = 31;
			break;			
		// Month numbers outside 1 to 12 give 0.
		default:
			break;
		}		
		return result;
	}
	
	public static String convertMonthNumToText(Context context, String monNum)
	{
		String result = "";
		try
		{
			if(context != null)
			{
				// Only the two-digit forms "01" to "12" match, so "4" or any other value gives an
				// empty string. A null monNum throws inside the switch, and the catch returns it
				// as is.
				switch (monNum) {
				case "01": //Jan
					result = context.getResources().getString(R.string.January);
					break;
				case "02": //feb
					result = context.getResources().getString(R.string.February);
					break;
				case "03": //mar
					result = context.getResources().getString(R.string.March);
					break;
				case "04": //Apr
					result = context.getResources().getString(R.string.April);
					break;
				case "05": //may
					result = context.getResources().getString(R.string.May);
					break;
				case "06": //june
					result = context.getResources().getString(R.string.June);
					break;
				case "07": //Jul
					result = context.getResources().getString(R.string.July);
					break;
				case "08": //Aug
					result = context.getResources().getString(R.string.August);
					break;
				case "09": //Sep
					result = context.getResources().getString(R.string.September);
					break;
				case "10": //Oct
					result = context.getResources().getString(R.string.October);
					break;
				case "11": //Nov
					result = context.getResources().getString(R.string.November);
					break;
				case "12": //Des
					result = context.getResources().getString(R.string.December);
					break;
				default:
					break;
				}
			}
			else 
				result = monNum;
		}catch(Exception e)
		{
			LogUtil.e(monNum);
			result = monNum;
		}
		
		return result;
	}
	
	public static int convertMonthTextToNum(Context context, String monNum)
	{
		// Unmatched text and a null context both yield 1, January.
		int result = 1;
		if(context != null)
		{
			if(monNum.equals(context.getResources().getString(R.string.January)))
			{
				result = 1;
			}else if(monNum.equals(context.getResources().getString(R.string.February)))
			{
				result = 2;
			}
			else if(monNum.equals(context.getResources().getString(R.string.March)))
			{
				result = 3;
			}
			else if(monNum.equals(context.getResources().getString(R.string.April)))
			{
				result = 4;
			}
			else if(monNum.equals(context.getResources().getString(R.string.May)))
			{
				result = 5;
			}
			else if(monNum.equals(context.getResources().getString(R.string.June)))
			{
				result = 6;
			}
			else if(monNum.equals(context.getResources().getString(R.string.July)))
			{
				result = 7;
			}
			else if(monNum.equals(context.getResources().getString(R.string.August)))
			{
				result = 8;
			}
			else if(monNum.equals(context.getResources().getString(R.string.September)))
			{
				result = 9;
			}
			else if(monNum.equals(context.getResources().getString(R.string.October)))
			{
				result = 10;
			}
			else if(monNum.equals(context.getResources().getString(R.string.November)))
			{
				result = 11;
			}
			else if(monNum.equals(context.getResources().getString(R.string.December)))
			{
				result = 12;
			}
		}
		
		return result;
	}
	
	public static int getYears(long datePast, long dateNow) {
		// Each helper measures the whole span in one unit, truncated to whole units. For example,
		// 90 minutes gives getHours 1 and getMinutes 90. The count is negative when datePast is
		// after dateNow.
		difference 	= new Period(datePast, dateNow, PeriodType.years());
		return difference.getYears();
	}

	public static int getMonths(long datePast, long dateNow) {
		difference 	= new Period(datePast, dateNow, PeriodType.months());
		return difference.getMonths();
	}

	public static int getWeeks(long datePast, long dateNow) {
		difference 	= new Period(datePast, dateNow, PeriodType.weeks());
		return difference.getWeeks();
	}

	public static int getDays(long datePast, long dateNow) {
		difference 	= new Period(datePast, dateNow, PeriodType.days());
		return difference.getDays();
	}

	public static int getHours(long datePast, long dateNow) {
		difference 	= new Period(datePast, dateNow, PeriodType.hours());
		return difference.getHours();
	}

	public static int getMinutes(long datePast, long dateNow) {
		difference 	= new Period(datePast, dateNow, PeriodType.minutes());
		return difference.getMinutes();
	}

	public static int getSeconds(long datePast, long dateNow) {
		difference 	= new Period(datePast, dateNow, PeriodType.seconds());
		return difference.getSeconds();
	}

	@SuppressLint("SimpleDateFormat")
	public static String now() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(cal.getTime());
	}
	@SuppressLint("SimpleDateFormat")
	public static String getDateTime(Context context, long timeStamp){
		// Now is formatted to text and parsed back, which drops the milliseconds before the
		// comparison.
		String nowTime = now();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try{
			// parsing from String type to date type
			Date date1 = sdf.parse(nowTime);
			// get mili second of each date time
			long dateNow 	= date1.getTime();
			long datePast 	= timeStamp * 1000L; // seconds to milliseconds
			
			// The largest nonzero unit chooses the phrase. A timestamp 3 days old gives year,
			// month and week 0 and day 3, producing "3 " plus the days_ago string. A count of
			// exactly one gives a fixed phrase such as yesterday or last_week.
			year = getYears(datePast, dateNow);
			if(year == 0) {
				month 		= getMonths(datePast, dateNow);
				if(month == 0){
					week	= getWeeks(datePast, dateNow);
					if(week == 0){
						day	= getDays(datePast, dateNow);
						if(day == 0){
							hour	= getHours(datePast, dateNow);
							if(hour == 0){
								minute = getMinutes(datePast, dateNow);
								if(minute == 0){
									second = getSeconds(datePast, dateNow);
									// Zero, one and negative second counts all map to the a_few
									// phrase. Larger counts are prefixed to seconds_ago with no
									// space between them.
									if(second == 0){
										Time = context.getResources().getString(R.string.a_few) + context.getResources().getString(R.string.seconds_ago);
									}else if(second != 1){
										if(second > 0)							
											Time = second + context.getResources().getString(R.string.seconds_ago);
										else
											Time = context.getResources().getString(R.string.a_few) + context.getResources().getString(R.string.seconds_ago);
									}else{
										Time = context.getResources().getString(R.string.a_few) + context.getResources().getString(R.string.seconds_ago);
									}
								}else{
									if(minute == 1){
										Time = " " + context.getResources().getString(R.string.about) + context.getResources().getString(R.string.minute_ago);
									}else{
										// Here a minute count below 1 can only be negative, which
										// means a timestamp in the future.
										if(minute < 1)
											Time = context.getResources().getString(R.string.just_now);
										else
											Time = minute + " " + context.getResources().getString(R.string.minutes_ago);
									}
								}
							}else{
								if(hour == 1){
									Time = context.getResources().getString(R.string.about_an_hour_ago);
								}else{
									Time = hour + " " + context.getResources().getString(R.string.hours_ago);
								}
							}
						}else{
							if(day == 1){
								Time = context.getResources().getString(R.string.yesterday);
							}else{
								Time = day + " " + context.getResources().getString(R.string.days_ago);
							}
						}
					}else{
						if(week == 1){
							Time = context.getResources().getString(R.string.last_week);
						}else{
							Time = week + " " + context.getResources().getString(R.string.weeks_ago);
						}
					}
				}else{
					if(month == 1)
						Time = context.getResources().getString(R.string.a_month_ago);
					else
						Time = month + " " + context.getResources().getString(R.string.months_ago);						
				}
			}else{
				if(year == 1){
					Time = context.getResources().getString(R.string.a_year_ago);
				}else{
					Time = year + " " + context.getResources().getString(R.string.years_ago);
				}
				
			}
		}catch(Exception exception){
			// A null context or a parse failure lands here, and the earlier Time is returned.
			exception.printStackTrace();			
		}
		
		return Time;
	}
	public static String convertStringDate(Context context, String time) {
		// Fixed phrases go into timeStr and numeric ones into timeBuff; a nonempty buffer wins at
		// the end. A null time returns the empty string.
		String timeStr 					= "";
		StringBuffer timeBuff	= new StringBuffer();

		if (time != null) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Calendar cal = Calendar.getInstance();

				// DateFormat.parse reads only up to the seconds, so this inserted suffix and any
				// offset after it do not change the parsed instant.
				if (time.contains("+")) {
					time = time.replace("+", ".000+");
				}

				/* Create a new Date object */
				Date dateCreated 		= sdf.parse(time);
				long dateCreatedUTC = dateCreated.getTime();

				/* Create a new Date object */
				Date dateGMT 		= cal.getTime();
				long dateNowGMT = dateGMT.getTime();

				/* Calculate */
				int year = getYears(dateCreatedUTC, dateNowGMT);
				// This is the same cascade as getDateTime, but with local counts, so the static
				// fields stay untouched. It differs by using the number plus hour_ago for one
				// hour, and just_now for one second or less.
				if (year == 0) {

					int month = getMonths(dateCreatedUTC, dateNowGMT);

					if (month == 0) {
						int week = getWeeks(dateCreatedUTC, dateNowGMT);
						if (week == 0) {
							int day = getDays(dateCreatedUTC, dateNowGMT);
							if (day == 0) {
								int hour = getHours(dateCreatedUTC, dateNowGMT);
								if (hour == 0) {
									int minute = getMinutes(dateCreatedUTC, dateNowGMT);
									if (minute == 0) {
										int second = getSeconds(dateCreatedUTC, dateNowGMT);
										if (second > 1) {
											timeBuff.append(String.valueOf(second)).append(" ").append(context.getResources().getString(R.string.seconds_ago));
										}
										else {
											timeStr = context.getResources().getString(R.string.just_now);
										}
									}
									else {
										if (minute < 1) {
											timeStr = context.getResources().getString(R.string.just_now);
										}
										else {
											timeBuff.append(String.valueOf(minute)).append(" ").append(context.getResources().getString(R.string.minutes_ago));
										}

									}
								}
								else {
									if (hour == 1) {
										timeBuff.append(String.valueOf(hour)).append(" ").append(context.getResources().getString(R.string.hour_ago));
									}
									else
									{
										timeBuff.append(String.valueOf(hour)).append(" ").append(context.getResources().getString(R.string.hours_ago));
									}
								}
							}
							else {
								if (day == 1) {
									timeStr = context.getResources().getString(R.string.yesterday);
								}
								else {
									timeBuff.append(String.valueOf(day)).append(" ").append(context.getResources().getString(R.string.days_ago));
								}
							}
						}
						else {
							if (week == 1) {
								timeStr =context.getResources().getString(R.string.last_week);
							}
							else {
								timeBuff.append(String.valueOf(week)).append(" ").append(context.getResources().getString(R.string.weeks_ago));
							}
						}
					}
					else {
						if (month == 1) {
							timeStr = context.getResources().getString(R.string.a_month_ago);
						}
						else {
							timeBuff.append(String.valueOf(month)).append(" ").append(context.getResources().getString(R.string.months_ago));
						}
					}

				}
				else {
					if (year == 1) {
						timeStr = context.getResources().getString(R.string.a_year_ago);
					}
					else {
						timeBuff.append(String.valueOf(year)).append(" ").append(context.getResources().getString(R.string.years_ago));
					}

				}

				if (timeBuff.length() > 0) {
					timeStr =timeBuff.toString();
				}
			}
			catch (Exception exception) {
				// On a parse failure timeStr stays empty.
				exception.printStackTrace();
			}
			
			// Removing every hyphen turns a negative count from a future date, such as -3, into 3.
			// It also strips any hyphens from the resource phrases.
			timeStr = timeStr.replace("-", "");

		}

		return timeStr;
	}
}
