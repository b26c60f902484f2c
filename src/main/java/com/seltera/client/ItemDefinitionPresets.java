/*
 * Patches an already loaded item definition in place, keyed by item id. applyItemOverrides picks a
 * case and writes fields such as name, options, models, 2D view angles and the paired stackIds and
 * stackCounts arrays onto the ItemDefinition it is given. Some cases first pull fields from
 * another item through copyFromItem, which reads ItemDefinition.forId, or reset to a shared box
 * look through applyBoxDefaults. In both cases the helper must run before the case's own
 * assignments, because it overwrites the same fields. Several pet cases also read a model id from
 * NpcDefinition.forId. The class has no fields, so each call only changes its argument.
 */
package com.seltera.client;

import com.seltera.client.content.icon.ColourScheme;

public class ItemDefinitionPresets {

	/**
	 * Applies all hardcoded item definition overrides for the given item ID.
	 * This is a large switch statement containing custom models, names, and options.
	 *
	 * @param item The item definition to modify.
	 * @param id The item ID to apply overrides for.
	 */
	public static void applyItemOverrides(ItemDefinition item, int id) {
		// Ids without a case keep their definition as passed in. Cases only assign fields, and the
		// range check after the switch runs for every id, so a case added for an id in
		// 12746..12756 would lose its options.
		switch (id) {
		// Sets the name, the options, one stack pair and the 2D view (both offsets, both angles
		// and rotationZ). Models and other fields stay as loaded. Claim goes in slot 0 and Drop in
		// slot 4, the same five-slot layout that every literal options array in this method uses.
		case 607:
            item.name = "Streak protection scroll";
            item.options = new String[] { "Claim", null, null, null, "Drop" };
            // stackCounts and stackIds are always set together here with equal lengths.
            // Keep them paired when editing a case.
            item.stackIds = new int[] { 10351 };
            item.stackCounts = new int[] { 12863 };
            item.xOffset2d = 1;
            item.yOffset2d = 7;
            item.xan2d = 505;
            item.yan2d = 1;
            item.rotationZ = 1;
            break;
		
		// Makes the gems stackable and gives them a Take ground option in slot 2. The examine text
		// is stored as bytes from String.getBytes(), which encodes with the platform default
		// charset. Every examine assignment in this method does the same.
		case 21270:
            item.name = "Donator gems";
            item.groundOptions = new String[] { null, null, "Take", null, null};
            item.options = new String[] { null, null, null, null, "Drop" };
            item.stackable = true;
            item.examine = "You can spend these in the donator shop.".getBytes();
		    break;
		    
		// Cases 24300 to 24304 change only the stack arrays and leave name, model and options as
		// loaded. Each pair keeps equal lengths (two, three, three, four and two entries), and
		// every stackIds entry is 90.
		case 24300:
		    item.stackCounts = new int[] { 32854, 6331 };
		    item.stackIds = new int[] { 90, 90 };
		    break;


		case 24301:
		    item.stackCounts = new int[] { 8741, 7349, 6331 };
		    item.stackIds = new int[] { 90, 90, 90 };
		    break;

		case 24302:
            item.stackCounts = new int[] { 25238, 7349, 6331 };
            item.stackIds = new int[] { 90, 90, 90 };
            break;

        case 24303:
            item.stackCounts = new int[] { 4550, 43072, 10275, 10283 };
            item.stackIds = new int[] { 90, 90, 90, 90 };
            break;
              
        case 24304:
            item.stackCounts = new int[] { 4626, 61 };
            item.stackIds = new int[] { 90, 90 };
    		break;
		
		case 24661:
			// copyFromItem overwrites options and the view fields, so the name and
			// options must be set after it, as here.
			copyFromItem(item, 13352, true);
            item.name = "Recover Special Potion";
            item.options = new String[] { "Drink", null, null, null, "Drop" };		    		   
		    break;

		case 24660:
            // Passing false keeps this item's own stackCounts and stackIds. The
            // xOffset2d below must follow the copy, or the copied value would win.
            copyFromItem(item, 20964, false);
            item.name = "Test";
            item.xOffset2d = 13;
            item.options = new String[] { "Open", null, null, null, "Drop" };           
            break;
        
        // Both ids reach the same statement by fall-through, so each gets the Etch options and
        // nothing else changes.
        case 29799:
        case 33634:
        	item.options = new String[] { "Etch", null, null, null, "Drop" };
        	break;

		case 23490:
            item.options = new String[] { "Information", null, null, null, "Drop" };
            break;

		// Only the options change: Commune goes in slot 0, Toggle in slot 2, and Destroy takes
		// slot 4 instead of Drop.
		case 19564:
			item.options = new String[] { "Commune", null, "Toggle", null, "Destroy" };
			break;

		// Every listed id falls through to one assignment. Adding an id to this list gives it the
		// Open options and nothing more. An id placed here that also lies in 12746..12756 would
		// still end with Redeem, because the range check runs last.
		case 12863:
		case 12875:
		case 12873:
		case 12877:
		case 12879:
		case 12881:
		case 12883:
		case 12960:
		case 12962:
		case 12972:
		case 12974:
		case 12976:
		case 12978:
		case 12980:
		case 12982:
		case 12984:
		case 12986:
		case 12988:
		case 12990:
		case 12992:
		case 12994:
		case 12996:
		case 12998:
		case 13000:
		case 13002:
		case 13012:
		case 13014:
		case 13024:
		case 13026:
		case 21882:
		case 31136:
        case 31139:
        case 31142:	
			item.options = new String[] { "Open", null, null, null, "Drop" };
			break;

		case 16562:
			// Every case from 16562 down to 16530 sets only certId and certTemplateId, and the
			// flag is always 799.
			item.certId = 19564;
			item.certTemplateId = 799;
			break;

		case 16561:
			item.certId = 6524;
			item.certTemplateId = 799;
			break;
			
		case 16560:
			item.certId = 11061;
			item.certTemplateId = 799;
			break;
			
		case 16559:
			item.certId = 13081;
			item.certTemplateId = 799;
			break;

		case 16558:
			item.certId = 21304;
			item.certTemplateId = 799;
			break;
			
		case 16557:
			item.certId = 21301;
			item.certTemplateId = 799;
			break;
			
		case 16556:
			item.certId = 21298;
			item.certTemplateId = 799;
			break;
		
		case 16555:
			item.certId = 22002;
			item.certTemplateId = 799;
			break;	
			
		case 16554:
			item.certId = 21633;
			item.certTemplateId = 799;
			break;		
		
		case 16553:
			item.certId = 13202;
			item.certTemplateId = 799;
			break;		
			
		case 16552:
			item.certId = 12692;
			item.certTemplateId = 799;
			break;
		
		case 16551:
			item.certId = 12691;
			item.certTemplateId = 799;
			break;
			
		case 16550:
			item.certId = 11772;
			item.certTemplateId = 799;
			break;
			
		case 16549:
			item.certId = 11773;
			item.certTemplateId = 799;
			break;
			
		case 16548:
			item.certId = 11770;
			item.certTemplateId = 799;
			break;
			
		case 16547:
			item.certId = 11771;
			item.certTemplateId = 799;
			break;
			
		case 16546:
			item.certId = 19710;
			item.certTemplateId = 799;
			break;
		
		case 16545:
			item.certId = 4225;
			item.certTemplateId = 799;
			break;
			
		case 16544:
			item.certId = 12899;
			item.certTemplateId = 799;
			break;
			
		case 16543:
			item.certId = 13197;
			item.certTemplateId = 799;
			break;		

		case 16542:
			item.certId = 13199;
			item.certTemplateId = 799;
			break;

		case 16541:
			item.certId = 20714;
			item.certTemplateId = 799;
			break;

		case 16540:
			item.certId = 10887;
			item.certTemplateId = 799;
			break;

		case 16539:
			item.certId = 7462;
			item.certTemplateId = 799;
			break;

		case 16538:
			item.certId = 7461;
			item.certTemplateId = 799;
			break;

		case 16537:
			item.certId = 7460;
			item.certTemplateId = 799;
			break;

		case 16536:
			item.certId = 7459;
			item.certTemplateId = 799;
			break;

		case 16535:
			item.certId = 7458;
			item.certTemplateId = 799;
			break;

		case 16534:
			item.certId = 13302;
			item.certTemplateId = 799;
			break;

		case 16533:
			item.certId = 20526;
			item.certTemplateId = 799;
			break;

		case 16532:
			item.certId = 12904;
			item.certTemplateId = 799;
			break;

		case 16531:
			item.certId = 12931;
			item.certTemplateId = 799;
			break;

		case 16530:
			item.certId = 12006;
			item.certTemplateId = 799;
			break;

		case 16500:
			// Passing true also brings the source's stackCounts and stackIds. The options
			// are replaced afterwards because the copy overwrote them.
			copyFromItem(item, 24719, true);
            item.name = "Wilderness slayer tokens";
            item.options = new String[] { null, null, null, null, "Drop" };
            break;

		// Builds a wearable amulet from scratch. The inventory model, both worn models, zoom,
		// angles and offsets are all set, and Wear goes in slot 1. Unlike 16578 and 16579, no
		// texture swap is assigned, so the loaded texture arrays stay.
		case 16577:
			item.name = "Amulet of furry";
			item.inventoryModel = 9633;
			item.maleModel = 9642;
			item.femaleModel = 9644;
			item.zoom2d = 620;
			item.yan2d = 68;
			item.xan2d = 424;
			item.xOffset2d = 1;
			item.yOffset2d = 16;
			item.options = new String[] { null, "Wear", null, null, "Destroy"};			
			break;

		// originalTextures and modifiedTextures are written as a pair with one entry each. Keep
		// the two arrays the same length when adding swaps. xOffset2d and rotationZ are not
		// assigned here, so they keep their loaded values.
		case 16578:
			item.name = "Infernal max cape";
	        item.inventoryModel = 33145;
	        item.maleModel = 33102;
	        item.femaleModel = 33114;
	        item.zoom2d = 2232;
	        item.yan2d = 27;
	        item.xan2d = 687;
	        item.yOffset2d = -5;
	        item.options = new String[] { null, "Wear", null, null, "Drop"};
	        item.originalTextures = new short[] { 59 };
	        item.modifiedTextures = new short[] { 61 };
			break;
					
		// Follows the same pattern as 16578, with its own models and one texture pair. Here
		// yOffset2d is the offset left as loaded, and rotationZ is again untouched.
		case 16579:
			item.name = "Fire cape";
	        item.inventoryModel = 9631;
	        item.maleModel = 9638;
	        item.femaleModel = 9640;
	        item.zoom2d = 2086;
	        item.yan2d = 2031;
	        item.xan2d = 567;
	        item.xOffset2d = -4;
	        item.options = new String[] { null, "Wear", null, null, "Drop"};
	        item.originalTextures = new short[] { 40 };
	        item.modifiedTextures = new short[] { 56 };
			break;

		// The inventory model is the first entry of the NPC definition's modelIds. If that array
		// were empty, the index would throw ArrayIndexOutOfBoundsException. xan2d and both offsets
		// are written as 0 rather than left as loaded.
		case 16529:
            item.name = "Ahrim pet";
            item.options = new String[] { null, null, null,null, "Drop" };
            item.zoom2d = 3500;
            item.xan2d = 0;
            item.yan2d = 200;
            item.xOffset2d = 0;
            item.yOffset2d = 0;
            item.inventoryModel = NpcDefinition.forId(1672).modelIds[0];
            break;
		
		// Copies seven view and model fields from item 7003 one at a time instead of calling
		// copyFromItem. As a result, 7003's options, worn offsets, certTemplateId,
		// interfaceOptions and stack arrays are not taken. The case then writes its own
		// three-entry stack pair, so the copy must come before those lines.
		case 16511:
            item.name = "Camel pet";
            item.options = new String[] { null, null, null, null, "Drop" };
            ItemDefinition spoiledCamelSpecs = ItemDefinition.forId(7003);
            item.zoom2d = spoiledCamelSpecs.zoom2d;
            item.xan2d = spoiledCamelSpecs.xan2d;
            item.yan2d = spoiledCamelSpecs.yan2d;
            item.rotationZ = spoiledCamelSpecs.rotationZ;
            item.xOffset2d = spoiledCamelSpecs.xOffset2d;
            item.yOffset2d = spoiledCamelSpecs.yOffset2d;
            item.inventoryModel = spoiledCamelSpecs.inventoryModel;
            item.stackCounts = new int[] { 4552, 4535, 4544 };
            item.stackIds = new int[] { 350, 350, 350 };
			break;

		// Also takes its model from an NPC's first model id. Its six-entry stack pair contains
		// zeros in both arrays, and the two lengths still match.
		case 16508:
            item.name = "Genie pet";
            item.options = new String[] { null, null, null, null, "Drop" };
            item.zoom2d = 400;
            item.xan2d = 0;
            item.yan2d = 20;
            item.xOffset2d = 0;
            item.yOffset2d = 82;
            item.inventoryModel = NpcDefinition.forId(326).modelIds[0];
            item.stackCounts = new int[] { 4550, 6798, 926, 43072, 0, 25238 };
            item.stackIds = new int[] { 0, 0, 0, 10, 957, 0 };
            break;

		// Uses the same NPC-model approach as 16529, with the same xan2d, yan2d and zero offsets.
		// Only the name, the zoom and the NPC differ.
		case 16573:
			item.name = "Lava dragon pet";
            item.options = new String[] { null, null, null,null,  "Drop" };
            item.zoom2d = 8500;
            item.xan2d = 0;
            item.yan2d = 200;
            item.xOffset2d = 0;
            item.yOffset2d = 0;
            item.inventoryModel = NpcDefinition.forId(6593).modelIds[0];
		    break;
        
        // With includeModels false the copy skips the stack arrays, and this case then sets them
        // itself. The options are never reassigned, so this box keeps the options copied from
        // 16436.
        case 15007:
            copyFromItem(item, 16436, false);
            item.name = "Mysterious loot box";
            item.stackIds = new int[] { 2999, 22410 };
            item.stackCounts = new int[] { 127, -22239 };
            break;

        // Matches 15007 except for the name and the second stackCounts value, so it also keeps
        // 16436's options.
        case 15006:
            copyFromItem(item, 16436, false);
            item.name = "Voting mystery box";
            item.stackIds = new int[] { 2999, 22410 };
            item.stackCounts = new int[] { 127, -14400 };
            break;

        case 15008:
            // The eight gem bonds share the copy source, options, examine text and
            // stackIds. They differ only in name and in the value repeated across
            // stackCounts.
            copyFromItem(item, 13190, false);
            item.name = "25 Gem bond";
            // Replaces the options copied from 13190. Without this line, each bond would show
            // 13190's actions.
            item.options = new String[] { "Redeem", null, null, null, "Destroy" };
            item.stackIds = new int[] { 20416, 22464, 22305, 22181, 22449, 22451, 21435 };
            item.stackCounts = new int[] { 65, 65, 65, 65, 65, 65, 65 };
            item.examine = "Redeem this to gain gems to spend in the donator shop.".getBytes();
            break;

 		// Has the same body as 15008. The amount in the name does not follow id order: 15009 is
 		// the 10 bond and 15008 the 25 bond.
 		case 15009:
            copyFromItem(item, 13190, false);
            item.name = "10 Gem bond";
            item.options = new String[] { "Redeem", null, null, null, "Destroy" };
            item.stackIds = new int[] { 20416, 22464, 22305, 22181, 22449, 22451, 21435 };
            item.stackCounts = new int[] { 126, 126, 126, 126, 126, 126, 126 };
            item.examine = "Redeem this to gain gems to spend in the donator shop.".getBytes();
            break;

		case 15000:
            copyFromItem(item, 13190, false);
            item.name = "50 Gem bond";
            item.options = new String[] { "Redeem", null, null, null, "Destroy" };
            item.stackIds = new int[] { 20416, 22464, 22305, 22181, 22449, 22451, 21435 };
            item.stackCounts = new int[] { 305770, 305770, 305770, 305770, 305770, 305770, 305770 };
            item.examine = "Redeem this to gain gems to spend in the donator shop.".getBytes();
            break;

		case 15001:
            copyFromItem(item, 13190, false);
            item.name = "100 Gem bond";
            item.options = new String[] { "Redeem", null, null, null, "Destroy" };
            item.stackIds = new int[] { 20416, 22464, 22305, 22181, 22449, 22451, 21435 };
            item.stackCounts = new int[] { 933, 933, 933, 933, 933, 933, 933 };
            item.examine = "Redeem this to gain gems to spend in the donator shop.".getBytes();
            break;

		case 15002:
            copyFromItem(item, 13190, false);
            item.name = "250 Gem bond";
            item.options = new String[] { "Redeem", null, null, null, "Destroy" };
            item.stackIds = new int[] { 20416, 22464, 22305, 22181, 22449, 22451, 21435 };
            item.stackCounts = new int[] { 350770, 350770, 350770, 350770, 350770, 350770, 350770 };
            item.examine = "Redeem this to gain gems to spend in the donator shop.".getBytes();
            break;

		case 15003:
            copyFromItem(item, 13190, false);
            item.name = "1,000 Gem bond";
            item.options = new String[] { "Redeem", null, null, null, "Destroy" };
            item.stackIds = new int[] { 20416, 22464, 22305, 22181, 22449, 22451, 21435 };
            item.stackCounts = new int[] { 6073, 6073, 6073, 6073, 6073, 6073, 6073 };
            item.examine = "Redeem this to gain gems to spend in the donator shop.".getBytes();
            break;

		case 15004:
            copyFromItem(item, 13190, false);
            item.name = "2,500 Gem bond";
            item.options = new String[] { "Redeem", null, null, null, "Destroy" };
            item.stackIds = new int[] { 20416, 22464, 22305, 22181, 22449, 22451, 21435 };
            item.stackCounts = new int[] { 11200, 11200, 11200, 11200, 11200, 11200, 11200 };
            item.examine = "Redeem this to gain gems to spend in the donator shop.".getBytes();
            break;

		case 15005:
            copyFromItem(item, 13190, false);
            item.name = "5,000 Gem bond";
            item.options = new String[] { "Redeem", null, null, null, "Destroy" };
            item.stackIds = new int[] { 20416, 22464, 22305, 22181, 22449, 22451, 21435 };
            item.stackCounts = new int[] { -14400, -14400, -14400, -14400, -14400, -14400, -14400 };
            item.examine = "Redeem this to gain gems to spend in the donator shop.".getBytes();
            break;

		case 10936: //2m
			// The three OSGP tokens share options and stackIds. They differ in name and
			// stackCounts, and each is made stackable.
			item.name = "2m OSGP token";
	        item.options = new String[] { "Redeem", null, "Convert", null, "Destroy" };
	        item.stackIds = new int[] { 9164, 6742 };
	        item.stackCounts = new int[] { 8128, 8128 };
	        item.stackable = true;
	        break;
		
		case 10935: //1m
			item.name = "1m OSGP token";
	        item.options = new String[] { "Redeem", null, "Convert", null, "Destroy" };
	        item.stackIds = new int[] { 9164, 6742 };
	        item.stackCounts = new int[] { -22440, -22440 };
	        item.stackable = true;
	        break;
		
		case 10934: //500k
			item.name = "500k OSGP token";
	        item.options = new String[] { "Redeem", null, "Convert", null, "Destroy" };
	        item.stackIds = new int[] { 9164, 6742 };
	        item.stackCounts = new int[] { 5652, 5652 };
	        item.stackable = true;
	        break;
		
		// Both ids fall through to Wield in slot 1 and Drop in slot 4. Nothing else changes.
		case 4214:
		case 13081:
			item.options = new String[] { null, "Wield", null, null, "Drop" };
			break;
		
		// 12899 and 12900 both keep Wield in slot 1 but place their extra actions differently.
		// 12899 has Check in slot 2 and Uncharge in slot 4; 12900 has Dismantle in slot 3 and Drop
		// in slot 4.
		case 12899:
			item.options = new String[] { null, "Wield", "Check", null, "Uncharge" };
			break;
		case 12900:
			item.options = new String[] { null, "Wield", null, "Dismantle", "Drop" };
			break;
		
		// Writes every 2D view field, including zeros for both angles, rotationZ and both offsets,
		// so none of the loaded view values remain. Summon takes slot 4, where other cases put
		// Drop or Destroy.
		case 7677:
			item.name = "Mini-me pet";
			item.inventoryModel = 49;
			item.zoom2d = 2400;
			item.xan2d = 0;
			item.yan2d = 0;
			item.rotationZ = 0;
			item.xOffset2d = 0;
			item.yOffset2d = 0;
			item.options = new String[] { null, null, null, null, "Summon" };		
			break;

		// Marks the dye as not tradeable and sets a single-entry stack pair. xOffset2d and
		// rotationZ are not written, so they keep their loaded values.
		case 15010:
			item.tradeable = false;
			item.name = "Dark graceful dye";
			item.zoom2d = 760;
			item.xan2d = 124;
			item.yan2d = 1920;
			item.yOffset2d = -2;
			item.stackCounts = new int[] { 25 };
			item.stackIds = new int[] { 61 };
			item.groundOptions = new String[] { null, null, "Take", null, null };
			item.options = new String[] { null, null, null, null, "Drop" };
			item.inventoryModel = 2705;
			break;

		// Only the name changes; options, models and view stay as loaded.
		case 8013:
			item.name = "Home teleport";
			break;
			
		case 16575:
            // 16575 and 16576 share certId, model and view. They differ in name and
            // stackIds.
            item.name = "Empty jar";
            item.certId = 13246;
            item.inventoryModel = 28441;
            // Only femaleModel is cleared. maleModel keeps its loaded value in both 16575 and
            // 16576.
            item.femaleModel = -1;
            item.zoom2d = 590;
            item.yan2d = 1756;
            item.xan2d = 280;
            item.xOffset2d = 13;
            item.yOffset2d = 60;
            item.stackCounts = new int[] { 10401 };
            item.stackIds = new int[] { 80 };
            item.options = new String[] { null, null, null, null, "Destroy" };
		    break;

		case 16576:
			item.name = "Werewolf soul";
			item.certId = 13246;
			item.inventoryModel = 28441;
			item.femaleModel = -1;
			item.zoom2d = 590;
			item.yan2d = 1756;
			item.xan2d = 280;
			item.xOffset2d = 13;
			item.yOffset2d = 60;
			item.stackCounts = new int[] { 10401 };
			// Unlike 16575, the single stackIds entry comes from RandomHelper.roll(54, 29, 28)
			// rather than a literal, and that call runs each time this case runs.
			item.stackIds = new int[] { RandomHelper.roll(54, 29, 28) };
			item.options = new String[] { null, null, null, null, "Destroy" };
			break;
			
		// Sets both worn models to the same id and alternateSlot to 6. The stack arrays are not
		// written, so they stay as loaded.
		case 16574:
			item.name = "Soul snatcher";
			item.certId = 10011;
			item.inventoryModel = 19407;
			item.maleModel = 19840;
			item.femaleModel = 19840;
			item.alternateSlot = 6;
			item.zoom2d = 1440;
			item.yan2d = 1956;
			item.xan2d = 152;
			item.xOffset2d = -7;
			item.yOffset2d = 1;
			item.options = new String[] { null, null, null, null, "Destroy" };
			break;
			
		case 34610:
			// applyBoxDefaults resets the shared box look and options first. It never touches name
			// or examine, which are set afterwards. The two packed colours end up in stackCounts.
			applyBoxDefaults(item, ColourScheme.pack(1, 6, 24), ColourScheme.pack(34, 1, 10));
			item.name = "PvP mystery box";
			item.examine = "A mystery box of PvP gear.".getBytes();
			break;

		// Follows the same pattern as 34610: box defaults first with two packed colours, then name
		// and examine.
		case 34612:
			applyBoxDefaults(item, ColourScheme.pack(7, 6, 62), ColourScheme.pack(4, 5, 36));
			item.name = "Weapons mystery box";
			item.examine = "A mystery box of PvP weapons.".getBytes();
			break;

		case 34614:
			applyBoxDefaults(item, ColourScheme.pack(18, 6, 58), ColourScheme.pack(20, 4, 32));
			item.name = "Supplies mystery box";
			item.examine = "A mystery box of food, potions, and other supplies.".getBytes();
			break;

		case 34618:
			applyBoxDefaults(item, ColourScheme.pack(20, 1, 55), ColourScheme.pack(20, 1, 22));
			item.name = "Ironman mystery box";
			item.examine = "Barrows, moons, and iron man gear.".getBytes();
			break;

		}

		// Items 12746 to 12756 get redeem options
		if (id >= 12746 && id <= 12756) {
			// Example: id 12750 passes both bounds and gets Redeem and Destroy, while 12757 fails
			// the upper bound and keeps whatever the switch left.
			item.options = new String[] { "Redeem", null, null, null, "Destroy" };
		}

	}
	
