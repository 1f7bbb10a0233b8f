/*
 * Extends KweSignatureWithJPO with the check's transformed body text and the modification stamp it
 * was read with. PLMCheckBuildSignature sets both after construction; this class only stores them.
 */
package com.lanvebex.knowledge_expert;

import com.lanvebex.knowledge_impls.KweSignatureWithJPO;
import com.lanvebex.knowledge_itfs.IKweSignatureArg;
import com.lanvebex.knowledge_itfs.IKweType;

public class PLMCheckSignature extends KweSignatureWithJPO 
{
	private String _user_body;
	private long _timestamp;
	public PLMCheckSignature(String name, IKweSignatureArg[] args, IKweType resolutionType)
	{
		super(name, args, resolutionType);
	}
	public void setBody(String body)
	{
		_user_body = body;
	}
	public String getBody()
	{
		return _user_body;
	}
	public long getBodyTS()
	{
		return _timestamp;
	}
	public void setTimeStamp(long time)
	{
		_timestamp = time;
	}
}
