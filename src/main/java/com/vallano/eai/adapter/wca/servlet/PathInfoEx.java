/*
 * Holds public string constants for paths inside the web application: shared CSS, image and script
 * locations, four request paths ending in .do, the JSP pages listed after each of them, and an
 * error page. It has no state or methods, and other code reads the constants directly.
 */
package com.vallano.eai.adapter.wca.servlet;

public class PathInfoEx 
{
    public static final String		CSS_FILE						= "/common/css/common.css";
    public static final String		IMAGE_PATH					= "/common/image";
    public static final String		JS_PATH						= "/common/js";
    
	/**
	 * Each .do path is followed by the JSP pages with the same LU prefix; host, group and info
	 * each have a list, an insert and an update page.
	 */
	public static final String 		P_LU_HOST_SERVLET 			= "/LUHostServletEx.do";
	public static final String		P_LU_HOST_LIST				= "/management/sna/luhost_list_ex.jsp";
	public static final String		P_LU_HOST_INSERT			= "/management/sna/luhost_insert_ex.jsp";
	public static final String 		P_LU_HOST_UPDATE			= "/management/sna/luhost_update_ex.jsp";
	
	public static final String 		P_LU_GROUP_SERVLET 			= "/LUGroupServletEx.do";
	public static final String		P_LU_GROUP_LIST				= "/management/sna/lugroup_list_ex.jsp";
	public static final String		P_LU_GROUP_INSERT			= "/management/sna/lugroup_insert_ex.jsp";
	public static final String 		P_LU_GROUP_UPDATE			= "/management/sna/lugroup_update_ex.jsp";
	
	public static final String 		P_LU_INFO_SERVLET 			= "/LUInfoServletEx.do";
	public static final String		P_LU_INFO_LIST				= "/management/sna/luinfo_list_ex.jsp";
	public static final String		P_LU_INFO_INSERT			= "/management/sna/luinfo_insert_ex.jsp";
	public static final String 		P_LU_INFO_UPDATE			= "/management/sna/luinfo_update_ex.jsp";
	
	/**
	 * The register path has a single page instead of a list, insert and update set.
	 */
	public static final String 		P_LU_REGISTER_SERVLET 		= "/LURegisterServlet.do";
	public static final String		P_LU_REGISTER				= "/management/sna/lu_register.jsp";
	
	public static final String		P_ERROR						= "/common/errors/errorDisplay.jsp";

}
