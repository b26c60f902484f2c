/*
 * Handles a one-byte toggle. A value of 1 lays out up to nine row groups, sizing each from
 * countRows and placing the visible separators at running offsets. Any other value collapses every
 * group. During layout, offset and slot carry from one group to the next, so the groups must be
 * walked in order from k = 0 to 8.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Shows or hides the rows of interface 5382 and 35001-35008 and stacks them,
 * together with their separators 35009-35017, below each other.
 */
public class InterfaceLayoutPacket extends AbstractPacketHandler {

    public InterfaceLayoutPacket() {
        super(PacketDescriptor.ofSized(9, 1));;
    }

    @Override
    public void handle(Client client, Packet packet, int size) {
        boolean shouldShow = Client.instance.inStream.readUnsignedByte() == 1;
        if (!shouldShow) {
            // Hides 5382 and 35001-35008, along with separators 35009-35017. A pair changes only
            // when both frames exist.
            for (int index = 0; index < 9; index++) {
                RSInterface frame = RSInterface.interfaceCache[index == 0 ? 5382 : 35000 + index];
                RSInterface frame1 = RSInterface.interfaceCache[35009 + index];
                if (frame != null && frame1 != null) {
                    frame.rows = 44;
                    frame.hidden = true;
                    frame1.hidden = true;
                }
            }
        } else {
            // slot is the next separator id to place, and offset is the running y position below
            // the groups placed so far.
            int slot = 35009, offset = 0;
            for (int k = 0, j = 9; k < j; k++) {
                RSInterface frame = RSInterface.interfaceCache[k == 0 ? 5382 : 35000 + k];
                if (frame != null) {
                    int value = frame.countRows();
                    // When countRows returns -1, the group is hidden with zero rows. Its separator
                    // is not used up, so the next visible group takes that separator.
                    if (value == -1) {
                        frame.rows = 0;
                        frame.hidden = true;
                    } else {
                        frame.rows = value;
                        frame.hidden = false;

                        RSInterface slotFrame = RSInterface.interfaceCache[slot];
                        if (k > 0) {
                            // The first group, 5382, keeps its own offsetY, while later groups
                            // start 7 below the running offset.
                            frame.offsetY = offset + 7;
                        }
                        // Group 0 adds 38 per row plus 30, and the other groups add 44 per row
                        // plus 13, with a minimum block of 40. Example: group 0 with 2 rows adds
                        // max(40, 76) + 30 = 106, and a later group with 0 rows adds max(40, 0) +
                        // 13 = 53.
                        offset = offset + Math.max(40, value * (k == 0 ? 38 : 44)) + (k == 0 ? 30 : 13);

                        // A separator is placed only if it exists. If it is missing, slot does not
                        // advance and the next group tries the same id.
                        if (slotFrame != null) {
                            slotFrame.offsetY = offset;
                            slotFrame.hidden = false;
                            slot += 1;
                        }
                    }
                }
            }

            // Steps back to the last separator placed, so the loop below also hides it and no
            // separator is left after the final group.
            if (slot > 35009) {
                slot -= 1;
            }

            // Every separator from slot through 35017 is hidden and has its offset reset to 0.
            while (slot < 35018) {
                RSInterface frame = RSInterface.interfaceCache[slot++];
                if (frame == null) {
                    continue;
                }

                frame.offsetY = 0;
                frame.hidden = true;
            }
        }
    }
}
