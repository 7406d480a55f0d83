/*
 * JPA attribute converter that stores a LocalDateTime as 12 digits of year through minute and
 * reads such text back. Seconds and smaller units are dropped on write.
 */
package com.vallano.eai.data.converter;

import java.time.LocalDateTime;

import javax.persistence.AttributeConverter;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class LocalDateTimeToStringConverter12 implements AttributeConverter<LocalDateTime, String> {
 
	 @Override
	 public String convertToDatabaseColumn(LocalDateTime localDateTime) {
		if(localDateTime == null){
			return null;
		}
		return localDateTime.format(LocalDateTimeFormatters.FORMATTER_YYYYMMDDHHMMSS_12);
	 }
 
	 @Override
	 public LocalDateTime convertToEntityAttribute(String string) {
		 
		// Null, empty or whitespace-only text reads as null.
		if(StringUtils.isBlank(string)){
			return null;
		}
		
		string = string.trim();
		
		// Short text is right-padded with zeros, so an 8-digit date reads as midnight. Longer text
		// is cut to 12 characters, so any seconds are ignored.
		if(string.length()<12){
			return LocalDateTime.parse(StringUtils.rightPad(string, 12, "0"), LocalDateTimeFormatters.FORMATTER_YYYYMMDDHHMMSS_12);
		}else if(string.length()>12) {
			return LocalDateTime.parse(string.substring(0, 12), LocalDateTimeFormatters.FORMATTER_YYYYMMDDHHMMSS_12);
		}else {
			return LocalDateTime.parse(string, LocalDateTimeFormatters.FORMATTER_YYYYMMDDHHMMSS_12);
		}
		
	 }
}
