/*
 * Encrypts a string with AES in CBC mode under a key derived by PBKDF2 from a fixed password and
 * salt, and returns Base64 text. encryptData asks getSecretKey for the derived bytes, and
 * getSecretKey calls pbkdf2Generate. Those bytes pass through toHex, and the first 32 bytes of the
 * resulting hex text form the AES key. The latest ciphertext also stays in the static
 * encryptedData field, which all callers share.
 */
package com.melsara.model;

import android.util.Base64;

import com.global.utility.Utility;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class EMTVEncryptor {

    public static final String CLASS_TAG = EMTVEncryptor.class.getSimpleName();
    public static final String PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA1";
    private static final int ENCRYPTION_KEY_SIZE = 32;
    private static final int KEY_LENGTH = 32;
    public static final String AES_CBC_PKCS5PADDING = "AES/CBC/PKCS5Padding";
    private static String password = "ENCRYPTION_PASSWORD_PLACEHOLDER";
    private static String salt = "ENCRYPTION_SALT_PLACEHOLDER";
    private static final int INTERATION = 10;
    private static byte[] encryptedData;

    public static String encryptData(String dataToConvert) {
        String encryptedString = null;
        try {
            Cipher cipher = Cipher.getInstance(AES_CBC_PKCS5PADDING);
            // Sized from the cipher's block size, which is 16 bytes for AES, because CBC needs an
            // IV of exactly one block; a new array is built on every call.
            byte[] ivByteStream = new byte[cipher.getBlockSize()];
            IvParameterSpec iv = new IvParameterSpec(ivByteStream);
            // the hex text of the derived key is used as the raw AES key bytes
            byte[] encryptionKey = toHex(getSecretKey()).toString().getBytes("UTF-8");
            // The 16 derived bytes make 32 hex characters, so offset 0 and length 32 take the
            // whole string and yield a 256-bit AES key.
            SecretKeySpec secretKeySpecification = new SecretKeySpec(encryptionKey, 0, KEY_LENGTH, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpecification, iv);
            encryptedData = cipher
                    .doFinal(dataToConvert.getBytes("UTF-8"));
            // Base64.DEFAULT inserts line breaks, so the returned string can contain newline
            // characters.
            encryptedString = new String(
                    Base64.encodeToString(encryptedData, Base64.DEFAULT));
            Utility.printLog(CLASS_TAG, "Encrypted data into base64 string+++++++++  " + encryptedString);
        } catch (Exception e) {
            Utility.printLog(CLASS_TAG, "" + e);
        }
        // Null when any step above throws, because the exception is only logged.
        return encryptedString;
    }


    private static byte[] getSecretKey() {
        SecretKey encryptorKey = null;

        try {
            encryptorKey = pbkdf2Generate(password.toCharArray(), salt.getBytes(), INTERATION, KEY_LENGTH);
        } catch (Exception ex) {
            Utility.printLog(CLASS_TAG, "" + ex);
        }
        // If derivation threw, encryptorKey is still null here. The exception raised by this call
        // reaches encryptData's catch, so encryptData returns null.
        return encryptorKey.getEncoded();
    }

    private static SecretKey pbkdf2Generate(char[] password, byte[] salt, int iterations, int keyLength) throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance(PBKDF2_ALGORITHM);
        // PBEKeySpec takes its length in bits, so keyLength 32 times 4 requests 128 bits, which is
        // 16 derived bytes.
        KeySpec spec = new PBEKeySpec(password, salt, iterations, keyLength * 4);
        SecretKey tmp = factory.generateSecret(spec);
        SecretKey secretKey = new SecretKeySpec(tmp.getEncoded(), "AES");
        return secretKey;
    }


    private static String toHex(byte[] array) {
        // Signum 1 reads the bytes as a positive number, but the hex form of that number drops
        // leading zeros.
        String hex = new BigInteger(1, array).toString(16);
        int paddingLength = (array.length * 2) - hex.length();
        if (paddingLength > 0) {
            // Restores the dropped zeros: for 16 bytes whose hex form has 30 characters,
            // paddingLength is 2, and "%02d" applied to 0 prepends "00".
            return String.format("%0" + paddingLength + "d", 0) + hex;
        } else {
            return hex;
        }
    }
}
