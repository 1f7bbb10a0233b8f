/*
 * Adds a result status and bulk deletion of the business objects a subclass lists to report
 * objects. The status is -1 until SetStatus is called.
 */
package com.lanvebex.knowledge_expert;

import com.matrixone.apps.domain.DomainObject;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

public abstract class PLMKWXBaseResult extends PLMKWXBaseReport 
{
	private int _Status;
	
	public PLMKWXBaseResult(Context context)
	{
		super(context);
		_Status=-1;
		
	}
	
	public void SetStatus(int iStatus)
	{
		_Status=iStatus;
		
	}
	
	
	public int getStatus()
	{
		return _Status;
	}
	
	public void Delete() throws Exception
	{
		List<String> listBaseResult = new ArrayList<String>();
		// The subclass fills the id list, and all listed objects go to a single deleteObjects
		// call.
		ListBaseResultObject(listBaseResult);
		String ID[] = new String[listBaseResult.size()];
		ID = listBaseResult.toArray(ID);
		DomainObject.deleteObjects(_Context,ID);
	}
	
	
	
	protected abstract void ListBaseResultObject(List<String> iListId) ;
	
}
