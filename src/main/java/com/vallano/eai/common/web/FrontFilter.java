/*
 * Servlet filter that keeps a static count of the requests currently passing through the chain,
 * readable through count().
 */
package com.vallano.eai.common.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * 현재 처리 중인 요청 개수 측정
 * 
 */
public class FrontFilter implements Filter {
	
	private FilterConfig config;
	private static int count = 0;

	
	public void destroy() {
		
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		
		try{
			increase();
			
			chain.doFilter(request, response);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e.getMessage());		
		} finally {
			// Placed in finally so the count drops even when the chain throws. The exception
			// reaches the caller as a ServletException carrying only its message.
			descrease();
		}
	}
	
	public void init(FilterConfig config) throws ServletException {
		this.config = config;
	}

	
	private synchronized void increase() {
		++count;
	}

	private synchronized void descrease() {
		--count;
	}
	
	public static int count(){
		return count;
	}
}
