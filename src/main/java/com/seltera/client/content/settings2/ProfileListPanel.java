/*
 * Builds a settings window. Four fixed components get the ids just after the panel's own id and
 * are placed as children, along with the first category's page and a scrollable list. Each
 * OptionCategory label then gets a hover button and text, stacked in that list. All ids come from
 * one run, so for panel id n the list is n+5 and the category components start at n+6.
 */
package com.seltera.client.content.settings2;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;
import com.seltera.client.content.settings.categories.OptionCategory;

import java.util.ArrayList;
import java.util.List;

public class ProfileListPanel extends RSInterface
{

	private int interfaceId;

	public ProfileListPanel(int id, GameContext gameContext, Font3[] tda)
	{
		super(id, gameContext);
		this.interfaceId = id;

		buildSelectList(tda);
	}

	public void buildSelectList(Font3[] tda)
	{
		int confirmBaseX = 0;
		int confirmBaseY = 3;
		int confirmId = interfaceId + 5; // id of the category list
		// Throws ArrayIndexOutOfBoundsException if OptionCategory has no constants.
		int backgroundId = OptionCategory.values()[0].getBaseId();

		int children;

		int buttonId = confirmId;
		// Post-increment: the list takes n+5 and buttonId moves on to n+6, the first id the
		// category loop uses.
		int listInterfaceId = buttonId++;

		int index = 1;
		// index starts at 1 so no component reuses the panel's own id n.
		addSprite(interfaceId + index++, 2496);

		addText(interfaceId + index++, "SelteRa Settings", tda, 2, 0xFFB000, true, true); // Title Text here

		addCloseButton(interfaceId + index++, true);

		addInputField(interfaceId, (interfaceId + index), 35, 35, 16750899, "", 110 * 3, 22, false, false);
		interfaceCache[interfaceId + index].backgroundColor = 3616290;
		interfaceCache[interfaceId + index].bordered = false;
		// The index++ here comes after the field's last use, leaving index at 5 with the field at
		// n+4.
		interfaceCache[interfaceId + (index++)].textShadow = false;
		RSInterface select = addInterface(listInterfaceId); // Scrollable list of categories

		children = index;
		setChildCount(children + 1);

		index = 0;
		// With children equal to 5, the offset children-4 is 1, so these four lines reach exactly
		// n+1 through n+4; adding another component above changes that arithmetic.
		setChild(index++, interfaceId + (children - 4), confirmBaseX + 0, confirmBaseY);
		setChild(index++, interfaceId + (children - 4) + 1, confirmBaseX + 256, (confirmBaseY) + 10);
		setChild(index++, interfaceId + (children - 4) + 2, confirmBaseX + 512 - 28, (confirmBaseY) + 7);
		setChild(index++, interfaceId + (children - 4) + 3, confirmBaseX + 154, confirmBaseY + 44);
		setChild(index++, backgroundId, confirmBaseX + 93, confirmBaseY + 71); // First category's page
		setChild(index++, confirmId, confirmBaseX + 11, confirmBaseY + 40); // Category list

		// One select button and label per category.
		int listXOffset = 0, listOption = buttonId;
		int listYOffset = 0;

		List<String> options = new ArrayList<>();

		for (OptionCategory opt : OptionCategory.values())
		{
			String title = opt.getLabel();
			options.add(title);
		}

		// Total number of elements.
		int optCount = options.size();

		// The children of this interface determined by the total options.
		int innerListInterfaces = optCount;

		select.width = 80;
		select.height = 160;

		// Three child slots per category: the button, the button's second id and the label.
		select.setChildCount(innerListInterfaces * 3);

		for (int id = 0; id < optCount; id++)
		{

			// Select button.
			addHoverButton(listOption, listOption + 1, listOption + 2, 2497, 2497, 78, 26, "Select");
			setActiveSprite(listOption, 2498);

			select.setChild(listXOffset, listOption, 0, listYOffset);

			listXOffset++;
			select.setChild(listXOffset, listOption + 1, 0, listYOffset);
			listXOffset++;

			// Each category takes four ids: the button, the two further ids passed to
			// addHoverButton, and the label. From n+6, for example, the first label is n+9 and the
			// next button n+10.
			listOption += 3;

			// Get option text.
			addHoverText(listOption, options.get((id)), tda, 1, 0xFF981F, true, true, 0xffffff, "", 78, 26);

			// Position option text.
			select.setChild(listXOffset, listOption, 0, listYOffset + 6);
			listXOffset++;
			listOption++;
			listYOffset += 26;

		}

	}

}
