/*
 * Checks the client's content panels through static state. Each test builds its interfaces into
 * RSInterface.interfaceCache and drives them through QuestTabManager, TasksPanel,
 * MenuActionHandler or a hand-built incoming packet. It then reads back the children, messages,
 * sprites, visibility and colours the cache holds. JUnit creates a new instance for every test
 * method, so the constructor rebuilds the cache and resets the tab state before each test.
 */
package com.seltera.client.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltera.client.Client;
import com.seltera.client.Font3;
import com.seltera.client.GameContext;
import com.seltera.client.MenuActionHandler;
import com.seltera.client.Packet;
import com.seltera.client.RSInterface;
import com.seltera.client.Rasterizer;
import com.seltera.client.Sprite;
import com.seltera.client.SpriteType;
import com.seltera.client.content.f.PanelTab;
import com.seltera.client.content.f.TasksPanel;
import com.seltera.client.packet.handlers.InterfaceTextPacket;
import com.seltera.client.ui.EventTimers;
import com.seltera.client.ui.InfoHubInterface;
import com.seltera.client.ui.SmsSubscriptionInterface;
import com.seltera.client.ui.SlotMachineInterface;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** What the content panels do on the client: the info hub's and tasks panel's tabs, the SMS form. */
class ClientPanelsTest {

	ClientPanelsTest() {
		// A fresh cache each time, so nothing one test's clicks set is seen by the next.
		RSInterface.interfaceCache = new RSInterface[70000];
		// The hub is built against 3000 blank 60 by 30 sprites, and the previous array is put back
		// afterwards.
		Sprite[] sprites = Client.cacheSprite;
		Client.cacheSprite = new Sprite[3000];
		for (int id = 0; id < Client.cacheSprite.length; id++)
			Client.cacheSprite[id] = new Sprite(60, 30);
		new InfoHubInterface(22980, GameContext.GAMESCREEN, new Font3[4]);
		Client.cacheSprite = sprites;
		// Both statics outlive a test, so they are reset to the information tab and daily-task
		// mode that the tab test's first assertions expect.
		QuestTabManager.currentTab = QuestTab.INFORMATION;
		TasksPanel.achievementMode = false;
	}

	@Test
	void aHubTabPutsItsPanelUnderTheHubAndItsTitleOverIt() {
		// Child slot 8 of the hub holds the shown panel: 23030 while the information tab is
		// current.
		assertEquals(23030, RSInterface.interfaceCache[22980].children[8]);
		// 22985 is refused with false, while 22986 is accepted and swaps slot 8 to 39250.
		assertFalse(QuestTabManager.selectTabById(22985));

		assertTrue(QuestTabManager.selectTabById(22986));
		assertEquals(39250, RSInterface.interfaceCache[22980].children[8]);
		assertEquals("<img=" + SpriteType.EVENTS_TITLE.ordinal() + ">Events", RSInterface.interfaceCache[22988].message);
		// assertSame needs the exact object getTabIcon returns, so a copied or reloaded sprite
		// would fail.
		assertSame(InfoHubInterface.getTabIcon(834), RSInterface.interfaceCache[22986].sprite);
		assertSame(InfoHubInterface.getTabIcon(830), RSInterface.interfaceCache[22982].sprite);

		// The tasks tab titles itself by the tasks panel's mode, which its buttons switch.
		QuestTabManager.selectTabById(22989);
		assertEquals(39400, RSInterface.interfaceCache[22980].children[8]);
		assertTrue(RSInterface.interfaceCache[22988].message.endsWith("Daily Tasks"));
		// 39475 is handled (true) and moves the panel to achievements: the title changes, 39420
		// shows and 39650 hides. 39470 then hides 39420 and shows 39480.
		assertTrue(TasksPanel.handleButton(39475));
		assertEquals("<img=" + SpriteType.ACHIEVEMENT_TITLE.ordinal() + ">Achievements", RSInterface.interfaceCache[22988].message);
		assertTrue(RSInterface.interfaceCache[39420].visible);
		assertFalse(RSInterface.interfaceCache[39650].visible);
		TasksPanel.handleButton(39470);
		assertFalse(RSInterface.interfaceCache[39420].visible);
		assertTrue(RSInterface.interfaceCache[39480].visible);
	}

	@Test
	void anEventsTimerBoxIsDarkInsideItsBorder() {
		// The first timer box moved into the events panel at 0, 20, with an "Ends in" line at 4, 24.
		RSInterface events = RSInterface.interfaceCache[39250];
		// setChild keeps each child at its index and only moves it, so the loop finds the two by
		// id wherever they sit.
		for (int i = 0; i < events.children.length; i++) {
			if (events.children[i] == 39380) {
				events.setChild(i, 39380, 0, 20);
			} else if (events.children[i] == 39251) {
				events.setChild(i, 39251, 4, 24);
			}
		}
		RSInterface.interfaceCache[39251].message = "Ends in 5 minutes";
		int[] pixels = new int[200 * 100];
		// The area is 200 pixels wide, so pixel (x, y) is pixels[y * 200 + x].
		Rasterizer.initDrawingArea(100, 200, pixels, null);
		EventTimers.drawTimers(events, 0, 0, 0, false, -1);
		// The box runs from 20 to the line's bottom plus 5 (42), 150 wide, in the active colours.
		assertEquals(0xff000000 | 12886890, pixels[30 * 200]);
		assertEquals(0xff000000 | 2366484, pixels[30 * 200 + 100]);
		assertEquals(0xff000000 | 12886890, pixels[41 * 200 + 100]);
	}

