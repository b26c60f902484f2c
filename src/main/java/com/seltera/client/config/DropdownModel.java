/*
 * Holds the state of one dropdown widget: its options, the text shown as chosen, whether it is
 * open, the hovered row, its height and the DropdownAction run on a pick. The choice is kept as
 * text rather than an index, so callers select a row by copying options[i] into selectedText.
 */
package com.seltera.client.config;

public class DropdownModel {

    private final int settingId;

    private final boolean multiSelect;
    private final DropdownAction action;
    private int hoveredIndex;
    private int height;
    private boolean open;
    private String[] options;
    private String selectedText;

    public DropdownModel(int settingId, boolean multiSelect, int selectedIndex, String[] options, DropdownAction action) {
        this.settingId = settingId;
        // Height is 14 per option plus 3; multi-select halves the rows and adds one more 14 for an
        // odd count. For example, 5 options give 73, or 35+3+14=52 in multi-select. setOptions
        // does not recompute it.
        this.height = multiSelect ? (14 * options.length) / 2 + 3 + (options.length % 2 == 1 ? 14 : 0) : (14 * options.length) + 3;
        this.options = options;
        // A selectedIndex of -1 shows a placeholder; any other value must lie within options.
        this.selectedText = selectedIndex == -1 ? "Select an option" : options[selectedIndex];
        this.open = false;
        this.action = action;
        this.multiSelect = multiSelect;
    }

    public int getHeight() {
        return height;
    }

    public int getSettingId() {
        return settingId;
    }

    public String[] getOptions() {
        return options;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getSelectedText() {
        return selectedText;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    public void setHoveredIndex(int hover) {
        this.hoveredIndex = hover;
    }

    public DropdownAction getAction() {
        return action;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    // --- settings members ---
    /** Shows option index as the choice. */
    public void setSelectedIndex(int index) {
        this.selectedText = options[index];
    }
}
