package com.valtetro.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * Provides basic cryptographic services: message digests, DES/3DES cipher
 * operations, hex decoding and key derivation. All methods are static.
 */
public final class CryptoUtil {
	/** DES key algorithm constant. */
	private static final int ALG_DES = 1;
	
	/** AES key algorithm constant. */
	private static final int ALG_AES = 3;
	
	/** CBC mode specification constant. */
	private static final int MODE_CBC = 1;
	
	/** ECB mode specification constant. */
	private static final int MODE_ECB = 2;

	
	/**
	 * Performs the secure digest of the byte array.
	 * 
	 * @param src The original plain text message.
	 * @param algorithm The algorithm to use for the digest.
	 * 
	 * @return A byte array containing the secure digest, or null if the algorithm is unknown.
	 */
	public static byte[] digest(byte[] src, String algorithm) throws NoSuchAlgorithmException, UnsupportedEncodingException
    {
		try{
			if (algorithm.equals("")) {
				algorithm = "SHA-256";
			}
			
			MessageDigest md = MessageDigest.getInstance(algorithm);
			md.update(src);
			return md.digest();
			
		}catch(NoSuchAlgorithmException e){
			
			return null;
		}
        
    }
	
	private static byte[] digestString(String key, String algorithm) throws NoSuchAlgorithmException, UnsupportedEncodingException
    {
		byte[] src = key.getBytes();
		try{
			if (algorithm.equals("")) {
				algorithm = "SHA-256";
			}
			
			MessageDigest md = MessageDigest.getInstance(algorithm);
			md.update(src);
			
			return md.digest();
			
		}catch(NoSuchAlgorithmException e){
			
			return null;
		}
        
    }
	
	private static byte[] expandKey(byte[] key) {
		byte[] expanded3DESKey = key;

		// If this is a 128 bit key, expand to 192 bits.
		if (key.length == 16) {
			expanded3DESKey = new byte[24];

			// Expand 128 bit key value to 192 bit by replicating the first
			// 64 bits at the end.
			System.arraycopy(key, 0, expanded3DESKey, 0, 8);
			System.arraycopy(key, 8, expanded3DESKey, 8, 8);
			System.arraycopy(key, 0, expanded3DESKey, 16, 8);
		}

		return expanded3DESKey;
	}
	
	
	private static byte[] cipher(int algorithm, int mode, int opmode, byte[] keyValue, byte[] inputData, 
			String padding) throws Exception {
		
		byte[] key = null;
		byte[] icv = null;	
		byte[] opData = null;
		String modeString = null;
		String algorithmString = null;
		
		// Convert the operator mode into an operational mode string.
		if (mode == MODE_CBC) {
			modeString = "CBC";
		}	
		else if (mode == MODE_ECB) {
			modeString = "ECB"; 
			
		} else {
			throw new Exception("Unknown cipher mode");
		}

		// DES for an 8 byte key, otherwise 3DES with the expanded key.
		if (algorithm == ALG_DES) {
			key = CryptoUtil.expandKey(keyValue);
			icv = new byte[8];
			if(key.length == 8){
				algorithmString = "DES";
			}else{
				algorithmString = "DESede";
			}
			
		} else if (algorithm == ALG_AES) {
			algorithmString = "AES";
			icv       = new byte[16];

		} else {
			throw new Exception("not supported algorithm!");
		}
    
		// Convert the raw key bytes into a JCE key.
		SecretKeySpec keySpec = new SecretKeySpec(key, algorithmString);
	    
		Cipher cipher = Cipher.getInstance(algorithmString + "/" + modeString + "/" 
				+ padding);
		// Set the opmode, key and a zero initialization vector.
		IvParameterSpec ivSpec = new IvParameterSpec(icv, 0, icv.length);
	    
		if(mode == MODE_CBC){
			cipher.init(opmode, keySpec, ivSpec);
		}else{
			cipher.init(opmode, keySpec);
		}
		
		opData = cipher.doFinal(inputData);
		
		return  opData;
	}
	
	
	private static byte[] xor(byte[] inA, byte[] inB) {
        byte[] result = new byte[16];
        for (int i = 0; i < 16; i++) {
            result[i] = (byte)(inA[i] ^ inB[i]);
        }
        return result;
    }
	
	/**
	 * Convert a hex-encoded string into a byte array
	 * @param hexString the hex-encoded string to be decoded
	 * @return the byte array containing the decoded hex string
	 */
	public static byte[] hexDecode(String hexString) {
		byte[] result = null;
		
        try {
        	result = Hex.decodeHex(hexString.toCharArray());
        } catch (Exception e) {
            throw new IllegalStateException("Hex Decoder exception", e);
        }
        
 
        return result;
    }
	
	
	/**
	 * Convert a string into a    byte array(16)
	 * @param key the plain string to be hashed
	 * @return the byte array containing the xored string
	 */
	public static byte[] hashXorKey(String key) {
		
		byte[] hashResult = null;
		try {
			// 對key做雜湊256
		  byte[] hashKey = digestString(key, "SHA-256");
		  byte[] buffer1 = new byte[16];
		  byte[] buffer2 = new byte[16];
          System.arraycopy(hashKey, 0, buffer1, 0, 16);
          System.arraycopy(hashKey, 16, buffer2, 0, 16);
          hashResult= xor(buffer1,buffer2);
		} catch (Exception e) {
			e.printStackTrace();
		}
    return hashResult;
	}
	
	
	
	/**
	 * 
	 * @param algorithm 加密算法，目前只支援DES算法（未使用，固定為DES）
	 * @param mode 加密模式（未使用，固定為MODE_CBC）
	 * @param keyValue 密锁
	 * @param inputData 原文
	 * @param padding 填充模式("PKCS5Padding","NoPadding")
	 * @param icv	initialization vector（未使用，固定為零向量）
	 * @return 密文
	 * @throws Exception
	 */
	public static byte[] encrypt(int algorithm, int mode, byte[] keyValue, byte[] inputData, String padding, byte[] icv) throws Exception {
		return cipher(ALG_DES, MODE_CBC, Cipher.ENCRYPT_MODE, keyValue, inputData, padding);
	}
	
	public static byte[] decrypt(int algorithm, int mode, byte[] keyValue, byte[] inputData, String padding, byte[] icv) throws Exception {
		return cipher(ALG_DES, MODE_CBC, Cipher.DECRYPT_MODE, keyValue, inputData, padding);
	}
	
	
	
}
