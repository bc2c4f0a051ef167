/*
 * Checks the app's signing certificates against an expected SHA-256 fingerprint and logs an error
 * whenever no signer matches. The expected value is normalized, each signer certificate is hashed
 * to lowercase hex, and the two strings are compared.
 */
package com.jalbero.encryp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.jalbero.base.utils.LYLog;

import java.security.MessageDigest;
import java.util.Locale;

public class EncrypUtils {
    private static final String TAG = "EncrypUtils";

    /**
     * True only when one of the app's signing certificates has the given SHA-256 fingerprint (hex,
     * colons and case ignored). An empty expected value never matches.
     */
    @SuppressWarnings("deprecation")
    public static boolean checkSign(Context context, String expected) {
        boolean matched = false;
        try {
            if (!TextUtils.isEmpty(expected)) {
                // Strips colons and lowercases, so "AB:CD" compares equal to a computed "abcd".
                String want = expected.replace(":", "").trim().toLowerCase(Locale.US);
                PackageManager pm = context.getPackageManager();
                Signature[] signatures;
                // API 28 added signingInfo; older releases only expose the deprecated signatures
                // array, hence the SuppressWarnings.
                if (Build.VERSION.SDK_INT >= 28) {
                    PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                    // When signingInfo is null, signatures stays null and matched stays false.
                    signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
                } else {
                    signatures = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                }
                if (signatures != null) {
                    for (Signature signature : signatures) {
                        StringBuilder hex = new StringBuilder();
                        // The mask keeps negative bytes from sign-extending, so each byte gives
                        // two digits: 0xAB prints "ab", not "ffffffab".
                        for (byte b : MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())) {
                            hex.append(String.format("%02x", b & 0xff));
                        }
                        // OR-accumulates, so a match on any one signer is enough and later signers
                        // cannot clear it.
                        matched |= want.equals(hex.toString());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during package lookup or hashing is logged and leaves matched false.
            LYLog.e(TAG, "checkSign: " + e);
        }
        if (!matched) {
            LYLog.e(TAG, "app signature check failed");
        }
        return matched;
    }
}
