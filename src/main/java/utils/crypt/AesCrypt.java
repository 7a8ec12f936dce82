package utils.crypt;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypt {

    private static final String KEY_TYPE = "AES/CBC/PKCS5Padding";
    private static final String ALGORITHM = "SHA1PRNG";

    private final byte[] pass;


    public AesCrypt(String pass) {
        this(pass.getBytes());
    }

    public AesCrypt(byte[] pass) {
        this.pass = pass;
    }

    public String encrypt(String value) throws AesException {
        try {
            byte[] cleartext = value.getBytes();
            byte[] result = encrypt(getRawKey(pass), cleartext);
            byte[] encode = encodeBase64(result);
            return new String(encode);
        } catch (GeneralSecurityException e) {
            throw new AesException(KEY_TYPE + " encrypt error", e);
        }
    }

    public String decrypt(String encrypted) throws AesException {
        try {
            byte[] enc = encrypted.getBytes();
            byte[] decode = decodeBase64(enc);
            byte[] result = decrypt(getRawKey(pass), decode);
            return new String(result);
        } catch (GeneralSecurityException e) {
            throw new AesException(KEY_TYPE + " decrypt error", e);
        }
    }

    private static byte[] encrypt(byte[] raw, byte[] clear) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, KEY_TYPE);
        Cipher cipher = Cipher.getInstance(KEY_TYPE);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] e_byte = cipher.doFinal(clear);
        return e_byte;
    }

    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, KEY_TYPE);
        Cipher cipher = Cipher.getInstance(KEY_TYPE);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] d_bytes = cipher.doFinal(encrypted);
        return d_bytes;
    }

    private static byte[] getRawKey(byte[] seed) throws NoSuchAlgorithmException {
        SecureRandom sr = SecureRandom.getInstance(ALGORITHM);

        sr.setSeed(seed);

        KeyGenerator kgen = KeyGenerator.getInstance(KEY_TYPE);
        kgen.init(128, sr);

        SecretKey skey = kgen.generateKey();
        return skey.getEncoded();
    }

    private static byte[] decodeBase64(byte[] encrypted) {
        return Base64.decode(encrypted, Base64.DEFAULT);
    }

    private static byte[] encodeBase64(byte[] encrypted) {
        return Base64.encode(encrypted, Base64.DEFAULT);
    }
}
