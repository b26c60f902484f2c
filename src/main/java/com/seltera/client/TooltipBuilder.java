/*
 * Turns an EquipmentStats.EquipmentInfo into a TooltipLayout in two passes, then draws it.
 * buildTooltip first measures every text that will appear, through the TextMeasurer, to find the
 * content width. It then places headings, stat rows, wrapped bonus cells, a "No change" line and
 * notes at y offsets from the tooltip's top-left corner. renderTooltip later walks the finished
 * layout and sends each text to a TextRenderer, so layout needs only widths and drawing needs only
 * positions. Rows are 11 pixels tall and headings 12, with 2 pixels of padding above and below.
 */
package com.seltera.client;

import java.util.ArrayList;
import java.util.List;

final class TooltipBuilder {

    /**
     * Indexed by position within attackBonuses or defenceBonuses, so both sections use the same
     * five labels.
     */
    static final String[] statNames = {"Stab", "Slash", "Crush", "Magic", "Ranged"};

    static String[] makeNamePair(String oldName, String newName) {
        String current = oldName == null || oldName.trim().isEmpty() ? null : oldName.trim();
        String replacement = newName == null || newName.trim().isEmpty() ? null : newName.trim();
        if (replacement == null) {
            // Null only when both names are blank. Otherwise slot 0 holds the trimmed old name and
            // slot 1 the new one, and either may be null.
            return current == null ? null : new String[]{current, null};
        }
        return new String[]{current, replacement};
    }

