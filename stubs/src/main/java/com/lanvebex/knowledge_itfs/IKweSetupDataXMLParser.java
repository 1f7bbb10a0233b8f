/*
 * Stand-in for the knowledge engine's reader of the business-rule setup data.
 */
package com.lanvebex.knowledge_itfs;

import java.util.List;

import matrix.db.Context;

public interface IKweSetupDataXMLParser {
    /** The IKweOpeningSet of the setup data, in file order. */
    List getOpeningSets(Context c);
}
