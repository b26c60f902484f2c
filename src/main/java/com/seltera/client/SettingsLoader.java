package com.seltera.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;

/**
 * Decrypts the settings file with the first usable key file. The result goes into settings, and an
 * empty string means defaults are used.
 */
public class SettingsLoader {
    public static String settings = "";

    /**
     * Provides the key files to try, in priority order.
     */
    static File[] getSettingsFiles() {
        // Order matters: index 0 is the primary key. Settings that only decrypt with a later key
        // are written back under index 0.
        return new File[] {
            SettingsStore.getConfigFile(),
            SettingsStore.getLocalConfigFile()
        };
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
        // A missing file reports length 0, and opening it below then throws FileNotFoundException.
        byte[] fileBytes = new byte[(int) file.length()];

        try (FileInputStream fis = new FileInputStream(file)) {
            int offset = 0;
            // A read may return fewer bytes than asked, so keep reading until the buffer is full.
            // End of stream before that means the file shrank.
            while (offset < fileBytes.length) {
                int bytesRead = fis.read(fileBytes, offset, fileBytes.length - offset);

                if (bytesRead < 0) {
                    throw new IOException("Could not completely read file " + path);
                }

                offset += bytesRead;
            }

            return fileBytes;
        }
    }

    /**
     * Loads settings from a local file.
     *
     * @param profileDir The directory of the profile.
     * @param settingsFile  The name of the settings file.
     */
    public static void loadSettings(String profileDir, String settingsFile) {
        File configFile;

        configFile = new File(profileDir, settingsFile);
        settings = decryptSettings(configFile, getSettingsFiles());
    }

    /**
     * Attempts to decrypt a settings file with each candidate key in priority order.
     */
    static String decryptSettings(File configFile, File... keyCandidates) {
        // Holds the same lock as SettingsStore.writeSettings, so a resave cannot interleave with
        // another write. The lock is reentrant, so the nested call does not deadlock.
        synchronized (SettingsStore.lock) {
            byte[] encryptedBytes;

            try {
                encryptedBytes = readFileBytes(configFile.getPath());
            } catch (IOException e) {
                System.err.println("Could not read client settings; using defaults.");
                return "";
            }

            for (int i = 0; i < keyCandidates.length; i++) {
                // A missing, unreadable or wrongly sized key file yields null and is skipped.
                SecretKey secretKey = SettingsStore.readKey(keyCandidates[i]);
                if (secretKey == null) {
                    continue;
                }

                try {
                    byte[] decryptedBytes = SettingsStore.decrypt(encryptedBytes, secretKey);
                    String json = new String(decryptedBytes, StandardCharsets.UTF_8);
                    if (i > 0) {
                        resaveSettings(configFile, json, keyCandidates[0]);
                    }
                    return json;
                } catch (BadPaddingException | IllegalBlockSizeException | InvalidKeyException ignored) {
                    // Try the next candidate key.
                } catch (GeneralSecurityException e) {
                    System.err.println("Could not decrypt client settings: " + e);
                    return "";
                }
            }

            System.err.println("Could not decrypt client settings; using defaults.");
            return "";
        }
    }

    private static void resaveSettings(File sourceConfigFile, String json, File primaryKeyFile) {
        File settingsDir = sourceConfigFile.getParentFile();
        // With no parent directory there is nowhere to write, so the resave is skipped.
        if (settingsDir == null) {
            return;
        }

        // writeSettings encrypts cachedSettings, so it must be set before the call.
        SettingsStore.cachedSettings = json;
        SettingsStore.writeSettings(settingsDir.getPath() + File.separator, primaryKeyFile);
    }
}
