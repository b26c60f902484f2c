package com.seltera.client.content;

import com.seltera.client.Client;
import com.seltera.client.RSInterface;

/**
 * Class responsible for handling the phone number input and sending it to the server.
 */
public class PhoneNumberSender {

    /**
     * Processes the phone number input and sends the data to the server.
     * Validates that the input is not empty and prepends the prefix.
     */
    public static void sendPhoneNumber() {
        int inputId = 53407;
        // Text beginning with "enter phone", in any case, is treated as the unedited prompt and
        // rejected, as is empty text.
        String phoneNumberInput = RSInterface.interfaceCache[inputId].message;
        
        // Check if the phone number input is valid
        if (phoneNumberInput.isEmpty() || phoneNumberInput.toLowerCase().startsWith("enter phone")) {
            Client.instance.sendMessage("Please enter a phone number into the input box.");
            return; // Exit if the input is invalid
        }
        
        // Prepare the prefix and the phone number command to send
        String prefix = RSInterface.interfaceCache[53409].getDropdown().getSelectedText(); // Fetch prefix from interface
        // The prefix from interface 53409 is joined to the number exactly as typed, with no
        // separator.
        String phoneNumbers = prefix + phoneNumberInput;
        
        // Send the phone number command to the server
        Client.instance.sendCommandPacket("::smsphonenumber " + phoneNumbers);
        
        // Reset the focus and clear the typed message
        RSInterface.interfaceCache[inputId].isInFocus = false;
        // The typed message is cleared only after a send, so a rejected entry stays in the box.
        Client.instance.message = "";
    }
}
