/* Stand-in for the host's knowledge parameters: a parameter (see ParameterInterfacesServices). */
package com.lanvebex.parameter_interfaces;

import com.lanvebex.knowledge_itfs.IKweList;

import matrix.db.Context;

public interface IPlmParameter {

    String getTitle(Context context) throws Exception;

    /** The values of the parameter. */
    IKweList getMultiValues(Context context) throws Exception;

    /** Deletes the parameter and its link to its owner. */
    void delete(Context context) throws Exception;
}
