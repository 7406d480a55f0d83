/*
 * Mutable record of one function definition as produced by the DAO layer. It holds the name, the
 * description, the return and function type ids, the class name implementing the function, and an
 * ordered list of ParameterDefinition entries. It extends LoadingUnit, and FunctionManager stores
 * these objects keyed by function name. Parameters keep insertion order and are addressed by
 * zero-based index.
 */
package com.vallano.eai.transformer.function;

import com.vallano.eai.transformer.dao.LoadingUnit;

import java.util.ArrayList;
import java.util.List;

public class FunctionDefinition extends LoadingUnit {
	private String name;
	private String description;
	
	private int returnTypeId;
	private int functionTypeId;
	private String functionClass;
	
	/**
	 * Raw list of ParameterDefinition objects. getParameterList hands out this live list, so
	 * anything added through it that is not a ParameterDefinition makes getParameter and
	 * removeParameter throw ClassCastException.
	 */
	private List parameterList = new ArrayList();
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getReturnTypeId() {
		return returnTypeId;
	}
	public void setReturnTypeId(int returnTypeId) {
		this.returnTypeId = returnTypeId;
	}
	public int getFunctionTypeId() {
		return functionTypeId;
	}
	public void setFunctionTypeId(int functionTypeId) {
		this.functionTypeId = functionTypeId;
	}
	public String getFunctionClass() {
		return functionClass;
	}
	public void setFunctionClass(String functionClass) {
		this.functionClass = functionClass;
	}

	public List getParameterList() {
		return parameterList;
	}

	public void addParameter(ParameterDefinition parameter) {
		parameterList.add(parameter);
	}
	public int getParameterCount() {
		return parameterList.size();
	}
	public ParameterDefinition getParameter(int index) {
		return (ParameterDefinition) this.parameterList.get(index);
	}
	/**
	 * Removing an entry shifts every later parameter down by one position. Any index outside
	 * 0..count-1 throws IndexOutOfBoundsException.
	 */
	public ParameterDefinition removeParameter(int index) {
		return (ParameterDefinition) this.parameterList.remove(index);
	}


	/**
	 * The parameter list is printed through each element's own toString.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("FunctionDefinition[ ");
		sb.append("name=") .append(name);
		sb.append(", description=") .append(description);
		sb.append(", returnTypeId=") .append(returnTypeId);
		sb.append(", functionTypeId=") .append(functionTypeId);
		sb.append(", functionClass=") .append(functionClass);
		sb.append(", parameterList=") .append(parameterList);
		sb.append(" ]");
		return sb.toString();
	}
	
}
