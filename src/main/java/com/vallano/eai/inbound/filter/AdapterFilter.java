/*
 * Contract for a message filter: it receives adapter identity, then transforms request and
 * response messages.
 */
package com.vallano.eai.inbound.filter;

public interface AdapterFilter {
	void setAdapterInfo(String adapterGroupName, String adapterName);
	Object requestPerform(Object message) throws AdapterFilterException;
	Object responsePerform(Object message) throws AdapterFilterException;
}
