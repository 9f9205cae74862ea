/*
 * Mutable holder of one ordering entry that links a service category code and a service code to a
 * work stage, along with its time span, sort value and delete flag. All six values are strings, so
 * any sorting or arithmetic needs parsing by the caller. A plain string sort on ShowOrder, for
 * example, would put "10" before "9".
 */
package com.fenvolio.myzs.json;

/**
 * 服务设置项目
 */
public class UpServiceSetSortJson {
	private String SerCategoryCode;//服务大类编码
	private String SerCode;// 服务小类编码
	private String WorkStagesCode;// 工序编码
	private String WorkStagesTimeSpan;// 工序工作时长
	private String ShowOrder;// 排序值
	private String DeleFlag;//删除标志
	public UpServiceSetSortJson(){
		
	}
	/**
	 * Parameters follow the field declaration order; the no-argument constructor leaves every
	 * field null.
	 */
	public UpServiceSetSortJson(String serCategoryCode, String serCode,
			String workStagesCode, String workStagesTimeSpan, String showOrder,
			String deleFlag) {
		super();
		SerCategoryCode = serCategoryCode;
		SerCode = serCode;
		WorkStagesCode = workStagesCode;
		WorkStagesTimeSpan = workStagesTimeSpan;
		ShowOrder = showOrder;
		DeleFlag = deleFlag;
	}
	public String getSerCategoryCode() {
		return SerCategoryCode;
	}
	public void setSerCategoryCode(String serCategoryCode) {
		SerCategoryCode = serCategoryCode;
	}
	public String getSerCode() {
		return SerCode;
	}
	public void setSerCode(String serCode) {
		SerCode = serCode;
	}
	public String getWorkStagesCode() {
		return WorkStagesCode;
	}
	public void setWorkStagesCode(String workStagesCode) {
		WorkStagesCode = workStagesCode;
	}
	public String getWorkStagesTimeSpan() {
		return WorkStagesTimeSpan;
	}
	public void setWorkStagesTimeSpan(String workStagesTimeSpan) {
		WorkStagesTimeSpan = workStagesTimeSpan;
	}
	public String getShowOrder() {
		return ShowOrder;
	}
	public void setShowOrder(String showOrder) {
		ShowOrder = showOrder;
	}
	public String getDeleFlag() {
		return DeleFlag;
	}
	public void setDeleFlag(String deleFlag) {
		DeleFlag = deleFlag;
	}
	
	/**
	 * Labels the text "Account", separates the last two fields with " , ", and ends with two
	 * newlines, so printed entries are split by a blank line.
	 */
	@Override
	public String toString() {
		return "Account [SerCategoryCode=" + SerCategoryCode + ", SerCode=" + SerCode + ", WorkStagesCode=" + WorkStagesCode + ", WorkStagesTimeSpan=" + WorkStagesTimeSpan
				+ ",ShowOrder=" + ShowOrder + " , DeleFlag=" + DeleFlag +"  ]\n\n";
	}
	 
}
