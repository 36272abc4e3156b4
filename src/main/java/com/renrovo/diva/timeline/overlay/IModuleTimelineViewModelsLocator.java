/*
 * Supplies an AggregateViewModel through getViewModel for timeline code.
 */
package com.renrovo.diva.timeline.overlay;

import com.renrovo.diva.timeline.viewmodels.AggregateViewModel;

public interface IModuleTimelineViewModelsLocator {
    AggregateViewModel getViewModel();
}
