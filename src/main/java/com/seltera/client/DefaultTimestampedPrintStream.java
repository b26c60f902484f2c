/*
 * Forwards the given stream to TimestampedPrintStream and adds nothing of its own.
 */
package com.seltera.client;

import java.io.PrintStream;

public class DefaultTimestampedPrintStream extends TimestampedPrintStream {

	public DefaultTimestampedPrintStream(PrintStream original) {
		super(original);		
	}

}
