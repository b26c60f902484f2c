/*
 * Shared list for sent-packet log lines, which PacketSender appends to under the list's lock, plus
 * two file paths under the cache directory.
 */
package com.seltera.client.packet;

import com.seltera.client.ClientConstants;

import java.util.ArrayList;

public class SentPacketLog
{
	public static final String sentLogFile1 = ClientConstants.getCacheDir() + "packet_sent_1.txt";
	public static final String sentLogFile2 = ClientConstants.getCacheDir() + "packet_sent_2.txt";
	public static ArrayList<String> sentLog = new ArrayList<>();
}
