/*
 * Sends the text typed into the currently focused input field as feedback, then clears that field
 * and all input-focus state. It returns silently when nothing is focused or the field has no
 * message, and warns in chat when the message is empty. The text is cut to 250 characters before
 * PacketSender.sendStringAction sends it with the arguments 3, 1 and 0.
 */
package com.seltera.client.content.feedback;

import com.seltera.client.Client;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.PacketSender;

/** 
 * Validates and submits the text of the focused feedback input field.
 **/

public class FeedbackSubmitter {
    
    public static void submit()	{
        if (Client.instance.inputFieldFocusOwner == null) {
            return;
        }

        if (Client.instance.inputFieldFocusOwner.message == null) {
            return;
        }

        if (Client.instance.inputFieldFocusOwner.message.length() < 1) {
            Client.instance.sendMessage("<col=ff0000>Please set a description before submitting feedback.");
            return;
        }
            
        // Close input and send the feedback
        RSInterface.interfaceCache[FeedbackInterfaceIds.feedbackInputId].visible = false;            
        String feedbackText = Client.instance.inputFieldFocusOwner.message;
        // Longer text is truncated: a 300-character message sends only its first 250 characters.
        if (feedbackText.length() > 250) {
            feedbackText = feedbackText.substring(0, 250);
        }
        PacketSender.sendStringAction(3, feedbackText, 1, 0);
            
        // Reset the feedback interface
        Client.instance.inputFieldFocusOwner.message = "";
        Client.textSplittedForInputField = null;
        RSInterface.focusedInputId = -1;
        // Reads the last-focused id before it is reset to 0 two lines below; swapping the order
        // would clear focus on component 0 instead.
        RSInterface.interfaceCache[Client.lastInputFieldFocused].isInFocus = false;
        Client.instance.setInputFieldFocusOwner(null);
        Client.lastInputFieldFocused = 0;            
    }
}
