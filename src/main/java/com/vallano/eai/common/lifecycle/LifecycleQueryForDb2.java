package com.vallano.eai.common.lifecycle;

/**
 * Lifecycle Query 정보를 담고 있는 DB2용 구현 interface
 * 
 * TODO: 응답 DB별로 추가해주어야 한다.
 */
public interface LifecycleQueryForDb2 extends LifecycleQuery {
}
