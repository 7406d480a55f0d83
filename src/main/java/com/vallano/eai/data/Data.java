package com.vallano.eai.data;

/**
 * JavaBeans가 Modeling 및 DB 한 Layer로 게발 시 명확히 구분 하기 위한 Marker로 사용하기 위한 Interface 
 *
 */
public interface Data {

}
