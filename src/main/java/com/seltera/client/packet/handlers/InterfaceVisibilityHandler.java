/*
 * Shows or hides every cached interface in an inclusive id range.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.Utils;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Set range of interfaces visible/invisible
 */
public class InterfaceVisibilityHandler extends AbstractPacketHandler {
	public InterfaceVisibilityHandler() { super(PacketDescriptor.ofSized(242, 5)); }

	@Override
	public void handle(Client client, Packet inStream, int size) {
		int start = Client.instance.inStream.readShort();
		int end = Client.instance.inStream.readShort();
		// Only a byte of exactly 1 means visible; any other value hides the range.
		boolean visible = Client.instance.inStream.readUnsignedByte() == 1;
		// Clamping keeps the loop inside the cache: a start of -5 becomes 0, and an end past the
		// cache becomes its length minus 1. If start ends up above end, the loop runs zero times.
		start = Math.max(start, 0);
		end = Math.min(end, RSInterface.interfaceCache.length - 1);
		for (int i = start; i <= end; i++) {
			// Empty slots are reported and skipped rather than stopping the loop.
			if (RSInterface.interfaceCache[i] == null) {
				Utils.print("Massinterfacevisibility null: " + i);
			} else {
				RSInterface.interfaceCache[i].visible = visible;
			}
		}
	}
}
