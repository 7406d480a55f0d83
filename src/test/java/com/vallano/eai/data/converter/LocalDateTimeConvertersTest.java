package com.vallano.eai.data.converter;

import static org.junit.Assert.assertEquals;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;

import javax.persistence.AttributeConverter;

import org.junit.Test;

public class LocalDateTimeConvertersTest {

	private static final LocalDateTime T = LocalDateTime.of(2024, 3, 9, 14, 5, 27, 123_000_000);

	private static void roundTrip(AttributeConverter<LocalDateTime, String> c, String column, LocalDateTime back) {
		assertEquals(column, c.convertToDatabaseColumn(T));
		assertEquals(back, c.convertToEntityAttribute(column));
	}

	@Test
	public void eachFormatWritesAndReadsBack() {
		roundTrip(new LocalDateTimeToStringConverter12(), "202403091405", LocalDateTime.of(2024, 3, 9, 14, 5));
		roundTrip(new LocalDateTimeToStringConverter14(), "20240309140527", LocalDateTime.of(2024, 3, 9, 14, 5, 27));
		roundTrip(new LocalDateTimeToStringConverter16(), "2024030914052712", LocalDateTime.of(2024, 3, 9, 14, 5, 27, 120_000_000));
		roundTrip(new LocalDateTimeToStringConverter17(), "20240309140527123", T);
		roundTrip(new LocalDateTimeToStringConverter19(), "2024-03-09 14:05:27", LocalDateTime.of(2024, 3, 9, 14, 5, 27));
	}

	@Test
	public void shortValuesArePaddedAndLongOnesCut() {
		assertEquals(LocalDateTime.of(2024, 3, 9, 0, 0), new LocalDateTimeToStringConverter14().convertToEntityAttribute(" 20240309 "));
		assertEquals(LocalDateTime.of(2024, 3, 9, 14, 5), new LocalDateTimeToStringConverter12().convertToEntityAttribute("20240309140527"));
		assertEquals(null, new LocalDateTimeToStringConverter17().convertToEntityAttribute("   "));
	}

	@Test(expected = DateTimeParseException.class)
	public void badValueIsRejected() {
		new LocalDateTimeToStringConverter14().convertToEntityAttribute("20241345250000");
	}
}
