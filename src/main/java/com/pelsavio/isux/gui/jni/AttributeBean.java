/*
 * Carries one int flag word and a Vector of values to and from the native calls. It starts as 0
 * and an empty Vector.
 */
package com.pelsavio.isux.gui.jni;

import java.util.Vector;

public class AttributeBean {
	
	private int attribute = 0;
	private Vector data = new Vector();
	
	public AttributeBean()
	{
	}
	
	public void setAttribute( int attribute )
	{
		this.attribute = attribute;
	}
	
	public void setData( Vector data )
	{
		// Keeps the caller's Vector itself, so later changes to it show through here.
		this.data = data;
	}
	
	public int getAttribute()
	{
		return attribute;
	}
	
	public Vector getData()
	{
		return data;
	}
}
