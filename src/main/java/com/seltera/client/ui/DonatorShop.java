/*
 * Builds a donator shop interface tree in the shared interface cache, all under the id given to
 * the constructor. Components sit at fixed offsets from that id: the main frame takes offsets
 * 1–20, a scrolling item grid starts at offset 30, a scrolling deals pane at offset 250, and a
 * purchase panel at offset 350. Each component is created first and then attached to its parent
 * with setChild at a fixed position. The parent's child count must be set before its slots are
 * filled.
 */
package com.seltera.client.ui;

import com.seltera.client.RSInterface;
import com.seltera.client.GameContext;
import com.seltera.client.Font3;

public class DonatorShop extends RSInterface {

    /**
     * Set before buildShop runs, because buildShop reads the base id back through getInterfaceId.
     */
    private int interfaceId;

    /**
     * The id is stored before buildShop is called; if the order were swapped, getInterfaceId would
     * return 0 and every component would be built from base 0.
     */
    public DonatorShop(int id, GameContext gameContext, Font3[] fontmed) {
        super(id, gameContext);
        this.interfaceId = id;
        buildShop(fontmed);
    }

    /**
     * Each counter (t, scrollbar, deals, purchase) is the next free id in its own range. With 42
     * shop cells of 5 ids, the grid uses offsets 32–241. With 3 deals of 14 ids, the deals use
     * 252–293. The purchase panel uses 351–368. None of these ranges overlap.
     */
    public void buildShop(Font3[] font) {
        int X = 8;
        int Y = 0;
        int id = getInterfaceId();
        int scrollbar = id + 30;
        int deals = id + 250;
        int purchase = id + 350;
        int t = 1;
        // The root frame and the purchase panel are created up front. Their children are attached
        // later, once the ids of those children are known.
        RSInterface rsi = RSInterface.addInterface(id);
        RSInterface pur = RSInterface.addInterface(purchase);
        int width = 423, height = 32;
        RSInterface.addRectangle(id + t++, width, height, 0x5E5E5E, 0x5E5E5E, 0x206600, 0x097000, 1);
        RSInterface.interfaceCache[id + t - 1].opacity = 153; // 0.4 opaque
        //main background
        RSInterface.addSprite(id + t++, 2501);
        RSInterface.addCloseButton(id + t++, true);
        RSInterface.addText(id + t++, "Donator shop", font, 2, 0xFFB000, true);
        int w = 125, h = 21;
        //tabs
        for (int t2 = 0; t2 < 3; t2++) {
            // Java evaluates the arguments left to right, so the first tab gets id+5, id+6 and
            // id+7, and t ends 3 higher.
            RSInterface.addHoverButton(id + t++, id + t++, id + t++, 2409, 2410, w, h, "Select");
            for (int i = 1; i < 4; i++) {
                // With i from 1 to 3, id+t-i covers the three ids just passed to addHoverButton.
                RSInterface.interfaceCache[id + t - i].tabButton = true;
                RSInterface.setHoverSprite(id + t - i, 2411);
            }
        }
        String[] names = {"Shop", "Deals", "Customs"};
        for (String s : names) {
            RSInterface.addText(id + t++, s, font, 1, 0xFFB000, true);
        }
        //progress bar text
        RSInterface.addText(id + t++, "Current progress: 5,000 / 7,500 (75%)", font, 1, 0xFFFFFF, true);
        RSInterface.addText(id + t++, "You have spent 5,000 tokens as a Master donator", font, 0, 0xFFFF01, true);
        RSInterface.addText(id + t++, "Info box here", font, 0, 0xFFFF01, true, true);
        //view perks
        RSInterface.addHoverButton(id + t++, 1861, 1862, "View perks", 1, 0xFFB000, "View perks");
        //scrollbar
        RSInterface shop = RSInterface.addInterface(scrollbar);
        scrollbar++;
        RSInterface deal = RSInterface.addInterface(deals);
        deals++;
        // t is 21 here because components occupy id+1 to id+20; the two panes take one slot more.
        rsi.setChildCount(t + 1);
        int tt = 0;
        rsi.setChild(tt++, id + tt, X + 249 - width / 2, 274 + Y);    //PROGRESSBAR
        rsi.setChild(tt++, id + tt, X, Y + 2);
        rsi.setChild(tt++, id + tt, X + 498 - 27, Y + 8);
        rsi.setChild(tt++, id + tt, X + 249, Y + 12);
        //Tab header code
        for (int ii = 0; ii < 3; ii++) {
            // The third id of each hover-button triple gets no slot of its own. The extra tt++
            // below skips that slot so the index-to-id pairing stays in step.
            rsi.setChild(tt++, id + tt, X + 6 + 125 * ii, Y + 35);
            rsi.setChild(tt++, id + tt, X + 6 + 125 * ii, Y + 35);
            tt++;
        }
        //Tab names
        int kk = 0;
        for (String s : names) {
            rsi.setChild(tt++, id + tt, X + 69 + 125 * kk, Y + 38);//text
            kk++;
        }
        //progress bar content
        rsi.setChild(tt++, id + tt, X + 249, Y + 278);
        rsi.setChild(tt++, id + tt, X + 249, Y + 294);
        rsi.setChild(tt++, id + tt, X + 437, Y + 140);
        rsi.setChild(tt++, id + tt, X + 388, Y + 244);
        // Both counters were incremented once above, so the containers are one id below them.
        rsi.setChild(tt++, scrollbar - 1, X + 12, Y + 61);
        rsi.setChild(tt++, deals - 1, X + 12, Y + 61);
        // A 6 by 7 grid gives 42 cells. Each cell attaches 4 children (two button ids, a text and
        // an item container), so the pane has 168 slots.
        int cols = 6, rows = 7;
        int buttons = cols * rows;
        int wid = 75, hei = 75;
        int xin = 75;
        shop.width = 463;
        shop.height = 208;
        // 7 rows of 75 pixels give a scroll height of 525, against a visible height of 208.
        shop.scrollMax = rows * hei;
        shop.setChildCount(buttons * 4);
        int shopChild = 0;
        int cellX = 0, cellY = 0;
        // This moves past the container's own id, so the first cell starts at id+32.
        scrollbar++;
        // Each cell uses 5 ids. Ids +0 to +2 belong to the hover button, and only +0 and +1 are
        // attached; +3 is the price text and +4 is the item container.
        for (int i = 0; i < buttons; i++) {
            RSInterface.addHoverButton(scrollbar, scrollbar + 1, scrollbar + 2, 991, 2502, 71, 60, "View item");
            RSInterface.setHoverSprite(scrollbar, 993);
            RSInterface.interfaceCache[scrollbar].hidden = true;
            RSInterface.interfaceCache[scrollbar].interactable = true;
            shop.setChild(shopChild++, scrollbar, 5 + cellX, 10 + cellY);
            shop.setChild(shopChild++, scrollbar + 1, 5 + cellX, 10 + cellY);

            scrollbar += 3;
            RSInterface.addText(scrollbar, "100 gems", font, 1, 0xFFB000, true, true);//100 text
            RSInterface.interfaceCache[scrollbar].hidden = true;
            RSInterface.interfaceCache[scrollbar].interactable = true;
            shop.setChild(shopChild++, scrollbar++, 40 + cellX, 14 + cellY);//item text
            addItemContainer(scrollbar, 1, 1, 1, 1);
            RSInterface.interfaceCache[scrollbar].hidden = true;
            RSInterface.interfaceCache[scrollbar].interactable = true;
            shop.setChild(shopChild++, scrollbar++, 25 + cellX, 34 + cellY);
            cellX += xin;
            // After every sixth cell the x offset returns to 0 and y moves down 75. For example,
            // cell index 6 lands at (0, 75).
            if (((i + 1) % 6) == 0) {
                cellY += hei;
                cellX = 0;
            }
        }
        wid = 350;
        // Three deals of 14 attached components each give the 42 slots set below.
        int deals1 = 3 * 1;
        int xin2 = 115, yin2 = 120;
        deal.width = wid;
        deal.height = 208;
        // A scroll range only one pixel above the visible height leaves this pane with almost no
        // scrolling.
        deal.scrollMax = deal.height + 1;
        // The deals pane starts hidden, unlike the purchase panel, which is set visible below.
        deal.hidden = true;
        deal.interactable = true;
        deal.setChildCount(deals1 * 14);
        int dealChild = 0;
        int dealX = 0, dealY = 0;
        // This skips the pane's own id, so the first deal component is id+252.
        deals++;
        for (int i = 0; i < deals1; i++) {
            RSInterface.addHoverButton(deals, 2503, 2504, "View Deal", 1, 0xFFB000, "");//view deal button
            deal.setChild(dealChild++, deals++, 3 + dealX, 10 + dealY);

            RSInterface.addText(deals, "500 gems", font, 0, 0xFFFF01, true, true);//ORIGINAL INTEGER
            deal.setChild(dealChild++, deals++, 58 + dealX, 14 + dealY);

            RSInterface.addSprite(deals, 982);
            deal.setChild(dealChild++, deals++, 22 + dealX, 19 + dealY);

            RSInterface.addText(deals, "250 gems", font, 1, 0xFFB000, true, true);//TOTAL INTEGER
            deal.setChild(dealChild++, deals++, 58 + dealX, 26 + dealY);
            addItemContainer(deals, 1, 1, -5, -8);
            RSInterface.interfaceCache[deals].interactable = true;
            RSInterface.interfaceCache[deals].hidden = true;
            deal.setChild(dealChild++, deals++, 42 + dealX, 73 + dealY);

            addItemContainer(deals, 2, 1, 5, -8);
            RSInterface.interfaceCache[deals].interactable = true;
            RSInterface.interfaceCache[deals].hidden = true;
            deal.setChild(dealChild++, deals++, 23 + dealX, 73 + dealY);

            addItemContainer(deals, 3, 1, 0, -8);
            RSInterface.interfaceCache[deals].interactable = true;
            RSInterface.interfaceCache[deals].hidden = true;
            deal.setChild(dealChild++, deals++, 9 + dealX, 73 + dealY);

            addItemContainer(deals, 2, 2, 0, -8);
            RSInterface.interfaceCache[deals].interactable = true;
            RSInterface.interfaceCache[deals].hidden = true;
            deal.setChild(dealChild++, deals++, 23 + dealX, 62 + dealY);

            addItemContainer(deals, 3, 2, -5, -8);
            RSInterface.interfaceCache[deals].interactable = true;
            RSInterface.interfaceCache[deals].hidden = true;
            deal.setChild(dealChild++, deals++, 15 + dealX, 62 + dealY);

            RSInterface.addSprite(deals, 984);
            deal.setChild(dealChild++, deals++, 3 + dealX, 42 + dealY);

            RSInterface.addText(deals, "50% discount", font, 2, 0xFFFFFF, true, false);//TOTAL % text
            deal.setChild(dealChild++, deals++, 58 + dealX, 44 + dealY);

            RSInterface.addSprite(deals, 2505);
            deal.setChild(dealChild++, deals++, 12 + dealX, 115 + dealY);

            RSInterface.addText(deals, "Time\\nremaining:", font, 1, 0xFFB000, true, true);
            deal.setChild(dealChild++, deals++, 58 + dealX, 145 + dealY);

            RSInterface.addText(deals, "02:05:26", font, 0, 0xFFFFFF, true, true);
            deal.setChild(dealChild++, deals++, 58 + dealX, 175 + dealY);

            dealX += xin2;
            // With only three deals the wrap fires only after the last one, so all the deals share
            // a single row, 115 pixels apart.
            if (((i + 1) % 3) == 0) {
                dealY += yin2;
                dealX = 0;
            }
        }

        // Eighteen slots: nine single components, five quantity buttons, then Confirm, -1, +1 and
        // the gems text.
        pur.setChildCount(18);
        pur.hidden = false;
        pur.interactable = true;
        // The panel's own id is id+350, so its first child is id+351.
        purchase++;
        int purchaseChild = 0;
        int XX = 0, YY = 0;
        RSInterface.addSprite(purchase, 2507);//BACKGROUND2
        pur.setChild(purchaseChild++, purchase++, XX, 116 + YY);//BACKGROUND2

        RSInterface.addText(purchase, "Purchase Item", font, 1, 0xFFB000, true);
        pur.setChild(purchaseChild++, purchase++, 94 + XX, 8 + YY);

        RSInterface.addHoverButton(purchase, 148, 149, "Back", 1, 0xFFB000, "");
        pur.setChild(purchaseChild++, purchase++, 165 + XX, 8 + YY);

        RSInterface.addSprite(purchase, 2506);//BACKGROUND
        pur.setChild(purchaseChild++, purchase++, XX, 30 + YY);

        RSInterface.addSprite(purchase, 2506);//BACKGROUND
        pur.setChild(purchaseChild++, purchase++, XX, 60 + YY);

        RSInterface.addItemContainer(purchase, 1, 1, 1, -4, new int[]{1050});
        RSInterface.interfaceCache[purchase].displayOnly = true;
        pur.setChild(purchaseChild++, purchase++, 70 + XX, 66 + YY);

        RSInterface.addText(purchase, "Item name", font, 2, 0xFFB000, true);
        pur.setChild(purchaseChild++, purchase++, 94 + XX, 40 + YY);

        RSInterface.addText(purchase, "Total cost: 2,000 gems", font, 1, 0xFFFFFF, true);
        pur.setChild(purchaseChild++, purchase++, 94 + XX, 198 + YY);

        RSInterface.addText(purchase, "1", font, 0, 0xC8AA64, true);
        pur.setChild(purchaseChild++, purchase++, 94 + XX, 146 + YY);

        String[] quant = {"1", "5", "10", "20", "X"};
        int quantityX = 0;
        // The buttons are placed 37 pixels apart, at x = 3, 40, 77, 114 and 151.
        for (String s : quant) {
            addHoverButton(purchase, 2315, 2316, s, 0, 0xFFB000, s);
            pur.setChild(purchaseChild++, purchase++, 3 + quantityX + XX, 165 + YY);
            quantityX += 37;
        }
        addHoverButton(purchase, 1667, 1668, "Confirm Purchase", 1, 0x46B556, "Confirm Purchase");
        pur.setChild(purchaseChild++, purchase++, 17 + XX, 220 + YY);
        addHoverButton(purchase, 2319, 2318, "-1", 1, 0x46B556, "");
        pur.setChild(purchaseChild++, purchase++, 3 + XX, 150 + YY);
        addHoverButton(purchase, 2320, 2317, "+1", 1, 0x46B556, "");

        pur.setChild(purchaseChild++, purchase++, 173 + XX, 150 + YY);
        RSInterface.addText(purchase, "You have 420 gems", font, 0, 0xFFB000, true);
        pur.setChild(purchaseChild++, purchase++, 94 + XX, 246 + YY);//your gems text
    }

    /**
     * Returns the id stored by the constructor, which buildShop uses as the base for every offset.
     */
    public int getInterfaceId() {
        return interfaceId;
    }
}
