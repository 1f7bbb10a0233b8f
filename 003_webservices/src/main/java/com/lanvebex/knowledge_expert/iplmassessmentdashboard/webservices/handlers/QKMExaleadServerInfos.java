/*
 * JAXB-bound bean holding an Exalead server's base URL, port and status. It is read and written
 * through its fields, and its elements are emitted in propOrder sequence.
 */
package com.lanvebex.knowledge_expert.iplmassessmentdashboard.webservices.handlers;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With FIELD access, element names come from the field names, so renaming a field changes the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "serverBaseUrl",
    "serverPort",
    "serverStatus"
})
@XmlRootElement(name = "QKMExaleadServerInfos")
public class QKMExaleadServerInfos {

    // required only marks the element as mandatory in the schema.
    @XmlElement(required = true)
    protected String serverBaseUrl;
    @XmlElement(required = true)
    protected BigInteger serverPort;
    // Primitive and optional, so a missing element leaves the status false.
    protected boolean serverStatus;

    public String getServerBaseUrl() {
        return serverBaseUrl;
    }

    
    public void setServerBaseUrl(String value) {
        this.serverBaseUrl = value;
    }

    
    public BigInteger getServerPort() {
        return serverPort;
    }

   
    public void setServerPort(BigInteger value) {
        this.serverPort = value;
    }

    
    public boolean isServerStatus() {
        return serverStatus;
    }

  
    public void setServerStatus(boolean value) {
        this.serverStatus = value;
    }
}
