/*
 * Registers QCC_WebServices as the only service of a JAX-RS application mounted under
 * /resources/QCCServices, through the getServices hook of ModelerBase.
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel.webservices;

import com.lanvebex.platform.restServices.ModelerBase;

import javax.ws.rs.ApplicationPath;

@ApplicationPath("/resources/QCCServices")
public class QCC_WebServicesModeler extends ModelerBase {
    @Override
    public Class<?>[] getServices() {
        return new Class<?>[] { QCC_WebServices.class };
    }
}
