/*
 * Streams entities by delegating both loadAll variants to a DataLoaderRepository that Spring
 * injects through the setter. The setter must have run before any loadAll call. The sorted variant
 * passes the Sort through unchanged, so ordering is whatever that repository applies.
 */
package com.vallano.eai.data.jpa;

import com.vallano.eai.data.DataLoader;
import com.vallano.eai.data.DataLoaderRepository;

import java.io.Serializable;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;

public abstract class AbstractDataLoader<T, I extends Serializable, R extends BaseRepository<T, I>> 
	extends AbstractDataService<T, I, R> 
	implements DataLoader<T, I> {
	
	protected DataLoaderRepository<T> dataLoaderRepository;
	
	@Override
	public Stream<T> loadAll() {
		return dataLoaderRepository.loadAll();
	}
	
	@Override
	public Stream<T> loadAll(Sort sort) {
		return dataLoaderRepository.loadAll(sort);
	}
	
	@Autowired
	public void setDataLoaderRepository(DataLoaderRepository<T> dataLoaderRepository) {
		this.dataLoaderRepository = dataLoaderRepository;
	}

}