	/**
	 * Applies the common mystery-box defaults (model, zoom, rotation, ground/inventory
	 * options, and the two component slots) to an ItemDefinition.
	 */
	private static void applyBoxDefaults(ItemDefinition item, int firstColor, int secondColor) {
		// Resets every field the box cases share, including certId, certTemplateId and both worn
		// models to -1, so a box keeps no cert or worn data from its loaded definition. Because
		// this method also writes options and both stack arrays, anything a box needs to differ
		// must be assigned after the call.
		item.inventoryModel = 2426;
		item.maleModel = -1;
		item.femaleModel = -1;
		item.zoom2d = 1180;
		item.yan2d = 172;
		item.xan2d = 160;
		item.rotationZ = 0;
		item.xOffset2d = 0;
		item.yOffset2d = -14;
		item.certTemplateId = -1;
		item.certId = -1;
		// Both flags are forced false, whereas the OSGP tokens and the donator gems set stackable
		// to true.
		item.stackable = false;
		item.tradeable = false;
		item.groundOptions = new String[] { null, null, "Take", null, null };
		item.options = new String[] { "Open", null, "Rewards", null, "Drop" };
		// stackIds is the same pair for every box. Only the stackCounts pair changes with
		// the colour arguments.
		item.stackIds = new int[] { 2999, 22410 };
		item.stackCounts = new int[] { firstColor, secondColor };
	}
	