    static TooltipLayout buildTooltip(EquipmentStats.EquipmentInfo info, String[] names, TextMeasurer measurer, int maxWidth, TooltipOptions options) {
        TooltipLayout layout = new TooltipLayout();
        List<Integer> attackStats = nonZeroIndices(info.attackBonuses);
        List<Integer> defenceStats = nonZeroIndices(info.defenceBonuses);

        // Label and value widths are the maxima over both sections, so attack and defence rows
        // share one column layout.
        int statLabelWidth = 0;
        int statValueWidth = 0;
        for (int index : attackStats) {
            statLabelWidth = Math.max(statLabelWidth, measurer.measureWidth(statNames[index]));
            statValueWidth = Math.max(statValueWidth, measurer.measureWidth(EquipmentStats.formatBonus(info.attackBonuses[index])));
        }
        for (int index : defenceStats) {
            statLabelWidth = Math.max(statLabelWidth, measurer.measureWidth(statNames[index]));
            statValueWidth = Math.max(statValueWidth, measurer.measureWidth(EquipmentStats.formatBonus(info.defenceBonuses[index])));
        }
        boolean normalStats = !attackStats.isEmpty() || !defenceStats.isEmpty();
        // 8 pixels separate the label column from the value column; with no attack or defence
        // stats the column takes no width.
        int statColumnWidth = normalStats ? statLabelWidth + 8 + statValueWidth : 0;
        int attackHeadingWidth = attackStats.isEmpty() ? 0 : measurer.measureWidth("Attack Bonus");
        int defenceHeadingWidth = defenceStats.isEmpty() ? 0 : measurer.measureWidth("Defence Bonus");
        int headingWidth = Math.max(attackHeadingWidth, defenceHeadingWidth);

        List<String[]> bonusLines = new ArrayList<String[]>();
        List<Integer> bonusColors = new ArrayList<Integer>();
        // addStatLine skips zero values, so bonusLines and bonusColors hold only the changed
        // stats, in this order and at matching indices.
        addStatLine(bonusLines, bonusColors, "Melee Str", info.meleeStrength, "");
        addStatLine(bonusLines, bonusColors, "Ranged Str", info.rangedStrength, "");
        addStatLine(bonusLines, bonusColors, "Magic Dmg", info.magicDamage, "%");
        addStatLine(bonusLines, bonusColors, "Prayer", info.prayerBonus, "");

        int[] bonusLabelWidths = new int[bonusLines.size()];
        int[] bonusColumnWidths = new int[bonusLines.size()];
        int bonusWidth = 0;
        for (int index = 0; index < bonusColumnWidths.length; index++) {
            bonusLabelWidths[index] = measurer.measureWidth(bonusLines.get(index)[0]);
            // Each bonus cell is its label, a 4-pixel gap and its value.
            bonusColumnWidths[index] = bonusLabelWidths[index] + 4
                    + measurer.measureWidth(bonusLines.get(index)[1]);
            bonusWidth = Math.max(bonusWidth, bonusColumnWidths[index]);
        }
        // "No change" appears only when the option is on and nothing at all differs. An example is
        // an item already worn, where EquipmentStats makes every difference zero.
        boolean showNoChange = options.showNoChange && !normalStats && bonusLines.isEmpty();
        int titleWidth = 0;
        if (names != null) {
            layout.title = names[0];
            layout.subtitle = names[1];
            // The 4-pixel gap between title and subtitle counts only when both are present.
            titleWidth = (names[0] == null ? 0 : measurer.measureWidth(names[0]))
                    + ((names[0] == null || names[1] == null) ? 0 : 4)
                    + (names[1] == null ? 0 : measurer.measureWidth(names[1]));
            // The subtitle starts after the 4-pixel margin, the title and another 4 pixels; with
            // no title it starts at the margin.
            layout.valueX = 4 + (names[0] == null ? 0 : measurer.measureWidth(names[0]) + 4);
        }

        List<String> notes = getNotes(info, options);
        int notesWidth = 0;
        for (String note : notes) {
            notesWidth = Math.max(notesWidth, measurer.measureWidth(note));
        }
        int contentWidth = Math.max(statColumnWidth, headingWidth);
        contentWidth = Math.max(contentWidth, titleWidth);
        contentWidth = Math.max(contentWidth, bonusWidth);
        contentWidth = Math.max(contentWidth, notesWidth);
        contentWidth = Math.max(contentWidth, showNoChange ? measurer.measureWidth("No change") : 0);
        // Holds the tooltip width: the widest content plus 4 pixels of padding on each side.
        // addStatRows, the heading centring and drawTooltip all take it as the width.
        layout.height = contentWidth + 8;

        String noteLine = joinNotes(notes);
        // Notes join into one comma-separated line only when there are at least two and the line
        // fits. The size test runs first, so the null that joinNotes returns for an empty list is
        // never measured.
        if (notes.size() <= 1 || measurer.measureWidth(noteLine) > contentWidth) {
            layout.notes.addAll(notes);
        } else {
            layout.notes.add(noteLine);
        }

        // Bonus cells wrap at the content width, held to maxWidth minus padding but never below
        // the widest single cell. Example: contentWidth 120, maxWidth 100 and bonusWidth 60 give a
        // limit of 92.
        List<List<Integer>> bonusRows = wrapRows(bonusColumnWidths, Math.max(bonusWidth, Math.min(contentWidth, maxWidth - 8)));
        // 2 pixels of top padding; the matching 2 at the bottom are added to totalHeight.
        int y = 2;
        if (names != null) {
            layout.titleY = y;
            y += 11;
        }
        if (!attackStats.isEmpty()) {
            // Centred across the tooltip width.
            layout.attackHeader = new Heading(y, "Attack Bonus", (layout.height - measurer.measureWidth("Attack Bonus")) / 2);
            y += 12;
            // addStatRows returns the y below its last row, so each section stacks under the
            // previous one.
            y = addStatRows(layout.attackRows, attackStats, info.attackBonuses, y, layout.height, measurer);
        }
        if (!defenceStats.isEmpty()) {
            layout.defenceHeader = new Heading(y, "Defence Bonus", (layout.height - measurer.measureWidth("Defence Bonus")) / 2);
            y += 12;
            y = addStatRows(layout.defenceRows, defenceStats, info.defenceBonuses, y, layout.height, measurer);
        }
        for (List<Integer> row : bonusRows) {
            List<StatCell> cells = new ArrayList<StatCell>();
            int x = 4;
            for (int index : row) {
                String[] line = bonusLines.get(index);
                // The value x is the cell start plus label width plus 4, matching the widths
                // measured above.
                cells.add(new StatCell(x, line[0], line[1], x + bonusLabelWidths[index] + 4, bonusColors.get(index)));
                // The next cell starts 8 pixels after this one, the same gap wrapRows allows for.
                x += bonusColumnWidths[index] + 8;
            }
            layout.groups.add(new RowGroup(y, cells));
            y += 11;
        }
        if (showNoChange) {
            layout.noChangeY = y;
            y += 11;
        }
        if (!layout.notes.isEmpty()) {
            layout.notesY = y;
            y += 11 * layout.notes.size();
        }
        layout.totalHeight = y + 2;
        return layout;
    }

