/*
 * Defines the forge dye, pattern and upgrade items, and rewrites their item definitions plus one
 * NPC's name and actions. The static block builds the parallel allItemIds and allItemNames tables.
 * applyForgeItem uses an id's position in those tables to pick the upgrade, dye or pattern
 * appearance and text. The name strings begin with an image tag taken from SpriteType.FORGE.
 */
package com.seltera.client;

import com.seltera.client.content.forging.ContentFilter;

public final class ForgeData {
    /**
     * These arrays are read position by position with materialNames, so all three must keep the
     * same length and order.
     */
    static final int[] weaponDyeItemIds={27878,27879,27880,27881,27882,27883,27884,27885,27886,27887,27888,27889};
    static final int[] armourDyeItemIds={30160,30161,30162,30163,30164,30165,30166,30167,30168,30169,30170,30171};
    static final int[] upgradeItemIds={30172,30173,30174,30175,30176,30177,30178};
    /**
     * These two arrays run parallel to upgradeItemIds: entry i names the upgrade and the item it
     * applies to.
     */
    static final String[] upgradeNames={"Frostforged visor upgrade","Sunforged limbs upgrade","Crystal heartstring upgrade","Wyrmflame band upgrade","Oathbound helm upgrade","Oathbound chest upgrade","Oathbound legs upgrade"};
    static final String[] upgradedItemNames={"Neitiznot faceguard","Armadyl crossbow","Bow of faerdhinen","Dragonfire shield","Oathplate helm","Oathplate chest","Oathplate legs"};
    static final int forgeUpgradeItem=ContentFilter.hsl(8,6,70);
    public static final int[] allItemIds;
    public static final String[] allItemNames;
    private static final String[] materialNames={"Amethyst","Crimson","Emerald","Sapphire","Sparkle","Marbled","Frost","Shadow","Rainbow","Lava","Galaxy","Blood"};
    /**
     * These arrays cover the eight pattern positions, 4 to 11; position 4 maps to element 0.
     */
    static final int[] patternIndices={1,2,3,5,6,7,8,9};
    static final int[] patternItemIds={ContentFilter.hsl(52,2,104),ContentFilter.hsl(36,2,84),ContentFilter.hsl(36,3,108),ContentFilter.hsl(48,3,24),ContentFilter.hsl(30,7,72),ContentFilter.hsl(5,7,58),ContentFilter.hsl(46,5,40),ContentFilter.hsl(0,7,32)};

    static {
        // This block reads the arrays above by simple name, so it must stay below their
        // declarations. The table holds 12 weapon entries, 12 armour entries and 7 upgrades, 31 in
        // all.
        int forgeEntryCount=weaponDyeItemIds.length;
        allItemIds=new int[forgeEntryCount*2+upgradeItemIds.length];
        allItemNames=new String[allItemIds.length];
        for(int i=0;i<forgeEntryCount;i++) {
            // For example, entry 0 becomes "Amethyst weapon dye" and entry 17 becomes "Marbled
            // armour pattern".
            String kind=i<4?" dye":" pattern";
            allItemIds[i]=weaponDyeItemIds[i];
            allItemNames[i]=materialNames[i]+" weapon"+kind;
            allItemIds[forgeEntryCount+i]=armourDyeItemIds[i];
            allItemNames[forgeEntryCount+i]=materialNames[i]+" armour"+kind;
        }
        for(int i=0;i<upgradeItemIds.length;i++) {
            allItemIds[forgeEntryCount*2+i]=upgradeItemIds[i];
            allItemNames[forgeEntryCount*2+i]=upgradeNames[i];
        }
    }

    /**
     * Built from the enum ordinal, so reordering SpriteType changes the image.
     */
    public static final String forgeTag="<img="+SpriteType.FORGE.ordinal()+">";
    public static final String forgemasterName=forgeTag+" Forgemaster Thurgo";
    public static final String forgeAnvilName=forgeTag+" Forge anvil";
    static final String[] forgemasterOptions={"Talk-to",null,"Forge","Store",null};
    static final String[] upgradeOptions={"Unlock",null,null,null,"Drop"};
    static final String[] dyeOptions={null,null,"Take",null,null};

