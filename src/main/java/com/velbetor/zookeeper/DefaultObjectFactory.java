/*
 * Decodes a ZooKeeper node's bytes with the charset given at construction, choosing
 * EncryptedString or String by the node name's prefix.
 */
package com.velbetor.zookeeper;

import com.velbetor.spring.crypt.EncryptedString;

import java.nio.charset.Charset;

public class DefaultObjectFactory implements ObjectFactory {

    private final Charset charset;

    DefaultObjectFactory(Charset charset) {
        this.charset = charset;

    }

    @Override
    public Object getObject(String name, byte[] bytes) throws Exception {
        // The prefix test is case-sensitive: "enc.key" becomes encrypted, while "Enc.key" stays a
        // plain String.
        if (name.startsWith("ENC_") || name.startsWith("enc.")) {
            return new EncryptedString(bytes,charset);
        }

        return new String(bytes,charset);
    }
}
