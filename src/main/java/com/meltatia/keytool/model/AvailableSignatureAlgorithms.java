/*
 * Lists the certificate signature algorithms a user can pick, each reported by its constant's
 * name.
 */
package com.meltatia.keytool.model;

/**
 * Certificate signature algorithms offered by GenerateCertificateDialog, named as in the JCA.
 */
public enum AvailableSignatureAlgorithms {

    SHA1withRSA, SHA256withRSA, MD5withRSA, SHA1withDSA;

    /**
     * The JCA name of the algorithm.
     */
    public String getName() {
        // The constant names are spelled as the JCA names, so no mapping table is needed.
        return name();
    }
}
