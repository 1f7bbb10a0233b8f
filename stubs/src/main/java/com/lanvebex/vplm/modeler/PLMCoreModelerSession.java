/*
 * Stand-in for the host platform's modeler session: a user's session on the object store. It makes
 * modelers (getModeler) and the PLMQL access (getVPLMAccess) while it is open; closing it with true
 * commits the store. The password and security context are not checked (as the Context stand-in).
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;

import matrix.db.ObjectStore;

public class PLMCoreModelerSession {

	final String user;
	private boolean open;

	private PLMCoreModelerSession(String user) {
		this.user = user;
	}

	public static PLMCoreModelerSession getPLMCoreModelerSession(String user, String password, String securityContext)
			throws Exception {
		if (user == null || user.isEmpty()) {
			throw new Exception("A modeler session needs a user");
		}
		return new PLMCoreModelerSession(user);
	}

	public void openSession() throws Exception {
		open = true;
	}

	public void closeSession(boolean commit) throws Exception {
		checkOpen();
		if (commit) {
			ObjectStore.get().commit();
		}
		open = false;
	}

	/** A new modeler of the named PLMCoreAbstractModeler subclass, working in this session. */
	public PLMCoreAbstractModeler getModeler(String modelerClassName) throws Exception {
		checkOpen();
		PLMCoreAbstractModeler modeler = Class.forName(modelerClassName).asSubclass(PLMCoreAbstractModeler.class)
				.getDeclaredConstructor().newInstance();
		modeler.session = this;
		return modeler;
	}

	public IPLMxCoreAccess getVPLMAccess() throws Exception {
		checkOpen();
		return new PLMxCoreAccess();
	}

	private void checkOpen() throws Exception {
		if (!open) {
			throw new Exception("The modeler session of " + user + " is not open");
		}
	}
}
