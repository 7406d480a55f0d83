/*
 * Parses a procedure signature such as "name(p1 in varchar2, p2 in out varchar2)" into Parameter
 * objects and a JDBC call string with one "?" per parameter. The string constructor runs
 * parseParamString at once and only prints a parse failure, so params and command keep whatever
 * state they had reached. The no-arg constructor leaves both null until parseParamString is
 * called. commandFormat must be set before parsing, because command is built from it at the end of
 * the parse.
 */
package com.vallano.eai.adapter.db.sp;

public class StoredProcedureMapper {

	private String statement;
	private String command;
	/**
	 * Two %s slots: the procedure name, then the placeholder list from getParamString.
	 */
	private String commandFormat = "{call %s(%s)}";
	private Parameter[] params = null;

	
	public String getStatement() {
		return statement;
	}

	
	public void setStatement(String statement) {
		this.statement = statement;
	}

	
	public String getCommand() {
		return command;
	}

	
	public void setCommand(String command) {
		this.command = command;
	}

	
	public String getCommandFormat() {
		return commandFormat;
	}

	
	public void setCommandFormat(String commandFormat) {
		this.commandFormat = commandFormat;
	}

	
	public Parameter[] getParams() {
		return params;
	}

	
	public void setParams(Parameter[] params) {
		this.params = params;
	}

	
	public StoredProcedureMapper() {
	}
	
	public StoredProcedureMapper(String statement) {
		this.statement = statement;

		try {
			parseParamString(statement);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void parseParamString(String s) throws Exception {
		int sIndex = s.indexOf("(");
		int eIndex = s.indexOf(")");
		// Returns without parsing when exactly one parenthesis is found, since one index is then
		// -1 and the product is negative.
		if (sIndex * eIndex < 0)
			return;

		String pramsVal = s.substring(sIndex + 1, eIndex).trim();

		// split never returns an empty array for "()", so an empty list is mapped to no entries
		// here.
		String[] pArray = pramsVal.isEmpty() ? new String[0] : pramsVal.split(",");
		String spName = s.substring(0, sIndex);
		int paramSize = pArray.length;

		params = new Parameter[paramSize];
		
		for (int idx = 0; idx < paramSize; idx++) {
			String p = pArray[idx].trim();
			// Tokens are split on any run of whitespace, so "p1   in varchar2" gives 3 parts and
			// "p2 in out varchar2" gives 4.
			String[] pParts = p.split("\\s+");

			Parameter param = new Parameter();
			
			if(pParts.length == 3) { // IN or OUT param...
				param.setName(pParts[0].trim());
				// Any direction word other than "in", in any letter case, is treated as OUT.
				if("IN".equals(pParts[1].toUpperCase()))
					param.setType(ParamType.IN);
				else
					param.setType(ParamType.OUT);

				String typeName = pParts[2].trim();
				int type = DataType.getDataType(typeName);
				param.setDataType(type);
			}
			else if(pParts.length == 4) { // IN OUT param...
				param.setName(pParts[0].trim());
				param.setType(ParamType.INOUT);
				
				// In the four-token form the second and third tokens are not checked; the data
				// type is always the fourth token.
				String typeName = pParts[3].trim();
				int type = DataType.getDataType(typeName);
				param.setDataType(type);
			}
			else {
				// Any other token count aborts the whole parse, leaving command unchanged and
				// params only partly filled.
				throw new Exception("Invalid Param - "+p);
			}

			params[idx] = param;
		}

		String paramString = getParamString(paramSize);
		this.command = String.format(commandFormat, spName, paramString);
	}

	/**
	 * Builds pCount comma-separated placeholders, e.g. 3 gives "?, ?, ?" and 0 gives an empty
	 * string.
	 */
	private String getParamString(int pCount) {
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<pCount; i++) {
			sb.append("?");
			if(i != pCount-1)
				sb.append(", ");
		}
		return sb.toString();
	}


	/**
	 * Parses a three-parameter sample, which yields the command "{call javatest(?, ?, ?)}" with
	 * every type set to VARCHAR2.
	 */
	public static void main(String[] args) {
		String stat = "javatest( p1   in varchar2, " +
				"p2   in out varchar2, " +
				"p3 out varchar2)";

		StoredProcedureMapper mapper = new StoredProcedureMapper(stat);
		
		System.out.println("getStatement = " + mapper.getStatement());
		System.out.println("getCommand = " + mapper.getCommand());
		
		Parameter[] p = mapper.getParams();
		for(int i=0; i < p.length; i++) {
			System.out.println(i + " - " + p[i].toString());
		}
	}
}
