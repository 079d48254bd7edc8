/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using a key and IV
 * fixed at construction. Each call borrows a Cipher from a static pool shared by all instances,
 * initialises it with this instance's key and IV, and returns it afterwards. normalizeKey cuts or
 * extends keys and IVs of the wrong length, and static helpers generate random AES keys.
 */
package com.cm.gfarm.api.zoo.model.net.thrift;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AESEncryptor {

	/**
	 * Key size in bits when none is given.
	 */
	private static int DEFAULT_ENCRYPTION_STRENGTH = 128;
	private static List<Cipher> CIPHER_POOL = new ArrayList<Cipher>();
	private static Logger logger = LoggerFactory.getLogger(AESEncryptor.class);

	protected Key mKey = null;
	protected AlgorithmParameterSpec mParams = null;

	public AESEncryptor(byte[] key, byte[] initVector, int strenght) {
		mKey = new SecretKeySpec(normalizeKey(key, strenght), "AES");
		// The IV is always normalized to 128 bits, the AES block size, whatever the key strength.
		mParams = new IvParameterSpec(normalizeKey(initVector, 128));
	}
	
	public AESEncryptor(byte[] key, byte[] initVector) {
		this(key, initVector, DEFAULT_ENCRYPTION_STRENGTH);
	}
	
	public AESEncryptor(byte[] key) {
		// The same bytes serve as key and IV, each normalized to 16 bytes.
		this(key, key, DEFAULT_ENCRYPTION_STRENGTH);
	}


	public byte[] encryptToByte(byte[] plain) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		byte[] result;

		if (plain == null) {
			result = null;
		}
		else {
			Cipher cipher = getCipherInstance();
			// Init on every call is needed because a pooled cipher may last have been used by
			// another instance or in the other mode.
			cipher.init(Cipher.ENCRYPT_MODE, mKey, mParams);
			result = cipher.doFinal(plain);
			// Only reached when doFinal succeeds; after an exception this cipher is not returned,
			// and a later call takes another pooled one or creates a new one.
			releaseCipherInstance(cipher);
		}

		return result;
	}


	public byte[] decryptToByte(byte[] encrypt) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		byte[] result;

		if (encrypt == null) {
			result = null;
		}
		else {
			Cipher cipher = getCipherInstance();
			cipher.init(Cipher.DECRYPT_MODE, mKey, mParams);
			result = cipher.doFinal(encrypt);
			releaseCipherInstance(cipher);
		}

		return result;
	}


	private Cipher getCipherInstance() throws NoSuchAlgorithmException, NoSuchPaddingException {
		Cipher cipher;

		synchronized (CIPHER_POOL) {
			cipher = null;

			if (CIPHER_POOL.size() > 0) {
				// Takes from the end so removal doesn't shift the list.
				cipher = CIPHER_POOL.remove(CIPHER_POOL.size() - 1);
			}

			if (cipher == null) {
				// algorithm/mode/padding
				cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			}
		}

		return cipher;
	}


	private void releaseCipherInstance(Cipher cipher) {
		synchronized (CIPHER_POOL) {
			CIPHER_POOL.add(cipher);
		}
	}


	private void fillKeyData(byte[] data, int firstFillIndex) {
		for (int i = firstFillIndex; i < data.length; i++) {
			data[i] = (byte)(data[0] ^ i);

			// Each filled byte is XOR-mixed with the firstFillIndex bytes before it, so it depends
			// on the copied key bytes and on earlier filled ones.
			for (int j = i - firstFillIndex; j < i; j++) {
				data[i] ^= data[j] * 0x26 ^ j;
			}
		}
	}

	
	private byte[] normalizeKey(byte[] key, int bitLength) {
		int byteLength = bitLength / 8;

		if (key.length != byteLength) {
			byte[] newKeyData = new byte[byteLength];

			// E.g. 128 bits gives 16 bytes: a 20-byte key keeps its first 16, while a 10-byte key
			// is copied and bytes 10 to 15 are filled.
			if (key.length >= byteLength) {
				System.arraycopy(key, 0, newKeyData, 0, byteLength);
			}
			else {
				System.arraycopy(key, 0, newKeyData, 0, key.length);
				fillKeyData(newKeyData, key.length);
			}

			key = newKeyData;
		}

		return key;
	}

	
	public static byte[] generateKey() {
		SecretKey key = generateSecretKey(DEFAULT_ENCRYPTION_STRENGTH);
		return key.getEncoded();
	}
	
	public static byte[] generateKey(int strenght) {
		SecretKey key = generateSecretKey(strenght);
		return key.getEncoded();
	}

	public static SecretKey generateSecretKey(int strenght) {
		SecretKey key;

		try {
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			kgen.init(strenght);
			key = kgen.generateKey();
		}
		catch (NoSuchAlgorithmException e) {
			logger.warn("No algorithm available", e);
			// Callers get null when AES is unavailable.
			key = null;
		}

		return key;
	}
}
