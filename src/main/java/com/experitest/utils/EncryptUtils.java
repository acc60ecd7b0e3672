/*
 * Encrypts and decrypts strings with AES-GCM. Both directions derive the AES key through cipher,
 * so the same key string is needed to read a text back.
 */
package com.experitest.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts stored secrets with AES-GCM under a key made from the caller's key string (its
 * SHA-256). The text is Base64 of the random IV followed by the cipher text.
 */
public class EncryptUtils {
	/**
	 * Twelve bytes is the usual GCM IV size.
	 */
	private static final int IV_LENGTH = 12;

	public static String encrypt(String plain, String key) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		// A fresh random IV on every call means encrypting the same text twice gives two different
		// results.
		new SecureRandom().nextBytes(iv);
		byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
		// Copies the IV to the front and leaves room for the sealed bytes, which GCM ends with its
		// 16-byte tag.
		byte[] all = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
		System.arraycopy(sealed, 0, all, IV_LENGTH, sealed.length);
		return Base64.getEncoder().encodeToString(all);
	}

	public static String decrypt(String encrypted, String key) throws Exception {
		byte[] all = Base64.getDecoder().decode(encrypted);
		Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(all, IV_LENGTH));
		// Skips the IV prefix. A wrong key or altered text makes doFinal throw instead of
		// returning text.
		return new String(cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
		// SHA-256 always yields 32 bytes, so the key string of any length becomes an AES-256 key.
		byte[] secret = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(secret, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}
}
