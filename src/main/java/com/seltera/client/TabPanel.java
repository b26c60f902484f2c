/*
 * Holds the state of one tab panel node: its linked views, up to five tab decorations and slot
 * offsets, scroll and selection flags, and grid dimensions. originalId keeps the constructor's id
 * while id itself stays mutable.
 */
package com.seltera.client;

public final class TabPanel extends LinkedNode {

	public LeftPanelView leftPanel;
	public RightPanelView rightPanel;
	public final LandscapeDecoration tabs[] = new LandscapeDecoration[5];
	public ModelAnimation topPanel;
	public ModelSnapshot bottomPanel;
	public WorldEntry scrollBar;
	public ItemListView itemList;
	public TabPanel parentTab;
	final int originalId;
	final int maxWidth;
	final int maxHeight;
	final int slotOffsets[] = new int[5];
	int id;
	int scrollPosition;
	int scrollLimit;
	int lastClickX;
	boolean isHidden;
	boolean isLocked;
	boolean isSelected;
	int rowCount;
	int colCount;
	int slotWidth;
	int slotHeight;

	public TabPanel(int id, int maxWidth, int maxHeight) {
		this.id = id;
		originalId = id;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}
}
