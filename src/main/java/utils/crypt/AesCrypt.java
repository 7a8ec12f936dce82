/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding and returns Base64 text.
 * The key comes from the passphrase through SHA-256, cut to 16 bytes, and it is derived again on
 * every call. Strings become bytes with the platform default charset in both directions. Any
 * GeneralSecurityException is rethrown as AesException.
 */
package utils.crypt;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypt {

    private static final String KEY_TYPE = "AES/CBC/PKCS5Padding";
    private static final String KEY_ALGORITHM = "AES";

    /**
     * Passphrase bytes are kept as given; the String constructor encodes them with the default
     * charset.
     */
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
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not
            // caught here. A wrong passphrase usually surfaces as BadPaddingException, wrapped in
            // AesException.
            byte[] decode = decodeBase64(enc);
            byte[] result = decrypt(getRawKey(pass), decode);
            return new String(result);
        } catch (GeneralSecurityException e) {
            throw new AesException(KEY_TYPE + " decrypt error", e);
        }
    }

    // A fixed IV keeps encrypt deterministic: SecureSharedPreferencesWrapper finds an entry by
    // encrypting its key again.
    private static byte[] encrypt(byte[] raw, byte[] clear) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, KEY_ALGORITHM);
        Cipher cipher = Cipher.getInstance(KEY_TYPE);
        // The IV length equals the cipher block size (16 bytes for AES), and decrypt must build
        // the same IV.
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        byte[] e_byte = cipher.doFinal(clear);
        return e_byte;
    }

    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, KEY_ALGORITHM);
        Cipher cipher = Cipher.getInstance(KEY_TYPE);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        byte[] d_bytes = cipher.doFinal(encrypted);
        return d_bytes;
    }

    private static byte[] getRawKey(byte[] seed) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] digest = md.digest(seed);
        // Keeps the first 16 of the 32 digest bytes, giving a 128-bit AES key.
        return Arrays.copyOf(digest, 16);
    }

    private static byte[] decodeBase64(byte[] encrypted) {
        return Base64.decode(encrypted, Base64.DEFAULT);
    }

    private static byte[] encodeBase64(byte[] encrypted) {
        // Base64.DEFAULT wraps lines and adds a trailing newline; decodeBase64 accepts that form.
        return Base64.encode(encrypted, Base64.DEFAULT);
    }
}
