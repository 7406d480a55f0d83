/*
 * Formats elapsed durations and timestamps as short strings, and decides whether the current local
 * time falls inside a configured SMS sending window. All members are static, and the two format
 * objects are shared by every caller.
 */
package com.vallano.eai.adapter.socket2.common;

import com.vallano.eai.common.util.DatetimeUtil;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class TimeUtil {
	
	private static final MessageFormat ELAPSED_TIME_FORMAT	
		= new MessageFormat("{0}.{1}.{2}");
	
	/**
	 * Hours are not wrapped, so they can exceed two digits; e.g. 3,725,000 ms gives 3725 s, 62 min
	 * and 1 h, which formats as "01.02.05".
	 */
	public static String elapsedTime(long start) {
		long elapsedTime = System.currentTimeMillis() - start;
		long elapsedSeconds = elapsedTime/1000;
		long elapsedMinutes = elapsedSeconds/60;
		long elapsedHours = elapsedMinutes/60;

		Object[] args = new Object[] {
                StringUtils.leftPad(Long.toString(elapsedHours), 2, '0'),
                StringUtils.leftPad(Long.toString(elapsedMinutes%60), 2, '0'),
                StringUtils.leftPad(Long.toString(elapsedSeconds%60), 2, '0')
		};
		return ELAPSED_TIME_FORMAT.format(args);
	}
	
	private static final SimpleDateFormat DATE_FORMAT
		= new SimpleDateFormat("MM-dd_HH:mm:ss");
	
    public static String formatDate(long time) {
        return DATE_FORMAT.format(time);
    }
    
    /**
     * SMS 발송 가능 시간 체크
     * @param prop 예: "BUSINESS_DAY,080000,180000"
     * @return 발송 가능 여부
     */
    public static boolean isSMSRunningTime(String prop){
    	// A setting with fewer than three comma-separated parts allows sending at any time, and
    	// only an exact first field of BUSINESS_DAY adds the weekend block.
    	String[] props = prop.split(",");
    	if (props.length < 3)
    		return true;
    	
    	int day = DatetimeUtil.getDayOfWeekNum();
    	// 1: 일요일, 7: 토요일
    	if( props[0].equals("BUSINESS_DAY") && (day == 1  || 
    			day == 7))
    		// 주말 or 평일 아닌 경우
    		return false;

    	SimpleDateFormat df = new SimpleDateFormat("HHmmss");
    	String strDate = df.format(new Date());
    	// Both bounds are inclusive and are compared as HHmmss integers, so a window whose start
    	// is later than its end never matches.
    	if( Integer.parseInt(strDate) >= Integer.parseInt(props[1]) && Integer.parseInt(strDate) <= Integer.parseInt(props[2]))
    		return true;
    	return false;
    }
}
