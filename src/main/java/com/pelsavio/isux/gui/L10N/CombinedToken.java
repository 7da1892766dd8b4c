/*
 * Holds one Accept-Language entry, a language range with its q weight, and also serves as the
 * comparator that orders entries by ascending weight. Both compare and equals look only at the
 * weight, so two different ranges with the same q compare as 0 and test equal.
 */
package com.pelsavio.isux.gui.L10N;

import java.util.Comparator;

public class CombinedToken implements Comparator
{
	// private field declarations
	//
	double q_value;
	String language_range;


	// public constructor
	//
	public CombinedToken (String language_range, double q_value)
	{
		this.q_value = q_value;
		this.language_range = language_range;
	}

	// public accessors
	//
	public double getQValue()
	{
		return q_value;
	}

	public String getLanguageRange()
	{
		return language_range;
	}

	// public overriden methods
	//
	public int compare (Object x, Object y)
	{
		CombinedToken ctx = (CombinedToken)x;
		CombinedToken cty = (CombinedToken)y;

		// Ascending order, e.g. an entry with q 0.8 sorts before one with q 1.0.
		if (ctx.getQValue() > cty.getQValue())
			return 1;
		else if (ctx.getQValue() == cty.getQValue())
			return 0;
		else
			return -1;
	}

	public boolean equals (Object x)
	{

		CombinedToken ctx = (CombinedToken)x;
		if (ctx.getQValue() == this.q_value)
			return true;
		else
			return false;
	}


}
