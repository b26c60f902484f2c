package com.seltera.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps settings AES-encrypted in client_settings.uwu under the profile directory, with the raw
 * key in a file under user.home. The lock guards cachedSettings and every write.
 */
public class SettingsStore {
    /**
     * Text that writeSettings encrypts. It is reset to "" only after a successful write.
     */
    public static String cachedSettings = "";
    static final Object lock = new Object();

    /**
     * Provides the primary key file path.
     */
    static File getConfigFile() {
        return new File(System.getProperty("user.home"), "jagex_oldschool_config.dat");
    }

    /**
     * Provides the fallback key file path.
     */
    static File getLocalConfigFile() {
        return new File(System.getProperty("user.home"), "jagex_oldschool_configlocal.dat");
    }

    /**
     * Writes the raw key bytes to a file without encoding.
     *
     * @param alphabet Secure 16, 24, or 32 byte AES key.
     * @param key The file to write the secret key data to.
     * @throws IOException If an error occurs while writing the key data.
     */
    private static void writeKeyFile(SecretKey alphabet, File key) throws IOException {
        // Overwrites any existing file. The file holds only the raw key bytes, for example 32 for
        // a generated 256-bit key.
        try (FileOutputStream fos = new FileOutputStream(key)) {
            fos.write(alphabet.getEncoded());
        }
    }

    /**
     * Reads an existing AES key from disk if present.
     */
    static SecretKey readKey(File keyFile) {
        if (keyFile == null || !keyFile.isFile()) {
            return null;
        }

        try {
            byte[] rawKey = readFileBytes(keyFile.getPath());
            // Only AES key sizes are accepted. Any other length counts as no key, so
            // loadOrCreateKey replaces the file with a new one.
            if (rawKey.length != 16 && rawKey.length != 24 && rawKey.length != 32) {
                return null;
            }

            return new SecretKeySpec(rawKey, "AES");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Loads an existing key from disk or generates and stores a new one.
     */
    static SecretKey loadOrCreateKey(File keyFile) throws GeneralSecurityException, IOException {
        SecretKey existingKey = readKey(keyFile);
        if (existingKey != null) {
            return existingKey;
        }

        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        // 256 bits gives a 32-byte key, one of the lengths readKey accepts.
        keyGen.init(256);
        SecretKey secretKey = keyGen.generateKey();
        // The key is stored before any data is encrypted with it, so the next load can read that
        // data back.
        writeKeyFile(secretKey, keyFile);
        return secretKey;
    }

    /**
     * Retrieves the contents of a file as a byte array.
     *
     * @param path The path to the file.
     * @return The byte content of the file.
     * @throws IOException If the file cannot be read completely.
     */
    private static byte[] readFileBytes(String path) throws IOException {
        File file = new File(path);
        byte[] fileBytes = new byte[(int) file.length()];

        try (FileInputStream fis = new FileInputStream(file)) {
            // A single read must fill the whole buffer; a short read is reported as an error. An
            // empty file yields an empty array, which readKey then rejects.
            if (fis.read(fileBytes) != fileBytes.length) {
                throw new IOException("Could not completely read file " + path);
            }
        }

        return fileBytes;
    }

    /**
     * Encrypts data using AES encryption and returns the encrypted data as a byte array.
     *
     * @param bytes The data to be encrypted as a byte array.
     * @param alphabet The secret key used for encryption.
     * @return The encrypted data as a byte array.
     * @throws GeneralSecurityException If a security exception occurs during encryption.
     */
    static byte[] encrypt(byte[] bytes, SecretKey alphabet) throws GeneralSecurityException {
        // "AES" alone takes the provider's default mode and padding. encrypt and decrypt must use
        // the same string, or existing files will not decrypt. 1 is Cipher.ENCRYPT_MODE.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(1, alphabet);
        return cipher.doFinal(bytes);
    }

    /**
     * Decrypts the given encrypted bytes using the provided AES secret key.
     *
     * @param bytes The encrypted byte array to be decrypted.
     * @param contents The AES secret key used for decryption.
     * @return The decrypted byte array.
     * @throws GeneralSecurityException If a security exception occurs during decryption.
     */
    static byte[] decrypt(byte[] bytes, SecretKey contents) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES");
        // 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, contents);
        return cipher.doFinal(bytes);
    }

    /**
     * Saves settings to a local file in the given profile directory.
     *
     * @param profileDir     The directory of the profile.
     */
    public static void saveSettings(String profileDir) {
        File configFile;

        // Saving always uses the primary key file.
        configFile = getConfigFile();
        writeSettings(profileDir, configFile);
    }

    /**
     * Encrypts and writes the current settings to disk using the supplied key file.
     */
    static void writeSettings(String profileDir, File keyFile) {
        synchronized (lock) {
            File tempFile = null;
            try {
                String jsonString = cachedSettings;
                File file = new File(profileDir, "client_settings.uwu");

                File settingsDir = file.getParentFile();
                // The mkdirs result is not checked; a failure surfaces when the temp file is
                // written.
                if (settingsDir != null && !settingsDir.exists()) {
                    settingsDir.mkdirs();
                }

                SecretKey secretKey = loadOrCreateKey(keyFile);
                byte[] settingsFile = encrypt(toUtf8Bytes(jsonString), secretKey);

                if (settingsDir == null) {
                    throw new IOException("Settings directory is missing for " + file);
                }

                // Writing to a temp file and then moving it means a failed write leaves the
                // previous settings file intact.
                tempFile = new File(settingsDir, file.getName() + ".tmp");
                try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                    fos.write(settingsFile);
                }

                moveFile(tempFile, file);
                // The file has moved away, so there is nothing left for finally to delete.
                tempFile = null;
                cachedSettings = "";
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // If a leftover temp file cannot be deleted now, it is scheduled for deletion at
                // JVM exit.
                if (tempFile != null && tempFile.exists() && !tempFile.delete()) {
                    tempFile.deleteOnExit();
                }
            }
        }
    }

    private static void moveFile(File source, File target) throws IOException {
        try {
            Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            // Falls back to a plain replace when the atomic move throws, for example where atomic
            // moves are unsupported.
            Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Converts a String to a UTF-8 encoded byte array.
     * This method ensures the input string is not null and provides the byte array representation.
     *
     * @param contents The input string to be converted into a byte array.
     * @return A byte array representing the UTF-8 encoded string.
     * @throws IllegalArgumentException If the input string is null.
     */
    private static byte[] toUtf8Bytes(String contents) {
        if (contents == null) {
            throw new IllegalArgumentException("Input string cannot be null.");
        }
        return contents.getBytes(StandardCharsets.UTF_8);
    }
}
