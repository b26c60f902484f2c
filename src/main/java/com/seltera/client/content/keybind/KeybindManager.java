/*
 * Manages ctrl-key shortcuts that run client commands, kept in the static keybinds list and
 * persisted to keybinds.dat in the cache directory as "keybind: " and "command: " line pairs.
 * handleButton is the entry point for clicks on the keybinds interface and routes them to adding a
 * keybind from two text boxes, asking for confirmation, or reopening panels. showConfirmation
 * records the pending action on Client.instance, and handleConfirmation reads it back when the
 * confirm button is pressed. Adding, removing and resetting save the file, and the panel is
 * redrawn afterwards; loadKeybinds replaces the list wholesale from the file.
 */
package com.seltera.client.content.keybind;

import com.seltera.client.Client;
import com.seltera.client.ClientConstants;
import com.seltera.client.RSInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * The functionality allowing the addition and removal of keybinds.
 */
public class KeybindManager {

    /**
     * Shared by every method here; loadKeybinds swaps in a new list rather than editing this one,
     * so hold no long-lived reference to it.
     */
    public static ArrayList<Keybind> keybinds = new ArrayList<Keybind>();

    /**
     * Shows interface 54200 and then rebuilds its rows, which also restores the controls that a
     * confirmation box hides.
     */
    public static void openKeybindsPanel() {
        Client.setInterfaceDisplayed(54200);
        refreshKeybindPanel();
    }

    private static void openSettingsPanel() {
        Client.setInterfaceDisplayed(54100);
    }

