/*
 * Shared list for received-packet log lines, plus two file paths under the cache directory; no
 * locking or writing happens here.
 */
package com.seltera.client.packet;

import com.seltera.client.ClientConstants;

import java.util.ArrayList;

public class ReceivedPacketLog
{
	public static final String receivedLogFile1 = ClientConstants.getCacheDir() + "packet_received_1.txt";
	public static final String receivedLogFile2 = ClientConstants.getCacheDir() + "packet_received_2.txt";
	public static ArrayList<String> receivedLog = new ArrayList<>();
}
