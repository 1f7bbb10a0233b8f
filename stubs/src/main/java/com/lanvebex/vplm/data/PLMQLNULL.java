/*
 * Stand-in for the host platform's PLMQL null value: what an entity's attribute table holds for an
 * attribute that has no value (a Hashtable cannot hold null).
 */
package com.lanvebex.vplm.data;

public final class PLMQLNULL {

	public static final PLMQLNULL NULL = new PLMQLNULL();

	private PLMQLNULL() {
	}
}
