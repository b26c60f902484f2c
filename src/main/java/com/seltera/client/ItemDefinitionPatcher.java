/*
 * Rewrites item definitions in place once each one is loaded, keyed by item id. apply runs a fixed
 * sequence of patch steps on the same definition, so a later step overwrites fields an earlier one
 * set for the same id. Many steps copy a template definition fetched with ItemDefinition.forId
 * into def through copyFrom, set id back to the patched id, then replace name, examine text,
 * options and the stackIds/stackCounts pair. Pairs of ids are linked by writing certId to the
 * partner id and certTemplateId to 799, the same template value every such link here uses. The
 * steps share no state; each reads itemId or def.id and writes only def.
 */
package com.seltera.client;

/**
 * Every method is static and keeps no fields. The methods shown here write only into the
 * definition passed in, and read other definitions only through ItemDefinition.forId and
 * NpcDefinition.forId.
 */
public class ItemDefinitionPatcher {
    /**
     * Entry point that runs each patch step once, in a fixed order. Most steps match on itemId,
     * but the master cape loop and the lines that derive certId from def.id - 1 read def.id
     * instead, so def.id should equal itemId when this is called. Reordering the calls changes
     * which value wins wherever two steps touch the same field of the same id.
     */
    public static void apply(ItemDefinition def, int itemId) {
        // Runs first, and its copyFrom replaces the whole definition for ids 34500 to 34508. Any
        // step that edits those ids must run after it, or the copy would wipe the edit out.
        applyElementalAmulets(def, itemId);
        applyHueycoatlItems(def, itemId);
        // Marks every id from 16010 to 16573 inclusive as members, e.g. 16084 and 16436. Steps
        // called later set members back to false for some ids inside this range, such as the
        // graceful dyes 16064 to 16074 and the mystery boxes 16084, 16086, 16088 and 16436, and
        // they win only because they run after this line.
        if (itemId >= 16010 && itemId <= 16573) {
            def.members = true;
        }
        // Called after the members range line so that the members = false it writes for the 16064
        // to 16088 ids overrides the true set above.
        applyRewardItems(def, itemId);
        // Each of these four steps matches only its own listed ids, so for most ids they leave def
        // untouched. applyLegacyItems also applies three id ranges on top of its switch.
        applyUnloadableItems(def, itemId);
        applyItemFlags(def, itemId);
        applyLegacyItems(def, itemId);
        applyMiscItems(def, itemId);
        // The five delegated calls run after every switch above. Any field they write for an id
        // replaces what the local steps set, and the template-copy steps below can in turn replace
        // their work for the ids those steps handle.
        ItemDefinitionPresets.applyItemOverrides(def, itemId);
        PerkPets.configureItem(def, itemId);
        ForgeData.applyForgeItem(def, itemId);
        TormentedDemonPetItem.applyPetModel(def, itemId);
        BossPetItems.setupPetItem(def, itemId);
        // Runs near the end, after the delegated calls. Its copyFrom for id 34608 therefore
        // discards anything an earlier step wrote for that id.
        applyWealthRing(def, itemId);
        applyFerociousGloves(def, itemId);
        applyRunePouches(def, itemId);
        // Runs last. Its templates are ids 14506 to 14509, which applyMiscItems renames to coin
        // caskets when those ids are themselves patched.
        applySlayerCaskets(def, itemId);

        if (itemId == 22647 && false) {
            ModelData model = ModelData.getModel(def.maleModel);
            if (model != null) {
                model.dump(0);
            }

            Utils.print("Name: " + def.name);
            Utils.print("Female model: " + def.femaleModel);
            Utils.print("Male model: " + def.maleModel);
            Utils.print("Inventory model: " + def.inventoryModel);
            Utils.print("X: " + def.xOffset2d);
            Utils.print("Y: " + def.yOffset2d);
        }
    }

    /**
     * Builds five amulet entries from one template. The switch picks a name and examine text, or
     * returns at once for any other id, so every other item skips the forId(1727) lookup. The ids
     * step by two, from 34500 to 34508.
     */
    private static void applyElementalAmulets(ItemDefinition def, int itemId) {
        String name;
        String examine;
        switch (itemId) {
            case 34500:
                name = "Amulet of fire";
                examine = "A magic amulet attuned to fire spells.";
                break;
            case 34502:
                name = "Amulet of water";
                examine = "A magic amulet attuned to water spells.";
                break;
            case 34504:
                name = "Amulet of earth";
                examine = "A magic amulet attuned to earth spells.";
                break;
            case 34506:
                name = "Amulet of air";
                examine = "A magic amulet attuned to air spells.";
                break;
            case 34508:
                name = "Elemental amulet";
                examine = "A magic amulet attuned to air, water, earth, and fire.";
                break;
            default:
                return;
        }

        // All five amulets share template 1727, so they keep its models, offsets and other fields
        // and differ only in the name and examine text set below.
        ItemDefinition template = ItemDefinition.forId(1727);
        // When the template cannot be found, the method returns and def keeps its loaded values,
        // name included. The amulet names are then never applied.
        if (template == null) {
            return;
        }

        // copyFrom overwrites def with the template, so id is written back to itemId straight
        // after it. Whatever id came across in the copy therefore never sticks.
        def.copyFrom(template);
        def.id = itemId;
        def.name = name;
        // examine is held as bytes. getBytes() encodes with the platform default charset, which
        // only matters for text outside ASCII.
        def.examine = examine.getBytes();
        // Options use five slots. Here slot 1 holds Wear and slot 4 holds Drop, and null slots
        // show no entry. The same five-slot layout is used for every options array in this file.
        def.options = new String[]{null, "Wear", null, null, "Drop"};
    }

    /**
     * Builds id 34608 as a broken copy of template 12785. After copying, it cuts every link the
     * template had to cert and lend entries and makes the item unstackable, so the new id stands
     * alone.
     */
    private static void applyWealthRing(ItemDefinition def, int itemId) {
        if (itemId != 34608) {
            return;
        }

        // Template lookup for the wealth ring. A null result leaves def as loaded, in the same way
        // as the amulets.
        ItemDefinition template = ItemDefinition.forId(12785);
        if (template == null) {
            return;
        }

        def.copyFrom(template);
        def.id = itemId;
        def.name = "Ring of wealth (i) (broken)";
        def.examine = "A broken imbued ring of wealth. Perdu can repair it.".getBytes();
        // Only Drop is offered, in slot 4. None of the template's wear or use entries survive,
        // because the whole array is replaced.
        def.options = new String[]{null, null, null, null, "Drop"};
        // The four cert and lend fields are reset to -1 after the copy. This way the new id does
        // not point at entries that belong to the template item.
        def.certTemplateId = -1;
        def.certId = -1;
        def.lendTemplateId = -1;
        def.lendId = -1;
        def.stackable = false;
    }

    /**
     * Same shape as applyWealthRing for id 34616, copied from template 22981. The differences are
     * the Wear option in slot 1 and the name and examine text.
     */
    private static void applyFerociousGloves(ItemDefinition def, int itemId) {
        if (itemId != 34616) {
            return;
        }

        ItemDefinition template = ItemDefinition.forId(22981);
        if (template == null) {
            return;
        }

        def.copyFrom(template);
        def.id = itemId;
        def.name = "Ferocious gloves (l)";
        def.examine = "Locked ferocious gloves. They are kept on death above level 30 Wilderness.".getBytes();
        def.options = new String[]{null, "Wear", null, null, "Drop"};
        // Clears the same four cert and lend fields as the wealth ring, so the locked gloves carry
        // no link that came over from template 22981.
        def.certTemplateId = -1;
        def.certId = -1;
        def.lendTemplateId = -1;
        def.lendId = -1;
        def.stackable = false;
    }

    /**
     * Unlike most steps, this one does no template copy. Only options and examine are replaced for
     * ids 24416 and 27509, and every other field keeps the value the definition was loaded with.
     */
    private static void applyRunePouches(ItemDefinition def, int itemId) {
        if (itemId == 24416) {
            def.options = new String[]{"Open", null, null, "Empty", "Drop"};
            def.examine = "A locked rune pouch. It is kept on death above level 30 Wilderness.".getBytes();
        } else if (itemId == 27509) {
            // The second pouch adds Revert in slot 2. Otherwise its layout matches the first
            // pouch: Open in slot 0, Empty in slot 3 and Drop in slot 4.
            def.options = new String[]{"Open", null, "Revert", "Empty", "Drop"};
            def.examine = "A locked divine rune pouch. It is kept on death above level 30 Wilderness.".getBytes();
        }
    }

    /**
     * Maps four casket ids onto four template ids and copies each one. Every casket ends up with
     * the same examine text and options, differing only in name and in whatever the template
     * carried.
     */
    private static void applySlayerCaskets(ItemDefinition def, int itemId) {
        int templateId;
        String name;

        // Each casket id steps by two, while its template steps by one: 34620 uses 14506, 34622
        // uses 14507, 34624 uses 14508 and 34626 uses 14509. Any other id returns before a lookup.
        switch (itemId) {
            case 34620:
                templateId = 14506;
                name = "Lesser slayer casket";
                break;
            case 34622:
                templateId = 14507;
                name = "Common slayer casket";
                break;
            case 34624:
                templateId = 14508;
                name = "Greater slayer casket";
                break;
            case 34626:
                templateId = 14509;
                name = "Grand slayer casket";
                break;
            default:
                return;
        }

        ItemDefinition template = ItemDefinition.forId(templateId);
        // A missing template leaves def untouched, so the casket keeps its loaded name rather than
        // the one picked above.
        if (template == null) {
            return;
        }

        def.copyFrom(template);
        def.id = itemId;
        def.name = name;
        def.examine = "Open for coins and wilderness slayer tokens.".getBytes();
        // Open sits in slot 0 and Open-all in slot 2, the same layout the coin casket templates
        // get in applyMiscItems.
        def.options = new String[]{"Open", null, "Open-all", null, "Drop"};
        // Caskets are made stackable. Both cert fields are cleared, but the lend fields keep
        // whatever the template carried, unlike the wealth ring and gloves.
        def.stackable = true;
        def.certTemplateId = -1;
        def.certId = -1;
    }

