/*
 * Creates one instance of each packet handler and indexes them by opcode id. The handler list is
 * built first; then handlerById maps every descriptor id to the handler that declared it, and
 * sizeById maps the same id to that descriptor's size. All three are filled once during
 * construction and never changed afterward, and both lookups return null for an id that no handler
 * declares.
 */
package com.seltera.client.packet;

import com.seltera.client.packet.handlers.InterfaceLayoutPacket;
import com.seltera.client.packet.handlers.GroundItemAddPacket;
import com.seltera.client.packet.handlers.GroundItemCountPacket;
import com.seltera.client.packet.handlers.MapMarkersPacket;
import com.seltera.client.packet.handlers.IgnoreListAddPacket;
import com.seltera.client.packet.handlers.VarpBytePacket;
import com.seltera.client.packet.handlers.InterfaceAnimationPacket;
import com.seltera.client.packet.handlers.InterfaceFlagsPacket;
import com.seltera.client.packet.handlers.InterfaceOptionsPacket;
import com.seltera.client.packet.handlers.InterfaceItemsPacket;
import com.seltera.client.packet.handlers.InterfaceSlotsClearPacket;
import com.seltera.client.packet.handlers.VarpIntPacket;
import com.seltera.client.packet.handlers.InterfaceModelPacket;
import com.seltera.client.packet.handlers.InterfaceItemModelPacket;
import com.seltera.client.packet.handlers.InterfaceColoursPacket;
import com.seltera.client.packet.handlers.InterfaceOffsetPacket;
import com.seltera.client.packet.handlers.InterfaceResetPacket;
import com.seltera.client.packet.handlers.InterfaceSpritePacket;
import com.seltera.client.packet.handlers.InterfaceValuePacket;
import com.seltera.client.packet.handlers.InterfaceTextPacket;
import com.seltera.client.packet.handlers.InterfaceVisibilityPacket;
import com.seltera.client.packet.handlers.InventoryOverlayPacket;
import com.seltera.client.packet.handlers.NpcDefinitionPacket;
import com.seltera.client.packet.handlers.LocalPlayerInitHandler;
import com.seltera.client.packet.handlers.LootPublishHandler;
import com.seltera.client.packet.handlers.InterfaceVisibilityHandler;
import com.seltera.client.packet.handlers.GroundItemSpawnHandler;
import com.seltera.client.packet.handlers.ContentDispatchHandler;
import com.seltera.client.packet.handlers.ServerMessageHandler;
import com.seltera.client.packet.handlers.MultiCombatIconHandler;
import com.seltera.client.packet.handlers.ContentTriggerHandler;
import com.seltera.client.packet.handlers.InterfaceChatUpdateHandler;
import com.seltera.client.packet.handlers.InterfaceSlotUpdateHandler;
import com.seltera.client.packet.handlers.NpcUpdateHandler;
import com.seltera.client.packet.handlers.InterfaceTextHandler;
import com.seltera.client.packet.handlers.LandscapeObjectReplaceHandler;
import com.seltera.client.packet.handlers.TemporaryObjectAddHandler;
import com.seltera.client.packet.handlers.TemporaryObjectWithIdHandler;
import com.seltera.client.packet.handlers.IgnoredPacketHandler;
import com.seltera.client.packet.handlers.PlayerObjectAnimationHandler;
import com.seltera.client.packet.handlers.UnusedPacketHandler;
import com.seltera.client.packet.handlers.RegionPositionHandler;
import com.seltera.client.packet.handlers.ClearDestinationHandler;
import com.seltera.client.packet.handlers.EmptyPacketHandler;
import com.seltera.client.packet.handlers.PlayerRankHandler;
import com.seltera.client.packet.handlers.ChatMessageHandler;
import com.seltera.client.packet.handlers.InterfaceScaleHandler;
import com.seltera.client.packet.handlers.ProjectileSpawnHandler;
import com.seltera.client.packet.handlers.GroundItemsClearHandler;
import com.seltera.client.packet.handlers.CutsceneCameraHandler;
import com.seltera.client.packet.handlers.BroadcastHandler;
import com.seltera.client.packet.handlers.TutorialStageHandler;
import com.seltera.client.packet.handlers.GroundItemRemoveHandler;
import com.seltera.client.packet.handlers.VoteBannerHandler;
import com.seltera.client.packet.handlers.BossHealthBarHandler;
import com.seltera.client.packet.handlers.InterfaceScrollHandler;
import com.seltera.client.packet.handlers.OpenInterfaceHandler;
import com.seltera.client.packet.handlers.LogoutHandler;
import com.seltera.client.packet.handlers.PlayerOptionHandler;
import com.seltera.client.packet.handlers.PrivateMessageSentHandler;
import com.seltera.client.packet.handlers.SnowHandler;
import com.seltera.client.packet.handlers.SelectTabHandler;
import com.seltera.client.packet.handlers.MapRegionHandler;
import com.seltera.client.packet.handlers.PoisonStateHandler;
import com.seltera.client.packet.handlers.StatusMessageHandler;
import com.seltera.client.packet.handlers.TitleProgressHandler;
import com.seltera.client.packet.handlers.StopAnimationsHandler;
import com.seltera.client.packet.handlers.CutsceneHandler;
import com.seltera.client.packet.handlers.CameraResetHandler;
import com.seltera.client.packet.handlers.CameraPositionHandler;
import com.seltera.client.packet.handlers.CameraEffectHandler;
import com.seltera.client.packet.handlers.DebugTestHandler;
import com.seltera.client.packet.handlers.TooltipUpdateHandler;
import com.seltera.client.packet.handlers.PlayerHeadModelHandler;
import com.seltera.client.packet.handlers.MinimapStateHandler;
import com.seltera.client.packet.handlers.PlayerUpdateHandler;
import com.seltera.client.packet.handlers.SecondWalkableInterfaceHandler;
import com.seltera.client.packet.handlers.SkillLevelHandler;
import com.seltera.client.packet.handlers.SongPlayHandler;
import com.seltera.client.packet.handlers.SongChangeHandler;
import com.seltera.client.packet.handlers.SoundEffectHandler;
import com.seltera.client.packet.handlers.TabInterfaceHandler;
import com.seltera.client.packet.handlers.WalkableInterfaceHandler;
import com.seltera.client.packet.handlers.VarpSyncHandler;
import com.seltera.client.packet.handlers.WeightHandler;
import com.seltera.client.packet.handlers.InterfaceTextUpdateHandler;
import com.seltera.client.packet.handlers.InterfaceItemHandler;
import com.seltera.client.packet.handlers.ChatModeHandler;
import com.seltera.client.packet.handlers.DialogueInterfaceHandler;
import com.seltera.client.packet.handlers.GameMessageHandler;
import com.seltera.client.packet.handlers.InterfaceModelHandler;
import com.seltera.client.packet.handlers.ClanChatMessageHandler;
import com.seltera.client.packet.handlers.CloseInterfacesHandler;
import com.seltera.client.packet.handlers.MessagePromptHandler;
import com.seltera.client.packet.handlers.DialogIdHandler;
import com.seltera.client.packet.handlers.InterfaceOptionsHandler;
import com.seltera.client.packet.handlers.AmountPromptHandler;
import com.seltera.client.packet.handlers.NamePromptHandler;
import com.seltera.client.packet.handlers.SetPositionHandler;
import com.seltera.client.packet.handlers.FlashTabHandler;
import com.seltera.client.packet.handlers.FriendServerStateHandler;
import com.seltera.client.packet.handlers.FriendListHandler;
import com.seltera.client.packet.handlers.SystemUpdateHandler;
import com.seltera.client.packet.handlers.PrivateChatMessageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PacketRegistry {

	/**
	 * Has to stay above the two maps: field initializers run in source order and both maps read
	 * this list. Moving it below them would leave it null while they are built and throw
	 * NullPointerException.
	 */
	private final List<PacketHandler> handlers = createHandlers();

	/**
	 * The loop behind this map overwrites on a repeated id, so by itself it would let the later
	 * handler in the list win. However, sizeById, built next, rejects repeated ids, so the
	 * registry never finishes construction with one.
	 */
	private final Map<Integer, PacketHandler> handlerById = createHandlerMap();
	/**
	 * Collectors.toMap throws IllegalStateException on a repeated key, so an id declared by two
	 * handlers makes the constructor fail. Within one handler, the set already holds each id once
	 * because descriptors compare by id. For example, a handler declaring ofSized(5, 2) and
	 * ofUnsized(6) yields 5 to 2 and 6 to -1 here, and both ids map to that same handler instance
	 * in handlerById.
	 */
	private final Map<Integer, Integer> sizeById = handlers.stream()
			.flatMap(handler -> handler.getDescriptors().stream())
			.collect(Collectors.toMap(PacketDescriptor::getId, PacketDescriptor::getSize));

	/**
	 * Each handler is created once per registry and serves all of its opcodes. A handler not added
	 * to this list is invisible to handlerFor and sizeFor, which then return null for its ids.
	 */
	private List<PacketHandler> createHandlers() {
		List<PacketHandler> packetHandlers = new ArrayList<>();
		// Position in the list does not affect lookups, which go through the id maps; it only sets
		// the order in which descriptor sets are scanned when the maps are built.
		packetHandlers.add(new InterfaceVisibilityHandler());
		packetHandlers.add(new WeightHandler());
		packetHandlers.add(new ChatModeHandler());
		packetHandlers.add(new ProjectileSpawnHandler());
		packetHandlers.add(new LandscapeObjectReplaceHandler());
		packetHandlers.add(new GameMessageHandler());
		packetHandlers.add(new MapRegionHandler());
		packetHandlers.add(new InterfaceTextHandler());
		packetHandlers.add(new OpenInterfaceHandler());
		packetHandlers.add(new PlayerUpdateHandler());
		packetHandlers.add(new MessagePromptHandler());
		packetHandlers.add(new NamePromptHandler());
		packetHandlers.add(new LogoutHandler());
		packetHandlers.add(new ClanChatMessageHandler());
		packetHandlers.add(new PrivateChatMessageHandler());
		packetHandlers.add(new DialogIdHandler());
		packetHandlers.add(new SoundEffectHandler());
		// Both name endings, Packet and Handler, are added alike; the registry touches them only
		// through getDescriptors, so either kind is indexed the same way.
		packetHandlers.add(new VarpIntPacket());
		packetHandlers.add(new PlayerHeadModelHandler());
		packetHandlers.add(new InterfaceAnimationPacket());
		packetHandlers.add(new InterfaceValuePacket());
		packetHandlers.add(new InterfaceModelPacket());
		packetHandlers.add(new SelectTabHandler());
		packetHandlers.add(new MultiCombatIconHandler());
		packetHandlers.add(new ClearDestinationHandler());
		packetHandlers.add(new PlayerOptionHandler());
		packetHandlers.add(new VarpBytePacket());
		// Every entry counts during construction: its descriptor ids are claimed, and another
		// handler declaring one of them would make construction fail.
		packetHandlers.add(new UnusedPacketHandler());
		packetHandlers.add(new GroundItemsClearHandler());
		packetHandlers.add(new GroundItemRemoveHandler());
		packetHandlers.add(new InterfaceItemsPacket());
		packetHandlers.add(new InterfaceColoursPacket());
		packetHandlers.add(new RegionPositionHandler());
		packetHandlers.add(new InterfaceResetPacket());
		packetHandlers.add(new NpcDefinitionPacket());
		packetHandlers.add(new InterfaceItemModelPacket());
		packetHandlers.add(new TitleProgressHandler());
		packetHandlers.add(new InterfaceScaleHandler());
		packetHandlers.add(new InterfaceOptionsPacket());
		packetHandlers.add(new StopAnimationsHandler());
		packetHandlers.add(new TabInterfaceHandler());
		packetHandlers.add(new InterfaceSlotUpdateHandler());
		packetHandlers.add(new ChatMessageHandler());
		packetHandlers.add(new FlashTabHandler());
		packetHandlers.add(new InventoryOverlayPacket());
		packetHandlers.add(new GroundItemCountPacket());
		packetHandlers.add(new CameraPositionHandler());
		packetHandlers.add(new InterfaceModelHandler());
		packetHandlers.add(new SongChangeHandler());
		packetHandlers.add(new SystemUpdateHandler());
		packetHandlers.add(new TemporaryObjectWithIdHandler());
		packetHandlers.add(new GroundItemAddPacket());
		packetHandlers.add(new NpcUpdateHandler());
		packetHandlers.add(new DebugTestHandler());
		packetHandlers.add(new SetPositionHandler());
		packetHandlers.add(new VarpSyncHandler());
		packetHandlers.add(new InterfaceOffsetPacket());
		packetHandlers.add(new InterfaceTextPacket());
		packetHandlers.add(new CameraEffectHandler());
		packetHandlers.add(new DialogueInterfaceHandler());
		packetHandlers.add(new InterfaceVisibilityPacket());
		packetHandlers.add(new WalkableInterfaceHandler());
		packetHandlers.add(new CutsceneCameraHandler());
		packetHandlers.add(new CloseInterfacesHandler());
		packetHandlers.add(new TemporaryObjectAddHandler());
		packetHandlers.add(new MinimapStateHandler());
		packetHandlers.add(new InterfaceScrollHandler());
		packetHandlers.add(new SongPlayHandler());
		packetHandlers.add(new InterfaceSpritePacket());
		packetHandlers.add(new PoisonStateHandler());
		packetHandlers.add(new CutsceneHandler());
		packetHandlers.add(new PlayerObjectAnimationHandler());
		packetHandlers.add(new SkillLevelHandler());
		packetHandlers.add(new SnowHandler());
		packetHandlers.add(new CameraResetHandler());
		packetHandlers.add(new InterfaceLayoutPacket());
		packetHandlers.add(new IgnoreListAddPacket());
		packetHandlers.add(new IgnoredPacketHandler());
		packetHandlers.add(new FriendServerStateHandler());
		packetHandlers.add(new EmptyPacketHandler());
		packetHandlers.add(new FriendListHandler());
		packetHandlers.add(new BossHealthBarHandler());
		packetHandlers.add(new StatusMessageHandler());
		packetHandlers.add(new LocalPlayerInitHandler());
		packetHandlers.add(new InterfaceChatUpdateHandler());
		packetHandlers.add(new AmountPromptHandler());
		packetHandlers.add(new InterfaceSlotsClearPacket());
		packetHandlers.add(new MapMarkersPacket());
		packetHandlers.add(new TutorialStageHandler());
		packetHandlers.add(new VoteBannerHandler());
		packetHandlers.add(new SecondWalkableInterfaceHandler());
		packetHandlers.add(new InterfaceOptionsHandler());
		packetHandlers.add(new InterfaceFlagsPacket());
		packetHandlers.add(new InterfaceItemHandler());
		packetHandlers.add(new TooltipUpdateHandler());
		packetHandlers.add(new ServerMessageHandler());
		packetHandlers.add(new BroadcastHandler());
		packetHandlers.add(new GroundItemSpawnHandler());
		packetHandlers.add(new LootPublishHandler());
		packetHandlers.add(new InterfaceTextUpdateHandler());
		packetHandlers.add(new ContentTriggerHandler());
		packetHandlers.add(new PrivateMessageSentHandler());
		packetHandlers.add(new PlayerRankHandler());
		// Last entry; an appended handler leaves existing lookups unchanged as long as none of its
		// ids is already taken.
		packetHandlers.add(new ContentDispatchHandler());
		// The caller stores this mutable list in a private field that only the two map builders
		// read.
		return packetHandlers;
	}

	/**
	 * Reads each handler's descriptor set once, so ids a handler's set gains after construction
	 * never reach either map.
	 */
	private Map<Integer, PacketHandler> createHandlerMap() {
		Map<Integer, PacketHandler> map = new HashMap<>();
		// Handlers are visited in list order, and each descriptor in its set's iteration order,
		// which for a HashSet is unspecified.
		for (PacketHandler handler : handlers) {
			for (PacketDescriptor descriptor : handler.getDescriptors()) {
				// Keys are bare opcode ids; the size lives only in sizeById.
				map.put(descriptor.getId(), handler);
			}
		}
		return map;
	}

	@Override
	public String toString() {
		// Counts distinct opcode ids, not handlers; a handler with three descriptors adds three.
		return String.format("size=%s", handlerById.size());
	}

	/**
	 * For an id no handler declares, this returns null, and calling handle on that result throws
	 * NullPointerException.
	 */
	public PacketHandler handlerFor(int id) {
		return handlerById.get(id);
	}

	/**
	 * Boxed so that an unknown id can return null, which is distinct from the size codes -1 and
	 * -2; unboxing that null into an int throws NullPointerException.
	 */
	public Integer sizeFor(int id) {
		return sizeById.get(id);
	}
}
