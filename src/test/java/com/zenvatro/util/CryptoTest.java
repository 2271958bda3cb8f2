package com.zenvatro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Crypto.Aes: what one message under one password gives and takes back. */
@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

    @Test
    public void eachMessageGetsItsOwnIvAndAKeyStretchedFromThePassword() throws Exception {
        String first = Crypto.Aes.encrypt("身份证号 110101199003070011", "secret");
        String second = Crypto.Aes.encrypt("身份证号 110101199003070011", "secret");
        assertNotEquals(first, second);
        assertEquals("身份证号 110101199003070011", Crypto.Aes.decrypt(first, "secret"));
        assertEquals("身份证号 110101199003070011", Crypto.Aes.decrypt(second, "secret"));

        // The password's own bytes, zero-padded to an AES key, do not open it.
        Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("secret".getBytes(), 16), "AES"),
                new IvParameterSpec(new byte[16]));
        assertNotEquals("身份证号 110101199003070011",
                new String(cipher.doFinal(Crypto.HexUtils.hexToBytes(first)), "UTF-8"));
    }
}
