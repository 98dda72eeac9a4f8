/*
 * Stand-in for the debug settings of Google's User Messaging Platform. Geography: 0 disabled,
 * 1 EEA, 2 not EEA.
 */
package com.google.android.ump;

import android.content.Context;

/**
 * The debug geography applies to every device here, unlike the SDK, which honours it only for test
 * devices that have been added.
 */
public class ConsentDebugSettings {
    private final int debugGeography;

    private ConsentDebugSettings(int debugGeography) {
        this.debugGeography = debugGeography;
    }

    int getDebugGeography() {
        return debugGeography;
    }

    static final class DebugGeography {
        static final int DEBUG_GEOGRAPHY_EEA = 1;
    }

    public static class Builder {
        private int debugGeography;

        public Builder(Context context) {
        }

        public Builder setDebugGeography(int geography) {
            debugGeography = geography;
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(debugGeography);
        }
    }
}
