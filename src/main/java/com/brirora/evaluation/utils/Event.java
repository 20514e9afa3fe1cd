/*
 * Holds two int positions, a group position and a child position, each read and written through a
 * plain getter and setter.
 */
package com.brirora.evaluation.utils;

public class Event {
	private int childPosition;
	private int groupPosition;

	public int getgroupPosition() {
		return groupPosition;
	}
	public void setgroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}
	public int getchildPosition() {
		return childPosition;
	}
	public void setchildPosition(int childPosition) {
		this.childPosition = childPosition;
	}
}
