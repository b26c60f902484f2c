/*
 * Stores a handler's descriptor set and returns it as given from getDescriptors; subclasses supply
 * handle.
 */
package com.seltera.client.packet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractPacketHandler implements PacketHandler {

	private final Set<PacketDescriptor> descriptors;

	public AbstractPacketHandler(Set<PacketDescriptor> descriptors) {
		this.descriptors = descriptors;
	}

	public AbstractPacketHandler(PacketDescriptor... descriptors) {
		// Descriptors compare by id, so repeated ids collapse to the first one passed.
		this(new HashSet<>(Arrays.asList(descriptors)));
	}

	@Override
	public Set<PacketDescriptor> getDescriptors() {
		return descriptors;
	}

}
