/*
 * Holds encrypted bytes together with the charset used to decode the decrypted text;
 * EncryptetStringConverter reads both.
 */
package com.velbetor.spring.crypt;

import java.nio.charset.Charset;

public class EncryptedString {

	private final byte[] content;
	private final Charset charset;

	/**
	 * Charset.forName throws for an unknown or unsupported charset name.
	 */
	public EncryptedString(byte[] content, String charset) {
		this(content, Charset.forName(charset));
	}

	public EncryptedString(byte[] content, Charset charset) {
		this.content = content;
		this.charset = charset;
	}

	public byte[] getContent() {
		return content;
	}


	public Charset getCharset() {
		return charset;
	}

}
