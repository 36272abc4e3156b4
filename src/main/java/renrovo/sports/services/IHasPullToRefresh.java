/*
 * Lets a component receive the PullToRefreshAttacher that drives its pull-to-refresh gesture.
 */
package renrovo.sports.services;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public interface IHasPullToRefresh {
    void setPullToRefreshAttacher(PullToRefreshAttacher aPullToRefreshAttacher);
}
