/*
 * Holds the two string lists trustDomainVector and trustIPVector and exposes them by index through
 * the StringVectorInsideBean methods.
 */
package com.pelsavio.isux.gui.smtp;

import com.pelsavio.isux.gui.shared.StringVectorInsideBean;

import java.util.Vector;

public class ConfigRelayControlBean implements StringVectorInsideBean 
{
	private Vector trustDomainVector = new Vector();
	private Vector trustIPVector = new Vector();
	/**
	 * Index 0 is trustDomainVector and 1 is trustIPVector; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private Vector[] internalIndex = new Vector[2];

	public ConfigRelayControlBean()
	{
		internalIndex[0] = trustDomainVector;
		internalIndex[1] = trustIPVector;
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
