package com.seltera.client.content.keybind;

/**
 * Pairs a key, pressed with ctrl, with a command name written without "::".
 */
public class Keybind {
    private String keybind, command;

    /**
     * Primitive all args constructor.
     */
    public Keybind(String keybind, String command) {
        this.setKeybind(keybind);
        this.setCommand(command);
    }

    /**
     * Constructor.
     */
    public Keybind() {}

    /**
     * Retrieves the keybind.
     */
    public String getKeybind() {
        return keybind;
    }

    /**
     * Sets the keybind.
     */
    public void setKeybind(String keybind) {
        this.keybind = keybind;
    }

    /**
     * Retrieves the command to run.
     */
    public String getCommand() {
        return command;
    }

    /**
     * Sets the command to run.
     */
    public void setCommand(String command) {
        this.command = command;
    }
}
