/*
 * Loads the config archive and three gzipped model files from a built cache once, then checks what
 * the client derives from them. This covers definition lookups, notes and patches, NPC posing and
 * tweening between frames, object sloping, catalog-backed objects, item recolours, the HSL roll,
 * character creator kit cycling, and a pet preview drawn into a fixed box. All loaded data sits in
 * static client state shared by every test in the class.
 */
package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltera.afk.AfkCatalog;
import com.seltera.client.content.models.ModelLibrary;
import com.seltera.stubs.CacheBuilder;
import com.seltera.stubs.DefinitionWriter;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DefinitionsTest {

	@TempDir
	static File cache;
	/**
	 * A frame id carries the frame group in the upper 16 bits and the frame in the lower 16, so
	 * FIRST is frame 0 of the group and SECOND is frame 1.
	 */
	static final int FIRST = DefinitionWriter.FRAME_GROUP << 16, SECOND = FIRST | 1;

	@BeforeAll
	static void loadDefinitionsAndModels() throws Exception {
		new CacheBuilder().write(cache);
		try (RandomAccessFile dat = new RandomAccessFile(new File(cache, "main_file_cache.dat"), "r");
				RandomAccessFile idx0 = new RandomAccessFile(new File(cache, "main_file_cache.idx0"), "r");
				RandomAccessFile idx1 = new RandomAccessFile(new File(cache, "main_file_cache.idx1"), "r")) {
			Client.loadDefinitions(new FileArchive(new CacheIndexReader(dat, idx0, 1).read(DefinitionWriter.CONFIG_ARCHIVE)));
			// Models are single files in idx1, and each one is gunzipped before loadModelFile gets
			// it.
			CacheIndexReader models = new CacheIndexReader(dat, idx1, 2);
			for (int id : new int[] {DefinitionWriter.CUBE_MODEL, DefinitionWriter.FRAME_GROUP, DefinitionWriter.OTHER_BODY_MODEL}) {
				Client.loadModelFile(id, CacheReader.decompressGzip(models.read(id)));
			}
		}
	}

	@Test
	void definitionsAreReadFromTheConfigArchive() {
		assertEquals("Sword", ItemDefinition.forId(1).name);
		assertEquals(2, ItemDefinition.forId(1).certTemplateId);
		// Item 3 has no definition, so the lookup gives null.
		assertNull(ItemDefinition.forId(3));
		assertEquals("Guard", NpcDefinition.forId(0).name);
		assertArrayEquals(new int[] {0, -1}, ObjectDefinition.forId(1).childIds);
		assertArrayEquals(new int[] {DefinitionWriter.FRAME_GROUP}, SequenceDefinition.get(0).frameArchiveIds);
		// The spot animation holds the same SequenceDefinition instance that the lookup returns.
		assertSame(SequenceDefinition.get(0), SpotAnimDefinition.forId(0).sequence);
		assertEquals(0, VarBitDefinition.cache[0].highBit);
		assertEquals(1, VarpType.instances[0].value);
		assertTrue(VarpType.instances[1].persistent);
	}

	@Test
	void npcModelIsRecolouredAndPosedByItsFrame() {
		NpcDefinition guard = NpcDefinition.forId(0);
		ModelData posed = guard.getAnimatedModel(0, -1, SECOND, null, -1, 0, 0, 0);
		// The second frame lifts the top of the 64-unit cube by 32.
		assertEquals(96, posed.modelHeight);
		// Face 0 takes the guard's first recolour target.
		assertEquals(guard.recolourTo[0], posed.faceColours[0]);
		// Half way from the first frame to the second, with smooth animations on.
		Client.tweening = true;
		// Tweening 5 of 10 cycles from FIRST at 64 to SECOND at 96 gives 64 + 32 / 2 = 80.
		// Client.tweening stays on for the rest of the class.
		assertEquals(80, guard.getAnimatedModel(0, -1, FIRST, null, SECOND, 10, 5, 0).modelHeight);
		// The base model is left as loaded, and a model not in the cache gives none.
		assertEquals(64, ModelData.getModel(DefinitionWriter.CUBE_MODEL).modelHeight);
		assertNull(NpcDefinition.joinModels(new int[] {DefinitionWriter.CUBE_MODEL, 99}));
	}

	@Test
	void interleavedLabelsFollowThePrimaryFrameAndObjectsFollowTheSlope() {
		NpcDefinition guard = NpcDefinition.forId(0);
		// With label 1 listed, the height takes SECOND's lift to 96. With label 0 instead it stays
		// at the cube's 64, so the list decides which labels the second frame moves.
		assertEquals(96, guard.getAnimatedModel(0, FIRST, SECOND, new int[] {1}, -1, 0, 0, 0).modelHeight);
		assertEquals(64, guard.getAnimatedModel(0, FIRST, SECOND, new int[] {0}, -1, 0, 0, 0).modelHeight);
		// North corners 128 lower (y grows downward): the south edge rises by a quarter of that.
		ModelData crate = ObjectDefinition.forId(0).getModel(10, 0, 0, 0, 128, 128, -1);
		// A quarter of 128 is 32, and 64 + 32 = 96; the base moves up by the same 32.
		assertEquals(96, crate.modelHeight);
		assertEquals(32, crate.baseY);
	}

	@Test
	void anAfkLocComesFromTheCatalogWithItsMeshAndTheBodyModelIsRemappedAndRinged() {
		ObjectDefinition furnace = ObjectDefinition.forId(AfkCatalog.FURNACE);
		assertEquals("Forge furnace", furnace.name);
		assertEquals("Smelt", furnace.actions[0]);
		assertEquals(2, furnace.width);
		// The library's model for that turn, lit once and shared: not re-lit or sloped per placement.
		ModelData mesh = furnace.getModel(10, 1, 0, 0, 128, 128, -1);
		// Orientation 1 gives the library's model 5 for this loc, and it is the very instance the
		// library returns.
		assertSame(ModelLibrary.load(AfkCatalog.FURNACE, 5), mesh);
		// Face shades that are not null show the mesh was already lit.
		assertTrue(mesh.faceCount > 0 && mesh.faceShades != null);
		// The yard's scenery is defined from its Decor row, drawn with the library's mesh too.
		ObjectDefinition ledger = ObjectDefinition.forId(AfkCatalog.LEDGER);
		assertEquals("Read", ledger.actions[0]);
		assertSame(ModelLibrary.load(AfkCatalog.LEDGER, 0), ledger.getModel(10, 0, 0, 0, 0, 0, -1));
		// Colour 32/3/51 of model 40844 is remapped to 0/5/45 on load; joined, it wears the ring.
		assertEquals(5 << 7 | 45, ModelData.getModel(DefinitionWriter.OTHER_BODY_MODEL).faceColours[0]);
		// The joined model has 30 faces, the ring's faces added to the body's.
		assertEquals(12 + 18, NpcDefinition.joinModels(new int[] {DefinitionWriter.OTHER_BODY_MODEL}).faceCount);
	}

	@Test
	void aNoteTakesItsTemplatesLookAndTheNameAndValueOfItsItem() {
		ItemDefinition note = ItemDefinition.forId(1);
		assertEquals("Sword", note.name);
		// Zoom 900 comes from the note template, while the name Sword and the value come from the
		// item it notes.
		assertEquals(900, note.zoom2d);
		assertEquals(120, note.value);
		assertTrue(note.stackable);
	}

	@Test
	void itemRecoloursApplyToTheModelItIsShownWith() {
		ItemDefinition sword = ItemDefinition.forId(0);
		// The item's model shows its target colour at face 0 while the cached cube keeps
		// CUBE_COLOUR, so the recolour does not change the cached model.
		assertEquals(sword.stackCounts[0], sword.getModel().faceColours[0]);
		assertEquals(DefinitionWriter.CUBE_COLOUR, ModelData.getModel(DefinitionWriter.CUBE_MODEL).faceColours[0]);
	}

	@Test
	void itemPatchesApplyThroughTheLookup() {
		ItemDefinition box = ItemDefinition.forId(6199);
		assertEquals("Pet mystery box", box.name);
		assertArrayEquals(new String[] {"Open", null, "Rewards", null, "Drop"}, box.options);
		// 14511 takes the patched 6199 under its own name; 14512 is its note on template 799.
		assertArrayEquals(box.options, ItemDefinition.forId(14511).options);
		ItemDefinition note = ItemDefinition.forId(14512);
		assertEquals("Easter mystery box", note.name);
		// 900 is the zoom a note takes from its template, as for item 1 above.
		assertEquals(900, note.zoom2d);
	}

	@Test
	void aPatchColourRollsToItsHslColour() {
		// Pure red: full saturation (7) at half lightness (64).
		assertEquals(7 << 7 | 64, RandomHelper.roll(255, 0, 0));
	}

	@Test
	void npcPatchesApplyThroughTheLookup() {
		NpcDefinition kit = NpcDefinition.forId(307);
		assertEquals("<col=ff5050>Torva Warrior", kit.name);
		// The patch clears every action, leaving five nulls.
		assertArrayEquals(new String[5], kit.actions);
		assertEquals(808, kit.standAnimation);
		NpcDefinition forgemaster = NpcDefinition.forId(4733);
		assertEquals(ForgeData.forgemasterName, forgemaster.name);
		assertArrayEquals(new String[] {"Talk-to", null, "Forge", "Store", null}, forgemaster.actions);
	}

	@Test
	void characterCreatorArrowsStepThroughTheKitsOfferedForTheirBodyPart() {
		Client client = Client.instance = new Client();
		client.resetCharacterCreation();
		// Kit 2, the first male torso, is not offered: the torso starts on the other one.
		assertArrayEquals(new int[] {0, 1, 16, 3, 4, 5, 6}, client.selectedIdentityKitBodyPartModel);
		// 300 is the head's back arrow: from the first head kit round to the last; 301 forward again.
		assertTrue(client.handleCharacterDesignButton(300));
		assertEquals(14, client.selectedIdentityKitBodyPartModel[0]);
		client.handleCharacterDesignButton(301);
		assertEquals(0, client.selectedIdentityKitBodyPartModel[0]);
		client.handleCharacterDesignButton(305);
		assertEquals(16, client.selectedIdentityKitBodyPartModel[2]);
		// A button id the designer does not handle returns false.
		assertFalse(client.handleCharacterDesignButton(314));
		client.selectedMaleIdentityKit = false;
		client.resetCharacterCreation();
		client.handleCharacterDesignButton(301);
		// For the female body, the forward arrow from the first head kit lands on 21.
		assertEquals(21, client.selectedIdentityKitBodyPartModel[0]);
	}

	@Test
	void aPerkPetWidgetShowsThePetFittedInsideItsBox() {
		RSInterface preview = new RSInterface();
		preview.parentId = 3291;
		preview.mediaId = 14173;
		preview.width = preview.height = 60;
		int[] pixels = new int[100 * 100];
		Rasterizer.initDrawingArea(100, 100, pixels, null);
		// The preview is drawn at 20,20 in its 60 by 60 box, inside the 100 by 100 area.
		assertTrue(PerkPets.drawPetPreview(preview, 20, 20));
		assertTrue(preview.modelZoom > 0);
		int inside = 0;
		for (int i = 0; i < pixels.length; i++) {
			// x is i % 100 and y is i / 100, and the box runs from 20 up to but not including 80
			// on both.
			boolean inBox = i % 100 >= 20 && i % 100 < 80 && i / 100 >= 20 && i / 100 < 80;
			if (pixels[i] != 0)
				assertTrue(inBox, "drawn at " + i % 100 + "," + i / 100);
			inside += pixels[i] != 0 ? 1 : 0;
		}
		// More than 100 drawn pixels shows the pet itself was drawn.
		assertTrue(inside > 100);
		preview.parentId = 0;
		// Once the parent id is no longer 3291, drawPetPreview returns false.
		assertFalse(PerkPets.drawPetPreview(preview, 20, 20));
	}
}
