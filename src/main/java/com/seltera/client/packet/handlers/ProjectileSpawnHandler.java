/*
 * Creates a projectile between two tiles and adds it to the client's projectile list. The source
 * tile comes from a packed offset off the client's base position, and the destination from signed
 * byte deltas added to the source.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.Packet;
import com.seltera.client.Projectile;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Spawns a projectile.
 */
public class ProjectileSpawnHandler extends AbstractPacketHandler {
	public ProjectileSpawnHandler() {
		super(PacketDescriptor.ofSized(117, 15));
	}

	@Override
	public void handle(Client client, Packet inStream, int size) {
		int packed = inStream.readUnsignedByte();
		int x = client.xPosition + (packed >> 4 & 7);
		int y = client.yPosition + (packed & 7);
		// Signed bytes let the destination lie between -128 and 127 tiles from the source on each
		// axis, before the bounds check.
		int x2 = x + inStream.readByte();
		int y2 = y + inStream.readByte();
		int targetIndex = inStream.readSignedShort();
		int graphicId = inStream.readShort();
		// Height offsets are sent in steps of 4, so a byte of 10 becomes 40 units subtracted from
		// the ground height.
		int startHeightOffset = inStream.readUnsignedByte() * 4;
		int endHeightOffset = inStream.readUnsignedByte() * 4;
		int startDelay = inStream.readShort();
		int endDelay = inStream.readShort();
		int slope = inStream.readUnsignedByte();
		int startHeight = inStream.readUnsignedByte();

		// Both tiles must lie inside the 104 by 104 area, and graphic id 65535 spawns nothing.
		if (x >= 0 && y >= 0 && x < 104 && y < 104 && x2 >= 0 && y2 >= 0 && x2 < 104 && y2 < 104
				&& graphicId != 65535) {
			// Tile coordinates are scaled by 128 and offset by 64, so tile 10 becomes 1344.
			int srcX = x * 128 + 64;
			int srcY = y * 128 + 64;
			int dstX = x2 * 128 + 64;
			int dstY = y2 * 128 + 64;
			// Start and end delays are added to Client.loopCycle to make absolute cycles.
			Projectile projectile = new Projectile(slope, endHeightOffset, startDelay + Client.loopCycle,
					endDelay + Client.loopCycle, startHeight, client.plane, client.getLand(client.plane, srcY, srcX)
							- startHeightOffset, srcY, srcX, targetIndex, graphicId);
			projectile.setDestination(startDelay + Client.loopCycle, dstY, client.getLand(client.plane, dstY, dstX)
					- endHeightOffset, dstX);
			client.projectiles.add(projectile);
		}
	}
}
