/*
 * Empty supertype required of AbstractListModel's element type.
 */
package com.pelriria.weshare.model;

public class BaseModel {

	public BaseModel() {
		
	}
	
}
