/* Stand-in for the host platform's modeler exception: a modeler operation that cannot be done. */
package com.lanvebex.vplm.modeler.exception;

public class PLMxModelerException extends Exception {

	private static final long serialVersionUID = 1L;

	public PLMxModelerException(String message) {
		super(message);
	}
}
