/*
 * Callback through which the home loader task delivers its fetched message, possibly null.
 */
package renrovo.sports.whitelabel.viewmodels;

import com.renrovo.tdmf.TDMFMessage;

public interface IOlympicsHomeMessageReceiver {
	public void receiveTDMFMessage(TDMFMessage tdmfm);
}
