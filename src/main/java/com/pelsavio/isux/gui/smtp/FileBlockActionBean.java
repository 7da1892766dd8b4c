/*
 * Holds three int action codes for the file-blocking page; FileBlockAction fills them, and
 * commitData writes only firstAction, to type_filter general_first_action.
 */
package com.pelsavio.isux.gui.smtp;

public class FileBlockActionBean
{
	private int firstAction;
	private int unsafeMsgAction;
	private int malformMsgAction;

	public void setFirstAction(int action)
	{
		this.firstAction = action;
	}

	public void setUnsafeMsgAction(int action)
	{
		this.unsafeMsgAction = action;
	}

	public void setMalformMsgAction(int action)
	{
		this.malformMsgAction = action;
	}

	public int getFirstAction()
	{
		return this.firstAction;
	}

	public int getUnsafeMsgAction()
	{
		return this.unsafeMsgAction;
	}

	public int getMalformMsgAction()
	{
		return this.malformMsgAction;
	}
}
