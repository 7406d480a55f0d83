/*
 * An empty DAO: it inherits its database access from BaseDAO and adds only a logger and a
 * no-argument constructor.
 */
package com.vallano.eai.adapter;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.util.Logger;

/**
 * Adapter Configuration DAO
 *
 */
public class AdapterPropDAO extends BaseDAO implements AdapterPropQuery {

	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	/**
	 * Default 생성자
	 */
	public AdapterPropDAO(){}
}
