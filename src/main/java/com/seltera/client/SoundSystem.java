package com.seltera.client;

import java.io.ByteArrayInputStream;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;

/**
 * The sound effects the server asked for, in order, each with its type, volume and the delay before
 * it plays. The effects are WAV files in idx3 of the cache, read on demand by sound id.
 */
public final class SoundSystem {

	final Queue<int[]> pending = new ArrayDeque<>();
	/** The effects' files by sound id as they came from the cache; null for one the cache lacks. */
	private final Map<Integer, byte[]> files = new HashMap<>();
	private boolean warned;

	/**
	 * volume runs to 256 (full loudness); delay counts game ticks. No code says what the type
	 * changes: it is kept with the sound.
	 */
	public void playSound(int soundId, int type, int volume, int delay) {
		pending.add(new int[] {soundId, type, volume, delay});
	}

	/**
	 * Sets the area sounds' level (Client.areaSoundLevel, saved with the settings); the flags are the
	 * server's (false) and whether the player set it (true).
	 */
	public void setAreaSoundLevel(int level, boolean fromServer, boolean byPlayer) {
		Client.areaSoundLevel = level;
	}

	/**
	 * Once a game tick: the queued sounds' delays run down, and a sound that is due plays once its
	 * file has come from the cache (asked for here).
	 */
	public void process() {
		for (Iterator<int[]> sounds = pending.iterator(); sounds.hasNext();) {
			int[] sound = sounds.next();
			if (sound[3] > 0) {
				sound[3]--;
			} else if (!files.containsKey(sound[0])) {
				Client.onDemandFetcher.requestFile(3, sound[0]);
			} else {
				sounds.remove();
				play(files.get(sound[0]), sound[2]);
			}
		}
	}

	/** A sound's file from the on-demand reader (null when the cache lacks it). */
	public void fileArrived(int soundId, byte[] data) {
		files.put(soundId, data);
	}

	/** Plays a WAV file at volume, scaled down by the area level; without an audio device, nothing plays. */
	private void play(byte[] wav, int volume) {
		float loudness = Math.min(volume, 256) / 256f * (4 - Client.areaSoundLevel) / 4;
		if (wav == null || loudness <= 0) {
			return;
		}
		try {
			Clip clip = AudioSystem.getClip();
			clip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(wav)));
			try {
				FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
				gain.setValue(Math.max(gain.getMinimum(), (float) (20 * Math.log10(loudness))));
			} catch (RuntimeException e) {
				clip.close();
				throw e;
			}
			clip.addLineListener(event -> {
				if (event.getType() == LineEvent.Type.STOP) {
					clip.close();
				}
			});
			clip.start();
		} catch (Exception e) {
			if (!warned) {
				warned = true;
				Utils.print("Sound effects cannot play: " + e);
			}
		}
	}
}