    /**
     * Linear search; returns -1 when the id is not a forge item.
     */
    static int indexOfItem(int itemId) {
        for(int i=0;i<allItemIds.length;i++) {
            if(allItemIds[i]==itemId) {
                return i;
            }
        }
        return -1;
    }

    static boolean applyForgeItem(ItemDefinition itemDef, int itemId) {
        int index=indexOfItem(itemId);
        if(index<0) {
            return false;
        }
        int forgeEntryCount=weaponDyeItemIds.length;
        // Entries from 24 up are upgrades. Below that, a remainder by 12 under 4 marks a dye and
        // anything else a pattern. slot matters only for dyes and patterns, where an entry below
        // 12 means weapons.
        boolean upgrade=index>=forgeEntryCount*2;
        int localIndex=index%forgeEntryCount;
        boolean dye=!upgrade && localIndex<4;
        String slot=index<forgeEntryCount?"weapons":"armour";
        itemDef.name=allItemNames[index];
        // Cloned so that edits to one definition cannot reach the shared arrays.
        itemDef.options=upgradeOptions.clone();
        itemDef.groundOptions=dyeOptions.clone();
        itemDef.stackable=false;
        itemDef.certId=-1;
        itemDef.certTemplateId=-1;
        itemDef.placeholderId=-1;
        itemDef.placeholderTemplateId=-1;
        itemDef.modifiedTextures=null;
        itemDef.originalTextures=null;
        if(upgrade) {
            int upgradeIndex=index-(forgeEntryCount*2);
            itemDef.inventoryModel=2600;
            itemDef.zoom2d=1040;
            itemDef.xan2d=380;
            itemDef.yan2d=120;
            itemDef.rotationZ=0;
            itemDef.xOffset2d=1;
            itemDef.yOffset2d=7;
            itemDef.stackIds=new int[]{10351};
            itemDef.stackCounts=new int[]{forgeUpgradeItem};
            itemDef.examine=("A Forge upgrade for the "+upgradedItemNames[upgradeIndex]+". Unlocks Upgrade 2 at the Forge's Upgrades page.").getBytes();
        } else if(dye) {
            // Dyes are numbered from 1, so position 0 asks for dye 1.
            ContentFilter.DyeInfo info=ContentFilter.getDye(localIndex+1);
            itemDef.inventoryModel=2705;
            itemDef.zoom2d=760;
            itemDef.xan2d=124;
            itemDef.yan2d=1920;
            itemDef.rotationZ=0;
            itemDef.xOffset2d=0;
            itemDef.yOffset2d=-2;
            itemDef.stackIds=new int[]{61};
            itemDef.stackCounts=new int[]{ContentFilter.hsl(info.hue,info.saturation,62)};
            itemDef.examine=("A vial of "+info.name+" dye. Unlocks the "+info.name+" colour for "+slot+" at the Forge.").getBytes();
        } else {
            // Position 5, for example, uses patternIndices[1], which is tier 2.
            ContentFilter.ItemTier pattern=ContentFilter.getTier(patternIndices[localIndex-4]);
            itemDef.inventoryModel=2600;
            itemDef.zoom2d=1040;
            itemDef.xan2d=380;
            itemDef.yan2d=120;
            itemDef.rotationZ=0;
            itemDef.xOffset2d=1;
            itemDef.yOffset2d=7;
            itemDef.stackIds=new int[]{10351};
            itemDef.stackCounts=new int[]{patternItemIds[localIndex-4]};
            itemDef.examine=("A scroll of the "+pattern.name+" pattern. Unlocks the "+pattern.name+" texture for "+slot+" at the Forge.").getBytes();
        }
        itemDef.value=1;
        return true;
    }

    static void applyForgeNames(NpcDefinition npcDef) {
        // Other NPC definitions are left untouched.
        if(npcDef.id!=4733) {
            return;
        }
        npcDef.name=forgemasterName;
        npcDef.actions=forgemasterOptions.clone();
    }

}
