/**
 * Places this package's bound classes in the QKMServices XML namespace, with namespace-qualified
 * element names.
 */
@XmlSchema(namespace = "http://www.3ds.com/QKMServices", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lanvebex.knowledge_expert.iplmassessmentdashboard.webservices.handlers;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
