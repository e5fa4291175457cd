/*
 * Lists the certificate fields shown as rows of the certificate details, in declaration order,
 * each pairing a label with a function that turns an X509Certificate into a value. render applies
 * that function and turns its result into text, and toString gives the label, so one constant can
 * fill both cells of a row.
 */
package com.meltatia.keytool.model;

import java.security.cert.X509Certificate;
import java.util.HexFormat;
import java.util.function.Function;

/**
 * The certificate fields shown in the certificate details, each with its label and the way its
 * value is rendered.
 */
public enum CertificateRenderableProperties {

    /**
     * The int version is boxed; render turns it and the Dates below into text through
     * String.valueOf.
     */
    VERSION("Version", c -> c.getVersion()),
    /**
     * Serial number in lower-case hex without padding: 255 shows as "ff".
     */
    SERIAL_NUMBER("Serial Number", c -> c.getSerialNumber().toString(16)),
    SUBJECT("Subject", c -> c.getSubjectX500Principal().getName()),
    ISSUER("Issuer", c -> c.getIssuerX500Principal().getName()),
    VALID_FROM("Valid From", c -> c.getNotBefore()),
    VALID_UNTIL("Valid Until", c -> c.getNotAfter()),
    SIGNATURE_ALGORITHM("Signature Algorithm", c -> c.getSigAlgName()),
    /**
     * Algorithm name, a space, then the whole encoded public key as lower-case hex with no
     * separators.
     */
    PUBLIC_KEY("Public Key", c -> c.getPublicKey().getAlgorithm() + " " + HexFormat.of().formatHex(c.getPublicKey().getEncoded()));
    private final String label;
    private final Function<X509Certificate, Object> renderer;

    private CertificateRenderableProperties(String label, Function<X509Certificate, Object> renderer) {
        this.label = label;
        this.renderer = renderer;
    }

    public String render(X509Certificate certificate) {
        // String.valueOf keeps a null result from failing, showing "null".
        return String.valueOf(renderer.apply(certificate));
    }

    @Override
    public String toString() {
        return label;
    }
}
