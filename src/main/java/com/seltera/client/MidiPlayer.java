/*
 * Plays MIDI data through a sequencer whose output is routed into this receiver, which rescales
 * channel volume messages by a master volume and passes the rest on to the system receiver. Each
 * channel's own 14-bit volume is kept in channelVolumes, and a change to it or to the master
 * volume resends both volume controllers for the channels affected. setVolume, play and send each
 * update that shared state while holding the object's lock.
 */
package com.seltera.client;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;

public final class MidiPlayer implements Receiver {

	/**
	 * The sequencer is taken unconnected and its transmitter is pointed at this object, so its
	 * messages reach send; channel volumes are filled before any message can arrive.
	 */
	public MidiPlayer() throws Exception {
		resetChannelVolumes();
		receiver = MidiSystem.getReceiver();
		sequencer = MidiSystem.getSequencer(false);
		sequencer.getTransmitter().setReceiver(this);
		sequencer.open();
		resetControllers(-1L);
	}

	private int volume;
	
	public synchronized void setVolume(int newAttenuation, int newMaxVolume) {
		updateVolume(newAttenuation, newMaxVolume, -1L);
	}

	public void play(byte[] midi, boolean loop, int newMaxVolume) {
		try {
			Sequence sequence = MidiSystem.getSequence(new ByteArrayInputStream(midi));
			sequencer.setSequence(sequence);
			sequencer.setLoopCount(loop ? -1 : 0);
			synchronized (this) {
				updateVolume(0, newMaxVolume, -1L);
			}
			sequencer.start();
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isPlaying() {
		if (sequencer == null) {
			return false;
		}

		return sequencer.isRunning();
	}

	public void stop() {
		sequencer.stop();
		resetControllers(-1L);
	}

	/**
	 * Sends, on all 16 channels, the MIDI control changes all notes off (123), all sound off
	 * (120), reset all controllers (121) and bank select MSB and LSB (0, 32), then program change
	 * 0.
	 */
	private void resetControllers(long timeStamp) {
		for (int i = 0; i != 16; i++) {
			sendShortMessage(i + 176, 123, 0, timeStamp);
		}
		for (int i = 0; i != 16; i++) {
			sendShortMessage(i + 176, 120, 0, timeStamp);
		}
		for (int i = 0; i != 16; i++) {
			sendShortMessage(i + 176, 121, 0, timeStamp);			
		}
		for (int i = 0; i != 16; i++) {
			sendShortMessage(i + 176, 0, 0, timeStamp);
		}
		for (int i = 0; i != 16; i++) {
			sendShortMessage(i + 176, 32, 0, timeStamp);			
		}
		for (int i = 0; i != 16; i++) {
			sendShortMessage(i + 192, 0, 0, timeStamp);			
		}
	}

	private void sendShortMessage(int command, int data1, int data2, long timeStamp) {
		try {
			ShortMessage message = new ShortMessage();
			message.setMessage(command, data1, data2);
			receiver.send(message, timeStamp);
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
		}
	}

	public void shutdown() {
		sequencer.close();
		receiver.close();
	}

	/* channel volume state */

	private void applyChannelVolumes(long timeStamp) {
		for (int i = 0; i != 16; i++) {
			int value = computeChannelLevel(i);
			// The 14-bit level is split into controller 7 for the high 7 bits and controller 39
			// for the low 7 bits.
			sendShortMessage(i + 176, 7, value >>> 7, timeStamp);
			sendShortMessage(i + 176, 39, value & 127, timeStamp);
		}
	}

	private void updateVolume(int newAttenuation, int newMaxVolume, long timeStamp) {
		// The factor is 10^(-attenuation/2000), so attenuation 2000 on max 256 gives 25.6, rounded
		// to 26, while attenuation 0 keeps the max; an unchanged result sends nothing.
		int newVolume = (int)(newMaxVolume * Math.pow(0.1D, newAttenuation * 5.0E-4D) + 0.5D);
		if (volume == newVolume) {
			return;
		}
		volume = newVolume;
		applyChannelVolumes(timeStamp);
	}
	
	/**
	 * Returns sqrt(cv * (cv * volume >>> 8)); at volume 256 this is cv itself, so the default
	 * 12800 stays 12800, and at volume 64 it becomes 6400.
	 */
	private int computeChannelLevel(int channel) {
		int cv = channelVolumes[channel];
		int common = cv * volume >>> 8;
		common *= cv;
		return (int)(Math.sqrt(common) + 0.5D);
	}

	private void resetChannelVolumes() {
		for (int i = 0; i != 16; i++) {
			// 12800 is 100 shifted left by 7, so coarse volume 100 with fine volume 0.
			channelVolumes[i] = 12800;
		}
	}

	private boolean handleVolumeMessage(int command, int data1, int data2, long timeStamp) {
		// Masking with 240 keeps the status nibble, so the sign-extended status bytes passed from
		// send still compare equal to 176, the control change status.
		if ((command & 240) == 176) {
			if (data1 == 121) {
				sendShortMessage(command, data1, data2, timeStamp);
				int channel = command & 0xf;
				// After a controller reset the channel returns to the default level before the
				// scaled value is sent.
				channelVolumes[channel] = 12800;
				int volume = computeChannelLevel(channel);
				sendShortMessage(command, 7, volume >>> 7, timeStamp);
				sendShortMessage(command, 39, volume & 127, timeStamp);
				return true;
			}
			if (data1 == 7 || data1 == 39) {
				int channel = command & 0xf;
				if (data1 == 7) {
					// Controller 7 replaces the high 7 bits and keeps the low ones; controller 39
					// keeps the high bits (mask 16256) and replaces the low 7.
					channelVolumes[channel] = (channelVolumes[channel] & 127) | data2 << 7;
				} else {
					channelVolumes[channel] = (channelVolumes[channel] & 16256) | data2;
				}
				int volume = computeChannelLevel(channel);
				sendShortMessage(command, 7, volume >>> 7, timeStamp);
				sendShortMessage(command, 39, volume & 127, timeStamp);
				return true;
			}
		}
		return false;
	}

	@Override
	public synchronized void send(MidiMessage message, long timeStamp) {
		byte[] data = message.getMessage();
		// Messages shorter than three bytes, and any not handled as a volume change, pass through
		// unchanged.
		if (data.length < 3 || !handleVolumeMessage((int)data[0], (int)data[1], (int)data[2], timeStamp)) {
			receiver.send(message, timeStamp);
		}
	}

	/**
	 * Closing this receiver does nothing; shutdown closes the sequencer and the system receiver.
	 */
	@Override
	public void close() {
		
	}
	
	@Override
	protected void finalize() throws Throwable {
		try {
			shutdown();
		} finally {
			super.finalize();
		}
	}

	private final int[] channelVolumes = new int[16];
	private final Receiver receiver;
	private final Sequencer sequencer;
}
