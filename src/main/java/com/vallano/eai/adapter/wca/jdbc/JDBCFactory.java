/*
 * Builds BaseJDBC subclasses by reflection, from a class name or a Class, through their
 * no-argument constructors. Every failure is reported as a JDBCException.
 */
package com.vallano.eai.adapter.wca.jdbc;

public class JDBCFactory {

	/**
	 * The constructor is private, so instances come only from newInstance.
	 */
	private JDBCFactory() {}

	public static JDBCFactory newInstance() {
		return new JDBCFactory();
	}
	/**	 
	 *  where, jdbcClassName is the fully qualified name of the target class.
	 * 
	 */
	public BaseJDBC create(String jdbcClassName) throws JDBCException {
		Class wrapperClass = null;
		BaseJDBC wrapper = null;
		try {
			wrapperClass = Class.forName(jdbcClassName);
		} catch (Exception e) {
			throw new JDBCException("Cannot find the DAO Class. - " + jdbcClassName);
		}

		// If the class is not a BaseJDBC, the failed cast is caught here and reported as a
		// creation failure.
		try {
			wrapper = (BaseJDBC)wrapperClass.newInstance();
		} catch (Exception e) {
			throw new JDBCException("Cannot create a instance of class. - " + e.getMessage());
		}
		
		return wrapper;
	}


	/**
	 *   Dynamic loading에 의해 생성한 객체를 Return한다. <br>
	 */
	public BaseJDBC create(Class daoClass) throws JDBCException {
		BaseJDBC wrapper = null;
		
		try {
			wrapper = (BaseJDBC)daoClass.newInstance();
		} catch (Exception e) {
			throw new JDBCException("Cannot create a instance of class. - " + e.getMessage());
		}
		
		return wrapper;
	}

}
