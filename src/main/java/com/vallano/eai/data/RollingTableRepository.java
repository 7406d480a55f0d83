package com.vallano.eai.data;

import java.util.Optional;

/**
 * Looks up by id in the table of the given concrete weekday entity class.
 */
public interface RollingTableRepository<T extends RollingTable, I> {
	/**
	 * Retrieves an entity by its id.
	 * 
	 * @param id must not be {@literal null}.
	 * @return the entity with the given id or an empty {@link Optional} if none found
	 * @throws IllegalArgumentException if {@code id} is {@literal null}.
	 */
	<S extends T> Optional<T> findById(Class<S> entityClass, I id);

}
