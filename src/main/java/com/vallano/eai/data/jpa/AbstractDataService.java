/*
 * Implements each DataService operation by passing it unchanged to the repository that Spring
 * injects through setRepository, so a subclass only has to fix the entity, id and repository
 * types. No method adds checks, conversions or transactions of its own: results, empty Optionals
 * and exceptions all come straight from the repository.
 */
package com.vallano.eai.data.jpa;

import com.vallano.eai.data.DataService;

import java.io.Serializable;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

/**
 * Base of the JPA data services: every DataService method is served by the injected typed repository.
 */
public abstract class AbstractDataService<T, I extends Serializable, R extends BaseRepository<T, I>>
	implements DataService<T, I> {

	protected R repository;

	/**
	 * Setter injection: until Spring calls this, repository is null and every method below fails
	 * with a NullPointerException.
	 */
	@Autowired
	public void setRepository(R repository) {
		this.repository = repository;
	}

	public R getRepository() {
		return repository;
	}

	@Override
	public <S extends T> S save(S entity) {
		return repository.save(entity);
	}

	@Override
	public <S extends T> List<S> saveAll(Iterable<S> entities) {
		return repository.saveAll(entities);
	}

	@Override
	public Optional<T> findById(I id) {
		return repository.findById(id);
	}

	@Override
	public boolean existsById(I id) {
		return repository.existsById(id);
	}

	@Override
	public List<T> findAll() {
		return repository.findAll();
	}

	@Override
	public List<T> findAll(Sort sort) {
		return repository.findAll(sort);
	}

	@Override
	public Page<T> findAll(Pageable pageable) {
		return repository.findAll(pageable);
	}

	@Override
	public List<T> findAll(Example<T> example) {
		return repository.findAll(example);
	}

	@Override
	public List<T> findAll(Example<T> example, Sort sort) {
		return repository.findAll(example, sort);
	}

	@Override
	public Page<T> findAll(Example<T> example, Pageable pageable) {
		return repository.findAll(example, pageable);
	}

	@Override
	public List<T> findAllById(Iterable<I> ids) {
		return repository.findAllById(ids);
	}

	@Override
	public long count() {
		return repository.count();
	}

	@Override
	public void deleteById(I id) {
		repository.deleteById(id);
	}

	@Override
	public void delete(T entity) {
		repository.delete(entity);
	}

	@Override
	public void deleteAll(Iterable<? extends T> entities) {
		repository.deleteAll(entities);
	}

	/**
	 * Unlike findById, there is no Optional here, so whatever the repository does for a missing id
	 * reaches the caller as is.
	 */
	@Override
	public T getById(I id) {
		return repository.getById(id);
	}
}
