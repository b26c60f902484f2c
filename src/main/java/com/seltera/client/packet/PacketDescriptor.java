package com.seltera.client.packet;

import java.util.Objects;

/**
 * An immutable representation of a packet that provides some contextual data
 * such as the ID of the packet opcode as well as the size of the packet if it
 * can be determined.
 */
public class PacketDescriptor {

	/**
	 * The opcode ID of this packet.
	 */
	private final int id;

	/**
	 * The size of this packet if one can be determined. The following values are
	 * valid:
	 * <ul>
	 * <li><code>-1</code>: The packet is determined by the server, and the size of
	 * the packet is not known.</li>
	 * <li><code>-2</code>: The packet is variable and its size must be manually
	 * determined.</li>
	 * <li>Any other value (0 or higher): The packet is of a fixed length which
	 * cannot change.</li>
	 * </ul>
	 */
	private final int size;

	/**
	 * Represents the cached hash of this object which is always constant for this
	 * instance. This is because the {@code id} doesn't change so caching isn't an
	 * issue.
	 */
	private final int hash;

	/**
	 * Creates a new {@link PacketDescriptor}.
	 *
	 * @param id   The ID of the opcode.
	 * @param size The size of the packet.
	 */
	private PacketDescriptor(int id, int size) {
		this.id = id;
		this.size = size;
		// Only the id is hashed, matching equals. Two descriptors with the same id and different
		// sizes are equal, so a set keeps just one of them.
		this.hash = Objects.hash(id);
	}

	/**
	 * Creates a new {@link PacketDescriptor} which has a specific size.
	 *
	 * @param id   The ID of the opcode.
	 * @param size The size of the packet.
	 * @return The descriptor instance which can be queried.
	 */
	public static PacketDescriptor ofSized(int id, int size) {
		// Negative sizes are reserved for the -1 and -2 markers, which only ofUnsized and
		// ofSpecial may create. Zero is allowed.
		if (size < 0) {
			throw new IllegalStateException("Size must be greater than or equal to zero.");
		}
		return new PacketDescriptor(id, size);
	}

	/**
	 * Creates a new {@link PacketDescriptor} which is dependant on data from the
	 * server and cannot be statically determined.
	 *
	 * @param id The ID of the opcode.
	 * @return The descriptor instance which can be queried.
	 */
	public static PacketDescriptor ofUnsized(int id) {
		return new PacketDescriptor(id, -1);
	}

	/**
	 * Creates a new {@link PacketDescriptor} which is of a special variable size
	 * which must be manually determined.
	 *
	 * @param id The ID of the opcode.
	 * @return The descriptor instance which can be queried.
	 */
	public static PacketDescriptor ofSpecial(int id) {
		return new PacketDescriptor(id, -2);
	}

	@Override
	public int hashCode() {
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (obj instanceof PacketDescriptor) {
			PacketDescriptor other = (PacketDescriptor) obj;
			// Size is deliberately not compared. Identity is the opcode id alone.
			return id == other.id;
		}
		return false;
	}

	/**
	 * Gets the opcode ID of this packet.
	 *
	 * @return The unique ID of this packet.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Gets the size of this packet.
	 *
	 * @return The size of this packet. The following values are valid:
	 *         <ul>
	 *         <li><code>-1</code>: The packet is determined by the server, and the
	 *         size of the packet is not known.</li>
	 *         <li><code>-2</code>: The packet is variable and its size must be
	 *         manually determined.</li>
	 *         <li>Any other value (0 or higher): The packet is of a fixed length
	 *         which cannot change.</li>
	 *         </ul>
	 */
	public int getSize() {
		return size;
	}

	@Override
	public String toString() {
		// The hash printed here depends only on the id.
		return "PacketDescriptor{" + "id=" + id + ", size=" + size + ", hashCode=" + hash + '}';
	}

}
