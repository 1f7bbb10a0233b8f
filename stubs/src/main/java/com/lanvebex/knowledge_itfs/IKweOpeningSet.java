/*
 * Stand-in for the knowledge engine's set of business-rule openings, read from the setup data.
 */
package com.lanvebex.knowledge_itfs;

import java.util.List;

public interface IKweOpeningSet {
    String getId();

    /** The IKweBROpening of the set, in file order. */
    List getBusinessRuleOpenings();
}
