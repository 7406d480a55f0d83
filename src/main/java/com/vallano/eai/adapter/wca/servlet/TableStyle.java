/*
 * Holds paging sizes and inline HTML row attributes that shade a row on hover and set it back to
 * white when the pointer leaves.
 */
package com.vallano.eai.adapter.wca.servlet;

public class TableStyle
{
    public static final int DISP_ROWS_COUNT = 10;

    public static final int DISP_PAGES_COUNT = 10;

    /**
     * Unlike the default variant below, this one also sets cursor:hand.
     */
    public static final String S_TR_MOUSE_OVER = "onmouseover=\"this.style.background='#F6F6F6'\" " +
                                                  "onmouseout=\"this.style.background='#FFFFFF'\" " +
                                                  "style=\"cursor:hand\"";

    public static final String S_TR_DEFAULT_MOUSE_OVER = "onmouseover=\"this.style.background='#F6F6F6'\" " +
                                                            "onmouseout=\"this.style.background='#FFFFFF'\"";
}
