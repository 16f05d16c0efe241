/* Stand-in for the maker's crypto library (com.velbetor.crypto), which can't be had: the interface
 * only; the application hands in its implementation. */
package com.velbetor.crypto;

public interface CryptoInterface {

	byte[] decrypt(byte[] data);
}