    /**
     * Sets up a linked pair: 34605 is copied from 1747 and 34606 from 1748. The copy is followed
     * by id-specific fixes that either cut or set the cert link.
     */
    private static void applyHueycoatlItems(ItemDefinition def, int itemId) {
        int templateId;
        String name;
        String examine;

        // Both ids share one name and differ in examine text. The second text refers to swapping a
        // note at a bank, which matches the cert link given to 34606 below.
        switch (itemId) {
            case 34605:
                templateId = 1747;
                name = "Hueycoatl dragonhide";
                examine = "It's a piece of Hueycoatl dragonhide.";
                break;
            case 34606:
                templateId = 1748;
                name = "Hueycoatl dragonhide";
                examine = "Swap this note at any bank for a Hueycoatl dragonhide.";
                break;
            default:
                return;
        }

        // A null template leaves def unchanged, and the cert fixes below are then never applied
        // either.
        ItemDefinition template = ItemDefinition.forId(templateId);
        if (template == null) {
            return;
        }

        def.copyFrom(template);
        def.id = itemId;
        def.name = name;
        def.examine = examine.getBytes();

        // For 34605 the cert fields are cleared and stacking is turned off, so the item carries no
        // link that came from template 1747.
        if (itemId == 34605) {
            def.certTemplateId = -1;
            def.certId = -1;
            def.stackable = false;
        } else if (itemId == 34606) {
            // For 34606 the link points back to 34605, using template 799, the same pairing every
            // linked id in this file uses.
            def.certId = 34605;
            def.certTemplateId = 799;
        }
    }

