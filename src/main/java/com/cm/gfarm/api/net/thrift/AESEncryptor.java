/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using a key and IV
 * fixed at construction. normalizeKey first cuts or stretches both to size: the key to strength/8
 * bytes and the IV always to 16 bytes. Ciphers come from a static pool shared by all instances,
 * are set up again with this instance's key and IV on each call, and go back to the pool
 * afterwards. Static helpers generate random AES keys.
 */
package com.cm.gfarm.api.net.thrift;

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
     * Key size in bits used by the two shorter constructors and by generateKey(); 128 bits gives a
     * 16-byte key.
     */
    private static int DEFAULT_ENCRYPTION_STRENGTH = 128;

    /**
     * Holds Cipher objects for reuse across every AESEncryptor instance. All access is
     * synchronized on the list itself, so one Cipher is never handed to two callers at once.
     */
    static private List<Cipher> CIPHER_POOL = new ArrayList<Cipher>();
    
    private static Logger logger = LoggerFactory.getLogger(AESEncryptor.class);
    
    protected Key mKey = null;
    protected AlgorithmParameterSpec mParams = null;

    public AESEncryptor(byte[] keyData, byte[] initialVectorData, int strength) {
        mKey = new SecretKeySpec(normalizeKey(keyData, strength), "AES");
        // The IV is normalised to 128 bits whatever the key strength, because AES in CBC mode
        // takes a 16-byte IV.
        mParams = new IvParameterSpec(normalizeKey(initialVectorData, 128));
    }

    public AESEncryptor(byte[] keyData, byte[] initialVector) {
        this(keyData, initialVector, DEFAULT_ENCRYPTION_STRENGTH);
    }

    public AESEncryptor(byte[] keyData) {
        // The same bytes serve as both key and IV, and each is normalised on its own.
        this(keyData, keyData, DEFAULT_ENCRYPTION_STRENGTH);
    }

    public byte[] encryptToByte(byte[] data) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        if (data == null) {
            return null;
        }

        Cipher cipher = getCipherInstance();
        // init runs on every call because a pooled cipher may last have been set up by another
        // instance or in the other mode.
        cipher.init(Cipher.ENCRYPT_MODE, mKey, mParams);
        byte[] ret = cipher.doFinal(data);
        
        releaseCipherInstance(cipher);

        return ret;
    }

    public byte[] decryptToByte(byte[] data) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        if (data == null) {
            return null;
        }
        Cipher cipher = getCipherInstance();
        cipher.init(Cipher.DECRYPT_MODE, mKey, mParams);
        byte[] res = cipher.doFinal(data);

        releaseCipherInstance(cipher);
        
        return res;
    }
    
    private Cipher getCipherInstance() throws NoSuchAlgorithmException, NoSuchPaddingException {
        synchronized (CIPHER_POOL) {
            Cipher result = null;

            // Takes the most recently released cipher; a new one is created only when the pool is
            // empty.
            if (CIPHER_POOL.size() > 0) {
                result = CIPHER_POOL.remove(CIPHER_POOL.size() - 1);
            }
            if (result == null) {
                result = Cipher.getInstance("AES/CBC/PKCS5Padding");
            }

            return result;
        }
    }

    private void releaseCipherInstance(Cipher cipher) {
        synchronized (CIPHER_POOL) {
            CIPHER_POOL.add(cipher);
        }
    }


    /*
     * deterministically fill the rest of the array from its leading bytes
     * @param s - byte array
     * @param start  - index of the first byte to fill
     * */
    private void fillKeyData(byte[] s, int start) {
        for (int i = start; i < s.length; i++) {
            // Each filled byte starts as the first byte XOR its index, then mixes in the preceding
            // start bytes. For example, a 10-byte key padded to 16 fills indices 10 to 15, each
            // from the ten bytes before it.
            s[i] = (byte) (s[0] ^ i);
            for (int j = i - start; j < i; j++) {
                s[i] ^= s[j] * 38 ^ j;
            }
        }
    }

    /*
     *  cut or extend the source key to strength / 8 bytes
     *  @param keyData - key
     *  @param strength - strength in bits
     *  */
    private byte[] normalizeKey(byte[] keyData, int strength) {
        byte[] newData = null;

        // A strength of 128, 192 or 256 gives 16, 24 or 32 bytes.
        int size = strength / 8;
        if (keyData.length == size) {
            // An input of exactly the right length is used as is, without copying.
            newData = keyData;
        } else {
            newData = new byte[size];
            // Longer input keeps only its first size bytes; for example, a 20-byte key at 128 bits
            // keeps bytes 0 to 15.
            if (keyData.length >= size) {
                // cut 16,24, or 32 bytes
                System.arraycopy(keyData, 0, newData, 0, size);
            } else {
                // Shorter input is copied to the front and fillKeyData generates the rest, so the
                // same input always yields the same key.
                System.arraycopy(keyData, 0, newData, 0, keyData.length);
                fillKeyData(newData, keyData.length);
            }
        }

        return newData;
    }

    public static byte[] generateKey() {
        return generateSecretKey(DEFAULT_ENCRYPTION_STRENGTH).getEncoded();
    }


    public static byte[] generateKey(int keySize) {
        return generateSecretKey(keySize).getEncoded();
    }

    public static SecretKey generateSecretKey(int keySize)  {
        try {
            SecretKey key;
            // keySize must be a size the AES KeyGenerator accepts; otherwise init throws an
            // unchecked exception that is not caught here.
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            kgen.init(keySize);
            key = kgen.generateKey();
            return key;
        } catch (NoSuchAlgorithmException e) {
            logger.warn("No algorithm available", e);            
        }
        // Reached only when AES is unavailable, after a warning is logged.
        return null;
    }
}
