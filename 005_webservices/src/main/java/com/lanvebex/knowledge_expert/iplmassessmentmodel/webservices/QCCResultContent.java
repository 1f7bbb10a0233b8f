/*
 * Holds one assessment result as a JAXB-mapped element with four descriptive strings, four integer
 * measures and three profile strings. QCC_WebServices fills the fields through the setters, and
 * QCCResultSet carries a list of these objects as its repeated QCCResultContent children.
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel.webservices;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB read and write the protected fields directly rather than through the
 * getters, and propOrder fixes the element order in the output. Renaming a field without updating
 * this list breaks the mapping.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "nameContext",
    "nameProfile",
    "nameReport",
    "descReport",
    "quality",
    "validation",
    "ko",
    "ok",
    "profileDesc",
    "valType",
    "valTarget"
})
@XmlRootElement(name = "QCCResultContent")
public class QCCResultContent {

    // required=true only marks the element as mandatory in a generated schema. The setters accept
    // null, and nothing here checks for it.
    @XmlElement(required = true)
    protected String nameContext;
    @XmlElement(required = true)
    protected String nameProfile;
    @XmlElement(required = true)
    protected String nameReport;
    @XmlElement(required = true)
    protected String descReport;
    // The measures are BigInteger, which maps to xs:integer. QCC_WebServices wraps each count with
    // BigInteger.valueOf, so a quality of 85 is written as 85.
    @XmlElement(required = true)
    protected BigInteger quality;
    @XmlElement(required = true)
    protected BigInteger validation;
    @XmlElement(required = true)
    protected BigInteger ko;
    @XmlElement(required = true)
    protected BigInteger ok;
    // The last three fields come from the result's profile and stay null when that result has no
    // profile.
    @XmlElement(required = true)
    protected String profileDesc;
    @XmlElement(required = true)
    protected String valType;
    @XmlElement(required = true)
    protected String valTarget;


    public String getNameContext() {
        return nameContext;
    }


    public void setNameContext(String value) {
        this.nameContext = value;
    }


    public String getNameProfile() {
        return nameProfile;
    }


    public void setNameProfile(String value) {
        this.nameProfile = value;
    }


    public String getNameReport() {
        return nameReport;
    }


    public void setNameReport(String value) {
        this.nameReport = value;
    }


    public String getDescReport() {
        return descReport;
    }


    public void setDescReport(String value) {
        this.descReport = value;
    }


    public BigInteger getQuality() {
        return quality;
    }


    public void setQuality(BigInteger value) {
        this.quality = value;
    }


    public BigInteger getValidation() {
        return validation;
    }


    public void setValidation(BigInteger value) {
        this.validation = value;
    }


    public BigInteger getKo() {
        return ko;
    }


    public void setKo(BigInteger value) {
        this.ko = value;
    }


    public BigInteger getOk() {
        return ok;
    }


    public void setOk(BigInteger value) {
        this.ok = value;
    }


    public String getProfileDesc() {
        return profileDesc;
    }


    public void setProfileDesc(String value) {
        this.profileDesc = value;
    }
 
    

    public String getValType() {
        return valType;
    }

   
    public void setValType(String value) {
        this.valType = value;
    }


    public String getValTarget() {
        return valTarget;
    }


    public void setValTarget(String value) {
        this.valTarget = value;
    }

}
