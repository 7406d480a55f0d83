/*
 * Spring bean exposing QualifiedMappers' default methods unchanged, for injection into mappers.
 */
package com.vallano.eai.data.mapper;

import org.springframework.stereotype.Component;

@Component
public class QualifiedMappersImpl implements QualifiedMappers {

}
