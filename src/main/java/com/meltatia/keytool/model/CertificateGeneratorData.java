/*
 * Carries the choices made for a self-signed certificate: signature algorithm, validity and the
 * parts of the subject name. getSubjectDN joins the non-empty name parts in a fixed order into an
 * RFC 2253 style string that the certificate builder parses into an X500Principal. Every name
 * setter must have been called, an empty string standing for an unused part, before getSubjectDN
 * is read.
 */
package com.meltatia.keytool.model;

import javax.naming.ldap.Rdn;

/**
 * What GenerateCertificateDialog collects for a self-signed certificate.
 */
public class CertificateGeneratorData {

    private AvailableSignatureAlgorithms signatureAlgorithm;
    /**
     * Days; the certificate's end date is this many days after its creation time.
     */
    private int validity;
    private String commonName;
    private String organisationUnit;
    private String organisationName;
    private String locality;
    private String stateName;
    private String country;
    private String email;

    public AvailableSignatureAlgorithms getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(AvailableSignatureAlgorithms signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    /**
     * Validity in days.
     */
    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public void setOrganisationUnit(String organisationUnit) {
        this.organisationUnit = organisationUnit;
    }

    public void setOrganisationName(String organisationName) {
        this.organisationName = organisationName;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The X.500 name made of the non-empty fields, values escaped; an empty string when all are
     * empty.
     */
    public String getSubjectDN() {
        // Parts are appended from most specific to country and email: CN, OU, O, L, ST, C, E.
        StringBuilder subjectDN = new StringBuilder();
        appendRdn(subjectDN, "CN", commonName);
        appendRdn(subjectDN, "OU", organisationUnit);
        appendRdn(subjectDN, "O", organisationName);
        appendRdn(subjectDN, "L", locality);
        appendRdn(subjectDN, "ST", stateName);
        appendRdn(subjectDN, "C", country);
        appendRdn(subjectDN, "E", email);
        return subjectDN.toString();
    }

    private static void appendRdn(StringBuilder subjectDN, String type, String value) {
        // An empty value adds nothing; a null value is not accepted, since length() is called on
        // it.
        if (value.length() > 0) {
            // The comma goes only between parts: with commonName "a,b", country "GB" and the rest
            // empty the result is "CN=a\,b,C=GB", the comma in the value escaped.
            subjectDN.append(subjectDN.length() > 0 ? "," : "").append(type).append('=').append(Rdn.escapeValue(value));
        }
    }
}
