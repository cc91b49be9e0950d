/*
 * Stand-in for the string-hiding library com.panda912.muddy (not served by any registry).
 * It does not decode: toString() returns a fixed token made from the numbers it is given
 * (same numbers, same token; only the characters [0-9a-z_-]).
 */
package com.panda912.muddy;

public final class ObfuscatedString {
    private final long[] obfuscated;

    public ObfuscatedString(long[] obfuscated) {
        this.obfuscated = obfuscated.clone();
    }

    @Override
    public String toString() {
        StringBuilder token = new StringBuilder("x");
        for (long n : obfuscated) {
            token.append('_').append(Long.toUnsignedString(n, 36));
        }
        return token.toString();
    }
}