    private static List<Integer> nonZeroIndices(int[] values) {
        List<Integer> indices = new ArrayList<Integer>();
        for (int index = 0; index < values.length; index++) {
            if (values[index] != 0) {
                indices.add(index);
            }
        }
        return indices;
    }

    private static int addStatRows(List<StatRow> target, List<Integer> indices, int[] values, int y, int width, TextMeasurer measurer) {
        for (int index : indices) {
            String value = EquipmentStats.formatBonus(values[index]);
            // Values are right-aligned 4 pixels inside the given width.
            int x = width - 4 - measurer.measureWidth(value);
            target.add(new StatRow(y, statNames[index], value, x, EquipmentStats.statColor(values[index])));
            y += 11;
        }
        return y;
    }

    private static void addStatLine(List<String[]> lines, List<Integer> colors, String label, int value, String suffix) {
        if (value == 0) {
            return;
        }
        lines.add(new String[]{label, EquipmentStats.formatBonus(value) + suffix});
        colors.add(EquipmentStats.statColor(value));
    }

    private static List<List<Integer>> wrapRows(int[] widths, int maxWidth) {
        List<List<Integer>> rows = new ArrayList<List<Integer>>();
        List<Integer> current = new ArrayList<Integer>();
        int currentWidth = 0;
        for (int index = 0; index < widths.length; index++) {
            // Each cell after the first in a row adds the 8-pixel gap. Example: widths 50, 40, 30
            // with limit 100 give 50, then 50+48=98, then 98+38=136, which is over the limit, so
            // the rows are [0,1] and [2].
            int next = widths[index] + (current.isEmpty() ? 0 : 8);
            // A row always takes at least one cell, so a cell wider than the limit still gets a
            // row of its own.
            if (!current.isEmpty() && currentWidth + next > maxWidth) {
                rows.add(current);
                current = new ArrayList<Integer>();
                currentWidth = 0;
                // The first cell of a new row carries no gap.
                next = widths[index];
            }
            current.add(index);
            currentWidth += next;
        }
        if (!current.isEmpty()) {
            rows.add(current);
        }
        return rows;
    }

    static boolean hasContent(TooltipLayout layout) {
        // True when anything besides the title would be drawn.
        return layout.attackHeader != null || layout.defenceHeader != null
                || !layout.groups.isEmpty() || layout.noChangeY >= 0 || !layout.notes.isEmpty();
    }

    static List<String> getNotes(EquipmentStats.EquipmentInfo info, TooltipOptions options) {
        List<String> notes = new ArrayList<String>();
        // "Equipped" is added only when the item is worn and the option allows it.
        if (info.equipped && options.showEquipped) {
            notes.add("Equipped");
        }
        return notes;
    }

    private static String joinNotes(List<String> notes) {
        if (notes.isEmpty()) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (int index = 0; index < notes.size(); index++) {
            text.append(index > 0 ? ", " : "").append(notes.get(index));
        }
        return text.toString();
    }

    static void drawTooltip(int x, int y, TooltipLayout layout) {
        // Draws only the background box, passing layout.height as the width along with
        // totalHeight; the text comes from drawTooltipOn or renderTooltip.
        MenuTooltipHelper.drawTooltipBackground(x, y, layout.height, layout.totalHeight);
    }

    static void drawTooltipOn(int x, int y, TooltipLayout layout, final Font2 font) {
        // Wraps the Font2 in a TextRenderer, so renderTooltip does not depend on the font type.
        renderTooltip(x, y, layout, new TextRenderer() {
            @Override
            public void drawText(String text, int drawX, int drawY, int color) {
                font.drawText(text, drawX, drawY, true, color, false);
            }
        });
    }

