/*
 * Qualified conversion helpers that MapStruct mappers can select by annotation. Each conversion is
 * a default method, so the implementing bean needs no code.
 */
package com.vallano.eai.data.mapper;

import org.mapstruct.Mapper;
import org.mapstruct.ReportingPolicy;

@Mapper(componentModel = "spring", unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface QualifiedMappers {
    
    // --String--------------------------------------------------------------------------
    @StringTrimMapper
    default String trim(String value) {
    	// Null stays null instead of throwing.
    	return value == null ? null : value.trim();
    }
    
    // --Boolean--------------------------------------------------------------------------
    @StringToBooleanMapper
    default Boolean toBoolean(String value) {
        // Only exactly "1" is true; null, " 1" and "true" give false, and null is never returned.
        return "1".equals(value);
    }

    @BooleanToStringMapper
    default String toString(boolean b) {
        // Takes a primitive, so the result is always "1" or "0".
        return b ? "1" : "0";
    }
}
