/*
 * Lists the key pair algorithms a user can pick, each reported by its constant's name.
 */
package com.meltatia.keytool.model;

/**
 * Key pair algorithms offered by GenerateKeyPairDialog.
 */
public enum AvailableKeyPairAlgorithms {

    RSA, DSA;

    /**
     * The JCA name of the algorithm.
     */
    public String getName() {
        return name();
    }
}
