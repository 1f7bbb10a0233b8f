/*
 * Collects the pass/fail outcome of each evaluated instance for one named check, stored as
 * PLMCheckUplet entries, and can link the check's business object to an evaluated object. AddUplet
 * appends outcomes, and NumberOfFailed and NumberOfSucceeded count them by status, so the two
 * counts always add up to the number of entries. AddRelationShip works with the context and the
 * check object given at construction.
 */
package com.lanvebex.knowledge_expert;

import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.KweInstanceAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;

public class PLMCheckResult
{
	
	/**
	 * A raw list that only AddUplet fills, always with PLMCheckUplet entries; the counters cast
	 * each element to that type.
	 */
	private List _Tuple;
	private String _CheckName;
	private Context _Context;
	private BusinessObject _BOCheck;
	public  PLMCheckResult(Context context,String Name,BusinessObject boCheck)
	{
		_CheckName = Name;
		_Tuple = new ArrayList();
		_BOCheck = boCheck;
		_Context = context;
		
	
	}
	
	public int NumberOfFailed()
	{
		int nb = 0;
		Iterator it = _Tuple.iterator();
		while(it.hasNext()) 
		{
			PLMCheckUplet uplet = (PLMCheckUplet)it.next();
			if(!uplet.get_Status())
			{
				nb ++;
			}
		}
		return nb ;
	}
	
	public int NumberOfSucceeded()
	{
		int nb = 0;
		Iterator it = _Tuple.iterator();
		while(it.hasNext()) 
		{
			PLMCheckUplet uplet = (PLMCheckUplet)it.next();
			if(uplet.get_Status())
			{
				nb ++;
			}
		}
		return nb ;
	}
	public void	AddUplet(IKweInstance object,boolean value)
	{
		System.out.println(" Add Uplet ");
		PLMCheckUplet uplet = new PLMCheckUplet(object,value);
		_Tuple.add(uplet);
		
		System.out.println(" Fin Add Uplet ");
	}
	/**
	 * instance must be a KweInstanceAdapter wrapping a BusinessObject. The check object is linked to it
	 * by a KWXRapport relationship.
	 */
	public void	AddRelationShip(IKweInstance instance )
	{
		  System.out.println("Add RelationShip");
		  try
		  {
			// Both objects are opened before connect and closed after it. A MatrixException
			// anywhere in this sequence is printed and swallowed, so callers get no failure
			// signal.
			_BOCheck.open(_Context);
			BusinessObject bo = null;
			if(instance instanceof KweInstanceAdapter)
			{
			   Object temp = ((KweInstanceAdapter)instance).getRealObject();
			   if(temp instanceof BusinessObject)
				   bo = (BusinessObject)temp;
			}
			System.out.println("Add RelationShip" + bo);
			bo.open(_Context);
	
			// The relationship type is looked up by name among the context's relationship types. A
			// missing type is only logged, and connect is still attempted.
			RelationshipType reltype= RelationshipType.getRelationshipTypes(_Context).find("KWXRapport");
			if(reltype == null)
			{
				System.out.println("je n ai pas trouve KWXRapport " + reltype);
			}
			else
				System.out.println("j ai trouve KWXRapport " + reltype);
			System.out.println(_BOCheck.getTypeName());
			System.out.println(bo.getTypeName());
			_BOCheck.connect(_Context, reltype, true, bo);
			bo.close(_Context);
			_BOCheck.close(_Context);
			
		  } catch (MatrixException e)
		  {
			   e.printStackTrace();
	      }
		  System.out.println("Fin Add RelationShip");
	}
	public void set_CheckName(String _CheckName)
	{
		this._CheckName = _CheckName;
	}
	public String get_CheckName()
	{
		return _CheckName;
	}
	
	@Override
	public String toString()
	{
		return "Name :" + _CheckName + "Tuple " + _Tuple;
	}
}
