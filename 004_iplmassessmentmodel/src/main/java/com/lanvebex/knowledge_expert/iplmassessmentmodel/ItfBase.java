package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Base interface Item
 * 
 *
 */
public interface ItfBase {
  /**
   * return the object ID of an instance
   * 
   * @throws MatrixException
   */

  public String getId(Context context) throws MatrixException;

  /**
   * delete an Item code
   * 
   * @param context
   * @return
   * @throws Exception
   */
  public boolean delete(Context context) throws Exception;

}
