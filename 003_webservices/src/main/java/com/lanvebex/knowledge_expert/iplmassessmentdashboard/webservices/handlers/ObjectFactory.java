/*
 * JAXB registry whose factory method gives the binding runtime a way to create empty
 * QKMExaleadServerInfos objects.
 */
package com.lanvebex.knowledge_expert.iplmassessmentdashboard.webservices.handlers;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }
    
    public QKMExaleadServerInfos createQKMExaleadServerInfos() {
        return new QKMExaleadServerInfos();
    }
}