    static void renderTooltip(int x, int y, TooltipLayout layout, TextRenderer renderer) {
        // A titleY of -1 means buildTooltip got no names.
        if (layout.titleY >= 0) {
            // Layout y values are row tops; 9 is added to reach the y passed to drawText.
            int rowY = y + layout.titleY + 9;
            if (layout.title != null) {
                renderer.drawText(layout.title, x + 4, rowY, 0xFFFFFF);
            }
            if (layout.subtitle != null) {
                renderer.drawText(layout.subtitle, x + layout.valueX, rowY, 0xFF981F);
            }
        }
        renderStatSection(x, y, layout.attackHeader, layout.attackRows, renderer);
        renderStatSection(x, y, layout.defenceHeader, layout.defenceRows, renderer);
        for (RowGroup group : layout.groups) {
            int rowY = y + group.y + 9;
            for (StatCell cell : group.cells) {
                renderer.drawText(cell.label, x + cell.x, rowY, 0xFFFFFF);
                renderer.drawText(cell.value, x + cell.valueX, rowY, cell.color);
            }
        }
        if (layout.noChangeY >= 0) {
            renderer.drawText("No change", x + 4, y + layout.noChangeY + 9, 0xFFFFFF);
        }
        // Notes sit on consecutive 11-pixel rows starting at notesY.
        for (int index = 0; index < layout.notes.size(); index++) {
            renderer.drawText(layout.notes.get(index), x + 4, y + layout.notesY + index * 11 + 9, 0xFFFFFF);
        }
    }

    private static void renderStatSection(int x, int y, Heading heading, List<StatRow> rows, TextRenderer renderer) {
        // A null heading means that section had no non-zero stats, and its row list is then empty.
        if (heading == null) {
            return;
        }
        renderer.drawText(heading.title, x + heading.x, y + heading.y + 9, 0xFF981F);
        for (StatRow row : rows) {
            int rowY = y + row.y + 9;
            renderer.drawText(row.label, x + 4, rowY, 0xFFFFFF);
            renderer.drawText(row.value, x + row.valueX, rowY, row.color);
        }
    }

    static final class TooltipLayout {

        int height;
        int totalHeight;
        String title;
        String subtitle;
        /**
         * -1 in titleY, noChangeY and notesY marks a part that is absent.
         */
        int titleY = -1;
        /**
         * x offset of the subtitle from the tooltip's left edge.
         */
        int valueX;
        Heading attackHeader;
        Heading defenceHeader;
        final List<StatRow> attackRows = new ArrayList<StatRow>();
        final List<StatRow> defenceRows = new ArrayList<StatRow>();
        final List<RowGroup> groups = new ArrayList<RowGroup>();
        int noChangeY = -1;
        final List<String> notes = new ArrayList<String>();
        int notesY = -1;
    }

    static final class Heading {

        final int y;
        final String title;
        final int x;

        Heading(int y, String title, int x) {
            this.y = y;
            this.title = title;
            this.x = x;
        }
    }

    static final class StatRow {

        final int y;
        final String label;
        final String value;
        final int valueX;
        final int color;

        StatRow(int y, String label, String value, int valueX, int color) {
            this.y = y;
            this.label = label;
            this.value = value;
            this.valueX = valueX;
            this.color = color;
        }
    }

    static final class RowGroup {

        final int y;
        final List<StatCell> cells;

        RowGroup(int y, List<StatCell> cells) {
            this.y = y;
            this.cells = cells;
        }
    }

    static final class StatCell {

        final int x;
        final String label;
        final String value;
        final int valueX;
        final int color;

        StatCell(int x, String label, String value, int valueX, int color) {
            this.x = x;
            this.label = label;
            this.value = value;
            this.valueX = valueX;
            this.color = color;
        }
    }

    static final class TooltipOptions {

        final boolean showNoChange;
        final boolean showEquipped;

        /**
         * Shows both parts, whereas defaultOptions reads the current Client settings each time it
         * is called.
         */
        static final TooltipOptions DEFAULT = new TooltipOptions(true, true);

        TooltipOptions(boolean showNoChange, boolean showEquipped) {
            this.showNoChange = showNoChange;
            this.showEquipped = showEquipped;
        }

        static TooltipOptions defaultOptions() {
            return new TooltipOptions(Client.tooltipEquipmentNoChange, Client.tooltipEquipmentEquipped);
        }
    }

    /**
     * Supplies text widths in pixels during layout, so buildTooltip can run without a real font.
     */
    interface TextMeasurer {

        int measureWidth(String text);
    }

    interface TextRenderer {

        void drawText(String text, int x, int y, int color);
    }
}
