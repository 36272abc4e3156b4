/*
 * Reacts to an entitlement failure collected from the checker. It first resets the player, then
 * looks up the config definition for the return code and shows an alert whose form depends on the
 * action code. A plain-message action, or an empty one, shows title and message only. The link and
 * callback actions add a button that dismisses the alert and closes through the lifecycle manager
 * with RESULT_ENTITLEMENT_FAILED and a bundle describing the failure. An unknown return code or
 * action only logs an error, so no alert appears.
 */
package com.renrovo.entitlement.embedded;

import android.os.Bundle;

import com.renrovo.core.interfaces.IAlertManager;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.Action;
import com.renrovo.failure.interfaces.IFailureHandler;
import com.renrovo.failure.interfaces.IFailureManager;
import com.renrovo.playback.interfaces.IDivaPlayerControl;

import org.joda.time.Instant;

public class EmbeddedEntitlementFailureHandler implements IFailureHandler<EmbeddedEntitlementFailure> {
    /**
     * Result code passed to mediator.close. The three keys below name the bundle entries sent with
     * it.
     */
    public static int RESULT_ENTITLEMENT_FAILED = 1234;
    public static String RESULT_ENTITLEMENT_FAILED_ERROR_CODE = "DIVA.ENTITLEMENT.FAILED.ERROR.CODE";
    public static String RESULT_ENTITLEMENT_FAILED_VIDEO_ID = "DIVA.ENTITLEMENT.FAILED.VIDEO.ID";
    public static String RESULT_ENTITLEMENT_FAILED_ARGUMENTS = "DIVA.ENTITLEMENT.FAILED.ARGUMENTS";

    @IInjector.Inject private IAlertManager alertManager;
    @IInjector.Inject private ModuleEmbeddedEntitlementConfig config;
    @IInjector.Inject private IDivaPlayerControl<Instant> divaPlayer;
    @IInjector.Inject private IFailureManager failureManager;
    @IInjector.Inject private ILogger logger;
    @IInjector.Inject private ILifeCycleManager mediator;

    @Override
    public void onFailure(final EmbeddedEntitlementFailure failure) {
        logger.warning("entitlement check failed, resetting player for future video playback");
        // The player is reset even when no alert can be shown, because the lookups below come
        // after it.
        divaPlayer.reset();

        final ModuleEmbeddedEntitlementConfig.Def def = config.definitionFor(failure.returnCode);
        if (def == null) {
            logger.error("cannot display error message, no mapping for return code '" + failure.returnCode + "' was found");
            return;
        }

        // The request manager never passes a null action, because validateResponse rejects a
        // response whose Action is null. Network and signature failures carry "" and so land in
        // this branch.
        if (failure.action.equals(EmbeddedEntitlementFailure.ACTION_MESSAGE) || failure.action.equals("")) {
            alertManager
                    .build()
                    .setTitle(def.titleResId)
                    .setMessage(def.messageResId)
                    .create()
                    .show();
        } else if (failure.action.equals(EmbeddedEntitlementFailure.ACTION_MESSAGE_LINK)) {
            alertManager
                    .build()
                    .setTitle(def.titleResId)
                    .setMessage(def.messageResId)
                    .setActionButton(def.clickResId, new Action<IAlertManager.IAlert>() {
                        @Override
                        public void invoke(IAlertManager.IAlert iAlert) {
                            iAlert.dismiss();

                            // The bundle carries return code, video id and the server's action
                            // parameters. It also sets PropagateClose to true.
                            final Bundle result = new Bundle();
                            result.putInt(RESULT_ENTITLEMENT_FAILED_ERROR_CODE, failure.returnCode);
                            result.putString(RESULT_ENTITLEMENT_FAILED_VIDEO_ID, failure.videoId);
                            result.putString(RESULT_ENTITLEMENT_FAILED_ARGUMENTS, failure.actionParameters);
                            result.putBoolean("PropagateClose", true);
                            mediator.close(RESULT_ENTITLEMENT_FAILED, result);
                        }
                    }).create().show();
        } else if (failure.action.equals(EmbeddedEntitlementFailure.ACTION_MESSAGE_CALLBACK)) {
            alertManager
                    .build()
                    .setTitle(def.titleResId)
                    .setMessage(def.messageResId)
                    .setActionButton(def.clickResId, new Action<IAlertManager.IAlert>() {
                        @Override
                        public void invoke(IAlertManager.IAlert iAlert) {
                            iAlert.dismiss();

                            final Bundle result = new Bundle();
                            result.putInt(RESULT_ENTITLEMENT_FAILED_ERROR_CODE, failure.returnCode);
                            result.putString(RESULT_ENTITLEMENT_FAILED_VIDEO_ID, failure.videoId);
                            result.putString(RESULT_ENTITLEMENT_FAILED_ARGUMENTS, failure.actionParameters);
                            result.putBoolean("PropagateClose", true);
                            mediator.close(RESULT_ENTITLEMENT_FAILED, result);
                        }
                    }).create().show();
        } else {
            logger.error("cannot display error message, no mapping for action '" + failure.action + "' was found");
        }
    }
}
