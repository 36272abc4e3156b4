/*
 * A severe Failure that carries the server's return code, action code, action parameters and video
 * id. EmbeddedEntitlementFailureHandler reads these to choose and fill the alert. The request
 * manager assigns codes 21 and 22 itself with an empty action; all other codes come from the
 * response's ResponseCode.
 */
package com.renrovo.entitlement.embedded;

import com.renrovo.failure.Failure;

public class EmbeddedEntitlementFailure extends Failure {
    /**
     * Compared with action in the failure handler, where an empty action is treated like
     * ACTION_MESSAGE.
     */
    public static final String ACTION_MESSAGE = "01";
    public static final String ACTION_MESSAGE_LINK = "02";
    public static final String ACTION_MESSAGE_CALLBACK = "03";

    /**
     * Looked up through config.definitionFor in the handler, so each code that should produce an
     * alert needs a mapping there.
     */
    public static final int RETURN_CODE_FREE = 0;
    public static final int RETURN_CODE_ENTITLED = 1;
    public static final int RETURN_CODE_PREVIEW = 2;
    public static final int RETURN_CODE_NOT_LOGGED_IN = 10;
    public static final int RETURN_CODE_NOT_ENTITLED = 11;
    public static final int RETURN_CODE_PREVIEW_EXPIRED = 12;
    public static final int RETURN_CODE_SESSION_SHARING = 13;
    public static final int RETURN_CODE_SIGNATURE_CHECK_FAILED = 21;
    public static final int RETURN_CODE_NETWORK_ERROR = 22;

    public final String action;
    public final int returnCode;
    public final String videoId;
    public final String actionParameters;

    public EmbeddedEntitlementFailure(final String message, final int returnCode, final String videoId, final String action, final String actionParameters) {
        super(Severity.Severe, message);

        this.action = action;
        this.returnCode = returnCode;
        this.videoId = videoId;
        this.actionParameters = actionParameters;
    }
}
