package com.pelsavio.isux.gui.administration;

/**
 * Assistance class for storing operating result.
 * 
 */
public class LicenseResultBean {
	
	/**
	 * Bit position derived by License from a native result value, 0 until set.
	 */
	int result;
	
	public void setResult(int result)
	{
		this.result = result;
	}
	
	public int getResult()
	{
		return result;
	}
	
}
