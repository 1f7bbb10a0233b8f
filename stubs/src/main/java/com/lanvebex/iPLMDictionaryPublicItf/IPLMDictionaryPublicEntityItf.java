/* Stand-in for the host's public dictionary: a type as ProfileUtils.isTypeKindOf asks about it. */
package com.lanvebex.iPLMDictionaryPublicItf;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPLMDictionaryPublicEntityItf {

    /** True when this type is typeName or has it among its declared parents. */
    boolean isKindOf(Context context, String typeName) throws MatrixException;
}
