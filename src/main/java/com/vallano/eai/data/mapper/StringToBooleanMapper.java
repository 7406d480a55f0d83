/*
 * MapStruct qualifier selecting the String-to-Boolean method, where only "1" maps to true.
 */
package com.vallano.eai.data.mapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.mapstruct.Qualifier;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
@Qualifier
public @interface StringToBooleanMapper {

}