    private static void addKeybind() {
        // The keybind and command come from the text fields of interfaces 54106 and 54107.
        String keybindText = RSInterface.interfaceCache[54106].message;
        String commandText = RSInterface.interfaceCache[54107].message;

        // Checks run in this order and stop at the first failure: empty key, empty command, key
        // already used (ignoring case), the reserved 'v' key, then a command that already has a
        // key.
        if (keybindText.isEmpty()) {
            Client.instance.sendMessage("<col=ff0000>Please enter a keybind in the top box.");
            return;
        }
        if (commandText.isEmpty()) {
            Client.instance.sendMessage("<col=ff0000>Please enter a command in the bottom box.");
            return;
        }
        if (isKeyTaken(keybindText)) {
            Client.instance.sendMessage("<col=ff0000>This keybind is already in use.");
            return;
        }
        if (keybindText.equalsIgnoreCase("v")) {
            Client.instance.sendMessage(
                    "<col=ff0000>You can't use 'v' as it would clash with the paste into client shortcut.");
            return;
        }
        if (isCommandTaken(commandText)) {
            Client.instance.sendMessage("<col=ff0000>You already have a keybind for this command.");
            return;
        }
        Keybind keybind = new Keybind(keybindText, commandText);
        keybind.setKeybind(keybindText);
        keybind.setCommand(commandText);
        KeybindManager.keybinds.add(keybind);
        // A failed save is only printed, so the new keybind still stays in memory for this
        // session.
        try {
            saveKeybinds();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Client.instance.sendMessage(
                "<col=008a17>Your keybind of ctrl + "
                        + keybindText
                        + " for the command '"
                        + commandText
                        + "' has been saved.");
        openKeybindsPanel();
    }

    private static void removeKeybind(int i) {
        // Reads the entry before removing it so the message can name it; i must be a valid list
        // index, normally the row stored in keybindsIndexClicked.
        String keybind = KeybindManager.keybinds.get(i).getKeybind();
        String command = KeybindManager.keybinds.get(i).getCommand();
        Client.instance.sendMessage(
                "<col=ff0000>You have removed the keybind of ctrl + "
                        + keybind
                        + " for the command '"
                        + command
                        + "'.");
        if (KeybindManager.keybinds.size() == 1) {
            KeybindManager.keybinds.clear();
        } else {
            KeybindManager.keybinds.remove(i);
        }

        try {
            saveKeybinds();
        } catch (IOException e) {
            e.printStackTrace();
        }
        refreshKeybindPanel();
    }

    private static void resetToDefaults() {
        // Clears the list and refills it with the DefaultKeybind entries, which saves the file as
        // it goes.
        KeybindManager.keybinds.clear();
        addDefaultKeybinds();
    }

    private static void showConfirmation(String confirmationBoxType) {
        // Stores the pending action for handleConfirmation, then swaps in confirmation box 54225
        // by hiding scroll area 54300 and buttons 54204 and 54205; refreshKeybindPanel undoes
        // this.
        Client.instance.keybindsConfirmationBoxType = confirmationBoxType;
        RSInterface.interfaceCache[54300].hidden = true;
        RSInterface.interfaceCache[54204].hidden = true;
        RSInterface.interfaceCache[54205].hidden = true;
        RSInterface.interfaceCache[54225].hidden = false;
    }

    private static void handleConfirmation(String confirmationBoxType) {
        // Dispatches on the action stored by showConfirmation; any other value, including one
        // never set, does nothing.
        switch (confirmationBoxType) {
            case "default_keybinds":
                resetToDefaults();
                openKeybindsPanel();
                break;
            case "remove_keybind":
                removeKeybind(Client.instance.keybindsIndexClicked);
                openKeybindsPanel();
                break;
        }
    }

    public static boolean handleButton(int button) {
        // Returns true only when a remove button was clicked, so the caller can tell those clicks
        // apart; every other button returns false even when handled below.
        boolean keybindRemove = false;
        // Remove buttons, three interface ids per keybind row
        if (button >= 54303 && button <= 54360) {
            // Each row takes three ids from 54301 with the remove button third, so button 54303
            // gives row 0 and 54309 gives (54303 - 54309) / 3 = -2, made 2 by abs.
            int index = (54303 - button) / 3;
            index = Math.abs(index);
            if (index >= 20) {
                return true;
            }
            // Only the row is remembered here; the removal waits for the confirm button 54228.
            Client.instance.keybindsIndexClicked = index;
            showConfirmation("remove_keybind");
            keybindRemove = true;
        }

        // Remove ids 54303 to 54360 match no case here, so a click acts through at most one of the
        // two branches.
        switch (button) {
            case 54108:
                addKeybind();
                break;
            case 54205:
                showConfirmation("default_keybinds");
                break;
            case 54228:
                handleConfirmation(Client.instance.keybindsConfirmationBoxType);
                break;
            case 54204:
                openSettingsPanel();
                break;
            case 54109:
                openKeybindsPanel();
                break;
            case 55556:
                openKeybindsPanel();
                break;
            case 54229:
                openKeybindsPanel();
                break;
        }

        return keybindRemove;
    }

    private static void refreshKeybindPanel() {
        RSInterface.interfaceCache[54300].hidden = false;
        RSInterface.interfaceCache[54204].hidden = false;
        RSInterface.interfaceCache[54205].hidden = false;
        RSInterface.interfaceCache[54225].hidden = true;

        ArrayList<Keybind> keybinds1 = KeybindManager.keybinds;
        // Each row is three consecutive ids from 54301: the middle one carries the text and the
        // third is the remove button, for at most 20 rows.
        int buttonID = 54301;
        int index = 0;

        // Hides all 20 rows first, and marks them hidden by default, so rows left from a longer
        // list do not linger.
        for (int i = buttonID; i < buttonID + (20 * 3); i = i + 3) {
            RSInterface.interfaceCache[i].hidden = true;
            RSInterface.interfaceCache[i].defaultHidden = true;
            RSInterface.interfaceCache[i + 1].hidden = true;
            RSInterface.interfaceCache[i + 1].defaultHidden = true;
            RSInterface.interfaceCache[i + 2].hidden = true;
            RSInterface.interfaceCache[i + 2].defaultHidden = true;
            index++;
        }

        for (Keybind kb : keybinds1) {
            // Entries past the twentieth stay in the list but get no row.
            if (buttonID >= 54301 + (20 * 3)) {
                break;
            }
            RSInterface.interfaceCache[buttonID].hidden = false;
            RSInterface.interfaceCache[buttonID + 1].hidden = false;
            RSInterface.interfaceCache[buttonID + 2].hidden = false;
            RSInterface.interfaceCache[buttonID + 1].message =
                    "CTRL + " + kb.getKeybind() + " - ::" + kb.getCommand();
            buttonID += 3;
        }

        // The scroll height is 40 per entry with a floor of 241 for six or fewer, so 7 entries
        // give 280 and 3 give 241.
        int defaultLength = (keybinds1.size() * 40);
        if (keybinds1.size() <= 6) {
            defaultLength = 241;
        }
        RSInterface.interfaceCache[54300].scrollMax = defaultLength;
    }

    /** Checks to see if a keybind has been added. */
    public static boolean isKeyTaken(String key) {
        String lower = key.toLowerCase();

        for (Keybind keybind : keybinds) {
            if (keybind.getKeybind().toLowerCase().equals(lower)) {
                return true;
            }
        }

        return false;
    }

    /** Checks to see if a command already has a keybind. */
    public static boolean isCommandTaken(String command) {
        String lower = command.toLowerCase();

        for (Keybind keybind : keybinds) {
            if (keybind.getCommand().toLowerCase().equals(lower)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Rewrites the whole file from the list: each entry becomes a keybind line, a command line and
     * a blank line, which is the layout loadKeybinds parses.
     */
    public static void saveKeybinds() throws IOException {
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(ClientConstants.getCacheDir() + "/keybinds.dat", "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        for (Keybind keybind : keybinds) {
            writer.println("keybind: " + keybind.getKeybind());
            writer.println("command: " + keybind.getCommand());
            writer.println("");
        }
        writer.close();
    }

    /** Loads the settings from a flat file as long as it is a valid file. */
    public static void loadKeybinds() {
        System.out.println("Loading keybinds...");
        String path = ClientConstants.getCacheDir() + "keybinds.dat";

        // Creating the file when it is absent also fills the list with defaults and saves them,
        // before the file is read below.
        ensureKeybindFile(path);

        Keybind temp = null;
        try {
            File file2 = new File(path);

            if (file2.exists()) {
                ArrayList<Keybind> keybinds1 = new ArrayList<Keybind>();

                BufferedReader reader = new BufferedReader(new FileReader(file2));
                try {
                String line;

                while ((line = reader.readLine()) != null) {
                    if (line.isEmpty()) { // Skipping blank lines
                        continue;
                    }
                    // Each line splits at ': ' into a name and a value; a keybind line starts a
                    // new entry and the command line after it completes the entry and adds it to
                    // the list.
                    String[] split = line.split(": ");
                    String token3 = split[0];
                    String token2 = split[1];

                    switch (token3.toLowerCase()) {
                        case "keybind":
                            temp = new Keybind();
                            temp.setKeybind(token2);
                            break;
                        case "command":
                            temp.setCommand(token2);
                            keybinds1.add(temp);
                            break;
                    }
                }
                // The list is replaced only after the whole file is read, so a read error leaves
                // the previous list in place.
                KeybindManager.keybinds = keybinds1;
                } finally {
                reader.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void ensureKeybindFile(String path) {
        File file2 = new File(path);

        if (file2.exists()) {
            return;
        }

        try {
            file2.createNewFile();
            addDefaultKeybinds();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void addDefaultKeybinds() {
        // Each default's command is its constant name in lower case, so HOME binds 'h' to 'home';
        // the file is saved after every entry.
        for (DefaultKeybind d : DefaultKeybind.values()) {
            Keybind keybind = new Keybind(d.getKey(), d.name().toLowerCase());
            keybind.setKeybind(d.getKey());
            keybind.setCommand(d.name().toLowerCase());
            KeybindManager.keybinds.add(keybind);

            try {
                saveKeybinds();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    enum DefaultKeybind {
        HOME("h"),
        RESTORE("r"),
        PRESETS("p"),
        BANK("b");

        private String key;

        DefaultKeybind(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
