package com.vallano.eai.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Copies of cached messages and value objects, and bean property reads by name.
 */
public class ObjectUtil {

	/**
	 * The classes that the program's own serialized messages and agent commands hold: its own and the JDK strings,
	 * numbers and collections in them; any other class is refused before it is built.
	 */
	public static final ObjectInputFilter PROGRAM_CLASSES = ObjectInputFilter.Config
			.createFilter("com.vallano.eai.**;java.lang.*;java.util.*;!*");

	/** An object that the program serialized (a queued EAIMessage), read through {@link #PROGRAM_CLASSES}. */
	public static Object readProgramObject(byte[] bytes) throws IOException, ClassNotFoundException {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			in.setObjectInputFilter(PROGRAM_CLASSES);
			return in.readObject();
		}
	}

	/**
	 * A deep copy made by serializing the object and reading it back, so nothing of the copy is
	 * shared with the original (the object graph must be Serializable); null gives null.
	 */
	public static Object deepCopy(Object source) throws IOException {
		if (source == null) return null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(source);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			return in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException("deep copy: class of the copy not found", e);
		}
	}

	/** The value of a bean property (or Map entry), by name; nested names as "a.b". */
	public static Object getProperty(Object bean, String name) throws Exception {
		return PropertyUtils.getProperty(bean, name);
	}
}
