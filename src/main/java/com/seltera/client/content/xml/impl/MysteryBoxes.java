/*
 * Builds Box objects from an XML root by walking three nested levels of elements, turning each
 * item element into a GroundItem with its id and amount and grouping the items into colour-tagged
 * tables. read does all of it in one pass and returns the boxes in document order.
 */
package com.seltera.client.content.xml.impl;

import com.seltera.client.GroundItem;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * The mystery boxes of the XML content: {@code <mysterybox id="..">} elements, each holding
 * {@code <table color="..">} elements of {@code <item id=".." amount=".."/>}.
 */
public final class MysteryBoxes {

	private MysteryBoxes() {
	}

	public static ArrayList<Box> read(Element root) {
		ArrayList<Box> boxes = new ArrayList<>();
		for (Element box : children(root, "mysterybox")) {
			List<Table> tables = new ArrayList<>();
			for (Element table : children(box, "table")) {
				List<GroundItem> items = new ArrayList<>();
				for (Element element : children(table, "item")) {
					GroundItem item = new GroundItem();
					item.id = Integer.parseInt(element.getAttribute("id"));
					// A missing amount counts as one; Long.parseLong accepts amounts past the int
					// range.
					item.amount = element.hasAttribute("amount") ? Long.parseLong(element.getAttribute("amount")) : 1;
					items.add(item);
				}
				tables.add(new Table(items, table.getAttribute("color")));
			}
			// The box id is parsed only after its tables; a bad id throws NumberFormatException
			// out of read, so no boxes at all are returned.
			boxes.add(new Box(Integer.parseInt(box.getAttribute("id")), tables));
		}
		return boxes;
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> elements = new ArrayList<>();
		// getElementsByTagName matches descendants at any depth in document order, not only direct
		// children.
		NodeList nodes = parent.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++)
			elements.add((Element) nodes.item(i));
		return elements;
	}

	public static final class Box {
		private final int boxId;
		private final List<Table> tables;

		Box(int boxId, List<Table> tables) {
			this.boxId = boxId;
			this.tables = tables;
		}

		public int getBoxId() {
			return boxId;
		}

		public List<Table> getTables() {
			return tables;
		}
	}

	/** Items of one rarity; the colour (red, yellow, purple or other) marks it on the reel. */
	public static final class Table {
		private final List<GroundItem> items;
		private final String color;

		Table(List<GroundItem> items, String color) {
			this.items = items;
			this.color = color;
		}

		public List<GroundItem> getItems() {
			return items;
		}

		public String getColor() {
			return color;
		}
	}
}
