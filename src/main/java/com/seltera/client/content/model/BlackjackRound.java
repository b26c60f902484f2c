/*
 * Holds one snapshot of a blackjack round: phase, bet limits, dealer cards, per-hand data and the
 * settled result, in final fields set by package-private constructors, so only code in this
 * package builds them. The constructors store the given arrays as they are, so a round shares them
 * with whoever built it.
 */
package com.seltera.client.content.model;

public final class BlackjackRound {
    public final Phase phase;
    public final int playerCount;
    public final int dealerCount;
    public final int minBet;
    public final int maxBet;
    public final long startTime;
    public final int flags;
    public final int[] dealerCards;
    public final int deckIndex;
    public final boolean insured;
    public final int round;
    public final Hand[] hands;
    public final int handCount;
    public final Outcome result;
    public final long timestamp;
    public final int pot;
    public final int seed;

    BlackjackRound(
            Phase phase,
            int playerCount,
            int dealerCount,
            int minBet,
            int maxBet,
            long startTime,
            int flags,
            int[] dealerCards,
            int deckIndex,
            boolean insured,
            int round,
            Hand[] hands,
            int handCount,
            Outcome result,
            long timestamp,
            int pot,
            int seed) {
        this.phase = phase;
        this.playerCount = playerCount;
        this.dealerCount = dealerCount;
        this.minBet = minBet;
        this.maxBet = maxBet;
        this.startTime = startTime;
        this.flags = flags;
        this.dealerCards = dealerCards;
        this.deckIndex = deckIndex;
        this.insured = insured;
        this.round = round;
        this.hands = hands;
        this.handCount = handCount;
        this.result = result;
        this.timestamp = timestamp;
        this.pot = pot;
        this.seed = seed;
    }

    public boolean hasFlag(BlackjackButtons.ButtonType button) {
        // Bit n of flags stands for the ButtonType with ordinal n, so flags 5 (binary 101) sets
        // the first and third constants; reordering that enum changes what stored flags mean.
        return (flags & (1 << button.ordinal())) != 0;
    }

    public enum Phase {
        BETTING,
        INSURANCE,
        PLAYER_TURN,
        SETTLED;
    }

    /**
     * Used both for the round's result and for each Hand's outcome.
     */
    public enum Outcome {
        NONE,
        BLACKJACK,
        WIN,
        PUSH,
        LOSE,
        BUST;
    }

    /**
     * Per-hand state: its cards, total, whether it was doubled or insured, its outcome, stake and
     * payout.
     */
    public static final class Hand {
        public final int[] cards;
        public final int total;
        public final boolean doubled;
        public final boolean insured;
        public final Outcome outcome;
        public final int bet;
        public final int payout;

        Hand(
                int[] cards,
                int total,
                boolean doubled,
                boolean insured,
                Outcome outcome,
                int bet,
                int payout) {
            this.cards = cards;
            this.total = total;
            this.doubled = doubled;
            this.insured = insured;
            this.outcome = outcome;
            this.bet = bet;
            this.payout = payout;
        }
    }
}
