package com.zenneVik.saiyanWarriorsTenkaichi.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The config protocol's encoding: the config holds the download address as Base64 of a 12-byte
 * IV followed by the AES-GCM ciphertext, under the SHA-256 of the app's key.
 */
public class CryptoUtil {

	private static final int IV_LENGTH = 12;

	public String decrypt(String key, String text) throws Exception {
		byte[] data = Base64.decode(text, Base64.DEFAULT);
		// SHA-256 always gives 32 bytes, so the cipher is AES-256 whatever the key string's
		// length.
		byte[] secret = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "AES"),
				new GCMParameterSpec(128, Arrays.copyOf(data, IV_LENGTH)));
		// doFinal also checks the 128-bit tag, so a wrong key or altered text throws instead of
		// returning text.
		byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		return new String(plain, StandardCharsets.UTF_8);
	}
}
