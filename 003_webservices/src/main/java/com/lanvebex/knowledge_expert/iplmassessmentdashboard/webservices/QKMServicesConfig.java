/*
 * Registers QKMServices as the only resource class of the JAX-RS application mounted at
 * resources/v0/QKMServices.
 */
package com.lanvebex.knowledge_expert.iplmassessmentdashboard.webservices;

import com.lanvebex.platform.restServices.ModelerBase;

import javax.ws.rs.ApplicationPath;

@ApplicationPath("/resources/v0/QKMServices")
public class QKMServicesConfig extends ModelerBase{

	public Class<?>[] getServices() { 
        return new Class[] { QKMServices.class};
    }
	
}
