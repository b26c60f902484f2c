package com.seltera.client;

/**
 * The tutorial's steps: each is ten stages on, as the tab buttons that advance it by hand count.
 */
public final class TutorialManager {

	private TutorialManager() {
	}

	public static void nextStage() {
		Client.setTutorialStage(Client.getTutorialStage() + 10);
	}
}
