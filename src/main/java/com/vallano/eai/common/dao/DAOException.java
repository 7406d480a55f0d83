package com.vallano.eai.common.dao;

/**
 * DAOException는 DAO에서 발생되는 Exception에 대한 정의용 클래스이다
 * 
 */
public class DAOException extends Exception {

    /**
     * This field shadows the message in Throwable, and getMessage and toString return it instead.
     */
    String message;

    /**
     * Constructor for DAOException.
     */
    public DAOException() {
        // This constructor leaves the message field null, so getMessage returns null even though
        // the superclass was given a text.
        super("DAOException is occured.");        
    }

    /**
     * Constructor for DAOException.
     * @param msg
     */
    public DAOException(String msg) {
        super(msg);
        message = msg;
    }

    /**
     * Constructor for DAOException.
     * @param msg
     * @param cause
     */
    public DAOException(String msg, Throwable cause) {
        super(msg, cause);
        message = msg;
    }

    /**
     * Constructor for DAOException.
     * @param cause
     */
    public DAOException(Throwable cause) {
        super(cause);
        // Throws NullPointerException if cause is null.
        message = cause.getMessage();
    }

    /* (non-Javadoc)
     * @see java.lang.Throwable#getMessage()
     */
    @Override
    public String getMessage() {
        return message;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        String s = getClass().getName();

        return (message != null) ? (s + ": " + message) : s;
    }

}