	@Test
	void aTasksPanelTabSwapsTheShownListAndSelectsOnlyItsButton() {
		// A bare panel 47500 with four child slots, plus one interface per PanelTab button, so
		// handleButton can write slot 3 and the buttons' clicked flags.
		RSInterface panel = RSInterface.addInterface(47500);
		panel.setChildCount(4);
		for (PanelTab tab : PanelTab.values())
			RSInterface.addInterface(tab.getButtonId());
		TasksPanel.currentTab = PanelTab.SHOP_TAB;

		// 47505 puts list 47600 in slot 3 and 47506 puts 47850, and only the button pressed last
		// stays clicked.
		assertTrue(TasksPanel.handleButton(47505));
		assertEquals(47600, panel.children[3]);
		assertTrue(TasksPanel.handleButton(47506));
		assertEquals(47850, panel.children[3]);
		assertTrue(RSInterface.interfaceCache[47506].clicked);
		assertFalse(RSInterface.interfaceCache[47505].clicked);
		// The hub's "Open" button shows the task list again but leaves the click to the server too.
		assertFalse(TasksPanel.handleButton(39402));
		assertEquals(47600, panel.children[3]);
	}

	@Test
	void theNumberTypedReplacesTheFieldsPromptAndGoesToTheServerBehindTheCountryCodeChosen() {
		// The menu handler works on Client.instance, so the client under test must be set there.
		Client client = Client.instance = new Client();
		Sprite[] sprites = Client.cacheSprite;
		Client.cacheSprite = new Sprite[3000];
		new SmsSubscriptionInterface(53400, GameContext.GAMESCREEN, new Font3[4]);
		Client.cacheSprite = sprites;
		// Send code on the field's prompt: no number to send.
		click(client, 53408, "Send code");
		assertEquals("Please enter a phone number into the input box.", client.chatMessages[0]);
		// The field takes the keyboard; the country code dropdown's third option is chosen.
		row(client, 1930, 0, 0, 53407);
		for (char c : "7911123456".toCharArray())
			client.inputFieldKey(c);
		assertEquals("7911123456", RSInterface.interfaceCache[53407].message);
		// Option indexes start at 0, so cmd2 2 is the third option of dropdown 53409 in interface
		// 53400. With it, the number goes out as "+44" followed by "7911123456".
		row(client, 770, 53400, 2, 53409);
		click(client, 53408, "Send code");
		// The command packet among what was sent: its text and terminator.
		assertTrue(new String(client.stream.data, 0, client.stream.position, StandardCharsets.UTF_8)
				.contains("::smsphonenumber +447911123456\n"));
	}

	@Test
	void theSlotMachinesPanelsOpenOneAtATimeAndTheStakeTextLightsItsButton() {
		Client client = Client.instance = new Client();
		Sprite[] sprites = Client.cacheSprite;
		Client.cacheSprite = new Sprite[1000];
		new SlotMachineInterface(64000, GameContext.GAMESCREEN, new Font3[4]);
		Client.cacheSprite = sprites;
		RSInterface stats = RSInterface.interfaceCache[64100], pays = RSInterface.interfaceCache[64120];
		assertTrue(stats.hidden && pays.hidden);
		// Opening one panel hides the other and relabels its own button "Close", while the other
		// button's label returns to "Stats" or "Pays".
		click(client, 64047, "Statistics");
		assertFalse(stats.hidden);
		assertEquals("Close", RSInterface.interfaceCache[64047].message);
		click(client, 64048, "Paytable");
		assertFalse(pays.hidden);
		assertTrue(stats.hidden);
		assertEquals("Stats", RSInterface.interfaceCache[64047].message);
		click(client, 64123, "Close");
		assertTrue(pays.hidden);
		assertEquals("Pays", RSInterface.interfaceCache[64048].message);

		// The string, then target id 64007 written with writeShortAdd; the handler is given the
		// written length.
		Packet text = new Packet(new byte[32]);
		text.writeString("Bet: 10m gp");
		text.writeShortAdd(64007);
		client.inStream = new Packet(text.data);
		new InterfaceTextPacket().handle(client, client.inStream, text.position);
		// After "Bet: 10m gp" reaches 64007, 64065 is lit at 0xFFB000 and 64067 stays at 0xffffff.
		assertEquals(0xffffff, RSInterface.interfaceCache[64067].textColor);
		assertEquals(0xFFB000, RSInterface.interfaceCache[64065].textColor);
	}

	/** A left click on button, whose menu row reads option. */
	private static void click(Client client, int button, String option) {
		// Row 1 is the one handleMenuAction(1) runs, and option becomes that row's text.
		client.menuActionName[1] = option;
		row(client, 315, 0, 0, button);
	}

	/** Runs a menu row: its action and its three values. */
	private static void row(Client client, int action, int cmd1, int cmd2, int cmd3) {
		client.menuActionID[1] = action;
		client.menuActionCmd1[1] = cmd1;
		client.menuActionCmd2[1] = cmd2;
		client.menuActionCmd3[1] = cmd3;
		MenuActionHandler.handleMenuAction(1);
	}
}
