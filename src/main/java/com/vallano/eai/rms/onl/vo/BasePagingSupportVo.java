/*
 * Empty concrete subclass that lets the abstract paging object be instantiated.
 */
package com.vallano.eai.rms.onl.vo;

public class BasePagingSupportVo extends AbstractPagingSupportVo {

}
