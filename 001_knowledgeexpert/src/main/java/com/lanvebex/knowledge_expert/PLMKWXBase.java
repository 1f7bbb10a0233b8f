package com.lanvebex.knowledge_expert;

import com.matrixone.apps.domain.DomainObject;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Base for KWX objects: holds the Context and the DomainObject _BO, and tracks nested update
 * transactions.
 */
public abstract class PLMKWXBase
{
	protected DomainObject _BO;
	protected Context _Context;
	private int _TransactionCount;
	private int _PreviousTransactionType;
	/**
	 * Charge les valeurs des attributs
	 * @param iBOId
	 * @throws Exception
	 */
	public abstract void Load(String iBOId) throws Exception;
	
	/**
	 * Créé les liens d'un Business Object
	 */
	abstract void CreateLinkBO() throws MatrixException, Exception ;

	public PLMKWXBase(Context iContext)
	{
		_Context   = iContext;
		_TransactionCount=0;
		_PreviousTransactionType=-1;
		
	}
	
	/**
	 * Cette méthode ouvre une transaction en lecture/écriture
	 * @throws MatrixException
	 */
	public void OpenTransactionForUpdate() throws MatrixException
	{
		System.out.println("OpenTransactionForUpdate");
		System.out.println("Transaction type"+_Context.getTransactionType());
		// Only when the type reports 1 is the current transaction committed and restarted with
		// start(true). Every Open counts, so nested Opens need as many Closes.
		if(_Context.getTransactionType()==1)
		{
			_PreviousTransactionType=1;
			try
			{
				System.out.println("commit");
			    _Context.commit();
			    
			    System.out.println("start");
				_Context.start(true);
				}
				catch(MatrixException Ex)
				{
					Ex.printStackTrace();
					throw Ex;
				}
				
			}
		_TransactionCount++;
		System.out.println("Fin OpenTransactionForUpdate");
	}
	/**
	 *Cette méthode ferme une transaction en lecture/écriture et repasse en lecture
	 * @throws MatrixException 
	 */
	public void CloseTransactionForUpdate() throws MatrixException 
	{
		System.out.println("CloseTransactionForUpdate");
		_TransactionCount--;
		System.out.println("Previous Transaction type"+_PreviousTransactionType);
		// The commit and restart run only when Open did the switch and this is the last
		// outstanding close. Example: after two Opens, the first Close leaves the count at 1 and
		// does nothing, and the second reaches 0 and restarts with start(false).
		if(_PreviousTransactionType==1 && _TransactionCount==0)
		{
			System.out.println("Transaction type"+_Context.getTransactionType());
			if(_Context.getTransactionType()==2)
			{

				try
				{
				   	System.out.println("commit");
				    _Context.commit();
				    System.out.println("start");
					_Context.start(false);
					// Reset so a later Close without a matching Open restarts nothing.
					_PreviousTransactionType=-1;
				}
				catch(MatrixException Ex)
				{
					Ex.printStackTrace();
				}
				
				
			}
			
		}
		System.out.println("Fin closeTransactionForUpdate");
	
		
		
	}
	/**
	 * 
	 * @return l'id du business Object associé à la classe
	 */
	String getBOId()
	{
		// null until a subclass sets _BO.
		if(_BO!=null)
			return _BO.getObjectId();
		else 
			return null;
		
	}
	
	
}