    /**
     * Holds a large id switch plus two earlier passes. The first pass strips a suffix from names
     * in the 27000 to 28500 range. The second is a table-driven loop that builds 23 master capes.
     * The switch then applies per-id names, models, options and stack arrays, with many items
     * rebuilt from a template through copyFrom first.
     */
    private static void applyMiscItems(ItemDefinition def, int itemId) {
        Object spareRef1 = null;
        Object spareRef2 = null;
        Object spareRef3 = null;
        int spare1 = -1;
        int spare2 = -1;
        int spare3 = -1;
        int spare4 = -1;
        int spare5 = -1;
        // Strip the "(bh)" suffix from bounty hunter variants, except a few listed ones
        if (itemId >= 27000 && itemId <= 28500) {
            // The name is read from the definition returned by ItemDefinition.forId(itemId), not
            // from def. The source name is therefore whatever that lookup holds for the same id.
            ItemDefinition definition = ItemDefinition.forId(itemId);
            String tempName = definition.name;
            // The check looks for "(bh" but the replace removes "(bh)" only. A name such as "Sword
            // (bh)" becomes "Sword " with its trailing space kept. Names containing any of the
            // five listed words keep the suffix. contains is case-sensitive, so "abyssal" in lower
            // case would not be excluded.
            if (tempName != null && tempName.contains("(bh") && !tempName.contains("Abyssal") && !tempName.contains("Dark bow") && !tempName.contains("Dragon longsword") && !tempName.contains("anchor") && !tempName.contains("Dragon mace")) {
                def.name = tempName.replace("(bh)", "");
            }
        }
        // Capes are numbered from 14634, one id per row of the table. Each cape takes three
        // consecutive model ids starting at 64021.
        int masterCapeStart = 14634;
        int baseModelId = 64021;
        // Each row holds a display name and, as text, the id of the template the cape is copied
        // from. Its position in the array fixes both the cape id and the model ids.
        String[][] masterCapes = {{"Agility master cape", "9771"}, {"Attack master cape", "9747"}, {"Construction master cape", "9789"}, {"Cooking master cape", "9801"}, {"Crafting master cape", "9780"}, {"Defence master cape", "9753"}, {"Farming master cape", "9810"}, {"Firemaking master cape", "9804"}, {"Fishing master cape", "9798"}, {"Fletching master cape", "9783"}, {"Herblore master cape", "9774"}, {"Hitpoints master cape", "9768"}, {"Hunter master cape", "9948"}, {"Magic master cape", "9762"}, {"Mining master cape", "9792"}, {"Prayer master cape", "9759"}, {"Ranged master cape", "9756"}, {"Runecrafting master cape", "9765"}, {"Slayer master cape", "9786"}, {"Smithing master cape", "9795"}, {"Strength master cape", "9750"}, {"Thieving master cape", "9777"}, {"Woodcutting master cape", "9807"}};

        for (int i = 0; i < masterCapes.length; i++) {
            // Worked example: row 0 is id 14634 with models 64021, 64022 and 64023. Row 22, the
            // last, is id 14656 with base 64021 + 66 = 64087. The table covers ids 14634 to 14656,
            // just below 14657 in the switch.
            int capeId = masterCapeStart + i;
            int modelBase = baseModelId + (i * 3);

            // Matches on def.id rather than itemId. Capes are built only when the definition's own
            // id already equals the cape id.
            if (def.id == capeId) {
                // The template id is parsed from the row's text. copyFrom replaces every field
                // before the name and the three model ids are written over it.
                def.copyFrom(ItemDefinition.forId(Integer.parseInt(masterCapes[i][1])));
                def.name = masterCapes[i][0];
                // Inventory, female and male models take base, base + 1 and base + 2, in that
                // order.
                def.inventoryModel = modelBase;
                def.femaleModel = modelBase + 1;
                def.maleModel = modelBase + 2;
                // At most one row can match, so the loop stops at the first hit.
                break;
            }
        }
        // Each case below writes only the fields it names onto def. Cases that start with copyFrom
        // reset everything first, so any field they do not set comes from the template.
        switch (itemId) {
            case 3:
                def.maleModel = 506;
                def.femaleModel = 506;
                break;
            case 962:
                def.options = new String[]{"Open", null, null, null, "Drop"};
                break;
            // The four clue caskets share stackIds of -22477 with a single stackCounts entry that
            // differs per casket, e.g. 123456 for this one. Only this first one offers Rewards in
            // slot 2.
            case 2740:
                def.name = "Clue casket (1st release)";
                def.options = new String[]{"Open", null, "Rewards", null, "Drop"};
                def.stackIds = new int[1];
                def.stackIds[0] = -22477;
                def.stackCounts = new int[1];
                def.stackCounts[0] = 123456;
                break;
            case 2742:
                def.name = "Clue casket (2nd release)";
                def.options = new String[]{"Open", null, null, null, "Drop"};
                def.stackIds = new int[1];
                def.stackIds[0] = -22477;
                def.stackCounts = new int[1];
                def.stackCounts[0] = 461770;
                break;
            case 2744:
                def.name = "Clue casket (3rd release)";
                def.options = new String[]{"Open", null, null, null, "Drop"};
                def.stackIds = new int[1];
                def.stackIds[0] = -22477;
                def.stackCounts = new int[1];
                def.stackCounts[0] = 127;
                break;
            case 2746:
                def.name = "Clue casket (4th release)";
                def.options = new String[]{"Open", null, null, null, "Drop"};
                def.stackIds = new int[1];
                def.stackIds[0] = -22477;
                def.stackCounts = new int[1];
                def.stackCounts[0] = 34770;
                break;
            case 4024:
                // A fresh five-slot array starts all null, so slot 4 is never set and stays null.
                // No Drop entry is offered for 4024.
                def.options = new String[5];
                def.options[0] = "Transform into...";
                def.options[1] = null;
                def.options[2] = null;
                def.options[3] = null;
                break;
            case 4067:
                def.name = "Vote ticket";
                break;
            case 6199:
                def.name = "Pet mystery box";
                def.stackIds = new int[2];
                def.stackIds[0] = 2999;
                def.stackIds[1] = 22410;
                def.stackCounts = new int[2];
                def.stackCounts[0] = 127;
                def.stackCounts[1] = 356770;
                def.options = new String[]{"Open", null, "Rewards", null, "Drop"};
                break;
            case 7478:
                def.name = "Instance token";
                break;
            // The name string carries an <img=32> tag ahead of the text, and it is stored as
            // given.
            case 7775:
                def.name = "<img=32> 100k Bounty Hunter points";
                def.options = new String[]{"Claim", null, "Claim-all", null, "Drop"};
                break;
            case 7776:
                def.name = "Doom reward ticket";
                def.options = new String[]{"Open", null, null, null, "Drop"};
                break;
            case 10501:
                def.options = new String[]{null, null, null, null, "Drop"};
                break;
            // The ten even ids from 11238 to 11256 share one options array with Loot in slot 0 and
            // Drop in slot 4.
            case 11238:
            case 11240:
            case 11242:
            case 11244:
            case 11246:
            case 11248:
            case 11250:
            case 11252:
            case 11254:
            case 11256:
                def.options = new String[]{"Loot", null, null, null, "Drop"};
                break;
            case 11863:
                // Only slots 1 and 2 are filled (Wear and Dismantle). Slots 0, 3 and 4 stay null
                // from the new array.
                def.options = new String[5];
                def.options[1] = "Wear";
                def.options[2] = "Dismantle";
                break;
            // Three ids take a fixed x offset of 10, replacing any loaded value.
            case 11934:
            case 11936:
            case 11938:
                def.xOffset2d = 10;
                break;
            case 12638:
                // Unlike the other cases, this adjusts the current value instead of setting it,
                // e.g. 4 becomes 1. Running apply twice on the same definition shifts it by 3 each
                // time.
                def.xOffset2d -= 3;
                break;
            case 13146:
                def.name = "Xp lamp";
                break;
            case 13302:
                def.name = "Mini wildy key";
                break;
            // The model ids 64004 to 64006 set here are reused by the broken copy 16264 in
            // applyRewardItems, which adds a contrast of -45 and offers only Drop.
            case 14011:
                def.inventoryModel = 64004;
                def.name = "Completionist cape";
                def.zoom2d = 2232;
                def.yan2d = 27;
                def.xan2d = 687;
                def.yOffset2d = -5;
                def.maleModel = 64005;
                def.femaleModel = 64006;
                def.options = new String[]{null, "Wear", null, null, "Destroy"};
                break;
            case 14012:
                def.name = "Completionist hood";
                def.inventoryModel = 64007;
                def.zoom2d = 760;
                def.xan2d = 11;
                def.yan2d = 81;
                def.xOffset2d = 1;
                def.yOffset2d = -3;
                def.maleModel = 64008;
                def.femaleModel = 64009;
                // Only this hood sets the third male and female model fields, 64010 and 64011, on
                // top of the first two.
                def.maleModel3 = 64010;
                def.femaleModel3 = 64011;
                def.options = new String[]{null, "Wear", null, null, "Destroy"};
                // stackIds and stackCounts are parallel arrays, where index i of one pairs with
                // index i of the other. Every case in this file gives both arrays the same length,
                // e.g. six and six here.
                def.stackIds = new int[]{533, 548, 20134, 20302, 20127, 20141};
                def.stackCounts = new int[]{402, 545, 573, 559, 402, 545};
                break;
            case 14013:
                def.name = "Veteran cape";
                def.inventoryModel = 65261;
                def.zoom2d = 1513;
                def.xan2d = 279;
                def.yan2d = 948;
                def.xOffset2d = -3;
                def.yOffset2d = 24;
                def.maleModel = 65305;
                def.femaleModel = 65318;
                def.options = new String[]{null, "Wear", null, null, "Destroy"};
                break;
            case 14014:
                def.name = "Veteran hood";
                def.zoom2d = 760;
                def.xan2d = 11;
                def.yan2d = 81;
                def.xOffset2d = 1;
                def.yOffset2d = -3;
                def.inventoryModel = 29629;
                def.maleModel = 29614;
                def.femaleModel = 29623;
                def.stackIds = new int[]{668, 675, 784, 815, 673, 685};
                // Holds a negative count and a zero among its six values. They are stored as
                // given.
                def.stackCounts = new int[]{115, 107, 7093, -22105, 0, 979};
                def.options = new String[]{null, "Wear", null, null, "Destroy"};
                break;
            // The three supreme ironman pieces, 14225 to 14227, share the same five stackIds and
            // stackCounts pairs. They differ only in name, models, zoom, angles and offsets.
            case 14225: {
                def.name = "Supreme ironman helm";
                def.inventoryModel = 32369;
                def.maleModel = 32358;
                def.femaleModel = 32362;
                def.zoom2d = 984;
                def.yOffset2d = -4;
                def.options = new String[5];
                def.options[0] = null;
                def.options[1] = "Wear";
                def.options[2] = null;
                def.options[3] = null;
                def.options[4] = "Destroy";
                def.stackCounts = new int[5];
                def.stackIds = new int[5];
                // temp is never -1 at these points, so each count takes temp's value: index 0 gets
                // 8033, index 1 gets 8023, and so on. The fallback to the id value is never
                // reached.
                int temp = 8033;
                def.stackIds[0] = 439;
                def.stackCounts[0] = temp == -1 ? 439 : temp;
                temp = 8023;
                def.stackIds[1] = 419;
                def.stackCounts[1] = temp == -1 ? 419 : temp;
                temp = 8008;
                def.stackIds[2] = 427;
                def.stackCounts[2] = temp == -1 ? 427 : temp;
                temp = 7976;
                def.stackIds[3] = 406;
                def.stackCounts[3] = temp == -1 ? 406 : temp;
                temp = 7985;
                def.stackIds[4] = 412;
                def.stackCounts[4] = temp == -1 ? 412 : temp;
                break;
            }
            case 14226: {
                def.name = "Supreme ironman platebody";
                def.inventoryModel = 32367;
                def.maleModel = 32361;
                // Only the platebody sets the second male and female model fields, 32360 and
                // 32364. The helm and platelegs keep whatever those fields already held.
                def.maleModel2 = 32360;
                def.femaleModel = 32365;
                def.femaleModel2 = 32364;
                def.zoom2d = 1411;
                def.xan2d = 512;
                def.yOffset2d = 5;
                def.options = new String[5];
                def.options[0] = null;
                def.options[1] = "Wear";
                def.options[2] = null;
                def.options[3] = null;
                def.options[4] = "Destroy";
                def.stackCounts = new int[5];
                def.stackIds = new int[5];
                int temp = 8033;
                def.stackIds[0] = 439;
                def.stackCounts[0] = temp == -1 ? 439 : temp;
                temp = 8023;
                def.stackIds[1] = 419;
                def.stackCounts[1] = temp == -1 ? 419 : temp;
                temp = 8008;
                def.stackIds[2] = 427;
                def.stackCounts[2] = temp == -1 ? 427 : temp;
                temp = 7976;
                def.stackIds[3] = 406;
                def.stackCounts[3] = temp == -1 ? 406 : temp;
                temp = 7985;
                def.stackIds[4] = 412;
                def.stackCounts[4] = temp == -1 ? 412 : temp;
                break;
            }
            case 14227: {
                def.name = "Supreme ironman platelegs";
                def.inventoryModel = 32368;
                def.maleModel = 32359;
                def.femaleModel = 32363;
                def.zoom2d = 2022;
                def.xan2d = 444;
                def.yOffset2d = 3;
                def.options = new String[5];
                def.options[0] = null;
                def.options[1] = "Wear";
                def.options[2] = null;
                def.options[3] = null;
                def.options[4] = "Destroy";
                def.stackCounts = new int[5];
                def.stackIds = new int[5];
                int temp = 8033;
                def.stackIds[0] = 439;
                def.stackCounts[0] = temp == -1 ? 439 : temp;
                temp = 8023;
                def.stackIds[1] = 419;
                def.stackCounts[1] = temp == -1 ? 419 : temp;
                temp = 8008;
                def.stackIds[2] = 427;
                def.stackCounts[2] = temp == -1 ? 427 : temp;
                temp = 7976;
                def.stackIds[3] = 406;
                def.stackCounts[3] = temp == -1 ? 406 : temp;
                temp = 7985;
                def.stackIds[4] = 412;
                def.stackCounts[4] = temp == -1 ? 412 : temp;
                break;
            }
            // Rebuilt from template 20784 with Check in slot 2. The starter variant at 15501 uses
            // the same template with a different name and adds interfaceOptions.
            case 14500:
                def.copyFrom(ItemDefinition.forId(20784));
                def.name = "Dragon claws";
                def.options = new String[]{null, "Wield", "Check", null, "Destroy"};
                break;
            // The four pets from 14501 to 14504 share angles, offsets, contrast 50 and a Drop-only
            // menu. Each has its own inventory model and zoom.
            case 14501:
                def.name = "Pet vesta";
                def.options = new String[]{null, null, null, null, "Drop"};
                def.inventoryModel = 38897;
                def.zoom2d = 984;
                def.yan2d = 129;
                def.xan2d = 126;
                def.xOffset2d = -1;
                def.yOffset2d = 1;
                def.contrast = 50;
                break;
            case 14502:
                def.name = "Pet morrigan";
                def.options = new String[]{null, null, null, null, "Drop"};
                def.inventoryModel = 36003;
                def.zoom2d = 592;
                def.yan2d = 129;
                def.xan2d = 126;
                def.xOffset2d = -1;
                def.yOffset2d = 1;
                def.contrast = 50;
                break;
            case 14503:
                def.name = "Pet statius";
                def.options = new String[]{null, null, null, null, "Drop"};
                def.inventoryModel = 36002;
                def.zoom2d = 789;
                def.yan2d = 129;
                def.xan2d = 126;
                def.xOffset2d = -1;
                def.yOffset2d = 1;
                def.contrast = 50;
                break;
            case 14504:
                def.name = "Pet zuriel";
                def.options = new String[]{null, null, null, null, "Drop"};
                def.inventoryModel = 35996;
                def.zoom2d = 720;
                def.yan2d = 129;
                def.xan2d = 126;
                def.xOffset2d = -1;
                def.yOffset2d = 1;
                def.contrast = 50;
                break;
            // The coin caskets 14506 to 14509 all copy template 405 and share the single stackIds
            // value 7062. Their counts differ, e.g. 21157 for the lesser one. These ids are the
            // templates that applySlayerCaskets copies.
            case 14506:
                def.copyFrom(ItemDefinition.forId(405));
                def.name = "Lesser coin casket (PvP)";
                def.options = new String[]{"Open", null, "Open-all", null, "Drop"};
                def.stackIds = new int[]{7062};
                def.stackCounts = new int[]{21157};
                break;
            case 14507:
                def.copyFrom(ItemDefinition.forId(405));
                def.name = "Common coin casket (PvP)";
                def.options = new String[]{"Open", null, "Open-all", null, "Drop"};
                def.stackIds = new int[]{7062};
                def.stackCounts = new int[]{680};
                break;
            case 14508:
                def.copyFrom(ItemDefinition.forId(405));
                def.name = "Greater coin casket (PvP)";
                def.options = new String[]{"Open", null, "Open-all", null, "Drop"};
                def.stackIds = new int[]{7062};
                def.stackCounts = new int[]{57000};
                break;
            case 14509:
                def.copyFrom(ItemDefinition.forId(405));
                def.name = "Grand coin casket (PvP)";
                def.options = new String[]{"Open", null, "Open-all", null, "Drop"};
                def.stackIds = new int[]{7062};
                def.stackCounts = new int[]{9143};
                break;
            // Uses the same angles, offsets and contrast as the pets above, but with a much larger
            // zoom of 5000.
            case 14510:
                def.name = "Voting guardian jr";
                def.options = new String[]{null, null, null, null, "Drop"};
                def.inventoryModel = 42856;
                def.zoom2d = 5000;
                def.yan2d = 129;
                def.xan2d = 126;
                def.xOffset2d = -1;
                def.yOffset2d = 1;
                def.contrast = 50;
                break;
            case 14511:
                // Copies 6199, which the switch also patches when 6199 itself is being built.
                // Whether the copy reflects that patch depends on what forId returns at this
                // point.
                def.copyFrom(ItemDefinition.forId(6199));
                def.name = "Easter mystery box";
                def.stackIds = new int[2];
                def.stackIds[0] = 2999;
                def.stackIds[1] = 22410;
                def.stackCounts = new int[2];
                def.stackCounts[0] = 54880;
                def.stackCounts[1] = 35378;
                break;
            case 14512:
                // Linked-id pattern repeated through this switch: the id just after a built item
                // points back to it with certId and uses template 799. For example, 14512 points
                // to 14511 and 14516 points to 14515.
                def.certId = 14511;
                def.certTemplateId = 799;
                break;
            case 14513:
                def.copyFrom(ItemDefinition.forId(4565));
                def.name = "Golden basket of eggs";
                // Eight stackIds all paired with the same count, 9160.
                def.stackIds = new int[]{33728, 43968, 127, 476, 960, 55232, 22464, 9672};
                def.stackCounts = new int[]{9160, 9160, 9160, 9160, 9160, 9160, 9160, 9160};
                break;
            case 14514:
                // Tokens are copied from 29400 and made stackable. The summer token at 14632
                // repeats this with a different name and count.
                def.copyFrom(ItemDefinition.forId(29400));
                def.name = "Easter token";
                def.stackable = true;
                def.stackIds = new int[1];
                def.stackIds[0] = 8128;
                def.stackCounts = new int[1];
                def.stackCounts[0] = 32191;
                def.options = new String[]{null, null, null, null, "Drop"};
                break;
            case 14515:
                // Copies 12817 and then replaces its models and view settings. Male and female
                // both use model 64018, and ambient is set to 1.
                def.copyFrom(ItemDefinition.forId(12817));
                def.name = "Divine spirit shield";
                def.inventoryModel = 64019;
                def.femaleModel = 64018;
                def.maleModel = 64018;
                def.zoom2d = 1600;
                def.yOffset2d = 24;
                def.xOffset2d = 0;
                def.xan2d = 396;
                def.yan2d = 1125;
                def.ambient = 1;
                break;
            case 14516:
                def.certId = 14515;
                def.certTemplateId = 799;
                break;
            case 14517:
                def.copyFrom(ItemDefinition.forId(23446));
                def.name = "Easter pinata";
                def.options = new String[]{"Break-open", null, null, null, "Drop"};
                break;
            case 14520:
                // The mystery box tiers copy 6199 and keep its stackIds of 2999 and 22410. Only
                // the second count, and sometimes the first, changes: gold 127 and 7114, silver
                // 127 and 55, bronze 127 and 5790, ultimate 0 and 22450.
                def.copyFrom(ItemDefinition.forId(6199));
                def.name = "Gold mystery box";
                def.stackIds = new int[2];
                def.stackIds[0] = 2999;
                def.stackIds[1] = 22410;
                def.stackCounts = new int[2];
                def.stackCounts[0] = 127;
                def.stackCounts[1] = 7114;
                break;
            case 14521:
                def.certId = 14520;
                def.certTemplateId = 799;
                break;
            case 14525:
                def.copyFrom(ItemDefinition.forId(6199));
                def.name = "Silver mystery box";
                def.stackIds = new int[2];
                def.stackIds[0] = 2999;
                def.stackIds[1] = 22410;
                def.stackCounts = new int[2];
                def.stackCounts[0] = 127;
                def.stackCounts[1] = 55;
                break;
            case 14526:
                def.certId = 14525;
                def.certTemplateId = 799;
                break;
            case 14530:
                def.copyFrom(ItemDefinition.forId(6199));
                def.name = "Bronze mystery box";
                def.stackIds = new int[2];
                def.stackIds[0] = 2999;
                def.stackIds[1] = 22410;
                def.stackCounts = new int[2];
                def.stackCounts[0] = 127;
                def.stackCounts[1] = 5790;
                break;
            case 14531:
                def.certId = 14530;
                def.certTemplateId = 799;
                break;
            case 14532:
                def.copyFrom(ItemDefinition.forId(6199));
                def.name = "Ultimate mystery box";
                def.stackIds = new int[2];
                def.stackIds[0] = 2999;
                def.stackIds[1] = 22410;
                def.stackCounts = new int[2];
                def.stackCounts[0] = 0;
                def.stackCounts[1] = 22450;
                break;
            case 14533:
                def.certId = 14532;
                def.certTemplateId = 799;
                break;
            case 14534:
                // Hats copied from 1048 and 1055 pair stackIds 926 with a colour count, while
                // those copied from 1050 use 933. The name text keeps its @..@ tags exactly as
                // written.
                def.copyFrom(ItemDefinition.forId(1048));
                def.name = "@or2@Orange partyhat @whi@[@or2@5B@whi@]";
                def.stackCounts = new int[1];
                def.stackCounts[0] = 6073;
                def.stackIds = new int[1];
                def.stackIds[0] = 926;
                break;
            case 14535:
                def.certId = 14534;
                def.certTemplateId = 799;
                break;
            case 14536:
                def.copyFrom(ItemDefinition.forId(1050));
                def.name = "@or2@Orange santa hat @whi@[@or2@5B@whi@]";
                def.stackCounts = new int[1];
                def.stackCounts[0] = 6073;
                def.stackIds = new int[1];
                def.stackIds[0] = 933;
                break;
            case 14537:
                def.certId = 14536;
                def.certTemplateId = 799;
                break;
            case 14538:
                def.copyFrom(ItemDefinition.forId(1055));
                def.name = "@or2@Orange h'ween mask @whi@[@or2@5B@whi@]";
                def.stackCounts = new int[1];
                def.stackCounts[0] = 6073;
                def.stackIds = new int[1];
                def.stackIds[0] = 926;
                break;
            case 14539:
                def.certId = 14538;
                def.certTemplateId = 799;
                break;
            case 14540:
                // Copies 20703 with six stackIds. The collection log crate at 14615 uses the same
                // six ids with every count set to 9790.
                def.copyFrom(ItemDefinition.forId(20703));
                def.name = "Reserve crate [1]";
                def.stackIds = new int[]{6443, 6439, 6563, 6558, 6682, 6806};
                def.stackCounts = new int[]{53173, 53169, 52930, 52945, 55730, 55750};
                break;
            case 14541:
                // Goggles copy 9472 and repeat one count across all four stackIds. Each colour's
                // count matches the count used by the same colour name in the partyhat & specs and
                // flippers cases, e.g. Orange 6073 and Red 961.
                def.copyFrom(ItemDefinition.forId(9472));
                def.name = "Orange gnome goggles @whi@[@or2@2.5B@whi@]";
                def.stackIds = new int[]{6550, 6798, 9158, 5648};
                def.stackCounts = new int[]{6073, 6073, 6073, 6073};
                break;
            case 14542:
                def.certId = 14541;
                def.certTemplateId = 799;
                break;
            case 14543:
                def.copyFrom(ItemDefinition.forId(9472));
                def.name = "Red gnome goggles @whi@[@or2@2.5B@whi@]";
                def.stackIds = new int[]{6550, 6798, 9158, 5648};
                def.stackCounts = new int[]{961, 961, 961, 961};
                break;
            case 14544:
                def.certId = 14543;
                def.certTemplateId = 799;
                break;
            case 14545:
                def.copyFrom(ItemDefinition.forId(9472));
                def.name = "Yellow gnome goggles @whi@[@or2@2.5B@whi@]";
                def.stackIds = new int[]{6550, 6798, 9158, 5648};
                def.stackCounts = new int[]{10177, 10177, 10177, 10177};
                break;
            case 14546:
                def.certId = 14545;
                def.certTemplateId = 799;
                break;
            case 14547:
                def.copyFrom(ItemDefinition.forId(9472));
                def.name = "Blue gnome goggles @whi@[@or2@2.5B@whi@]";
                def.stackIds = new int[]{6550, 6798, 9158, 5648};
                def.stackCounts = new int[]{40897, 40897, 40897, 40897};
                break;
            case 14548:
                def.certId = 14547;
                def.certTemplateId = 799;
                break;
            case 14549:
                def.copyFrom(ItemDefinition.forId(9472));
                def.name = "Cyan gnome goggles @whi@[@or2@2.5B@whi@]";
                def.stackIds = new int[]{6550, 6798, 9158, 5648};
                def.stackCounts = new int[]{32705, 32705, 32705, 32705};
                break;
            case 14550:
                def.certId = 14549;
                def.certTemplateId = 799;
                break;
            case 14551:
                def.copyFrom(ItemDefinition.forId(9472));
                def.name = "White gnome goggles @whi@[@or2@2.5B@whi@]";
                def.stackIds = new int[]{6550, 6798, 9158, 5648};
                def.stackCounts = new int[]{100, 100, 100, 100};
                break;
            case 14552:
                def.certId = 14551;
                def.certTemplateId = 799;
                break;
            case 14553:
                def.copyFrom(ItemDefinition.forId(9472));
                def.name = "Green gnome goggles @whi@[@or2@2.5B@whi@]";
                def.stackIds = new int[]{6550, 6798, 9158, 5648};
                def.stackCounts = new int[]{21420, 21420, 21420, 21420};
                break;
            case 14554:
                def.certId = 14553;
                def.certTemplateId = 799;
                break;
            case 14555:
                def.copyFrom(ItemDefinition.forId(9472));
                def.name = "Pink gnome goggles @whi@[@or2@2.5B@whi@]";
                def.stackIds = new int[]{6550, 6798, 9158, 5648};
                def.stackCounts = new int[]{56270, 56270, 56270, 56270};
                break;
            case 14556:
                def.certId = 14555;
                def.certTemplateId = 799;
                break;
            case 14557:
                def.copyFrom(ItemDefinition.forId(9472));
                def.name = "Purple gnome goggles @whi@[@or2@2.5B@whi@]";
                def.stackIds = new int[]{6550, 6798, 9158, 5648};
                def.stackCounts = new int[]{53173, 53173, 53173, 53173};
                break;
            case 14558:
                def.certId = 14557;
                def.certTemplateId = 799;
                break;
            case 14559:
                def.copyFrom(ItemDefinition.forId(9472));
                def.name = "Dark green gnome goggles @whi@[@or2@2.5B@whi@]";
                def.stackIds = new int[]{6550, 6798, 9158, 5648};
                def.stackCounts = new int[]{24470, 24470, 24470, 24470};
                break;
            case 14560:
                def.certId = 14559;
                def.certTemplateId = 799;
                break;
            case 14561:
                // Partyhat & specs entries copy 12399 with the single stackIds value 43963 and one
                // count per colour name, e.g. Black 5.
                def.copyFrom(ItemDefinition.forId(12399));
                def.name = "Orange partyhat & specs @whi@[@or2@7.5B@whi@]";
                def.stackIds = new int[]{43963};
                def.stackCounts = new int[]{6073};
                break;
            case 14562:
                def.certId = 14561;
                def.certTemplateId = 799;
                break;
            case 14563:
                def.copyFrom(ItemDefinition.forId(12399));
                def.name = "Red partyhat & specs @whi@[@or2@7.5B@whi@]";
                def.stackIds = new int[]{43963};
                def.stackCounts = new int[]{961};
                break;
            case 14564:
                def.certId = 14563;
                def.certTemplateId = 799;
                break;
            case 14565:
                def.copyFrom(ItemDefinition.forId(12399));
                def.name = "Yellow partyhat & specs @whi@[@or2@7.5B@whi@]";
                def.stackIds = new int[]{43963};
                def.stackCounts = new int[]{10177};
                break;
            case 14566:
                def.certId = 14565;
                def.certTemplateId = 799;
                break;
            case 14567:
                def.copyFrom(ItemDefinition.forId(12399));
                def.name = "Black partyhat & specs @whi@[@or2@7.5B@whi@]";
                def.stackIds = new int[]{43963};
                def.stackCounts = new int[]{5};
                break;
            case 14568:
                def.certId = 14567;
                def.certTemplateId = 799;
                break;
            case 14569:
                def.copyFrom(ItemDefinition.forId(12399));
                def.name = "Cyan partyhat & specs @whi@[@or2@7.5B@whi@]";
                def.stackIds = new int[]{43963};
                def.stackCounts = new int[]{32705};
                break;
            case 14570:
                def.certId = 14569;
                def.certTemplateId = 799;
                break;
            case 14571:
                def.copyFrom(ItemDefinition.forId(12399));
                def.name = "White partyhat & specs @whi@[@or2@7.5B@whi@]";
                def.stackIds = new int[]{43963};
                def.stackCounts = new int[]{100};
                break;
            case 14572:
                def.certId = 14571;
                def.certTemplateId = 799;
                break;
            case 14573:
                def.copyFrom(ItemDefinition.forId(12399));
                def.name = "Green partyhat & specs @whi@[@or2@7.5B@whi@]";
                def.stackIds = new int[]{43963};
                def.stackCounts = new int[]{21420};
                break;
            case 14574:
                def.certId = 14573;
                def.certTemplateId = 799;
                break;
            case 14575:
                def.copyFrom(ItemDefinition.forId(12399));
                def.name = "Pink partyhat & specs @whi@[@or2@7.5B@whi@]";
                def.stackIds = new int[]{43963};
                def.stackCounts = new int[]{56270};
                break;
            case 14576:
                def.certId = 14575;
                def.certTemplateId = 799;
                break;
            case 14577:
                def.copyFrom(ItemDefinition.forId(12399));
                def.name = "Purple partyhat & specs @whi@[@or2@7.5B@whi@]";
                def.stackIds = new int[]{43963};
                def.stackCounts = new int[]{53173};
                break;
            case 14578:
                def.certId = 14577;
                def.certTemplateId = 799;
                break;
            case 14579:
                def.copyFrom(ItemDefinition.forId(12399));
                def.name = "Dark green partyhat & specs @whi@[@or2@7.5B@whi@]";
                def.stackIds = new int[]{43963};
                def.stackCounts = new int[]{24470};
                break;
            case 14580:
                def.certId = 14579;
                def.certTemplateId = 799;
                break;
            case 14581:
                def.copyFrom(ItemDefinition.forId(1048));
                def.name = "Cyan partyhat @whi@[@or2@7.5B@whi@]";
                def.stackCounts = new int[1];
                def.stackCounts[0] = 32705;
                def.stackIds = new int[1];
                def.stackIds[0] = 926;
                break;
            case 14582:
                def.certId = 14581;
                def.certTemplateId = 799;
                break;
            case 14583:
                def.copyFrom(ItemDefinition.forId(1050));
                def.name = "Cyan santa hat @whi@[@or2@7.5B@whi@]";
                def.stackCounts = new int[1];
                def.stackCounts[0] = 32705;
                def.stackIds = new int[1];
                def.stackIds[0] = 933;
                break;
            case 14584:
                def.certId = 14583;
                def.certTemplateId = 799;
                break;
            case 14585:
                def.copyFrom(ItemDefinition.forId(1055));
                def.name = "Cyan h'ween mask @whi@[@or2@7.5B@whi@]";
                def.stackCounts = new int[1];
                def.stackCounts[0] = 32705;
                def.stackIds = new int[1];
                def.stackIds[0] = 926;
                break;
            case 14586:
                def.certId = 14585;
                def.certTemplateId = 799;
                break;
            case 14587:
                // Flippers copy 6666 with three stackIds. The first count is always 15 below the
                // other two, e.g. 6058 against 6073 for orange and 0 against 15 for black.
                def.copyFrom(ItemDefinition.forId(6666));
                def.name = "Orange flippers @whi@[@or2@10B@whi@]";
                def.stackIds = new int[]{11171, 14102, 11175};
                def.stackCounts = new int[]{6058, 6073, 6073};
                break;
            case 14588:
                def.certId = 14587;
                def.certTemplateId = 799;
                break;
            case 14589:
                def.copyFrom(ItemDefinition.forId(6666));
                def.name = "Red flippers @whi@[@or2@10B@whi@]";
                def.stackIds = new int[]{11171, 14102, 11175};
                def.stackCounts = new int[]{946, 961, 961};
                break;
            case 14590:
                def.certId = 14589;
                def.certTemplateId = 799;
                break;
            case 14591:
                def.copyFrom(ItemDefinition.forId(6666));
                def.name = "Black flippers @whi@[@or2@10B@whi@]";
                def.stackIds = new int[]{11171, 14102, 11175};
                def.stackCounts = new int[]{0, 15, 15};
                break;
            case 14592:
                def.certId = 14591;
                def.certTemplateId = 799;
                break;
            case 14593:
                def.copyFrom(ItemDefinition.forId(6666));
                def.name = "Blue flippers @whi@[@or2@10B@whi@]";
                def.stackIds = new int[]{11171, 14102, 11175};
                def.stackCounts = new int[]{40882, 40897, 40897};
                break;
            case 14594:
                def.certId = 14593;
                def.certTemplateId = 799;
                break;
            case 14595:
                def.copyFrom(ItemDefinition.forId(6666));
                def.name = "Cyan flippers @whi@[@or2@10B@whi@]";
                def.stackIds = new int[]{11171, 14102, 11175};
                def.stackCounts = new int[]{32690, 32705, 32705};
                break;
            case 14596:
                def.certId = 14595;
                def.certTemplateId = 799;
                break;
            case 14597:
                def.copyFrom(ItemDefinition.forId(6666));
                def.name = "White flippers @whi@[@or2@10B@whi@]";
                def.stackIds = new int[]{11171, 14102, 11175};
                def.stackCounts = new int[]{85, 100, 100};
                break;
            case 14598:
                def.certId = 14597;
                def.certTemplateId = 799;
                break;
            case 14599:
                def.copyFrom(ItemDefinition.forId(6666));
                def.name = "Green flippers @whi@[@or2@10B@whi@]";
                def.stackIds = new int[]{11171, 14102, 11175};
                def.stackCounts = new int[]{21405, 21420, 21420};
                break;
            case 14600:
                def.certId = 14599;
                def.certTemplateId = 799;
                break;
            case 14601:
                def.copyFrom(ItemDefinition.forId(6666));
                def.name = "Pink flippers @whi@[@or2@10B@whi@]";
                def.stackIds = new int[]{11171, 14102, 11175};
                def.stackCounts = new int[]{56255, 56270, 56270};
                break;
            case 14602:
                def.certId = 14601;
                def.certTemplateId = 799;
                break;
            case 14603:
                def.copyFrom(ItemDefinition.forId(6666));
                def.name = "Purple flippers @whi@[@or2@10B@whi@]";
                def.stackIds = new int[]{11171, 14102, 11175};
                def.stackCounts = new int[]{53158, 53173, 53173};
                break;
            case 14604:
                def.certId = 14603;
                def.certTemplateId = 799;
                break;
            case 14605:
                def.copyFrom(ItemDefinition.forId(6666));
                def.name = "Dark green flippers @whi@[@or2@10B@whi@]";
                def.stackIds = new int[]{11171, 14102, 11175};
                def.stackCounts = new int[]{24455, 24470, 24470};
                break;
            case 14606:
                def.certId = 14605;
                def.certTemplateId = 799;
                break;
            case 14607:
                def.copyFrom(ItemDefinition.forId(1048));
                def.name = "Pink partyhat @whi@[@or2@10B@whi@]";
                def.stackCounts = new int[1];
                def.stackCounts[0] = 56270;
                def.stackIds = new int[1];
                def.stackIds[0] = 926;
                break;
            case 14608:
                def.certId = 14607;
                def.certTemplateId = 799;
                break;
            case 14609:
                def.copyFrom(ItemDefinition.forId(1050));
                def.name = "Pink santa hat @whi@[@or2@10B@whi@]";
                def.stackCounts = new int[1];
                def.stackCounts[0] = 56270;
                def.stackIds = new int[1];
                def.stackIds[0] = 933;
                break;
            case 14610:
                def.certId = 14609;
                def.certTemplateId = 799;
                break;
            case 14611:
                def.copyFrom(ItemDefinition.forId(1055));
                def.name = "Pink h'ween mask @whi@[@or2@10B@whi@]";
                def.stackCounts = new int[1];
                def.stackCounts[0] = 56270;
                def.stackIds = new int[1];
                def.stackIds[0] = 926;
                break;
            case 14612:
                def.certId = 14611;
                def.certTemplateId = 799;
                break;
            case 14613:
                def.copyFrom(ItemDefinition.forId(6199));
                // Same stackIds as the other boxes copied from 6199, with counts 21400 and 9151.
                // Unlike the other box tiers it also sets options, putting Rewards in slot 2.
                def.name = "Royal mystery box";
                def.stackIds = new int[2];
                def.stackIds[0] = 2999;
                def.stackIds[1] = 22410;
                def.stackCounts = new int[2];
                def.stackCounts[0] = 21400;
                def.stackCounts[1] = 9151;
                def.options = new String[]{"Open", null, "Rewards", null, "Drop"};
                break;
            case 14614:
                def.certId = 14613;
                def.certTemplateId = 799;
                break;
            case 14615:
                def.copyFrom(ItemDefinition.forId(20703));
                def.name = "Collection log crate";
                def.stackIds = new int[]{6443, 6439, 6563, 6558, 6682, 6806};
                def.stackCounts = new int[]{9790, 9790, 9790, 9790, 9790, 9790};
                break;
            case 14617:
                // The two-tone partyhats copy 11863 and share ten stackIds. Their counts alternate
                // between two values: (1) puts 11187 at indices 0, 2, 4 and 6 and 52150 at the
                // rest. The unnumbered 14699 uses a different mix of the same two values.
                def.copyFrom(ItemDefinition.forId(11863));
                def.name = "Two-tone partyhat (1) @whi@[@or2@15B@whi@]";
                def.stackIds = new int[]{947, 6067, 11187, 17331, 27571, 38835, 43955, 55217, 55196, 55186};
                def.stackCounts = new int[]{11187, 52150, 11187, 52150, 11187, 52150, 11187, 52150, 52150, 52150};
                break;
            case 14618:
                def.certId = 14617;
                def.certTemplateId = 799;
                break;
            case 14619:
                def.copyFrom(ItemDefinition.forId(11863));
                def.name = "Two-tone partyhat (2) @whi@[@or2@15B@whi@]";
                def.stackIds = new int[]{947, 6067, 11187, 17331, 27571, 38835, 43955, 55217, 55196, 55186};
                def.stackCounts = new int[]{43955, 6067, 43955, 6067, 43955, 6067, 43955, 6067, 6067, 6067};
                break;
            case 14620:
                def.certId = 14619;
                def.certTemplateId = 799;
                break;
            case 14621:
                def.copyFrom(ItemDefinition.forId(11863));
                def.name = "Two-tone partyhat (3) @whi@[@or2@15B@whi@]";
                def.stackIds = new int[]{947, 6067, 11187, 17331, 27571, 38835, 43955, 55217, 55196, 55186};
                def.stackCounts = new int[]{5, 100, 5, 100, 5, 100, 5, 100, 100, 100};
                break;
            case 14622:
                def.certId = 14621;
                def.certTemplateId = 799;
                break;
            case 14623:
                def.copyFrom(ItemDefinition.forId(11863));
                def.name = "Two-tone partyhat (4) @whi@[@or2@15B@whi@]";
                def.stackIds = new int[]{947, 6067, 11187, 17331, 27571, 38835, 43955, 55217, 55196, 55186};
                def.stackCounts = new int[]{5, 930, 5, 930, 5, 930, 5, 930, 930, 930};
                break;
            case 14624:
                def.certId = 14623;
                def.certTemplateId = 799;
                break;
            case 14625:
                def.copyFrom(ItemDefinition.forId(11863));
                def.name = "Two-tone partyhat (5) @whi@[@or2@15B@whi@]";
                def.stackIds = new int[]{947, 6067, 11187, 17331, 27571, 38835, 43955, 55217, 55196, 55186};
                def.stackCounts = new int[]{23464, 100, 23464, 100, 23464, 100, 23464, 100, 100, 100};
                break;
            case 14626:
                def.certId = 14625;
                def.certTemplateId = 799;
                break;
            case 14627:
                def.name = "Reaper cape III @whi@[@or2@25B@whi@]";
                def.inventoryModel = 64012;
                def.maleModel = 64013;
                def.maleModel2 = -1;
                def.femaleModel = 64014;
                def.femaleModel2 = -1;
                def.zoom2d = 2100;
                def.yan2d = 192;
                def.xan2d = 339;
                def.xOffset2d = -4;
                def.options = new String[5];
                def.options[0] = null;
                def.options[1] = "Wear";
                def.options[2] = null;
                def.options[3] = null;
                def.options[4] = "Destroy";
                // The second and third counts are both 5141, and the first is 4.
                def.stackIds = new int[]{22438, 22447, 22463};
                def.stackCounts = new int[]{4, 5141, 5141};
                break;
            case 14628:
                def.name = "Reaper cape II @whi@[@or2@25B@whi@]";
                def.inventoryModel = 64012;
                def.maleModel = 64013;
                def.maleModel2 = -1;
                def.femaleModel = 64014;
                def.femaleModel2 = -1;
                def.zoom2d = 2100;
                def.yan2d = 192;
                def.xan2d = 339;
                def.xOffset2d = -4;
                def.options = new String[5];
                def.options[0] = null;
                def.options[1] = "Wear";
                def.options[2] = null;
                def.options[3] = null;
                def.options[4] = "Destroy";
                def.stackIds = new int[]{22438, 22447, 22463, -7060, -7070, -7080};
                def.stackCounts = new int[]{930, 942, 923, 1834, 1821, 2837};
                def.stackable = false;
                break;
            case 14629:
                def.name = "Reaper cape I @whi@[@or2@25B@whi@]";
                def.inventoryModel = 64012;
                def.maleModel = 64013;
                def.maleModel2 = -1;
                def.femaleModel = 64014;
                def.femaleModel2 = -1;
                def.zoom2d = 2100;
                def.yan2d = 192;
                def.xan2d = 339;
                def.xOffset2d = -4;
                def.options = new String[5];
                def.options[0] = null;
                def.options[1] = "Wear";
                def.options[2] = null;
                def.options[3] = null;
                def.options[4] = "Destroy";
                def.stackIds = new int[]{22438, 22447, 22463, -7060, -7070, -7080};
                def.stackCounts = new int[]{9002, 9008, 8888, 7985, 7076, 7068};
                break;
            case 14630:
                def.copyFrom(ItemDefinition.forId(6199));
                // The summer box, summer token, summer pinata and the ankou top at 14657 all use
                // the count 24480 in their stack arrays.
                def.name = "Summer mystery box";
                def.stackIds = new int[2];
                def.stackIds[0] = 2999;
                def.stackIds[1] = 22410;
                def.stackCounts = new int[2];
                def.stackCounts[0] = 100;
                def.stackCounts[1] = 24480;
                break;
            case 14631:
                def.certId = 14630;
                def.certTemplateId = 799;
                break;
            case 14632:
                def.copyFrom(ItemDefinition.forId(29400));
                def.name = "Summer token";
                def.stackable = true;
                def.stackIds = new int[1];
                def.stackIds[0] = 8128;
                def.stackCounts = new int[1];
                def.stackCounts[0] = 24480;
                def.options = new String[]{null, null, null, null, "Drop"};
                break;
            case 14633:
                def.name = "Summer pinata";
                def.inventoryModel = 10737;
                def.zoom2d = 1500;
                def.xOffset2d = 5;
                def.yOffset2d = 5;
                def.xan2d = 1901;
                def.yan2d = 1739;
                def.options = new String[]{"Break-open", null, null, null, "Drop"};
                def.stackIds = new int[1];
                def.stackIds[0] = 55244;
                def.stackCounts = new int[1];
                def.stackCounts[0] = 24480;
                break;
            case 14657:
                def.copyFrom(ItemDefinition.forId(20098));
                def.stackIds = new int[1];
                def.stackIds[0] = 960;
                def.stackCounts = new int[1];
                def.stackCounts[0] = 24480;
                def.name = "Green ankou top @whi@[@or2@15B@whi@]";
                break;
            case 14699:
                def.copyFrom(ItemDefinition.forId(11863));
                def.name = "Two-tone partyhat @whi@[@or2@15B@whi@]";
                def.stackIds = new int[]{947, 6067, 11187, 17331, 27571, 38835, 43955, 55217, 55196, 55186};
                def.stackCounts = new int[]{52150, 11187, 11187, 11187, 11187, 52150, 52150, 52150, 52150, 52150};
                break;
            case 15500:
                // The name starts with a <col=aa5cc4> tag, stored as part of the string.
                // interfaceOptions has one entry here and four in the next case.
                def.copyFrom(ItemDefinition.forId(11802));
                def.name = "<col=aa5cc4>Armadyl godsword (starter)";
                def.options = new String[]{null, "Wield", "Check", null, "Destroy"};
                def.interfaceOptions = new String[]{"Check"};
                break;
            case 15501:
                def.copyFrom(ItemDefinition.forId(20784));
                def.name = "<col=aa5cc4>Dragon claws (starter)";
                def.options = new String[]{null, "Wield", "Check", null, "Destroy"};
                def.interfaceOptions = new String[]{"Check", null, null, null};
                break;
            // These two ids link forward, to 16002 and 16003, instead of back to the id below them
            // as the other linked ids in this switch do.
            case 16000:
                def.certId = 16002;
                def.certTemplateId = 799;
                break;
            case 16001:
                def.certId = 16003;
                def.certTemplateId = 799;
                break;
            case 16002: {
                // Only the listed visual fields are copied from 1004, instead of using copyFrom,
                // so def keeps its own options, cert link and other fields. The stack arrays are
                // assigned by reference, so both definitions share the same int[] objects.
                ItemDefinition template = ItemDefinition.forId(1004);
                def.inventoryModel = template.inventoryModel;
                def.stackCounts = template.stackCounts;
                def.stackIds = template.stackIds;
                def.zoom2d = template.zoom2d;
                def.xOffset2d = template.xOffset2d;
                def.yOffset2d = template.yOffset2d;
                def.yan2d = template.yan2d;
                def.xan2d = template.xan2d;
                def.name = "Coins (200k)";
                break;
            }
            case 16003: {
                ItemDefinition template = ItemDefinition.forId(1004);
                def.inventoryModel = template.inventoryModel;
                def.stackCounts = template.stackCounts;
                def.stackIds = template.stackIds;
                def.zoom2d = template.zoom2d;
                def.xOffset2d = template.xOffset2d;
                def.yOffset2d = template.yOffset2d;
                def.yan2d = template.yan2d;
                def.xan2d = template.xan2d;
                def.name = "Coins (2m)";
                break;
            }
            case 16004:
                def.name = "Dice (up to 100)";
                // Roll sits in slot 0 and a second action in slot 2. Slot 4 is null, so no Drop
                // entry is offered.
                def.options = new String[]{"Roll", null, "Withdraw seeds", null, null};
                def.inventoryModel = 65004;
                def.yan2d = 94;
                def.xan2d = 215;
                def.zoom2d = 1104;
                def.xOffset2d = -2;
                def.yOffset2d = 0;
                break;
            case 16005:
                def.name = "Soul talisman";
                def.inventoryModel = 2496;
                // Both wearable models are set to -1, the same value this file uses for items with
                // no worn model. Locate sits in slot 3.
                def.maleModel = -1;
                def.femaleModel = -1;
                def.zoom2d = 1160;
                def.yan2d = 160;
                def.xan2d = 352;
                def.xOffset2d = 2;
                def.yOffset2d = 20;
                def.options = new String[5];
                def.options[0] = null;
                def.options[1] = null;
                def.options[2] = null;
                def.options[3] = "Locate";
                def.options[4] = null;
                break;
            case 16006:
                def.name = "Blood talisman";
                def.inventoryModel = 2475;
                def.maleModel = -1;
                def.femaleModel = -1;
                def.zoom2d = 1160;
                def.yan2d = 160;
                def.xan2d = 352;
                def.xOffset2d = 2;
                def.yOffset2d = 20;
                def.options = new String[5];
                def.options[0] = null;
                def.options[1] = null;
                def.options[2] = null;
                def.options[3] = "Locate";
                def.options[4] = null;
                break;
            case 16015:
                def.name = "Dharok pet";
                def.options = new String[]{null, null, null, null, "Drop"};
                def.zoom2d = 1000;
                def.xan2d = 100;
                def.yan2d = 100;
                def.xOffset2d = 0;
                def.yOffset2d = 100;
                // Takes the first model id of NPC definition 1673 as the inventory model. This
                // reads index 0, so that NPC must have at least one model id.
                def.inventoryModel = NpcDefinition.forId(1673).modelIds[0];
                break;
            case 19515:
                def.name = "Collection Log";
                break;
            case 20526:
                def.name = "Wildy key";
                break;
            case 22349:
                def.name = "Small chocolate egg";
                break;
            case 23185:
                def.options = new String[]{null, "Wear", null, null, "Drop"};
                break;
            case 23659:
                def.name = "TokHaar-Kal";
                def.inventoryModel = 64001;
                def.maleModel = 64002;
                def.maleModel2 = -1;
                def.femaleModel = 64003;
                def.femaleModel2 = -1;
                def.zoom2d = 2100;
                def.yan2d = 192;
                def.xan2d = 339;
                def.xOffset2d = -4;
                def.options = new String[5];
                def.options[0] = null;
                def.options[1] = "Wear";
                def.options[2] = null;
                def.options[3] = null;
                def.options[4] = "Destroy";
                break;
            case 23951:
                def.name = "Vote chest key";
                break;
            case 24187:
                def.name = "Untradeable imbue parchment";
                break;
            // Ids 24862 to 24867 get Wear and Release, and the next four ids get Redeem and Drop.
            case 24862:
            case 24863:
            case 24864:
            case 24865:
            case 24866:
            case 24867:
                def.options = new String[]{null, "Wear", null, null, "Release"};
                break;
            case 24868:
            case 24869:
            case 24870:
            case 24871:
                def.options = new String[]{"Redeem", null, null, null, "Drop"};
                break;
            case 28082:
                def.name = "Starter Loot Crate";
                def.options = new String[]{"Open", null, null, null, "Drop"};
                break;
            case 28094:
                def.name = "Maxed Loot Crate";
                def.options = new String[]{"Open", null, null, null, "Drop"};
                break;
            case 28095:
                // Copies 28094, which this same switch renames when 28094 itself is built, and
                // then sets its own name and six stack pairs.
                def.copyFrom(ItemDefinition.forId(28094));
                def.name = "Pkers Loot Crate";
                def.options = new String[]{"Open", null, null, null, "Drop"};
                def.stackIds = new int[]{5549, 5532, 5656, 5772, 103, 937};
                def.stackCounts = new int[]{33, 22, 16, 8, 43712, 43712};
                break;
            case 28096:
                def.name = "Pkers Loot Crate";
                def.options = new String[]{"Open", null, null, null, "Drop"};
                break;
            case 28098:
                def.name = "Starter Loot Crate";
                def.options = new String[]{"Open", null, null, null, "Drop"};
                break;
            // The six scrolls from 28099 to 28104 are all made stackable, with Activate in slot 0
            // and Destroy in slot 4. Only the name differs.
            case 28099:
                def.name = "Bounty hunter cloak";
                def.stackable = true;
                def.options = new String[]{"Activate", null, null, null, "Destroy"};
                break;
            case 28100:
                def.name = "Crate fortune scroll";
                def.stackable = true;
                def.options = new String[]{"Activate", null, null, null, "Destroy"};
                break;
            case 28101:
                def.name = "Killstreak bounty scroll";
                def.stackable = true;
                def.options = new String[]{"Activate", null, null, null, "Destroy"};
                break;
            case 28102:
                def.name = "Double crate scroll";
                def.stackable = true;
                def.options = new String[]{"Activate", null, null, null, "Destroy"};
                break;
            case 28103:
                def.name = "Spec restore scroll";
                def.stackable = true;
                def.options = new String[]{"Activate", null, null, null, "Destroy"};
                break;
            case 28104:
                def.name = "Double skilling scroll";
                def.stackable = true;
                def.options = new String[]{"Activate", null, null, null, "Destroy"};
                break;
            case 28336:
                def.name = "Torva ornament kit";
                break;
            case 30402:
                def.name = "Name change scroll";
                // Only slot 0 is filled. The other four slots stay null from the new array, so no
                // Drop or Destroy entry appears.
                def.options = new String[5];
                def.options[0] = "Redeem";
                break;
        }
    }

