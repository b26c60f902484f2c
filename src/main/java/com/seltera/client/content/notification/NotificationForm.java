/*
 * Checks three text fields of a notification form and, if they pass, sends them in one outgoing
 * packet and resets the form. handleAction routes the submit button to sendNotification, which
 * validates the fields, writes the packet, then closes the interface and clears input focus.
 */
package com.seltera.client.content.notification;

import com.seltera.client.Client;
import com.seltera.client.RSInterface;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class NotificationForm {


    public boolean handleAction(int b) {
        switch (b) {
            case 48931:
                sendNotification();
                break;
        }
        // Returns false for every button, including the one it handles.
        return false;
    }

    public void sendNotification() {

        if (RSInterface.interfaceCache[48936].message == null || RSInterface.interfaceCache[48938].message == null
                || RSInterface.interfaceCache[48940].message == null) {
            Client.instance.sendMessage("One of the fields are empty.");
            return;
        }

        if (RSInterface.interfaceCache[48936].message.isEmpty() || RSInterface.interfaceCache[48938].message.isEmpty()
                || RSInterface.interfaceCache[48940].message.isEmpty()) {
            Client.instance.sendMessage("One of the fields are empty.");
            return;
        }

        List<String> strings = IntStream.of(48936, 48938, 48940).mapToObj(x -> RSInterface.interfaceCache[x].message).collect(Collectors.toList());
        int maxLen = strings.stream().mapToInt(String::length).sum();

        // Each string adds one to the total, so 100 + 100 + 50 characters gives 253 and is
        // rejected, while maxLen in the message counts only the 250 characters.
        if (strings.stream().mapToInt(String::length).sum() + strings.size() > 252) {
            Client.instance.sendMessage(String.format("The maximum characters allowed is 252, you have %s.", maxLen));
            return;
        }

        Client.instance.stream.writeOpcode(147, true);
        // The position of this placeholder byte is passed to every string write that follows.
        int pos = Client.instance.stream.position;
        Client.instance.stream.writeByte(0);
        strings.forEach(s -> Client.instance.stream.writeStringWithLength(s, pos));
        Client.setInterfaceDisplayed(-1);
        clearInputs();
        Client.textSplittedForInputField = null;
        RSInterface.pressedIndex = -1;
        RSInterface.interfaceCache[Client.lastInputFieldFocused].isInFocus = false;
        Client.instance.setInputFieldFocusOwner(null);
        Client.instance.sendMessage("Your notification has been created!");
    }

    public void clearInputs() {
        // The fields are reset to empty strings rather than null, so a later submit fails the
        // isEmpty check and shows the same message.
        RSInterface.interfaceCache[48936].message = "";
        RSInterface.interfaceCache[48938].message = "";
        RSInterface.interfaceCache[48940].message = "";
        Client.textSplittedForInputField = null;
    }

}
