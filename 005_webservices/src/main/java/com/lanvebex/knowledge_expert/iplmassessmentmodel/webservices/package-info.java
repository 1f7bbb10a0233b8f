/**
 * Places every JAXB element in this package in one XML namespace and qualifies local elements too.
 */
@XmlSchema(namespace = "http://www.3ds.com/QCCServices", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lanvebex.knowledge_expert.iplmassessmentmodel.webservices;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
