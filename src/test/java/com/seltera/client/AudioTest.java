/*
 * Tests the audio path. A song packet makes the client request the song file from index 2, hand it
 * to the MIDI player, and stop it when the client quits. A sound effect is requested from index 3
 * only after its delay has passed. Before each test a fresh cache is written into a temporary
 * folder and a new OnDemandFetcher is pointed at it.
 */
package com.seltera.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.seltera.client.packet.handlers.SongChangeHandler;
import com.seltera.stubs.AudioWriter;
import com.seltera.stubs.CacheBuilder;

import java.io.File;
import java.util.TimerTask;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Songs and sound effects from the cache; without an audio device (see README) nothing plays. */
class AudioTest {

	@TempDir
	File cache;
	private final Client client = Client.instance = new Client();

	@BeforeEach
	void readTheCache() throws Exception {
		new CacheBuilder().write(cache);
		Client.onDemandFetcher = new OnDemandFetcher(cache);
	}

	/**
	 * Polls the fetcher up to 100 times, 20 ms apart (about two seconds), and returns null if no
	 * file arrives in that time.
	 */
	private static OnDemandFetcher.Request nextFile() throws InterruptedException {
		OnDemandFetcher.Request request = null;
		for (int i = 0; i < 100 && (request = Client.onDemandFetcher.next()) == null; i++) {
			Thread.sleep(20);
		}
		return request;
	}

	@Test
	void aSongPacketPlaysTheCachesSongThroughTheMidiPlayerUntilTheClientQuits() throws Exception {
		client.inStream = new Packet(new byte[] {AudioWriter.SONG, 0});
		new SongChangeHandler().handle(client, client.inStream, 2);
		OnDemandFetcher.Request song = nextFile();
		assertEquals(2, song.index);
		assertEquals(AudioWriter.SONG, song.id);
		client.onDemandAudio(song);
		// assumeTrue skips the rest of the test, rather than failing it, when the client made no
		// MIDI player.
		assumeTrue(client.midiPlayer != null, "no MIDI device");
		assertTrue(client.midiPlayer.isPlaying());
		// The logs' last write, the quit's step before the music's, fails.
		ErrorLog.flushTask = new TimerTask() {
			@Override
			public void run() {
				throw new IllegalStateException("the cache folder is gone");
			}
		};
		// The task is scheduled a minute ahead, so the timer does not run it during the test; the
		// check after the quit shows the music still stops.
		ErrorLog.timer.schedule(ErrorLog.flushTask, 60_000L);
		client.cleanUpForQuit();
		assertFalse(client.midiPlayer.isPlaying());
	}

	@Test
	void aSoundEffectWaitsItsDelayThenIsReadFromTheCacheAndPlayed() throws Exception {
		SoundSystem sounds = client.getSoundSystem();
		sounds.playSound(AudioWriter.CLICK_SOUND, 0, 8, 2);
		sounds.process();
		sounds.process();
		Thread.sleep(100);
		// Two process calls and 100 ms still fall inside the effect's delay, so nothing has been
		// requested yet.
		assertNull(Client.onDemandFetcher.next());
		// This process call is the one that requests the effect's file.
		sounds.process();
		OnDemandFetcher.Request effect = nextFile();
		assertEquals(3, effect.index);
		client.onDemandAudio(effect);
		sounds.process();
		// Once the file's data is handed back, one more process call plays the effect and leaves
		// nothing pending.
		assertTrue(sounds.pending.isEmpty());
	}
}
