/*
 * Holds an exam's name and its years as a plain mutable bean; the list is stored and returned as
 * the same object.
 */
package com.quanevio.apps.seventhousand;

import java.util.ArrayList;

public class ExamType {
	private String examName;
	private ArrayList<Integer> examYear;
	
	public String getExamName() {
		return examName;
	}
	
	public void setExamName(String examName) {
		this.examName = examName;
	}
	
	public ArrayList<Integer> getExamYear() {
		return examYear;
	}
	
	public void setExamYear(ArrayList<Integer> examYear) {
		this.examYear = examYear;
	}
}
