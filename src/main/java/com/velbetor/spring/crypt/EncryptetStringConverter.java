/*
 * Turns an EncryptedString into plain text by decoding hex to bytes, decrypting through the
 * injected crypto and decoding with the carried charset. The crypto property is required and must
 * be set before convert runs.
 */
package com.velbetor.spring.crypt;

import com.velbetor.crypto.CryptoInterface;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.convert.converter.Converter;
import org.springframework.security.crypto.codec.Hex;

public class EncryptetStringConverter implements Converter<EncryptedString, String> {

	private CryptoInterface crypto;

	@Override
	public String convert(EncryptedString enc) {
		// The content bytes are read as hex digits using the platform default charset.
		String hex = new String(enc.getContent());
		byte[] buff = Hex.decode(hex);
		byte[] data = crypto.decrypt(buff);
		return new String(data, enc.getCharset());
	}

	public CryptoInterface getCrypto() {
		return crypto;
	}

	@Required
	public void setCrypto(CryptoInterface crypto) {
		this.crypto = crypto;
	}

}
