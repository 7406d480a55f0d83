/*
 * JPA attribute converter that stores a LocalDateTime as 14 digits of year through second and
 * reads such text back. Fractions of a second are dropped on write.
 */
package com.vallano.eai.data.converter;

import java.time.LocalDateTime;

import javax.persistence.AttributeConverter;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class LocalDateTimeToStringConverter14 implements AttributeConverter<LocalDateTime, String> {
 
	 @Override
	 public String convertToDatabaseColumn(LocalDateTime localDateTime) {
		if(localDateTime == null){
			return null;
		}
		return localDateTime.format(LocalDateTimeFormatters.FORMATTER_YYYYMMDDHHMMSS_14);
	 }
 
	 @Override
	 public LocalDateTime convertToEntityAttribute(String string) {
		 
		if(StringUtils.isBlank(string)){
			return null;
		}
		
		string = string.trim();
		
		// Short text is zero-padded, so 12 digits read with 00 seconds. Longer text is cut to 14
		// characters, dropping fraction digits such as those of a 17-digit value.
		if(string.length()<14){
			return LocalDateTime.parse(StringUtils.rightPad(string, 14, "0"), LocalDateTimeFormatters.FORMATTER_YYYYMMDDHHMMSS_14);
		}else if(string.length()>14) {
			return LocalDateTime.parse(string.substring(0, 14), LocalDateTimeFormatters.FORMATTER_YYYYMMDDHHMMSS_14);
		}else {
			return LocalDateTime.parse(string, LocalDateTimeFormatters.FORMATTER_YYYYMMDDHHMMSS_14);
		}
		 
	 }
}
