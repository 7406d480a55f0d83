/*
 * Two-way mapping contract between a value object and a Data entity.
 */
package com.vallano.eai.data.mapper;

import com.vallano.eai.data.Data;

public interface GenericMapper<V, E extends Data> {
	
	V toVo(E entity);
	
	E toEntity(V vo);
	
}
