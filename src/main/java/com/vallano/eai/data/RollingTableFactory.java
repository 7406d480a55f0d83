/*
 * Picks and instantiates a day-of-week variant of an entity class. A millisecond timestamp becomes
 * a day number from 1 to 7, which is zero-padded to two digits and appended to a parent class
 * name, and that class is then loaded by reflection. As a prototype-scoped FactoryBean,
 * getObject() runs this with the time and parent set by the two-argument constructor.
 */
package com.vallano.eai.data;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalField;
import java.time.temporal.WeekFields;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class RollingTableFactory implements FactoryBean<RollingTable> {
	private long time;
	private Class<?> rollingTableParent;
	
	public RollingTableFactory() {
	}
	
	public RollingTableFactory(Class<?> clazz, long time) {
		this.rollingTableParent = clazz;
		this.time = time;
	}
	
	@Override
	public RollingTable getObject() throws Exception {
		return getObject(this.time, this.rollingTableParent);
	}

	@Override
	public Class<RollingTable> getObjectType() {
		return RollingTable.class;
	}

	public RollingTable getObject(long time, Class<?> parent) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		int tableNumber = getDayOfWeekNum(time);
		Class<?> clazz = getObjectType(tableNumber, parent);
		// The loaded class needs an accessible no-argument constructor, and the cast fails unless
		// it implements RollingTable.
		return (RollingTable)clazz.newInstance();
	}
	// Day of week under Korean week rules (Sunday = 1 ... Saturday = 7)
	private int getDayOfWeekNum(long time) {
		Instant instant = Instant.ofEpochMilli(time);
		// The JVM default zone decides the day, so hosts in different zones can pick different
		// tables for one timestamp.
		ZonedDateTime zdt = ZonedDateTime.ofInstant(instant, ZoneId.systemDefault());
		TemporalField filedISO = WeekFields.of(Locale.KOREA).dayOfWeek();
		return zdt.getDayOfWeek().get(filedISO);
	}
	
	public Class<?> getObjectType(int tableNumber, Class<?> parent) throws ClassNotFoundException {
		// For example, parent a.b.EaiI001 on day 2 loads a.b.EaiI00102, and Class.forName throws
		// ClassNotFoundException if no class has that name.
		String className = parent.getName() + StringUtils.leftPad(String.valueOf(tableNumber), 2, '0');
		return Class.forName(className);
	}

}
