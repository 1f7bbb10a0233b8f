/*
 * Stand-in for the host platform's PLM instance: a relationship of the store from a parent reference
 * to a child reference, named after the child's instance type (PLMCheckInstance, PLMRuleSetInstance).
 */
package com.lanvebex.vplm.modeler.entity;

public class PLMxRefInstanceEntity {

	private final String relationshipId;

	public PLMxRefInstanceEntity(String relationshipId) {
		this.relationshipId = relationshipId;
	}

	@Override
	public String toString() {
		return relationshipId;
	}
}
