package com.vallano.eai.data;

import java.util.stream.Stream;

import org.springframework.data.domain.Sort;

/**
 * JavaBeans 기반 ORM 개발 시 
 * Complete 표준 ORM의 JPA의 Repository의 설계 및 구조를 참조한 DataService interface를 추가 정의
 * @see #com.vallano.eai.data.DataService
 *
 */
public interface DataLoaderRepository<T> {

	/**
	 * Loads all entity. If no result is found an empty {@code Stream} will be returned.
	 * 
	 * @return a {@code Stream} wrapping the results. Never {@literal null}.
	 */
	Stream<T> loadAll();
	
	/**
	 * Loads all entities using the given {@link Sort}.
	 * 
	 * @param sort can be {@literal null}.
	 * @return a {@code Stream} wrapping the results. Never {@literal null}.
	 */
	Stream<T> loadAll(Sort sort);
	
}
