/*
 * Factory methods that JAXB finds through @XmlRegistry to create empty QCCResultSet and
 * QCCResultContent instances when unmarshalling.
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel.webservices;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public QCCResultSet createQCCResultSet() {
        return new QCCResultSet();
    }


    public QCCResultContent createQCCResultContent() {
        return new QCCResultContent();
    }

}