    /**
     * Only ids 31113 and 31115 are touched. Stacking is turned off and certTemplateId is cleared,
     * while certId keeps whatever value it already held.
     */
    private static void applyItemFlags(ItemDefinition def, int itemId) {
        if (itemId != 31113 && itemId != 31115) {
            return;
        }
        def.stackable = false;
        def.certTemplateId = -1;
    }

    /**
     * Two groups of five ids. The first group gets a Drop-only menu. The second adds Wield, Check
     * and Unload, and puts Check and Unload into interfaceOptions. Both groups are made
     * unstackable.
     */
    private static void applyUnloadableItems(ItemDefinition def, int itemId) {
        switch (itemId) {
            case 28687:
            case 30373:
            case 31577:
            case 31581:
            case 31585:
                def.stackable = false;
                def.options = new String[]{null, null, null, null, "Drop"};
                break;
            case 28688:
            case 30374:
            case 31575:
            case 31579:
            case 31583:
                def.stackable = false;
                def.options = new String[]{null, "Wield", "Check", "Unload", "Drop"};
                def.interfaceOptions = new String[]{"Check", "Unload"};
                break;
        }
    }

    /**
     * Switch of per-id edits, followed by three id ranges that are checked for every item,
     * whatever case the switch took.
     */
    private static void applyLegacyItems(ItemDefinition def, int itemId) {
        Object spareRef1 = null;
        Object spareRef2 = null;
        Object spareRef3 = null;
        int spare1 = -1;
        int spare2 = -1;
        int spare3 = -1;
        int spare4 = -1;
        int spare5 = -1;
        switch (itemId) {
            case 299:
                def.name = "Flower poker seeds";
                // Three parallel pairs; the last two counts are both 65066.
                def.stackCounts = new int[3];
                def.stackCounts[0] = 22594;
                def.stackCounts[1] = 65066;
                def.stackCounts[2] = 65066;

                def.stackIds = new int[3];
                def.stackIds[0] = 43288;
                def.stackIds[1] = 8090;
                def.stackIds[2] = 9123;
                break;
            case 4225:
                def.options = new String[5];
                def.options[0] = null;
                def.options[1] = "Wear";
                def.options[2] = null;
                def.options[3] = null;
                def.options[4] = null;
                break;
            case 4687:
                def.name = "Bucket of chocolate";
                def.examine = "A bucket of warm, melted chocolate.".getBytes();
                break;
            // Four consecutive ids get the same placeholder name and inventory model 507.
            case 11015:
            case 11016:
            case 11017:
            case 11018:
                def.name = "Bugged item";
                def.inventoryModel = 507;
                break;
            case 16366: {
                // Copies only the view fields of 299, which is renamed by this same switch when
                // 299 itself is built. It sets its own single stack pair of 43288 with 22433.
                ItemDefinition temp = ItemDefinition.forId(299);
                def.name = "Mithril seeds";
                def.inventoryModel = temp.inventoryModel;
                def.zoom2d = temp.zoom2d;
                def.xan2d = temp.xan2d;
                def.yan2d = temp.yan2d;
                def.xOffset2d = temp.xOffset2d;
                def.yOffset2d = temp.yOffset2d;
                def.stackCounts = new int[1];
                def.stackCounts[0] = 22433;
                def.stackIds = new int[1];
                def.stackIds[0] = 43288;
                def.options = new String[]{"Plant", null, null, null, "Destroy"};
                break;
            }
            case 16436:
                def.name = "Mega mystery box";
                def.inventoryModel = 2426;
                def.maleModel = -1;
                def.femaleModel = -1;
                def.zoom2d = 1180;
                def.yan2d = 172;
                def.xan2d = 160;
                def.yOffset2d = -14;
                // options is assigned twice in this case. Only the later array (Open, Rewards,
                // Drop) survives, so the five-slot array built here has no lasting effect.
                def.options = new String[5];
                def.options[0] = "Open";
                def.options[1] = null;
                def.options[2] = null;
                def.options[3] = null;
                def.options[4] = null;
                def.stackIds = new int[2];
                def.stackIds[0] = 2999;
                def.stackIds[1] = 22410;

                def.stackCounts = new int[2];
                def.stackCounts[0] = 935;
                def.stackCounts[1] = 2;
                // 16436 lies inside the 16010 to 16573 members range set in apply, and this false
                // overrides it because the legacy step runs later.
                def.members = false;
                def.options = new String[]{"Open", null, "Rewards", null, "Drop"};
                break;
            case 16437:
                // The link target is computed from def.id, so with def.id equal to 16437 the link
                // points at 16436, the box above.
                def.certId = def.id - 1;
                def.certTemplateId = 799;
                break;
            case 20527:
                def.name = "Pvp task tokens";
                def.examine = "Tokens gained from completing a PvP task.".getBytes();
                break;
            case 22684:
                def.name = "Eek pet";
                def.options = new String[]{null, null, null, null, "Drop"};
                break;
            case 29458:
                def.options = new String[]{"Plant", null, null, null, "Destroy"};
                break;
        }

        // The three ranges do not overlap each other or any case above, and each replaces options
        // for its whole span. For example, every id from 14876 to 14892 gets Redeem and Drop.
        if (itemId >= 14876 && itemId <= 14892) {
            def.options = new String[]{"Redeem", null, null, null, "Drop"};
        }
        if (itemId >= 6865 && itemId <= 6867) {
            def.options = new String[]{"Jump", null, "Bow", "Dance", "Destroy"};
        }
        if (itemId >= 6822 && itemId <= 6827) {
            // Only Smash is offered, in slot 0. The other four slots, Drop included, are null.
            def.options = new String[]{"Smash", null, null, null, null};
        }
    }

