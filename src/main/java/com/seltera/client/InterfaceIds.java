/*
 * Translates item ids on interfaces. mapItemId passes the id to ContentFilter for item-option
 * interfaces while the mode is nonzero; the other methods fold interfaces 63801 to 63830 onto item
 * 63800 and back to a zero-based position.
 */
package com.seltera.client;

import com.seltera.client.content.forging.ContentFilter;

final class InterfaceIds {
    static int mapItemId(RSInterface ifc, int itemId) {
        // Gives 0 rather than the input when no remapping applies.
        if(ifc==null || ContentFilter.getMode()==0 || !isItemOptionInterface(ifc)) {
            return 0;
        }
        return ContentFilter.remapItem(itemId);
    }

    static int remapItemId(RSInterface ifc, int itemId) {
        return isSpecialInterfaceId(ifc.id)?63800:itemId;
    }

    static int unmapItemId(RSInterface ifc, int itemId) {
        // For example, 63801 gives 0 and 63830 gives 29; ifc must be non-null.
        return isSpecialInterfaceId(ifc.id)?ifc.id-63800-1:itemId;
    }

    static boolean isSpecialInterfaceId(int id) {
        return id>63800 && id<=63830;
    }

    static boolean isItemOptionInterface(RSInterface ifc) {
        int id=ifc.id;
        if(id==3214 || id==1688 || id==5382 || id==5064 || (id>=35001 && id<=35008) || id==63720) {
            return true;
        }
        // Other interfaces qualify through parent 5292 or a parent listed in
        // Client.inventoryItemOptionsInterfaces.
        int items=ifc.parentId;
        if(items==5292) {
            return true;
        }
        for(int i=0;i<Client.inventoryItemOptionsInterfaces.size();i++) {
            if(Client.inventoryItemOptionsInterfaces.get(i)==items) {
                return true;
            }
        }
        return false;
    }
}
