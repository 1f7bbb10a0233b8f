/* Stand-in for the host's knowledge parameters: value comparison (see ParameterInterfacesServices). */
package com.lanvebex.parameter_interfaces;

import matrix.db.Context;

public interface IParameterProtectedValueTest {

    /** True when both parameters hold the same values, in the same order. */
    boolean compareValue(Context context, IPlmParameter a, IPlmParameter b) throws Exception;
}
