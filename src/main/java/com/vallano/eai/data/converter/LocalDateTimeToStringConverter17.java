/*
 * JPA attribute converter that stores a LocalDateTime as 17 digits of year through millisecond and
 * reads such text back. Finer precision is dropped on write.
 */
package com.vallano.eai.data.converter;

import java.time.LocalDateTime;

import javax.persistence.AttributeConverter;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class LocalDateTimeToStringConverter17 implements AttributeConverter<LocalDateTime, String> {
 
	 @Override
	 public String convertToDatabaseColumn(LocalDateTime localDateTime) {
		if(localDateTime == null){
			return null;
		}
		return localDateTime.format(LocalDateTimeFormatters.FORMATTER_YYYYMMDDHHMMSSSSS_17);
	 }
 
	 @Override
	 public LocalDateTime convertToEntityAttribute(String string) {
		 
		// Null, empty or whitespace-only text reads as null.
		if(StringUtils.isBlank(string)){
			return null;
		}
		
		string = string.trim();
		
		// Short text is zero-padded, so 14 digits read with 0 ms. Longer text is cut to 17
		// characters, so extra fraction digits are ignored.
		if(string.length()<17){
			return LocalDateTime.parse(StringUtils.rightPad(string, 17, "0"), LocalDateTimeFormatters.FORMATTER_YYYYMMDDHHMMSSSSS_17);
		}else if(string.length()>17) {
			return LocalDateTime.parse(string.substring(0, 17), LocalDateTimeFormatters.FORMATTER_YYYYMMDDHHMMSSSSS_17);
		}else {
			return LocalDateTime.parse(string, LocalDateTimeFormatters.FORMATTER_YYYYMMDDHHMMSSSSS_17);
		}
	 }
}
