/*
 * Creates DAO instances by reflection, from a class name or a Class object, using the class's
 * public no-argument constructor and casting the result to BaseDAO. Each call returns a new
 * instance, and the factory itself keeps no state.
 */
package com.vallano.eai.common.dao;

import com.vallano.eai.common.exception.ExceptionUtil;

/**
 * DAOFactory는 BaseDAO를 생성하기 위한 Factory 클래스이다.
 * 
 */
public class DAOFactory {

    /**
     * Constructor for DAOFactory.
     */
    private DAOFactory() {
    }

    /**
     * new DAOFactory instance를 생성한다.
     * 
     * @return DAOFactory
     */
    public static DAOFactory newInstance() {
        return new DAOFactory();
    }

    /**
     * DAO class를 생성한다.
     * 
     */
    public BaseDAO create(String daoClassName) throws DAOException {
        Class  daoClass = null;
        
        BaseDAO dao = null;
        try {
            // An unknown class name fails here with RECEAICDA111; only the code text is passed on,
            // without the cause.
            daoClass = Class.forName(daoClassName);
        } catch (Exception e) {            
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICDA111"));
        }

        try {
            // A class that is not a BaseDAO fails the cast inside this try, so it is reported as
            // RECEAICDA112, the same as a failed instantiation.
            dao = (BaseDAO) daoClass.newInstance();
        } catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICDA112"));
        }

        return dao;
    }

    /**
     * DAO class를 생성한다.
     * 
     */
    public BaseDAO create(Class daoClass) throws DAOException {
        BaseDAO dao = null;
        try {            
            dao = (BaseDAO) daoClass.newInstance();
        } catch (Exception e) {
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICDA112"));
        }

        return dao;
    }
}
