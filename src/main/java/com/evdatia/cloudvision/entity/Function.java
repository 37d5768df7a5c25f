/*
 * Plain holder for one app function entry: its key, name, icon name, ordinal, state string and
 * numeric type, read and written only through getters and setters.
 */
package com.evdatia.cloudvision.entity;

/**
 * No constructor is declared, so instances start with 0 and null fields until the setters run.
 */
public class Function {

private int systemId; // 主键
private String functionName; //功能名称
private String functionIconName; //功能图片
private int functionNo; //功能序号
private String state; //功能状态
private int type;//功能类型

public int getSystemId() {
	return systemId;
}
public void setSystemId(int systemId) {
	this.systemId = systemId;
}
public String getFunctionName() {
	return functionName;
}
public void setFunctionName(String functionName) {
	this.functionName = functionName;
}
public String getFunctionIconName() {
	return functionIconName;
}
public void setFunctionIconName(String functionIconName) {
	this.functionIconName = functionIconName;
}
public int getFunctionNo() {
	return functionNo;
}
public void setFunctionNo(int functionNo) {
	this.functionNo = functionNo;
}
public String getState() {
	return state;
}
public void setState(String state) {
	this.state = state;
}
public int getType() {
	return type;
}
public void setType(int type) {
	this.type = type;
}


}
