/*
 * Does RSA encryption, decryption, signing and verification on UTF-8 text, with keys passed as
 * Base64 strings through Base64Codec. Private keys are PKCS#8 and public keys are X.509
 * SubjectPublicKeyInfo. Encryption and decryption use RSA/ECB/PKCS1Padding in fixed-size chunks,
 * because one RSA operation handles a limited number of bytes. The ciphertext is the Base64 of all
 * the blocks joined together. Every method catches all exceptions and returns null, or false for
 * verification, instead of throwing.
 */
package com.soltetia.cartoon.common.utils;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    private static final String ALGORITHM_RSA = "RSA";
    private static final String SIGN_ALGORITHM = "SHA1WithRSA";
    private static final String CHARSET_UTF8 = "UTF-8";
    /**
     * These sizes fit a 1024-bit key. The modulus is 128 bytes, so each ciphertext block is 128
     * bytes, and PKCS#1 v1.5 padding takes 11 bytes, leaving at most 117 bytes of plaintext per
     * block. A key of another size would split the chunks at the wrong boundaries.
     */
    private static final int MAX_ENCRYPT_BLOCK_SIZE = 117;
    private static final int MAX_DECRYPT_BLOCK_SIZE = 128;

    /**
     * RSA私钥解密。
     */
    public static String decryptWithPrivateKey(String content, String privateKey) {
        try {
            //base64解密
            byte[] encryptedBytes = Base64Codec.decode(content);
            byte[] decodedKey = Base64Codec.decode(privateKey);
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(decodedKey);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
            PrivateKey key = keyFactory.generatePrivate(spec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            int inputLen = encryptedBytes.length;
            int offLen = 0;//偏移量
            int i = 0;
            ByteArrayOutputStream bops = new ByteArrayOutputStream();
            // Example: 256 ciphertext bytes take two doFinal calls, at offsets 0 and 128. Each
            // call yields up to 117 plaintext bytes, appended in order.
            while (inputLen - offLen > 0) {
                byte[] cache;
                if (inputLen - offLen > MAX_DECRYPT_BLOCK_SIZE) {
                    cache = cipher.doFinal(encryptedBytes, offLen, MAX_DECRYPT_BLOCK_SIZE);
                } else {
                    cache = cipher.doFinal(encryptedBytes, offLen, inputLen - offLen);
                }
                bops.write(cache, 0, cache.length);
                i++;
                offLen = i * MAX_DECRYPT_BLOCK_SIZE;
            }
            byte[] bytes = bops.toByteArray();
            bops.close();
            return new String(bytes, CHARSET_UTF8);
        } catch (Exception e) {
            // Any failure, such as bad Base64, a wrong key or a padding error, returns null
            // without logging, unlike the other methods.
            return null;
        }
    }

    /**
     * 公钥加密字符串（UTF-8）。
     */
    public static String encryptWithPublicKey(String content, String publicKey) {
        try {
            byte[] bytes = content.getBytes("UTF-8");
            return encryptBytesWithPublicKey(bytes, publicKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 公钥加密。
     */
    public static String encryptBytesWithPublicKey(byte[] bytes, String publicKey) {
        try {
            byte[] keyBytes = Base64Codec.decode(publicKey);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
            PublicKey key = keyFactory.generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int inputLen = bytes.length;
            int offLen = 0;//偏移量
            int i = 0;
            ByteArrayOutputStream bops = new ByteArrayOutputStream();
            // Example: 300 bytes split into blocks of 117, 117 and 66, giving three 128-byte
            // blocks, or 384 bytes before Base64. An empty input skips the loop and returns the
            // Base64 of an empty array.
            while (inputLen - offLen > 0) {
                byte[] cache;
                if (inputLen - offLen > MAX_ENCRYPT_BLOCK_SIZE) {
                    cache = cipher.doFinal(bytes, offLen, MAX_ENCRYPT_BLOCK_SIZE);
                } else {
                    cache = cipher.doFinal(bytes, offLen, inputLen - offLen);
                }
                bops.write(cache, 0, cache.length);
                i++;
                // The offset is recomputed from the block count rather than added to, so each
                // block starts at a multiple of 117.
                offLen = i * MAX_ENCRYPT_BLOCK_SIZE;
            }
            bytes = bops.toByteArray();
            bops.close();
            return Base64Codec.encode(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * RSA私钥签名。
     */
    public static String signWithPrivateKey(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM_RSA);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            // Signer and verifier must both use SHA1WithRSA over the UTF-8 bytes of the same text
            // for a signature to verify.
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(priKey);
            signature.update(content.getBytes(CHARSET_UTF8));
            byte[] signed = signature.sign();
            return Base64Codec.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * RSA公钥验签。
     */
    public static boolean verifySignature(String content, String sign, String publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
            byte[] encodedKey = Base64Codec.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initVerify(pubKey);
            signature.update(content.getBytes(CHARSET_UTF8));
            // Returns false both for a mismatched signature and for any exception, such as a
            // malformed key or signature, so callers cannot tell the two apart.
            boolean bverify = signature.verify(Base64Codec.decode(sign));
            return bverify;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
