/*
 * Contract for one HTTP adapter type: process a servlet request for a named adapter group and
 * adapter.
 */
package com.vallano.eai.adapter.http.dynamic;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface HttpAdapterService {
	public void service(String adptGrpName, String adptName, HttpServletRequest request, HttpServletResponse response);

}