    /**
     * The one public patch step besides apply. It sets names, options and stack pairs for reward
     * items, and clears members for several ids that the range in apply had marked as members.
     */
    public static void applyRewardItems(ItemDefinition def, int itemId) {
        Object spareRef1 = null;
        Object spareRef2 = null;
        Object spareRef3 = null;
        int spare1 = -1;
        int spare2 = -1;
        int spare3 = -1;
        int spare4 = -1;
        int spare5 = -1;
        switch (itemId) {
            case 784:
                def.name = "Voting reward";
                // Three stack pairs, the first with a negative id. groundOptions puts Take in slot
                // 2, matching the five-slot layout of options.
                def.stackIds = new int[]{-25664, -21568, 8128};
                def.stackCounts = new int[]{5018, 61, 11177};
                def.groundOptions = new String[]{null, null, "Take", null, null};
                def.options = new String[]{"Claim", null, null, null, "Drop"};
                def.examine = "A reward from voting.".getBytes();
                break;
            case 2528:
                def.name = "Medium XP lamp";
                // The same four numbers appear in the two xp lamp cases 16251 and 16252 further
                // down, but with the two arrays swapped: those use 11191 and 11183 as ids and 8008
                // and 8755 as counts.
                def.stackIds = new int[]{8008, 8755};
                def.stackCounts = new int[]{11191, 11183};
                break;
            case 4447:
                def.name = "Huge XP lamp";
                break;
            // The three Agility XP items from 7782 to 7784 differ only in name. Each offers Claim
            // in slot 0 and Drop in slot 4.
            case 7782:
                def.name = "Agility XP [25k]";
                def.options = new String[]{"Claim", null, null, null, "Drop"};
                break;
            case 7783:
                def.name = "Agility XP [50k]";
                def.options = new String[]{"Claim", null, null, null, "Drop"};
                break;
            case 7784:
                def.name = "Agility XP [100k]";
                def.options = new String[]{"Claim", null, null, null, "Drop"};
                break;
            case 9594:
                def.name = "Ground mud rune";
                break;
            case 11277:
                def.options = new String[]{null, "Wear", null, null, "Drop"};
                break;
            case 11996:
                // Three action options fill slots 0 to 2 and Destroy sits in slot 4.
                def.options = new String[]{"Spawn 5x5", "Spawn Area", "Check Uses", null, "Destroy"};
                break;
            case 13145:
                def.name = "Large XP lamp";
                break;
            case 13147:
                def.name = "Small XP lamp";
                break;
            // The seven graceful dyes share inventory model 2705, view settings, a single stackIds
            // value of 61 and the same menus, and each sets members to false. Only the name and
            // the one count differ, e.g. 687 for red. Some counts are negative and are stored as
            // given.
            case 16064:
                def.members = false;
                def.name = "Light blue graceful dye";
                def.zoom2d = 760;
                def.xan2d = 124;
                def.yan2d = 1920;
                def.yOffset2d = -2;
                def.stackCounts = new int[]{-27314};
                def.stackIds = new int[]{61};
                def.groundOptions = new String[]{null, null, "Take", null, null};
                def.options = new String[]{null, null, null, null, "Drop"};
                def.inventoryModel = 2705;
                break;
            case 16066:
                def.members = false;
                def.name = "Mustard graceful dye";
                def.zoom2d = 760;
                def.xan2d = 124;
                def.yan2d = 1920;
                def.yOffset2d = -2;
                def.stackCounts = new int[]{7093};
                def.stackIds = new int[]{61};
                def.groundOptions = new String[]{null, null, "Take", null, null};
                def.options = new String[]{null, null, null, null, "Drop"};
                def.inventoryModel = 2705;
                break;
            case 16067:
                def.members = false;
                def.name = "Purple graceful dye";
                def.zoom2d = 760;
                def.xan2d = 124;
                def.yan2d = 1920;
                def.yOffset2d = -2;
                def.stackCounts = new int[]{-18003};
                def.stackIds = new int[]{61};
                def.groundOptions = new String[]{null, null, "Take", null, null};
                def.options = new String[]{null, null, null, null, "Drop"};
                def.inventoryModel = 2705;
                break;
            case 16068:
                def.members = false;
                def.name = "Red graceful dye";
                def.zoom2d = 760;
                def.xan2d = 124;
                def.yan2d = 1920;
                def.yOffset2d = -2;
                def.stackCounts = new int[]{687};
                def.stackIds = new int[]{61};
                def.groundOptions = new String[]{null, null, "Take", null, null};
                def.options = new String[]{null, null, null, null, "Drop"};
                def.inventoryModel = 2705;
                break;
            case 16070:
                def.members = false;
                def.name = "Green graceful dye";
                def.zoom2d = 760;
                def.xan2d = 124;
                def.yan2d = 1920;
                def.yOffset2d = -2;
                def.stackCounts = new int[]{21916};
                def.stackIds = new int[]{61};
                def.groundOptions = new String[]{null, null, "Take", null, null};
                def.options = new String[]{null, null, null, null, "Drop"};
                def.inventoryModel = 2705;
                break;
            case 16072:
                def.members = false;
                def.name = "White graceful dye";
                def.zoom2d = 760;
                def.xan2d = 124;
                def.yan2d = 1920;
                def.yOffset2d = -2;
                def.stackCounts = new int[]{100};
                def.stackIds = new int[]{61};
                def.groundOptions = new String[]{null, null, "Take", null, null};
                def.options = new String[]{null, null, null, null, "Drop"};
                def.inventoryModel = 2705;
                break;
            case 16074:
                def.members = false;
                def.name = "Blue graceful dye";
                def.zoom2d = 760;
                def.xan2d = 124;
                def.yan2d = 1920;
                def.yOffset2d = -2;
                def.stackCounts = new int[]{-22105};
                def.stackIds = new int[]{61};
                def.groundOptions = new String[]{null, null, "Take", null, null};
                def.options = new String[]{null, null, null, null, "Drop"};
                def.inventoryModel = 2705;
                break;
            case 16076:
                def.name = "Ring of planking";
                def.zoom2d = 830;
                def.xan2d = 268;
                def.yan2d = 180;
                def.xOffset2d = 3;
                def.yOffset2d = -35;
                // Two stack pairs, 100 with 9152 and 8128 with 127. The ring offers Wear in slot 1
                // and Take in the ground options.
                def.stackIds = new int[]{100, 8128};
                def.stackCounts = new int[]{9152, 127};
                def.groundOptions = new String[]{null, null, "Take", null, null};
                def.options = new String[]{null, "Wear", null, null, "Drop"};
                def.inventoryModel = 2677;
                def.examine = "A ring that turns its wearer into a plank.".getBytes();
                break;
            // The three mystery box tiers, 16084, 16086 and 16088, share the model 2426, view
            // settings, stackIds and options. Their counts differ: 127 and 926, 127 and 302770,
            // then 0 and 7114.
            case 16084:
                def.name = "Mystery box";
                def.inventoryModel = 2426;
                def.maleModel = -1;
                def.femaleModel = -1;
                def.zoom2d = 1180;
                def.yan2d = 172;
                def.xan2d = 160;
                def.yOffset2d = -14;
                def.stackIds = new int[2];
                def.stackIds[0] = 2999;
                def.stackIds[1] = 22410;
                def.stackCounts = new int[2];
                def.stackCounts[0] = 127;
                def.stackCounts[1] = 926;
                def.members = false;
                def.options = new String[]{"Open", null, "Rewards", null, "Drop"};
                break;
            case 16085:
            case 16087:
            case 16089:
                // Each odd id links back to the box one below it through def.id - 1, e.g. 16085 to
                // 16084 and 16089 to 16088, with template 799.
                def.certId = def.id - 1;
                def.certTemplateId = 799;
                break;
            case 16086:
                def.name = "Super mystery box";
                def.inventoryModel = 2426;
                def.maleModel = -1;
                def.femaleModel = -1;
                def.zoom2d = 1180;
                def.yan2d = 172;
                def.xan2d = 160;
                def.yOffset2d = -14;
                def.stackIds = new int[2];
                def.stackIds[0] = 2999;
                def.stackIds[1] = 22410;
                def.stackCounts = new int[2];
                def.stackCounts[0] = 127;
                def.stackCounts[1] = 302770;
                def.members = false;
                def.options = new String[]{"Open", null, "Rewards", null, "Drop"};
                break;
            case 16088:
                def.name = "Legendary mystery box";
                def.inventoryModel = 2426;
                def.maleModel = -1;
                def.femaleModel = -1;
                def.zoom2d = 1180;
                def.yan2d = 172;
                def.xan2d = 160;
                def.yOffset2d = -14;
                def.options = new String[]{"Open", null, "Rewards", null, "Drop"};
                def.stackIds = new int[2];
                def.stackIds[0] = 2999;
                def.stackIds[1] = 22410;
                def.stackCounts = new int[2];
                def.stackCounts[0] = 0;
                def.stackCounts[1] = 7114;
                def.members = false;
                break;
            case 16145: {
                def.name = "Loot key scroll";
                // Reads only the view fields of definition 21079, then sets its own Read option
                // and its single stack pair of 5563 with 560.
                ItemDefinition other = ItemDefinition.forId(21079);
                def.inventoryModel = other.inventoryModel;
                def.options = new String[]{"Read", null, null, null, "Drop"};
                def.zoom2d = other.zoom2d;
                def.xan2d = other.xan2d;
                def.yan2d = other.yan2d;
                def.xOffset2d = other.xOffset2d;
                def.yOffset2d = other.yOffset2d;
                def.stackIds = new int[]{5563};
                def.stackCounts = new int[]{560};
                break;
            }
            // 16251 and 16252 share every field apart from the name. Both offer Rub in slot 0 and
            // Destroy in slot 4.
            case 16251:
                def.name = "Xp lamp 2 million";
                def.inventoryModel = 3348;
                def.maleModel = -1;
                def.femaleModel = -1;
                def.zoom2d = 840;
                def.yan2d = 228;
                def.xan2d = 28;
                def.xOffset2d = 2;
                def.yOffset2d = -2;
                def.options = new String[5];
                def.options[0] = "Rub";
                def.options[1] = null;
                def.options[2] = null;
                def.options[3] = null;
                def.options[4] = "Destroy";
                def.stackIds = new int[2];
                def.stackIds[0] = 11191;
                def.stackIds[1] = 11183;
                def.stackCounts = new int[2];
                def.stackCounts[0] = 8008;
                def.stackCounts[1] = 8755;
                break;
            case 16252:
                def.name = "Xp lamp 350k";
                def.inventoryModel = 3348;
                def.maleModel = -1;
                def.femaleModel = -1;
                def.zoom2d = 840;
                def.yan2d = 228;
                def.xan2d = 28;
                def.xOffset2d = 2;
                def.yOffset2d = -2;
                def.options = new String[5];
                def.options[0] = "Rub";
                def.options[1] = null;
                def.options[2] = null;
                def.options[3] = null;
                def.options[4] = "Destroy";
                def.stackIds = new int[2];
                def.stackIds[0] = 11191;
                def.stackIds[1] = 11183;
                def.stackCounts = new int[2];
                def.stackCounts[0] = 8008;
                def.stackCounts[1] = 8755;
                break;
            // The two scrolls, 16254 and 16266, share model 2600 and view settings, with Read in
            // slot 0 and no drop entry. They differ in name, count and examine text.
            case 16254:
                def.name = "X1 Custom pet point scroll";
                def.inventoryModel = 2600;
                def.maleModel = -1;
                def.femaleModel = -1;
                def.zoom2d = 1040;
                def.yan2d = 120;
                def.xan2d = 380;
                def.xOffset2d = 1;
                def.yOffset2d = 7;
                def.options = new String[5];
                def.options[0] = "Read";
                def.options[1] = null;
                def.options[2] = null;
                def.options[3] = null;
                def.options[4] = null;
                def.stackIds = new int[1];
                def.stackIds[0] = 10351;
                def.stackCounts = new int[1];
                def.stackCounts[0] = 49863;
                def.examine = "Redeem this scroll to earn gain x1 custom pet point.".getBytes();
                break;
            // The two broken capes reuse the models and view settings of 14011 and 14013 from
            // applyMiscItems. They add a contrast of -45 and replace Wear with a Drop-only menu.
            case 16264:
                def.inventoryModel = 64004;
                def.name = "Completionist cape (broken)";
                def.zoom2d = 2232;
                def.yan2d = 27;
                def.xan2d = 687;
                def.yOffset2d = -5;
                def.maleModel = 64005;
                def.femaleModel = 64006;
                def.contrast = -45;
                def.options = new String[]{null, null, null, null, "Drop"};
                break;
            case 16265:
                def.name = "Veteran cape (broken)";
                def.inventoryModel = 65261;
                def.zoom2d = 1513;
                def.xan2d = 279;
                def.yan2d = 948;
                def.xOffset2d = -3;
                def.yOffset2d = 24;
                def.maleModel = 65305;
                def.femaleModel = 65318;
                def.contrast = -45;
                def.options = new String[]{null, null, null, null, "Drop"};
                break;
            case 16266:
                def.name = "Unlock Infernal, Max capes & Imbued capes scroll";
                def.inventoryModel = 2600;
                def.maleModel = -1;
                def.femaleModel = -1;
                def.zoom2d = 1040;
                def.yan2d = 120;
                def.xan2d = 380;
                def.xOffset2d = 1;
                def.yOffset2d = 7;
                def.options = new String[5];
                def.options[0] = "Read";
                def.options[1] = null;
                def.options[2] = null;
                def.options[3] = null;
                def.options[4] = null;
                def.stackIds = new int[1];
                def.stackIds[0] = 10351;
                def.stackCounts = new int[1];
                def.stackCounts[0] = 926;
                def.examine = "Consume scroll to wear Infernal, Max capes, Imbued God capes and 99 capes.".getBytes();
                break;
            // The four reward casket ids from 20543 to 20546 change only their name, so every
            // other field keeps the value it was loaded with.
            case 20543:
                def.name = "Reward casket (huge)";
                break;
            case 20544:
                def.name = "Reward casket (large)";
                break;
            case 20545:
                def.name = "Reward casket (medium)";
                break;
            case 20546:
                def.name = "Reward casket (small)";
                break;
        }
    }
}
