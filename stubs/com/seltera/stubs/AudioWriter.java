package com.seltera.stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Stands in for the game's music and sound effects: a made-up song as a standard MIDI file in idx2
 * and a made-up effect (the interface click) as a WAV file in idx3, stored plain.
 */
public final class AudioWriter {

	public static final int SONG = 1;
	public static final int CLICK_SOUND = 2266;

	public static void addTo(CacheBuilder cache) {
		cache.putFile(2, SONG, song()).putFile(3, CLICK_SOUND, click());
	}

	/** Eight quarter notes up a scale on a piano, at the default 120 beats a minute: four seconds. */
	static byte[] song() {
		try {
			Sequence sequence = new Sequence(Sequence.PPQ, 24);
			Track track = sequence.createTrack();
			track.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 0, 0, 0), 0));
			int[] notes = {60, 62, 64, 65, 67, 69, 71, 72};
			for (int i = 0; i < notes.length; i++) {
				track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, notes[i], 90), i * 24));
				track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, notes[i], 0), i * 24 + 20));
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			MidiSystem.write(sequence, 0, out);
			return out.toByteArray();
		} catch (InvalidMidiDataException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A tenth of a second of an 880 Hz tone, 8 kHz 8-bit mono. */
	static byte[] click() {
		byte[] samples = new byte[800];
		for (int i = 0; i < samples.length; i++) {
			samples[i] = (byte) (Math.sin(2 * Math.PI * 880 * i / 8000) * 100);
		}
		AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length),
					AudioFileFormat.Type.WAVE, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
