package com.brasavo.tracking;

class EventSender implements Runnable {
	final BrasavoTracking tracking;

	EventSender(BrasavoTracking tracking) {
		this.tracking = tracking;
	}

    @Override
	public void run() {
    	while(!(BrasavoTracking.persistentEventArray.isEmpty())) {
			
			// Get the first element of the event
    		BrasavoEvent brasavoEvent;
			synchronized (BrasavoTracking.arrayListLocker) {
				brasavoEvent = BrasavoTracking.persistentEventArray.get(0);	
			}								
			
    		// sending the event
			if(BrasavoTracking.heartbeat && tracking.sendEventSucceeded(brasavoEvent)) {
				// if the tracking was performed, remove this event from the list
				synchronized (BrasavoTracking.arrayListLocker) {
					BrasavoTracking.persistentEventArray.remove(brasavoEvent);
				}					
			}
			else {
		    	try {
					// The event wasn't sent, keep it in the file
					tracking.saveData(tracking.mContext, BrasavoTracking.persistentEventArray);
					Thread.sleep(BrasavoTracking.TIME_TO_SLEEP);
					// check if one minute past and app in foreground
					if (!tracking.isTheAppInForground()) {						
						// stop sending and keep the cached events
						return;
					}
				} catch (InterruptedException e) {		
				}
				catch (Exception e) {		
				}
			}
		}
		
		// all events were sent, drop the cache file
		tracking.mContext.deleteFile(BrasavoTracking.CACHE_FILE_NAME);
	}
};
