/*
 * Shared MapStruct settings: Spring-bean mappers, unmapped targets ignored, QualifiedMappers
 * available for conversions.
 */
package com.vallano.eai.data.mapper;

import org.mapstruct.MapperConfig;
import org.mapstruct.ReportingPolicy;

@MapperConfig(componentModel = "spring",
unmappedTargetPolicy = ReportingPolicy.IGNORE,
uses = QualifiedMappers.class)
public interface BaseMapperConfig {

}
