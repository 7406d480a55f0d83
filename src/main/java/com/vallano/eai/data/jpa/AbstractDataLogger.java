/*
 * Logs an entity by saving it through the inherited repository, returning the saved instance,
 * which may be a different object.
 */
package com.vallano.eai.data.jpa;

import com.vallano.eai.data.DataLogger;

import java.io.Serializable;

public abstract class AbstractDataLogger<T, I extends Serializable, R extends BaseRepository<T, I>>
	extends AbstractDataService<T, I, R>
	implements DataLogger<T, I> {

	@Override
	public <S extends T> S log(S entity) {
		return repository.save(entity);
	}

}