    /**
     * Copies the model and appearance properties from another item.
     * @param target The item definition to receive the copied properties.
     * @param sourceId The ID of the item to copy from.
     * @param includeModels Whether to also copy component IDs and counts.
     */
    public static void copyFromItem(ItemDefinition target, int sourceId, boolean includeModels) {
        // Each reference field copied below is the source's array itself, not a copy. That covers
        // options and interfaceOptions, plus both stack arrays when includeModels is true.
        // Changing an element on either definition therefore changes both. The cases in this class
        // only replace these arrays whole.
        ItemDefinition source = ItemDefinition.forId(sourceId);
        target.inventoryModel = source.inventoryModel;
        target.zoom2d = source.zoom2d;
        target.xan2d = source.xan2d;
        target.yan2d = source.yan2d;
        target.rotationZ = source.rotationZ;
        // certTemplateId is copied but certId is not. name, examine, maleModel, femaleModel,
        // stackable and tradeable are never touched, so the target keeps its own worn models while
        // taking the source's worn offsets.
        target.maleWornOffset = source.maleWornOffset;
        target.femaleWornOffset = source.femaleWornOffset;
        target.certTemplateId = source.certTemplateId;
        target.xOffset2d = source.xOffset2d;
        target.yOffset2d = source.yOffset2d;
        target.options = source.options;
        target.interfaceOptions = source.interfaceOptions;
        target.placeholderId = source.placeholderId;

        // When false, target keeps its own stackCounts and stackIds.
        if (includeModels) {
            target.stackCounts = source.stackCounts;
            target.stackIds = source.stackIds;
        }
    }
}
