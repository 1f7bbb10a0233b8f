package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import com.lanvebex.parameter_interfaces.IPlmParameter;

import java.util.List;

import matrix.db.Context;

/**
 * Code for PLMParameter interface
 * 
 */
public interface ItfPLMParameter {

  /**
   * Add PLMParameter instance
   * 
   * @param context
   * @param jplmparameterConnector
   * @throws Exception
   */
  public void addParameter(Context context,
      IPlmParameter jplmparameterConnector) throws Exception;

  /**
   * get PLMParameter instance array
   * 
   * @param context
   * @return
   * @throws Exception
   */
  public List<IPlmParameter> getParameters(Context context) throws Exception;

  /**
   * remove PLMParameter instance
   * 
   * @param context
   * @throws Exception
   */
  public void removeParameters(Context context) throws Exception;

  /**
   * set Parameter instance and any sub PLMParameter instance
   * 
   * @param context
   * @param parameterConnectors
   * @throws Exception
   */

  public void setParameters(Context context,
      List<IPlmParameter> parameterConnectors) throws Exception;
}
