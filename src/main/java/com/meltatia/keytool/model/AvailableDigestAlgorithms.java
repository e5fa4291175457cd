/*
 * Lists the digest algorithms offered for certificate fingerprints and turns a byte array into a
 * colon-separated upper-case hex digest with the chosen one.
 */
package com.meltatia.keytool.model;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Digest algorithms used for certificate fingerprints.
 */
public enum AvailableDigestAlgorithms {

    /**
     * Each name is the form MessageDigest.getInstance expects, and is also what the table label
     * shows.
     */
    MD5("MD5"), SHA1("SHA-1"), SHA256("SHA-256");
    private final String name;

    private AvailableDigestAlgorithms(String name) {
        this.name = name;
    }

    /**
     * The digest of the data as upper-case hex bytes separated by ':'.
     */
    public String fingerprint(byte[] data) throws NoSuchAlgorithmException {
        // A digest {0x0a, 0xff} becomes "0A:FF"; a SHA-256 digest of 32 bytes gives 32 pairs and
        // 31 colons.
        return HexFormat.ofDelimiter(":").withUpperCase().formatHex(MessageDigest.getInstance(name).digest(data));
    }

    @Override
    public String toString() {
        return name;
    }
}
