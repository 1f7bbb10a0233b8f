/* Stand-in for the host's knowledge parameters: parameters of an owner (see ParameterInterfacesServices). */
package com.lanvebex.parameter_interfaces;

import java.util.List;

import matrix.db.Context;
import matrix.util.StringList;

public interface IPlmParameterUtilities {

    /** The relationship from an owner to each of its parameters. */
    String RELATIONSHIP_PARAMETER_AGGREGATION = "PlmParameterAggregation";

    /** Copies source under ownerId (title and values); null when either is gone. The last argument is not read. */
    IPlmParameter aggregateCopy(Context context, String ownerId, IPlmParameter source, String newTitle) throws Exception;

    /** The parameters joined to ownerId by one of the relationships, oldest first. The last argument is not read. */
    List getConnectedParameters(Context context, String ownerId, StringList relationships, boolean recursive) throws Exception;
}
