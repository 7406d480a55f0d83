package com.vallano.eai.data;

import java.io.Serializable;
import java.util.stream.Stream;

import org.springframework.data.domain.Sort;

/**
 * 별도로 지정된 TableName이 없이  구현 Interface용으로만 사용하고자 할 때 
 * 기본 CRUD Interface와 분리하여 단일 Table 작업을 위한 용도
 *
 */
public interface DataLoader<T, I extends Serializable> extends DataService<T, I> {
	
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
