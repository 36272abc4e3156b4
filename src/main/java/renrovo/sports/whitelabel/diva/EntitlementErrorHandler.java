/*
 * Handles an embedded entitlement failure by logging its fields, copying action, action
 * parameters, video id and message into a Bundle, and closing through the lifecycle manager with
 * the failure's return code. The public constants are the bundle keys under which those four
 * values are stored.
 */
package renrovo.sports.whitelabel.diva;

import android.os.Bundle;
import android.util.Log;

import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.entitlement.embedded.EmbeddedEntitlementFailure;
import com.renrovo.failure.interfaces.IFailureHandler;

public class EntitlementErrorHandler implements IFailureHandler<EmbeddedEntitlementFailure>
{
	public static final String STRING_ACTION = "action";
	public static final String STRING_ACTIONPARAMETERS = "actionParameters";
	public static final String STRING_VIDEOID = "videoId";
	public static final String STRING_MESSAGE = "message";


	/**
	 * Filled by the injector; onFailure dereferences it without a check, so the handler must be
	 * created through injection before any failure arrives.
	 */
	@IInjector.Inject
	private ILifeCycleManager lifecycleManager;
	
	@Override
	public void onFailure(EmbeddedEntitlementFailure failure) {
		Log.i("RENROVO", "EntitlementErrorHandler failure.returnCode = " + failure.returnCode + ", failure.action = " + failure.action
				+ ", failure.actionParameters = " + failure.actionParameters + ", failure.videoId = " + failure.videoId 
				+ ", failure.message = " + failure.message);
		
		Bundle alertBundle = new Bundle();
		// The return code goes to close as a separate argument and is not stored in the bundle.
		int returnCode = failure.returnCode;
		alertBundle.putString(STRING_ACTION, failure.action);
		alertBundle.putString(STRING_ACTIONPARAMETERS, failure.actionParameters);
		alertBundle.putString(STRING_VIDEOID, failure.videoId);
		alertBundle.putString(STRING_MESSAGE, failure.message);
		
		lifecycleManager.close(returnCode, alertBundle);
	}
}
