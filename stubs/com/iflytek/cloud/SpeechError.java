// Stand-in for the iFlytek MSC speech SDK (vendor engine, not on Maven Central): a recognition error.
// The typed-input dialog never fails, so nothing creates one; the type exists for RecognizerDialogListener.onError.
package com.iflytek.cloud;

/**
 * Carries no error code or description, unlike the iFlytek class.
 */
public class SpeechError extends Exception {
}
