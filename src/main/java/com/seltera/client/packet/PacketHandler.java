/*
 * Declares the opcodes a handler serves and how it processes one received packet.
 */
package com.seltera.client.packet;

import com.seltera.client.Client;
import com.seltera.client.Packet;

import java.util.Set;

public interface PacketHandler {

	Set<PacketDescriptor> getDescriptors();

	void handle(Client client, Packet pkt, int size);
}
