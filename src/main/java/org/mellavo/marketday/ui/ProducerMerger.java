/*
 * Background task that attaches full Producer objects to a list of presences. It collects the
 * distinct producer ids, fetches those producers in one api call, and sets each match on its
 * presence. The list is changed in place, and the task returns null, so its callback gets no data.
 * An IOException from the api call propagates out of performWork.
 */
package org.mellavo.marketday.ui;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.mellavo.marketday.model.MarketDayApi;
import org.mellavo.marketday.model.Producer;
import org.mellavo.marketday.model.ProducerPresence;
import org.mellavo.marketday.task.BackgroundTask;

final class ProducerMerger extends BackgroundTask {
	private final MarketDayApi api;
	
	ProducerMerger(MarketDayApi api) {
		this.api = api;
	}
	
    @Override
    protected final Object performWork(Object[] params) throws IOException {
    	// params[0] must be the presence list; ProductLoadListener passes it as a one-element List
    	// array.
    	List<ProducerPresence> presences = ((List<ProducerPresence>[])params)[0];
    	
        // The set drops repeated ids: presences with ids 7, 7 and 9 request only 7 and 9.
        Set<Long> toLoad = new HashSet<Long>();
        
        for (ProducerPresence presence : presences) {
            if (presence.hasProducerId()) {
                toLoad.add(presence.getProducerId());
            }
        }

        // With no ids, the api is not called at all.
        if (!toLoad.isEmpty()) {
            Map<Long, Producer> producersById = new HashMap<Long, Producer>();

            for (Producer producer : api.getProducers(toLoad)) {
                producersById.put(producer.getId(), producer);
            }

            for (ProducerPresence presence : presences) {
                if (presence.hasProducerId()) {
                    Producer producer = producersById.get(presence.getProducerId());
                    
                    // An id the api did not return leaves that presence unchanged.
                    if (producer != null) {                
                        presence.setProducer(producer);
                    }
                }
            }
        }
        
        return null;
    }
}
