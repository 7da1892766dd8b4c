/*
 * Holds a single list of domain strings behind the StringVectorInsideBean index methods.
 */
package com.pelsavio.isux.gui.smtp;

import com.pelsavio.isux.gui.shared.StringVectorInsideBean;

import java.util.Vector;

public class ConfigIncomingMailBean implements StringVectorInsideBean 
{
	private Vector domain = new Vector();
	/**
	 * Only index 0 exists and aliases domain; other indexes throw ArrayIndexOutOfBoundsException.
	 */
	private Vector[] internalIndex = new Vector[1];

	public ConfigIncomingMailBean()
	{
		internalIndex[0] = domain;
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
