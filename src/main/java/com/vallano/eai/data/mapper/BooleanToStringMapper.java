/*
 * MapStruct qualifier selecting the boolean-to-"1"/"0" method; class retention suffices for
 * compile-time processing.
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
public @interface BooleanToStringMapper {

}
