package com.vallano.eai.data;

/**
 * JavaBeans 기반의 ORM 개발 시 별도로 Table의 설계 및 구조상으로 기본 Interface인 CRUD를 Insert 전용으로만
 * 사용하고자 할 때 별도의 Interface를 추가로 정의하기 위해 사용
 *
 */
public interface DataLogger<T, I> extends DataService<T, I> {
	
	/**
	 * Log an entity. 
	 * 
	 * @param entity must not be {@literal null}.	
	 */
	<S extends T> S log(S entity);

}
