package com.seltera.client.content.model;

import com.seltera.client.RSInterface;
import com.seltera.client.content.model.BlackjackButtons.ButtonType;
import com.seltera.client.content.model.BlackjackRound.Hand;
import com.seltera.client.content.model.BlackjackRound.Outcome;
import com.seltera.client.content.model.BlackjackRound.Phase;

/**
 * Shows the blackjack table state on the widgets of the blackjack screen (64200): the dealer's row
 * of 12 card cells at 64210 and the player's two hand rows, their totals, the buttons the round
 * allows, and the deal animation.
 */
public final class CardSprites {

	/** Per player hand: its first card cell (12 cells), total box and label, text and marker. */
	public static final int[] handRowIds = { 64224, 64236 };
	public static final int[] handBoxIds = { 64248, 64252 };
	public static final int[] handLabelIds = { 64249, 64253 };
	public static final int[] handTextIds = { 64250, 64254 };
	public static final int[] handMarkerIds = { 64251, 64255 };
	private static final int DEALER_ROW = 64210;
	private static final int DEALER_LABEL = 64223;
	private static final int STATUS_TEXT = 64204;
	private static final int INSURANCE_BOX = 64260;
	private static final int INSURANCE_TEXT = 64261;
	private static final int RESULT_BOX = 64262;
	private static final int RESULT_TEXT = 64263;
	private static final AnimationQueue deal = new AnimationQueue();
	/** The cards of the dealer's row and the two hand rows as last shown. */
	private static int[][] shown = { {}, {}, {} };
	private static int shownRound = -1;

	private CardSprites() {
	}

	/** A click on the table while cards are being dealt finishes the deal and goes no further. */
	public static boolean handleClick(int actionData) {
		if (!deal.isActive())
			return false;
		deal.finish();
		return true;
	}

	/** Moves the cards being dealt on; called each game tick. */
	public static void animate(long now) {
		deal.update(now);
	}

	public static void update(BlackjackRound round) {
		int[] rows = { DEALER_ROW, handRowIds[0], handRowIds[1] };
		int[][] layout = { round.dealerCards, cardsOf(round, 0), cardsOf(round, 1) };
		for (int row = 0; row < rows.length; row++)
			showCards(rows[row], layout[row]);
		setText(DEALER_LABEL, round.dealerCards.length == 0 ? "" : Integer.toString(round.dealerCount));
		for (int i = 0; i < handRowIds.length; i++) {
			Hand hand = i < round.handCount ? round.hands[i] : null;
			setText(handLabelIds[i], hand == null ? "" : Integer.toString(hand.total));
			setText(handTextIds[i], hand == null ? "" : hand.outcome != Outcome.NONE ? name(hand.outcome) : hand.doubled ? "Doubled" : "");
			setHidden(handBoxIds[i], hand == null);
			setHidden(handMarkerIds[i], hand == null || round.phase != Phase.PLAYER_TURN || hand.outcome != Outcome.NONE);
		}
		for (ButtonType button : ButtonType.values())
			if (button != ButtonType.CLOSE)
				setHidden(64271 + button.ordinal(), !round.hasFlag(button));
		setText(STATUS_TEXT, round.phase == Phase.BETTING ? "Place your bet: " + round.minBet + " to " + round.maxBet
				: round.phase == Phase.PLAYER_TURN ? "Hit or stand?" : "");
		setHidden(INSURANCE_BOX, round.phase != Phase.INSURANCE);
		setHidden(INSURANCE_TEXT, round.phase != Phase.INSURANCE);
		setText(INSURANCE_TEXT, "Take insurance?");
		setHidden(RESULT_BOX, round.phase != Phase.SETTLED);
		setHidden(RESULT_TEXT, round.phase != Phase.SETTLED);
		setText(RESULT_TEXT, name(round.result));
		// A new round deals every card from the deck; within a round only the new cards move.
		deal.scheduleMoves(shown, layout, rows, round.round != shownRound, System.currentTimeMillis());
		shown = layout;
		shownRound = round.round;
	}

	private static int[] cardsOf(BlackjackRound round, int hand) {
		return hand < round.handCount ? round.hands[hand].cards : new int[0];
	}

	/** Only the last 12 cards of a row have cells; cells past the cards are emptied. */
	private static void showCards(int firstCell, int[] cards) {
		int window = Math.max(0, cards.length - 12);
		for (int cell = 0; cell < 12; cell++) {
			RSInterface widget = RSInterface.interfaceCache[firstCell + cell];
			if (widget == null)
				continue;
			widget.sprite = widget.enabledSprite = window + cell < cards.length ? SpriteFactory.getCard(cards[window + cell]) : null;
			widget.offsetX = widget.offsetY = 0;
			widget.hidden = widget.sprite == null;
		}
	}

	private static String name(Outcome outcome) {
		return outcome == Outcome.NONE ? "" : outcome.name().charAt(0) + outcome.name().substring(1).toLowerCase();
	}

	private static void setText(int id, String text) {
		if (RSInterface.interfaceCache[id] != null)
			RSInterface.interfaceCache[id].message = text;
	}

	private static void setHidden(int id, boolean hidden) {
		if (RSInterface.interfaceCache[id] != null)
			RSInterface.interfaceCache[id].hidden = hidden;
	}
}
