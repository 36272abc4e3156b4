/*
 * The four entitlement calls the checker makes, each taking the video and user token and returning
 * a result without throwing for server-side refusals.
 */
package com.renrovo.entitlement.embedded;

import com.renrovo.diva.interactive.VideoData;

public interface IEmbeddedEntitlementRequestManager {
	EmbeddedEntitlementResult open(final VideoData videoData, final String userToken);
	EmbeddedEntitlementResult heartbeat(final VideoData videoData, final String userToken);
	EmbeddedEntitlementResult close(final VideoData videoData, final String userToken);
	EmbeddedEntitlementResult token(final VideoData videoData, final String userToken);
}
