/*
 * Groups static helpers for hex conversion, a string hash, MD5 digests and AES string encryption.
 * They are nested in an annotation type, so the nested classes are implicitly public and static.
 * Md5 and Aes render binary output through HexUtils.bytesToHex, and Aes.decrypt reverses encrypt
 * by reading that hex back with hexToBytes. Failures are logged through Logger and turned into an
 * empty string or null rather than thrown.
 */
package com.zenvatro.util;

import android.text.TextUtils;

import com.zenvatro.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public @interface Crypto {

    class HexUtils {

        public static byte[] hexToBytes(String hex) {
            // Null or empty input yields an empty array; an odd-length string drops its last
            // character because len / 2 rounds down.
            int len = TextUtils.isEmpty(hex) ? 0 : hex.length();
            byte[] bytes = new byte[len / 2];
            if (len == 0) {
                return bytes;
            }
            char[] dataChars = hex.toCharArray();
            int data = 0;
            for (int i = 0; i < bytes.length; i++) {
                data = dataChars[i * 2];
                // Only lowercase letters map to 10-15; anything else is treated as a decimal
                // digit. For "1f", 1 << 4 = 16, plus 'f' - 'a' + 10 = 15, gives 31.
                if (data >= 'a') {
                    data = data - 'a' + 10;
                } else {
                    data = data - '0';
                }
                data = data << 4;
                int low = dataChars[i * 2 + 1];
                if (low >= 'a') {
                    low = low - 'a' + 10;
                } else {
                    low = low - '0';
                }
                data = data + low;
                bytes[i] = (byte) data;
            }
            return bytes;
        }

        private static final char[] HEX_DIGITS = new char[]{
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        public static final String bytesToHex(byte[] bytes) {
            int len = bytes == null ? 0 : bytes.length;
            char[] result = new char[len * 2];
            int i = 0, k = 0;
            while (i < len) {
                byte bt = bytes[i];
                // Masking with 0xf undoes the sign extension of the shift: byte -1 >> 4 is still
                // -1, and & 0xf gives 15, so the output is "ff".
                result[k++] = HEX_DIGITS[(bt >> 4) & 0xf];
                result[k++] = HEX_DIGITS[bt & 0xf];
                i++;
            }
            return new String(result);
        }

        public static final String hash(String data) {
            if (TextUtils.isEmpty(data)) {
                return "";
            }
            long hash = 0;
            for (int i = 0, len = data.length(); i < len; i++) {
                // Polynomial hash in base 131 that wraps on long overflow. "ab" gives 97 * 131 +
                // 98 = 12805, returned as "3205", and a wrapped negative value prints as 16 hex
                // digits of its two's complement.
                hash = hash * 131 + data.charAt(i);
            }
            return Long.toHexString(hash);
        }
    }

    class Md5 {

        public static String md5(String data) {
            // Encodes with the platform default charset before hashing.
            return TextUtils.isEmpty(data) ? "" : md5(data.getBytes());
        }

        public static String md5(byte[] data) {
            return data == null || data.length == 0 ? "" : HexUtils.bytesToHex(digest(data));
        }

        public static String md5(File file) {
            if (file == null || !file.exists()) {
                return "";
            }
            FileInputStream fis = null;
            try {
                // Streams the file in 1 KB chunks, so large files are hashed without being loaded
                // whole. Any error is logged and the method falls through to the empty result,
                // with the stream closed in finally.
                fis = new FileInputStream(file);
                MessageDigest md = MessageDigest.getInstance("MD5");
                int length = 0;
                byte[] buffer = new byte[1024];
                while ((length = fis.read(buffer)) != -1) {
                    md.update(buffer, 0, length);
                }
                return HexUtils.bytesToHex(md.digest());
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return "";
        }

        private static final byte[] digest(byte[] data) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(data);
                data = md.digest();
            } catch (NoSuchAlgorithmException e) {
                Logger.error(e);
            }
            return data;
        }
    }

    class Aes {
        /**
         * CFB runs AES as a stream mode, so NoPadding works for any length and the ciphertext has
         * exactly as many bytes as the plaintext.
         */
        private final static String TRANSFORMATION = "AES/CFB/NoPadding";
        private final static String ALGORITHM = "AES";

        public static String encrypt(String data, String key) {
            try {
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE,
                        toKey(key),
                        new IvParameterSpec(new byte[cipher.getBlockSize()]));
                // Returns lowercase hex of the cipher bytes, or null after logging any exception,
                // including one from a null data or key.
                return HexUtils.bytesToHex(cipher.doFinal(data.getBytes()));
            } catch (Exception ex) {
                Logger.error(ex);
            }
            return null;
        }

        public static String decrypt(String data, String key) {
            try {
                byte[] encryptBytes = HexUtils.hexToBytes(data);
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.DECRYPT_MODE,
                        toKey(key),
                        new IvParameterSpec(new byte[cipher.getBlockSize()]));
                byte[] decryptBytes = cipher.doFinal(encryptBytes);
                // Decodes the plaintext as UTF-8; any exception along the way is logged and null
                // is returned.
                return new String(decryptBytes, "UTF-8");
            } catch (Exception ex) {
                Logger.error(ex);
            }
            return null;
        }

        private static SecretKeySpec toKey(String key) {
            byte[] keyBytes = key.getBytes();
            Logger.info("ori password's length:", keyBytes.length);
            int difference = 0;
            // Picks the smallest AES key size of 16, 24 or 32 bytes that fits: a 5-byte key grows
            // to 16 and a 20-byte key to 24.
            if (keyBytes.length <= 16) {
                difference = 16 - keyBytes.length;
            } else if (keyBytes.length <= 24) {
                difference = 24 - keyBytes.length;
            } else {
                difference = 32 - keyBytes.length;
            }
            if (difference == 0) {
                return new SecretKeySpec(keyBytes, ALGORITHM);
            } else {
                // Arrays.copyOf pads with zero bytes. For keys over 32 bytes the negative
                // difference makes it truncate, so 40 bytes become the first 32.
                byte[] newKeyBytes = Arrays.copyOf(keyBytes, keyBytes.length + difference);
                return new SecretKeySpec(newKeyBytes, ALGORITHM);
            }
        }
    }
}
