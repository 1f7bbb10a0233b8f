/*
 * Stand-in for the knowledge engine's dictionary of types.
 */
package com.lanvebex.knowledge_itfs;

import matrix.db.Context;

public interface IKweDictionary {
    /** The type of that name, or null when the dictionary has none. */
    IKweType findType(Context c, String typeName);

    void loadLibrary(Object context, String libraryName);
}
