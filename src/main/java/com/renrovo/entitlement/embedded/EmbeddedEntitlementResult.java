/*
 * Immutable outcome of one entitlement request. status says whether it succeeded, and failure is
 * set only by Fail. modifyHeartbeatMillis is non-zero only via ModifyHeartbeat, and
 * protectedVideoSource is non-empty only via ProtectVideoSource. Ok is one shared instance, so
 * callers must not expect distinct objects.
 */
package com.renrovo.entitlement.embedded;

import com.renrovo.failure.Failure;

public class EmbeddedEntitlementResult {
	/**
	 * Matches the 0 the constructors store when no period is given; the checker treats 0 as
	 * leaving its period unchanged.
	 */
	public static int HEARTBEAT_MILLIS_UNMODIFIED = 0;

	public final static EmbeddedEntitlementResult Ok = new EmbeddedEntitlementResult(true, null);

	public final static EmbeddedEntitlementResult Fail(final Failure failure) {
		return new EmbeddedEntitlementResult(false, failure);
	}

	public final static EmbeddedEntitlementResult ModifyHeartbeat(int heartbeatMillis) {
		return new EmbeddedEntitlementResult(true, null, heartbeatMillis);
	}

	public final static EmbeddedEntitlementResult ProtectVideoSource(final String protectedVideoSource) {
		return new EmbeddedEntitlementResult(true, null, protectedVideoSource);
	}

	public final boolean status;
	public final Failure failure;
	public final String protectedVideoSource;
	public final int modifyHeartbeatMillis;

	private EmbeddedEntitlementResult(boolean status, final Failure failure) {
		this.modifyHeartbeatMillis = 0;
		this.status = status;
		this.failure = failure;
		this.protectedVideoSource = "";
	}

	private EmbeddedEntitlementResult(boolean status, final Failure failure, final String protectedVideoSource) {
		this.modifyHeartbeatMillis = 0;
		this.status = status;
		this.failure = failure;
		this.protectedVideoSource = protectedVideoSource;
	}

	private EmbeddedEntitlementResult(boolean status, final Failure failure, int modifyHeartbeatMillis) {
		this.modifyHeartbeatMillis = modifyHeartbeatMillis;
		this.status = status;
		this.failure = failure;
		this.protectedVideoSource = "";
	}
}
