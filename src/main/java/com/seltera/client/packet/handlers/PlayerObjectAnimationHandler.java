/*
 * Attaches an object model to a player for a span of game cycles. The packet gives a packed tile
 * offset, the player index, two cycle deltas, a type and rotation byte, an object id and four
 * signed offsets. If the player exists and the definition yields a model, a temporary object is
 * registered on the tile. The player's object model, cycles, fine position, height and offset
 * bounds are then set.
 */
package com.seltera.client.packet.handlers;

import com.seltera.client.Client;
import com.seltera.client.ClientConstants;
import com.seltera.client.ModelData;
import com.seltera.client.ObjectDefinition;
import com.seltera.client.Packet;
import com.seltera.client.Player;
import com.seltera.client.packet.AbstractPacketHandler;
import com.seltera.client.packet.PacketDescriptor;

public class PlayerObjectAnimationHandler extends AbstractPacketHandler {

    public PlayerObjectAnimationHandler() {
        super(PacketDescriptor.ofSized(147, 14));
    }

    @Override
    public void handle(Client client, Packet inStream, int size) {
        int packed = inStream.readUnsignedByteSub();
        int x = client.xPosition + (packed >> 4 & 7);
        int y = client.yPosition + (packed & 7);
        int playerIndex = inStream.readShort();
        // Fields arrive in an interleaved order with a different transform per read, so every read
        // must stay in this sequence.
        byte offsetY0 = inStream.readByteSub();
        int startCycleDelta = inStream.readShortLE();
        byte offsetY1 = inStream.readByteNeg();
        int endCycleDelta = inStream.readShort();
        int typeByte = inStream.readUnsignedByteSub();
        int type = typeByte >> 2;
        int rotation = typeByte & 3;
        int kind = ClientConstants.objectTypeGroups[type];
        byte offsetX0 = inStream.readByte();
        int animationId = inStream.readShort();
        byte offsetX1 = inStream.readByteNeg();

        Player myPlayer;
        // The local player is held outside playerArray, so its index is matched against the
        // playerId set by LocalPlayerInitHandler.
        if (playerIndex == client.playerId) {
            myPlayer = Client.myPlayer;
        } else {
            myPlayer = client.playerArray[playerIndex];
        }
        if (myPlayer != null) {
            // The id read as animationId selects the object definition, and its model is built
            // from the tile's four corner heights.
            ObjectDefinition definition = ObjectDefinition.forId(animationId);
            ModelData model = definition.getModel(type, rotation,
                    client.intGroundArray[client.plane][x][y],
                    client.intGroundArray[client.plane][x + 1][y],
                    client.intGroundArray[client.plane][x + 1][y + 1],
                    client.intGroundArray[client.plane][x][y + 1], -1);
            if (model != null) {
                // The temporary object receives each delta plus 1, while the player's own cycles
                // below add the deltas to the current loopCycle.
                client.addTemporaryObject(endCycleDelta + 1, -1,
                        0, kind, y, 0, client.plane, x,
                        startCycleDelta + 1, 0, false, false);
                myPlayer.objectStartCycle = startCycleDelta + Client.loopCycle;
                myPlayer.objectEndCycle = endCycleDelta + Client.loopCycle;
                myPlayer.objectModel = model;
                int offsetX = definition.width;
                int offsetY = definition.length;
                // Rotations 1 and 3 swap width and length, so a definition 2 wide and 1 long is
                // placed as 1 and 2.
                if (rotation == 1 || rotation == 3) {
                    offsetX = definition.length;
                    offsetY = definition.width;
                }
                // Each unit of size adds 64 to the tile's 128-unit origin, so tile x 10 with
                // offsetX 1 gives 1344.
                myPlayer.objectX = x * 128 + offsetX * 64;
                myPlayer.objectY = y * 128 + offsetY * 64;
                myPlayer.objectZ = client.getLand(client.plane,
                        myPlayer.objectY, myPlayer.objectX);
                // Each pair is ordered so the smaller value comes first before it is added to the
                // tile coordinates below.
                if (offsetX0 > offsetY0) {
                    byte swap = offsetX0;
                    offsetX0 = offsetY0;
                    offsetY0 = swap;
                }
                if (offsetX1 > offsetY1) {
                    byte swap = offsetX1;
                    offsetX1 = offsetY1;
                    offsetY1 = swap;
                }
                myPlayer.objectX0 = x + offsetX0;
                myPlayer.objectY0 = x + offsetY0;
                myPlayer.objectX1 = y + offsetX1;
                myPlayer.objectY1 = y + offsetY1;
            }
        }
    }
}
