/*
 * Configures the app's default Realm database with an encrypted file for each user. setupRealm
 * forwards to Companion.initRealm, which builds a configuration from two parts. The file name
 * joins the app code, the user id and a fixed suffix, and the key comes from getOrCreateKey. That
 * key is kept as a hex string in the global store and turned back into bytes by fromHex, or it is
 * generated and saved through toHex on first use. Realm.getDefaultInstance calls see this
 * configuration only after setupRealm has run.
 */
package com.aldatix.shared.utils;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.security.SecureRandom;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class RealmUtils {

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
    @NotNull
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    @NotNull
    public static final char[] getHexDigits() {
        return HEX_DIGITS;
    }

    public static final void setupRealm(@NotNull String userId) {
        Companion.initRealm(userId);
    }

    public static final class Companion {
        private final String toHex(byte[] bytes) {
            Object chars = new char[bytes.length * 2];
            int length = bytes.length;

            for (int i = 0; i < length; ++i) {
                byte b = bytes[i];
                char[] digits = RealmUtils.getHexDigits();
                // Each byte yields two characters, high nibble first. Masking with 255 makes
                // negative bytes positive, so byte -1 becomes 255 and yields "FF".
                int index = (b & 255) >>> 4;
                ((char[]) chars)[i * 2] = digits[index];
                digits = RealmUtils.getHexDigits();
                index = b & 15;
                ((char[]) chars)[i * 2 + 1] = digits[index];
            }

            return new String((char[]) chars);
        }

        private final byte[] fromHex(String hex) {
            // Reads two characters per byte, so a trailing odd character is dropped. "0AFF" gives
            // bytes 10 and -1, and a pair that is not hex throws NumberFormatException.
            int count = hex.length() / 2;
            byte[] bytes = new byte[count];
            int i = 0;

            for (int last = count - 1; i <= last; ++i) {
                String pair = hex.substring(i * 2, i * 2 + 2);
                Intrinsics.checkNotNullExpressionValue(pair, "substring(...)");
                bytes[i] = (byte) Integer.parseInt(pair, kotlin.text.CharsKt.checkRadix(16));
            }

            return bytes;
        }

        public final void initRealm(@NotNull String userId) {
            Intrinsics.checkNotNullParameter(userId, "userId");

            // Schema version 14 together with Migration upgrades older files when they are opened.
            // Queries and writes on the UI thread are allowed, so callers may use this Realm from
            // the main thread.
            RealmConfiguration.Builder config = (new RealmConfiguration.Builder())
                    .name(Utils.Companion.getAppCode() + userId + "seller_v1_7.realm")
                    .encryptionKey(this.getOrCreateKey())
                    .schemaVersion(14L)
                    .migration(new Migration())
                    .allowQueriesOnUiThread(true)
                    .allowWritesOnUiThread(true);

            RealmConfiguration rc = config.build();
            Intrinsics.checkNotNullExpressionValue(rc, "build(...)");
            Realm.setDefaultConfiguration(rc);
        }

        // Returns the stored hex encoded key, or creates, stores and returns a new random 64-byte key
        public final byte[] getOrCreateKey() {
            byte[] emptyKey = new byte[64];
            String mKey = Utils.Companion.getFromGlobals("mxx", "null");
            // The string "null" is the default passed in for a missing entry, so getting it back
            // means no key has been stored yet.
            if (!Intrinsics.areEqual(mKey, "null")) {
                Intrinsics.checkNotNull(mKey);
                return this.fromHex(mKey);
            } else {
                (new SecureRandom()).nextBytes(emptyKey);
                String hex = this.toHex(emptyKey);
                Utils.Companion.saveToGlobals("mxx", hex);
                return emptyKey;
            }
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
