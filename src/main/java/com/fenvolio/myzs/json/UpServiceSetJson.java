/*
 * Mutable holder of one setting entry: four string fields giving its type, code, name and value,
 * exposed through plain getters and setters. The no-argument constructor leaves all four fields
 * null.
 */
package com.fenvolio.myzs.json;

/**
 * 服务设置项目
 */
public class UpServiceSetJson {
	
	private String ParaType;//参数小类编码
	private String ParaCode;// 参数编码
	private String ParaName;// 参数名称
	private String Value;// 值
	
	public UpServiceSetJson(){
		
	}
	
	/**
	 * Arguments are assigned to the fields in the same order they are declared.
	 */
	public UpServiceSetJson(String paraType, String paraCode, String paraName,
			String value) {
		super();
		ParaType = paraType;
		ParaCode = paraCode;
		ParaName = paraName;
		Value = value;
	}
	public String getParaType() {
		return ParaType;
	}
	public void setParaType(String paraType) {
		ParaType = paraType;
	}
	public String getParaCode() {
		return ParaCode;
	}
	public void setParaCode(String paraCode) {
		ParaCode = paraCode;
	}
	public String getParaName() {
		return ParaName;
	}
	public void setParaName(String paraName) {
		ParaName = paraName;
	}
	public String getValue() {
		return Value;
	}
	public void setValue(String value) {
		Value = value;
	}
	
	/**
	 * The text starts with the label "Account" and ends in two newlines; null fields appear as
	 * "null".
	 */
	@Override
	public String toString() {
		return "Account [ParaType=" + ParaType + ", ParaCode=" + ParaCode + ", ParaName=" + ParaName + ", Value=" + Value
				+ "]\n\n";
	}
	 

	
	
}
