/*
 * Swaps the model of an existing landscape object on the current plane for one built from a new
 * object id. The packet gives a packed tile offset from the client's base position, a type and
 * rotation byte, and the id. The type's group picks which of four landscape lookups is used. When
 * an object is found there, its old renderable is released and a new LandscapeObject is built with
 * the tile's four corner heights.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.ClientConstants;
import com.seltera.client.LandscapeDecoration;
import com.seltera.client.LandscapeObject;
import com.seltera.client.ModelAnimation;
import com.seltera.client.ModelSnapshot;
import com.seltera.client.Packet;
import com.seltera.client.WorldEntry;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

/**
 * Replace landscape object
 */
public class LandscapeObjectReplaceHandler extends AbstractPacketHandler {
	public LandscapeObjectReplaceHandler() {
		super(PacketDescriptor.ofSized(160, 4));
	}

	@Override
	public void handle(Client client, Packet inStream, int size) {
		int packed = inStream.readUnsignedByteSub();
		// Bits 4 to 6 give the x offset and the low three bits give the y offset, so packed 0x35
		// adds 3 to x and 5 to y.
		int x = client.xPosition + (packed >> 4 & 7);
		int y = client.yPosition + (packed & 7);
		int typeByte = inStream.readUnsignedByteSub();
		// Type is the upper six bits and rotation the low two, so 42 gives type 10 and rotation 2.
		int type = typeByte >> 2;
		int rotation = typeByte & 3;
		int kind = ClientConstants.objectTypeGroups[type];
		int objectId = inStream.readUnsignedShortSafe();

		// A coordinate of 103 is rejected as well, because the corner heights below also read x +
		// 1 and y + 1.
		if (x < 0 || y < 0 || x >= 103 || y >= 103) {
			return;
		}
		int heightSw = client.intGroundArray[client.plane][x][y];
		int heightSe = client.intGroundArray[client.plane][x + 1][y];
		int heightNe = client.intGroundArray[client.plane][x + 1][y + 1];
		int heightNw = client.intGroundArray[client.plane][x][y + 1];

		if (kind == 0) {
			ModelAnimation wallObject = client.landScape.getWallObject(client.plane, x, y);
			if (wallObject != null) {
				// The upper 32 bits of the stored uid, with the sign bit cleared, become the first
				// argument of the replacement objects.
				int uid = ((int) (wallObject.uid >>> 32) & 0x7fffffff);

				// A type 2 wall gets two renderables: the first with rotation plus 4 and the
				// second with the next rotation, so rotation 3 yields 7 and 0.
				if (type == 2) {
					// Each old renderable is released before its reference is overwritten.
					client.landScape.releaseRenderable(wallObject.renderable);
					wallObject.renderable = new LandscapeObject(uid, 4 + rotation, 2, heightSe, heightNe, heightSw, heightNw,
							objectId, false);
					client.landScape.releaseRenderable(wallObject.secondaryRenderable);
					wallObject.secondaryRenderable = new LandscapeObject(uid, (rotation + 1) & 3, 2, heightSe, heightNe, heightSw,
							heightNw, objectId, false);
				} else {
					client.landScape.releaseRenderable(wallObject.renderable);
					wallObject.renderable = new LandscapeObject(uid, rotation, type, heightSe, heightNe, heightSw, heightNw,
							objectId, false);
				}
			}
		}
		if (kind == 1) {
			ModelSnapshot snapshot = client.landScape.getWallDecoration(x, y, client.plane);
			if (snapshot != null) {
				client.landScape.releaseRenderable(snapshot.renderable);
				// Wall decorations are rebuilt with rotation 0 and type 4, whatever rotation the
				// packet carried.
				snapshot.renderable = new LandscapeObject((int) (snapshot.uid >>> 32) & 0x7fffffff, 0, 4, heightSe, heightNe,
						heightSw, heightNw, objectId, false);
			}
		}
		if (kind == 2) {
			LandscapeDecoration decoration = client.landScape.getInteractableObject(x, y, client.plane);
			// Type 11 is rebuilt as type 10.
			if (type == 11) {
				type = 10;
			}
			if (decoration != null) {
				client.landScape.releaseRenderable(decoration.renderable);
				decoration.renderable = new LandscapeObject((int) (decoration.uid >>> 32) & 0x7fffffff, rotation, type, heightSe,
						heightNe, heightSw, heightNw, objectId, false);
			}
		}
		if (kind == 3) {
			WorldEntry groundDecoration = client.landScape.getGroundDecoration(y, x, client.plane);
			if (groundDecoration != null) {
				client.landScape.releaseRenderable(groundDecoration.renderable);
				// Ground decorations are rebuilt as type 22 with the packet's rotation.
				groundDecoration.renderable = new LandscapeObject((int) (groundDecoration.uid >>> 32) & 0x7fffffff, rotation, 22,
						heightSe, heightNe, heightSw, heightNw, objectId, false);
			}
		}
	}
}
