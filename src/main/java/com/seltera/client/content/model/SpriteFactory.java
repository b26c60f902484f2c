package com.seltera.client.content.model;

import com.seltera.client.Sprite;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Draws the blackjack cards. Codes 0-51 are faces (rank code % 13, 0 the ace; suit code / 13);
 * 255 is a face-down card.
 */
public final class SpriteFactory {

	static final int CARD_WIDTH = 32;
	static final int CARD_HEIGHT = 46;
	private static final String[] RANKS = { "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K" };
	private static final String[] SUITS = { "\u2660", "\u2665", "\u2666", "\u2663" };
	private static final Sprite[] faces = new Sprite[52];
	private static Sprite cardBack;

	private SpriteFactory() {
	}

	public static Sprite getCardBack() {
		if (cardBack == null)
			cardBack = drawCard(null, new Color(0x1f3f8f));
		return cardBack;
	}

	static Sprite getCard(int code) {
		if (code == 255)
			return getCardBack();
		if (faces[code] == null)
			faces[code] = drawCard(RANKS[code % 13] + SUITS[code / 13], code / 13 == 1 || code / 13 == 2 ? new Color(0xc01010) : new Color(0x010101));
		return faces[code];
	}

	/**
	 * A width x height button face, lighter while hovered; framed gives it a gold edge as well as
	 * the dark one.
	 */
	public static Sprite createSprite(boolean framed, boolean hovered, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(hovered ? 0x5a4d3b : 0x3e3529));
		g.fillRect(0, 0, width, height);
		g.setColor(new Color(0x1a1510));
		g.drawRect(0, 0, width - 1, height - 1);
		if (framed) {
			g.setColor(new Color(hovered ? 0xffd060 : 0xb08a3c));
			g.drawRect(1, 1, width - 3, height - 3);
		}
		g.dispose();
		return new Sprite(image, false);
	}

	/** A white card with the rank and suit in its top-left corner, or a plain coloured back when text is null. */
	private static Sprite drawCard(String text, Color colour) {
		BufferedImage image = new BufferedImage(CARD_WIDTH, CARD_HEIGHT, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(text == null ? colour : Color.WHITE);
		g.fillRoundRect(0, 0, CARD_WIDTH - 1, CARD_HEIGHT - 1, 6, 6);
		g.setColor(new Color(0x404040));
		g.drawRoundRect(0, 0, CARD_WIDTH - 1, CARD_HEIGHT - 1, 6, 6);
		if (text != null) {
			g.setColor(colour);
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 11));
			g.drawString(text, 3, 13);
		}
		g.dispose();
		return new Sprite(image, false);
	}
}
