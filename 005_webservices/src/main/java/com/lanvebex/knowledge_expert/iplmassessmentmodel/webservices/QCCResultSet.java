/*
 * Wraps a list of QCCResultContent entries as the QCCResultSet root element, with one repeated
 * child per entry, and QCC_WebServices returns it as the response body.
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel.webservices;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "qccResultContent"
})
@XmlRootElement(name = "QCCResultSet")
public class QCCResultSet {

    @XmlElement(name = "QCCResultContent")
    protected List<QCCResultContent> qccResultContent;

 
    // Creates the list on the first call and returns the live list itself, so callers add entries
    // through it. There is no setter.
    public List<QCCResultContent> getQCCResultContent() {
        if (qccResultContent == null) {
            qccResultContent = new ArrayList<QCCResultContent>();
        }
        return this.qccResultContent;
    }

}
