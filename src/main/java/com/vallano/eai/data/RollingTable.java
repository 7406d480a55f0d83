package com.vallano.eai.data;

/**
 * 
 * Business data의 DB insert/update 시 요일에 따라 I/F data table을 분리할 경우 사용한다.
 * ex) EAI_I001 -> EAI_I00101 (일요일 insert/update시)
 * 					EAI_I00102 (월요일 insert/update시)
 * 
 * Entity에 적용할 때 Annotation을 이용해 가변 table명을 처리한다.
 *
 */

public interface RollingTable {

}
