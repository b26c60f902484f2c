package com.seltera.client.content.settings2;

import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.RSInterface;
import com.seltera.client.config.DropdownAction;
import com.seltera.client.content.settings.SettingKind;
import com.seltera.client.content.settings.categories.Option;
import com.seltera.client.content.settings.categories.OptionCategory;

/**
 * Scrollable page with one 40px row per option of a category. Each row is four components. Only
 * the first description line is shown, and a null description gives empty text.
 */
public class SettingsPanel extends RSInterface
{

	private int interfaceId;

	private final OptionCategory settings;

	public SettingsPanel(int id, GameContext gameContext, Font3[] tda, OptionCategory settings)
	{
		super(id, gameContext);
		this.interfaceId = id;
		this.settings = settings;

		layoutSettings(tda);
	}

	public void layoutSettings(Font3[] tda)
	{

		width = 396;
		height = 253;

		// Default range
		scrollMax = 1000;

		// getRowHeight() is used as the child count, not a pixel height. Every option takes four
		// child slots, so the count must be at least four per option.
		int rowHeight = settings.getRowHeight();
		setChildCount(rowHeight);
		// The panel keeps its own id. Row components take the ids after it, one per component, in
		// the order they are added.
		interfaceId++;
		int lastItemId = 0;
		int yOffset = 0;
		// Children are filled from the last slot backwards.
		rowHeight--;
		// Starts at -1 because it is incremented before use, so the first row is index 0 and rows
		// alternate between 195 and 230 from there.
		int squareIndex = -1;
		for (Option opt : settings.getOptions())
		{

			squareIndex++;
			SettingKind option = opt.getOption();
			switch (option.getType())
			{
				case DROPDOWN:

					// Get the dropdown option.
					Option dropdownOption = opt;

					// Add the text which is positioned above the dropdown.
					addText(interfaceId, dropdownOption.getLabel(), tda, 2, 16750899, false);

					// Position this text.
					setChild(rowHeight - (lastItemId++), interfaceId++, 9, 10 + yOffset);

					// This shadows the width field, which is why the panel width is read as
					// this.width below. The dropdown lands at x = 396 - 150 - 11 = 235.
					int width = 150;

					// Define the dropdown.
					addDropdown(interfaceId, width, false, true, 1, 0, 13150820, 0, 4997944, tda, opt.getOption().getDropdownOptions(), DropdownAction.GENERAL_SETTING);

					// Recorded before the id advances, so it is the dropdown's own id.
					option.setDropdownId(interfaceId);

					// Position the dropdown.
					setChild(rowHeight - (lastItemId++), interfaceId++, this.width - width - 11, 4 + yOffset);

					// Place grey text below it.
					addText(interfaceId, dropdownOption.getOption().getDescription() == null ? "" : dropdownOption.getOption().getDescription()[0], tda, 1, 0x9C9C9C, false);

					// Position this greyed-out text.
					setChild(rowHeight - (lastItemId++), interfaceId++, 9, 26 + yOffset);

					// Row background, alternating opacity.
					addRectangle(interfaceId, squareIndex % 2 == 0 ? 195 : 230, 0, true, this.width - 5, 40);

					// Position the row background.
					setChild(rowHeight - (lastItemId++), interfaceId++, 4, 5 + yOffset);
					break;
				case TOGGLE:
					// Get the toggle option.
					Option toggleOption = opt;

					// Declare the text.
					addText(interfaceId, toggleOption.getLabel(), tda, 2, 16750899, false);

					// Define the position.
					setChild(rowHeight - (lastItemId++), interfaceId++, 9, 9 + yOffset);

					// Grey text
					addText(interfaceId, toggleOption.getOption().getDescription() == null ? "" : toggleOption.getOption().getDescription()[0], tda, 1, 0x9C9C9C, false);

					// Position this greyed-out text.
					setChild(rowHeight - (lastItemId++), interfaceId++, 9, 26 + yOffset);

					addSprite(interfaceId, 2499);

					// Position it at the top right.
					setChild(rowHeight - (lastItemId++), interfaceId++, this.width - 28, 15 + yOffset);

					addClickableRectangle(interfaceId, squareIndex % 2 == 0 ? 195 : 230, 0, true, this.width - 5, 40, "Toggle");

					RSInterface.interfaceCache[interfaceId].setHoverable(true);
					RSInterface.interfaceCache[interfaceId].setHoverOpacity(254);
					// The row is its own hover target, so hovering anywhere on the row highlights
					// it.
					RSInterface.interfaceCache[interfaceId].hoverId = interfaceId;
					RSInterface.interfaceCache[interfaceId].textColor = 12171349;

					// The toggle id is the clickable row rectangle, not the sprite.
					option.setToggleId(interfaceId);

					// Position the row background.
					setChild(rowHeight - (lastItemId++), interfaceId++, 4, 5 + yOffset);

					break;
				case TRIGGER:
					// Get the trigger option.
					Option triggerOption = opt;

					// Declare the text.
					addText(interfaceId, triggerOption.getLabel(), tda, 2, 16750899, false);

					// Define the position.
					setChild(rowHeight - (lastItemId++), interfaceId++, 9, 9 + yOffset);

					// Grey text
					addText(interfaceId, triggerOption.getOption().getDescription() == null ? "" : triggerOption.getOption().getDescription()[0], tda, 1, 0x9C9C9C, false);

					// Position this greyed-out text.
					setChild(rowHeight - (lastItemId++), interfaceId++, 9, 26 + yOffset);

					addSprite(interfaceId, 1657);

					// Position it at the top right.
					setChild(rowHeight - (lastItemId++), interfaceId++, this.width - 28, 15 + yOffset);
					// The sprite's id is already consumed, so this records the id of the row
					// rectangle added next.
					option.setTriggerId(interfaceId);

					addClickableRectangle(interfaceId, squareIndex % 2 == 0 ? 195 : 230, 0, true, this.width - 5, 40, "View");

					// Hover behaviour of the row.
					RSInterface.interfaceCache[interfaceId].setHoverable(true);
					RSInterface.interfaceCache[interfaceId].setHoverOpacity(254);
					RSInterface.interfaceCache[interfaceId].hoverId = interfaceId;
					RSInterface.interfaceCache[interfaceId].textColor = 12171349;

					// Position the row background.
					setChild(rowHeight - (lastItemId++), interfaceId++, 4, 5 + yOffset);
					break;
			}
			// Matches the 40px rectangle height, so rows tile with no gap.
			yOffset += 40;
		}

		// Set the scroll height.
		scrollMax = yOffset + 40;

		// Keeps scrollMax above height. Five options give 5 × 40 + 40 = 240, below 253, so it
		// becomes 254. Six give 280 and stay.
		if (scrollMax <= height)
		{
			scrollMax = height + 1;
		}

	}

}
