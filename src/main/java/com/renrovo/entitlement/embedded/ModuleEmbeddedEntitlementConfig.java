package com.renrovo.entitlement.embedded;

/**
 * The user's session token, the secret shared with the entitlement server for signing, and the
 * alert shown for each failure return code.
 */
public class ModuleEmbeddedEntitlementConfig {

	public static class Def {
		public final int returnCode;
		public final int titleResId;
		public final int messageResId;
		public final int clickResId;

		public Def(int returnCode, int titleResId, int messageResId, int clickResId) {
			this.returnCode = returnCode;
			this.titleResId = titleResId;
			this.messageResId = messageResId;
			this.clickResId = clickResId;
		}
	}

	public final String authToken;
	public final String requestSharedSecret;
	private final Def[] definitions;

	public ModuleEmbeddedEntitlementConfig(String authToken, String requestSharedSecret, Def[] definitions) {
		this.authToken = authToken;
		this.requestSharedSecret = requestSharedSecret;
		this.definitions = definitions;
	}

	/**
	 * Null when no definition has this return code.
	 */
	public Def definitionFor(int returnCode) {
		for (Def def : definitions)
			if (def.returnCode == returnCode)
				return def;
		return null;
	}
}
