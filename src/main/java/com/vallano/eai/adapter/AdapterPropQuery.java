package com.vallano.eai.adapter;

/**
 * Adapter Configuration Query 정보
 * 
 *
 */
public interface AdapterPropQuery {

}
