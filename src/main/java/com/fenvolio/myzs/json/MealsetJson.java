/*
 * Mutable holder for one project record whose five fields are all stored as strings, including the
 * count and the flag, read and written through plain getters and setters.
 */
package com.fenvolio.myzs.json;

public class MealsetJson {
	private String ProjectCode;// 项目编码
	private String ProjectName;// 项目名称
	private String ProjectType;// 项目类型
	private String TotalTimes;// 总次数
	private String DeleFlag;// 删除标志
	
	public MealsetJson(){
		
	}
	
	/**
	 * Arguments go to the fields in declaration order; the no-argument constructor leaves every
	 * field null.
	 */
	public MealsetJson(String projectCode, String projectName,
			String projectType, String totalTimes, String deleFlag) {
		super();
		ProjectCode = projectCode;
		ProjectName = projectName;
		ProjectType = projectType;
		TotalTimes = totalTimes;
		DeleFlag = deleFlag;
	}
	public String getProjectCode() {
		return ProjectCode;
	}
	public void setProjectCode(String projectCode) {
		ProjectCode = projectCode;
	}
	public String getProjectName() {
		return ProjectName;
	}
	public void setProjectName(String projectName) {
		ProjectName = projectName;
	}
	public String getProjectType() {
		return ProjectType;
	}
	public void setProjectType(String projectType) {
		ProjectType = projectType;
	}
	public String getTotalTimes() {
		return TotalTimes;
	}
	public void setTotalTimes(String totalTimes) {
		TotalTimes = totalTimes;
	}
	public String getDeleFlag() {
		return DeleFlag;
	}
	public void setDeleFlag(String deleFlag) {
		DeleFlag = deleFlag;
	}

	
	/**
	 * Labels the text "Account" and ends it with two newlines, so consecutive records print as
	 * separate blocks. Null fields print as "null".
	 */
	@Override
	public String toString() {
		return "Account [ProjectCode=" + ProjectCode + ", ProjectName=" + ProjectName + ", ProjectType=" + ProjectType + ", TotalTimes=" + TotalTimes
				+ ",DeleFlag=" + DeleFlag +" ]\n\n";
	}
	 
}
