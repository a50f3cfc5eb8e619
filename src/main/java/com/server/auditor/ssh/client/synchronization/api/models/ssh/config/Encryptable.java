/*
 * Contract for models that decrypt or encrypt their own fields in place with a StringCryptor.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.config;

import cipher.StringCryptor;

public interface Encryptable {

    void decrypt(final StringCryptor decryptor);
    void encrypt(final StringCryptor encryptor);

}
