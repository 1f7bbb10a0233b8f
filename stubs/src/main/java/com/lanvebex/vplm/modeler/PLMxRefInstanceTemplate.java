/*
 * Stand-in for the host platform's instance template: the child reference (target) to put under a
 * parent reference by PLMCoreAbstractModeler.createPLMReferenceInstanceEntity.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

public class PLMxRefInstanceTemplate {

	final PLMxReferenceEntity target;
	final PLMxReferenceEntity parent;
	final String instanceType;

	PLMxRefInstanceTemplate(PLMxReferenceEntity target, PLMxReferenceEntity parent, String instanceType) {
		this.target = target;
		this.parent = parent;
		this.instanceType = instanceType;
	}
}
