package com.valsaza.webrtc.audio;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.security.keystore.KeyGenParameterSpec;

import fb.NegativeButtonListener;

import java.util.concurrent.ExecutorService;

import javax.crypto.Cipher;

/**
 * Static pass-throughs to platform biometric and keystore builders.
 */
public abstract class BiometricBuilders {
    /**
     * Same effect as `setUnlockedDeviceRequired`, but returns the builder for chaining.
     */
    public static KeyGenParameterSpec.Builder setUnlockedDeviceRequiredChained(KeyGenParameterSpec.Builder builder) {
        return builder.setUnlockedDeviceRequired(true);
    }

    public static BiometricPrompt.Builder newBiometricPromptBuilder(Context context) {
        return new BiometricPrompt.Builder(context);
    }

    public static BiometricPrompt.CryptoObject newCryptoObject(Cipher cipher) {
        return new BiometricPrompt.CryptoObject(cipher);
    }

    /**
     * Key generation can fail on devices without StrongBox once this is set.
     */
    public static void setStrongBoxBacked(KeyGenParameterSpec.Builder builder) {
        builder.setIsStrongBoxBacked(true);
    }

    public static ActivityManager.TaskDescription newTaskDescription(int primaryColor, String label) {
        // The platform constructor takes the label first, then an icon resource of 0, then the
        // colour. This is the reverse of this method's parameter order.
        return new ActivityManager.TaskDescription(label, 0, primaryColor);
    }

    public static void setNegativeButton(BiometricPrompt.Builder builder, CharSequence text, ExecutorService executor, NegativeButtonListener listener) {
        builder.setNegativeButton(text, executor, listener);
    }

    /**
     * Identical to `setNegativeButton`.
     */
    public static void applyNegativeButton(BiometricPrompt.Builder builder, CharSequence text, ExecutorService executor, NegativeButtonListener listener) {
        builder.setNegativeButton(text, executor, listener);
    }

    /**
     * Any other type throws ClassCastException. Null passes.
     */
    public static void consumeAuthenticationResult(Object result) {
        // Only checks that the value is an authentication result.
        BiometricPrompt.AuthenticationResult authenticationResult = (BiometricPrompt.AuthenticationResult) result;
    }

    public static void setUnlockedDeviceRequired(KeyGenParameterSpec.Builder builder) {
        builder.setUnlockedDeviceRequired(true);
    }

    public static void noOp() { }
}
