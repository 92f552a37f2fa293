/*
 * Abstract, empty serializable base type with its own fixed serialVersionUID.
 */
package com.raldalio.cargo.bean;

import java.io.Serializable;

public abstract class BaseBean implements Serializable{
	private static final long serialVersionUID = 6735746897961520483L;
}
