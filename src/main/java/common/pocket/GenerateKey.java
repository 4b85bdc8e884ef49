package common.pocket;

import com.google.gson.Gson;

import org.web3j.crypto.CipherException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A wallet: an EC key pair kept in a JSON keystore file, its private key encrypted with AES-GCM under a key
 * derived from the password (PBKDF2). The address is "0x" and the last 20 bytes of the SHA-256 of the public key.
 */
public class GenerateKey {
    private static final int ROUNDS = 10000;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    /** Makes a new key pair, writes its keystore into dir and returns the file's name. */
    public String createKeystore(String pwd, File dir) throws IOException, CipherException {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
            g.initialize(256, random);
            KeyPair pair = g.generateKeyPair();
            byte[] salt = new byte[16], iv = new byte[12];
            random.nextBytes(salt);
            random.nextBytes(iv);
            Cipher c = cipher(Cipher.ENCRYPT_MODE, pwd, salt, iv);
            String pub = hex(pair.getPublic().getEncoded()), address = address(pair.getPublic());
            c.updateAAD(pub.getBytes("UTF-8"));
            Map<String, Object> store = new LinkedHashMap<>();
            store.put("address", address);
            store.put("publickey", pub);
            store.put("kdf", "pbkdf2-sha256");
            store.put("salt", hex(salt));
            store.put("iv", hex(iv));
            store.put("ciphertext", hex(c.doFinal(pair.getPrivate().getEncoded())));
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss.SSS'Z'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            String name = "UTC--" + f.format(new Date()) + "--" + address.substring(2) + ".json";
            try (Writer w = new FileWriter(new File(dir, name))) {
                gson.toJson(store, w);
            }
            return name;
        } catch (GeneralSecurityException e) {
            throw new CipherException(e);
        }
    }

    /**
     * Reads the private key back with the password, proves it belongs to the stored public key and returns the
     * wallet's address. A wrong password fails with an IOException caused by a CipherException.
     */
    public String getPrikeyFromKeystore(String pwd, File keystore) throws IOException {
        Map<?, ?> store;
        try (Reader r = new FileReader(keystore)) {
            store = gson.fromJson(r, Map.class);
        }
        try {
            String pub = (String) store.get("publickey");
            Cipher c = cipher(Cipher.DECRYPT_MODE, pwd, unhex((String) store.get("salt")), unhex((String) store.get("iv")));
            c.updateAAD(pub.getBytes("UTF-8"));
            KeyFactory kf = KeyFactory.getInstance("EC");
            PrivateKey priv = kf.generatePrivate(new PKCS8EncodedKeySpec(c.doFinal(unhex((String) store.get("ciphertext")))));
            PublicKey key = kf.generatePublic(new X509EncodedKeySpec(unhex(pub)));
            byte[] probe = new byte[32];
            random.nextBytes(probe);
            Signature s = Signature.getInstance("SHA256withECDSA");
            s.initSign(priv);
            s.update(probe);
            byte[] sig = s.sign();
            s.initVerify(key);
            s.update(probe);
            if (!s.verify(sig) || !address(key).equals(store.get("address")))
                throw new IOException(new CipherException("keystore does not match its key"));
            return address(key);
        } catch (AEADBadTagException e) {
            throw new IOException(new CipherException("wrong password", e));
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new IOException(new CipherException(e));
        }
    }

    private Cipher cipher(int mode, String pwd, byte[] salt, byte[] iv) throws GeneralSecurityException {
        byte[] k = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, ROUNDS, 256)).getEncoded();
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(mode, new SecretKeySpec(k, "AES"), new GCMParameterSpec(128, iv));
        return c;
    }

    private static String address(PublicKey key) throws GeneralSecurityException {
        byte[] h = MessageDigest.getInstance("SHA-256").digest(key.getEncoded());
        return "0x" + hex(java.util.Arrays.copyOfRange(h, h.length - 20, h.length));
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
