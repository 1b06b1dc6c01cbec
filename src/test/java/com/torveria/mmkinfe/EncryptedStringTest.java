/*
 * Tests the game's encrypt and decrypt calls through StringCipher's static singleton in two
 * states: as the app builds it, and with a Tink AES-GCM primitive planted by reflection. The
 * @After step clears that singleton so a planted cipher never reaches another test.
 */
package com.torveria.mmkinfe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.crypto.tink.KeyTemplates;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.aead.AeadFactory;

import crypto.StringCipher;

import java.lang.reflect.Field;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sun.misc.Unsafe;

@RunWith(RobolectricTestRunner.class)
public class EncryptedStringTest {
    private UnityPlayerActivity game;

    @Before
    public void startGame() {
        // setup() takes the activity through create, start and resume before each test.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void forgetCipher() throws Exception {
        // A null receiver is correct for a static field: this empties StringCipher.instance.
        instanceField().set(null, null);
    }

    /**
     * Where the hidden names send it: StringCipher's first use loads KeyStoreHelper, whose static block builds a key
     * spec for the hidden alias "". KeyGenParameterSpec refuses an empty alias, so the class fails to initialise: an
     * Error, which the calls' catch (Exception) does not take, reaches the game (the key store itself is never asked).
     * Every later use finds the class unusable (NoClassDefFoundError). Only an empty ciphertext answers "" first.
     */
    @Test
    public void withTheHiddenKeyAliasTheCallsThrowOutOfKeyStoreHelpersStaticInit() {
        LinkageError first = assertThrows(LinkageError.class, () -> game.mmknife_encryptedString("save", "coins=100", "sig"));
        Throwable root = first;
        // Walks to the innermost cause, which carries the key spec's own error message.
        while (root.getCause() != null) {
            root = root.getCause();
        }
        assertTrue(root.toString(), root.toString().contains("keystoreAlias must not be empty"));

        NoClassDefFoundError later = assertThrows(NoClassDefFoundError.class,
                () -> game.mmknife_decryptedString("save", "AAAA", "sig"));
        assertTrue(later.getMessage().contains("crypto.KeyStoreHelper"));
        assertEquals("", game.mmknife_decryptedString("save", "", "sig"));
    }

    /**
     * With a cipher in place (a Tink AES-GCM keyset put into StringCipher's singleton, as the key store would give):
     * the text is sealed with the signature appended (the separator is hidden, ""), and decrypt hands back the text
     * only when it ends with that signature; no signature gives the whole text; a broken ciphertext answers "" and is
     * reported to Umeng.
     */
    @Test
    public void decryptKeepsTheTextOnlyWhenItEndsWithTheSignature() throws Exception {
        putCipher();
        String sealed = game.mmknife_encryptedString("save", "coins=100", "sig");
        assertNotEquals("", sealed);
        // A second seal of the same text differs, because AES-GCM picks a fresh random nonce each
        // time.
        assertNotEquals(sealed, game.mmknife_encryptedString("save", "coins=100", "sig"));

        assertEquals("coins=100", game.mmknife_decryptedString("save", sealed, "sig"));
        assertEquals("", game.mmknife_decryptedString("save", sealed, "gis"));
        // "coins=100" sealed with "sig" decrypts to "coins=100sig" here, because nothing is
        // stripped.
        assertEquals("coins=100sig", game.mmknife_decryptedString("save", sealed, ""));
        assertEquals("coins=100", game.mmknife_decryptedString("save",
                game.mmknife_encryptedString("save", "coins=100", ""), ""));

        // Counting before and after isolates the one report this broken ciphertext adds, whatever
        // earlier calls logged.
        int reports = umengReports();
        assertEquals("", game.mmknife_decryptedString("save", "AAAA", "sig"));
        assertEquals(reports + 1, umengReports());
    }

    private static int umengReports() {
        // Counts only reports whose text starts with the first argument the test passes, save.
        return ShadowLog.getLogsForTag("Umeng").stream().filter(l -> l.msg.startsWith("reportError(save"))
                .collect(Collectors.toList()).size();
    }

    private static void putCipher() throws Exception {
        // Registration must come before getPrimitive, or Tink has no AEAD key manager to build
        // from.
        AeadConfig.register();
        Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        // allocateInstance builds the object without running any constructor; only the cipher
        // field is filled in afterwards.
        StringCipher cipher = (StringCipher) ((Unsafe) unsafeField.get(null)).allocateInstance(StringCipher.class);
        Field aead = StringCipher.class.getDeclaredField("cipher");
        aead.setAccessible(true);
        // A fresh random AES-256-GCM keyset on each call.
        aead.set(cipher, AeadFactory.getPrimitive(KeysetHandle.generateNew(KeyTemplates.get("AES256_GCM"))));
        // From here on, every game call finds this object as the singleton until forgetCipher
        // clears it.
        instanceField().set(null, cipher);
    }

    private static Field instanceField() throws Exception {
        // Looks up the private static field by name; setAccessible lets the test read and write
        // it.
        Field instance = StringCipher.class.getDeclaredField("instance");
        instance.setAccessible(true);
        return instance;
    }
}
