/*
 * JPA attribute converter for 16-digit text of year through second plus hundredths of a second. It
 * writes by formatting milliseconds and truncating, and reads by padding or cutting the text to 16
 * characters before parsing.
 */
package com.vallano.eai.data.converter;

import java.time.LocalDateTime;

import javax.persistence.AttributeConverter;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
// 16자_Oracle DB의 일시 정보가 16자리인경우 (100분의 1초까지 제공되는 경우)
@Deprecated
public class LocalDateTimeToStringConverter16 implements AttributeConverter<LocalDateTime, String> {
	 
	 @Override
	 public String convertToDatabaseColumn(LocalDateTime localDateTime) {
		if(localDateTime == null){
			return null;
		}
		
		String tempTimeStamp = localDateTime.format(LocalDateTimeFormatters.FORMATTER_YYYYMMDDHHMMSSSSS_17);
		
		// Cutting the 17-digit form keeps only the first two millisecond digits. For example, 123
		// ms is written ending in 12 and reads back as 120 ms, because the last digit is dropped,
		// not rounded.
		tempTimeStamp = tempTimeStamp.substring(0, 16);
		
		return tempTimeStamp;
	 }
 
	 @Override
	 public LocalDateTime convertToEntityAttribute(String string) {
		
		if(StringUtils.isBlank(string)){
			return null;
		}
		
		string = string.trim();
		
		// Zero-padded to 16 characters, then read as hundredths of a second: a stored "12" is 120 ms.
		if(string.length()<16){
			return LocalDateTime.parse(StringUtils.rightPad(string, 16, "0"), LocalDateTimeFormatters.FORMATTER_YYYYMMDDHHMMSSSSS_16);
		}else if(string.length()>16) {
			return LocalDateTime.parse(string.substring(0, 16), LocalDateTimeFormatters.FORMATTER_YYYYMMDDHHMMSSSSS_16);
		}else {
			return LocalDateTime.parse(string, LocalDateTimeFormatters.FORMATTER_YYYYMMDDHHMMSSSSS_16);
		}
		
	 }
}
