/*
 * Stand-in for the host platform's PLM core access: answers PLMQL queries and property reads on the
 * object store (implemented in com.lanvebex.vplm.modeler, given by PLMCoreModelerSession.getVPLMAccess).
 */
package com.lanvebex.vplm.interfaces.access;

import com.lanvebex.vplm.data.PLMxJResultSet;

public interface IPLMxCoreAccess {

	/**
	 * Runs a PLMQL query "SELECT T0.a,T0.b FROM <modeler>/<type> T0 [WHERE (T0.c = 'v') OR (T0.d IN [v1,v2]) ...];"
	 * and gives its rows, skipping the first `first` rows and keeping at most `max` (all when negative).
	 */
	PLMxJResultSet searchRefOrRep(String plmqlQuery, boolean references, int first, int max) throws Exception;

	/** One row, whose entity is the reference of that PLMID without its body (V_Body); no row when there is none. */
	PLMxJResultSet getProperties(String plmId) throws Exception;
}
