package com.elnetra.core.password.controller;

/**
 * Watches the keys pressed and matches when the last ones pressed spell the passcode, whatever
 * came before them. With no passcode it never matches.
 */
public class SequenceMatcher {
    private final StringBuilder keys = new StringBuilder();
    private String passcode;

    public void setPasscode(String passcode) {
        this.passcode = passcode;
        keys.setLength(0);
    }

    public void append(char key) {
        keys.append(key);
        if (passcode != null && keys.length() > passcode.length()) {
            keys.delete(0, keys.length() - passcode.length());
        }
    }

    public boolean isMatched() {
        return passcode != null && passcode.contentEquals(keys);
    }
}
