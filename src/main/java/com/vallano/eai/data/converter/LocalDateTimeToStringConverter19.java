/*
 * JPA attribute converter that stores a LocalDateTime as 19-character text of year through second,
 * with dash, space and colon separators, and reads such text back. Fractions of a second are
 * dropped on write.
 */
package com.vallano.eai.data.converter;

import java.time.LocalDateTime;

import javax.persistence.AttributeConverter;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class LocalDateTimeToStringConverter19 implements AttributeConverter<LocalDateTime, String> {
 
	 @Override
	 public String convertToDatabaseColumn(LocalDateTime localDateTime) {
		if(localDateTime == null){
			return null;
		}
		return localDateTime.format(LocalDateTimeFormatters.FORMATTER_YYYY_MM_DD_HH_MM_SS_19);
	 }
 
	 @Override
	 public LocalDateTime convertToEntityAttribute(String string) {
		 
		if(StringUtils.isBlank(string)){
			return null;
		}
		
		string = string.trim();
		 
		if(string.length()<19){
			return LocalDateTime.parse(StringUtils.rightPad(string, 19, "0"), LocalDateTimeFormatters.FORMATTER_YYYY_MM_DD_HH_MM_SS_19);
		}else if(string.length()>19) {
			// Longer text, such as a value that carries a fractional part after the seconds, is
			// cut to 19 characters before parsing.
			return LocalDateTime.parse(string.substring(0, 19), LocalDateTimeFormatters.FORMATTER_YYYY_MM_DD_HH_MM_SS_19);
		}else {
			return LocalDateTime.parse(string, LocalDateTimeFormatters.FORMATTER_YYYY_MM_DD_HH_MM_SS_19);
		}
		 
	 }
}
