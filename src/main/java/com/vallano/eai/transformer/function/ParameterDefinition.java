package com.vallano.eai.transformer.function;

/**
 * One parameter of a registered function (TSEAITR08 row): the function it belongs to, its name,
 * description, data type id and position.
 */
public class ParameterDefinition {
	private String functionName;
	private String name;
	private String description;
	private int typeId;
	/**
	 * Both ints stay 0 until they are set, so an unset typeId or seqNo reads as 0.
	 */
	private int seqNo;

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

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

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(int seqNo) {
		this.seqNo = seqNo;
	}

	/**
	 * The description is left out of this text.
	 */
	public String toString() {
		return "ParameterDefinition[ functionName=" + functionName + ", name=" + name + ", typeId=" + typeId
				+ ", seqNo=" + seqNo + " ]";
	}
}
