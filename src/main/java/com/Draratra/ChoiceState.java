/*
 * Public mirror of the internal choices-visibility setting, mapped one-to-one by name.
 */
package com.Draratra;

public enum ChoiceState {
    DEFAULT,
    ON,
    OFF;

    public static ChoiceState fromInternal(com.Draratra.internal.nativead.ChoicesVisibility choicesVisibility) {
        // A null internal value maps to DEFAULT, as does the fallback after the switch.
        if (choicesVisibility == null) {
            return DEFAULT;
        }

        switch (choicesVisibility) {
            case DEFAULT:
                return DEFAULT;
            case ON:
                return ON;
            case OFF:
                return OFF;
        }

        // should never happen
        return DEFAULT;
    }
}
