/*
 * Holds a named property group with an optional description and its key/value pairs. The pairs
 * live in one Properties map that is created once and never replaced. setProperty and addProperty
 * share the same rule that a null value removes the key. getProperties hands out that live map, so
 * changes made through it show up in getProperty and keys.
 */
package com.vallano.eai.common.property;

import java.io.Serializable;
import java.util.Properties;

/**
 * 속성 그룹(TSEAICM02)과 그 속성들(TSEAICM03)을 담는 VO.
 */
public class PropGroupVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String description;

    /**
     * Final, so anyone who holds the result of getProperties keeps seeing the same object as this
     * group.
     */
    private final Properties properties = new Properties();

    public PropGroupVO() {
    }

    public PropGroupVO(String name) {
        this.name = name;
    }

    public PropGroupVO(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Same as setProperty, so a null value removes the key instead of adding it.
     */
    public void addProperty(String key, String value) {
        setProperty(key, value);
    }

    /** A null value removes the key (Properties holds no nulls). */
    public void setProperty(String key, String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /**
     * Returns the internal map itself, so writes through it change this group.
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Built from stringPropertyNames, so only entries with String keys and values count, and the
     * order is not fixed.
     */
    public String[] keys() {
        return properties.stringPropertyNames().toArray(new String[0]);
    }

    /**
     * Example: group "ALL" holding A=1 gives "ALL{A=1}".
     */
    public String toString() {
        return name + properties;
    }
}
