/*
 * Prefixes each string passed to print(String) with Client.getServerTimeAccurate() and a colon,
 * then writes the result to the wrapped stream. It then appends the same prefixed text to the
 * shared static messageLog while holding a lock on that list.
 */
package com.seltera.client;

import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TimestampedPrintStream extends PrintStream {

	public static ArrayList<String> messageLog = new ArrayList<String>();
	
	private DateFormat dateFormat = new SimpleDateFormat();
	private Date date = new Date();
	private Stopwatch clock = new Stopwatch();

	public TimestampedPrintStream(PrintStream original) {
	    super(original);
		
	}
	
	@Override
	public void print(String s) {
        String s1 = Client.getServerTimeAccurate() + ": " + s;
        super.print(s1);
        synchronized (messageLog) {
            messageLog.add(s1);
        }
	}

}
