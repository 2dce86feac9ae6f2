// Stand-in for the Zeemote controller's button layout.
package com.zeemote.zc;

public class Configuration {

    private static final String[] labels = { "A", "B", "C", "D" };

    public String getButtonLabel(int buttonId) {
        return buttonId >= 0 && buttonId < labels.length ? labels[buttonId] : "?";
    }
}
