package com.seltera.client.content.model;

import com.seltera.client.Packet;
import com.seltera.client.content.model.BlackjackRound.Hand;
import com.seltera.client.content.model.BlackjackRound.Outcome;
import com.seltera.client.content.model.BlackjackRound.Phase;

/**
 * The blackjack table's buttons, and the reader of the table state the server sends (packet 124).
 */
public final class BlackjackButtons {

	/** Declaration order sets each button's widget id (64271 + ordinal) and its bit in a round's flags. */
	public enum ButtonType {
		HALF, TWO_X, STAKE_250K, STAKE_1M, STAKE_10M, STAKE_50M, BET, HIT, STAND, SPLIT, DOUBLE, INSURE, NO_INSURANCE, CLOSE
	}

	private BlackjackButtons() {
	}

	/**
	 * The fields in BlackjackRound's order: bytes for phase, player and dealer counts, ints for the
	 * bets, a long start time, an int of flags, the dealer's cards (a count byte, then one byte a
	 * card, 255 face down), deck index byte, insured byte, round short, the hands (a count byte,
	 * then each: cards, total byte, doubled byte, insured byte, outcome byte, bet int, payout int),
	 * hand count byte, outcome byte, a long timestamp, then the pot and seed ints.
	 */
	public static BlackjackRound read(Packet in) {
		Phase phase = Phase.values()[in.readUnsignedByte()];
		int playerCount = in.readUnsignedByte();
		int dealerCount = in.readUnsignedByte();
		int minBet = in.readInt();
		int maxBet = in.readInt();
		long startTime = in.readLong();
		int flags = in.readInt();
		int[] dealerCards = readCards(in);
		int deckIndex = in.readUnsignedByte();
		boolean insured = in.readUnsignedByte() == 1;
		int round = in.readUnsignedShort();
		Hand[] hands = new Hand[in.readUnsignedByte()];
		for (int i = 0; i < hands.length; i++)
			hands[i] = new Hand(readCards(in), in.readUnsignedByte(), in.readUnsignedByte() == 1, in.readUnsignedByte() == 1,
					Outcome.values()[in.readUnsignedByte()], in.readInt(), in.readInt());
		int handCount = in.readUnsignedByte();
		Outcome result = Outcome.values()[in.readUnsignedByte()];
		return new BlackjackRound(phase, playerCount, dealerCount, minBet, maxBet, startTime, flags, dealerCards, deckIndex,
				insured, round, hands, handCount, result, in.readLong(), in.readInt(), in.readInt());
	}

	private static int[] readCards(Packet in) {
		int[] cards = new int[in.readUnsignedByte()];
		for (int i = 0; i < cards.length; i++)
			cards[i] = in.readUnsignedByte();
		return cards;
	}
}
