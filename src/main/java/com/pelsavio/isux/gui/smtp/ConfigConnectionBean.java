/*
 * Holds an int method value plus one string list, reached through the StringVectorInsideBean index
 * methods.
 */
package com.pelsavio.isux.gui.smtp;

import com.pelsavio.isux.gui.shared.StringVectorInsideBean;

import java.util.Vector;

public class ConfigConnectionBean implements StringVectorInsideBean
{

	private int method;
	private Vector list = new Vector();
	/**
	 * Only index 0 exists and aliases list, so other indexes throw ArrayIndexOutOfBoundsException;
	 * the row form also throws when row exceeds the list size.
	 */
	private Vector[] internalIndex = new Vector[1];

	public ConfigConnectionBean()
	{
		internalIndex[0] = list;
	}

	public void setMethod(int method)
	{
		this.method = method;
	}

	public int getMethod()
	{
		return this.method;
	}

	public void addStringToVector(int index, String item)
	{
		internalIndex[index].add(item);
	}

	public Vector getStringVector(int index)
	{
		return internalIndex[index];
	}

	public void addStringToVector(int index, int row, String value)
	{
		internalIndex[index].add(row, value);
	}
}
