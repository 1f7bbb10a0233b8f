/*
 * Pairs one evaluated instance with whether the check passed for it; PLMCheckResult keeps these
 * pairs and counts them by status.
 */
package com.lanvebex.knowledge_expert;

import com.lanvebex.knowledge_itfs.IKweInstance;

class PLMCheckUplet
{
	private IKweInstance _Instance;
	private boolean _Status;
	public PLMCheckUplet(IKweInstance  object,boolean status)
	{
		
		_Instance = object;
		_Status = status;
		
		
	}
	public void set_Status(boolean _Status)
	{
		this._Status = _Status;
	}
	public boolean get_Status()
	{
		return _Status;
	}
	
	@Override
	public String toString()
	{
		return "Uplet Object Id "+ _Instance.toString() + " Status " + _Status;
	}
}
