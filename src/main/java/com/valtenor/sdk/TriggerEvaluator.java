/*
 * Decides whether a trigger fires for a set of beacons and keeps that trigger's firing history
 * across calls. `evaluate` builds a filter context seeded with a new event carrying the trigger's
 * event identifier, the history counters and a map of sites by ID. If the trigger has repeats
 * left, is not expired and is already valid, the beacon list passes through the filters in order,
 * each receiving what the previous one left. A final TRIGGERED state, or INCOMPLETE with beacons
 * remaining, counts as a firing: the history is updated and blank event fields are filled from the
 * first remaining beacon. `m_trigger` must be set before `evaluate` is called.
 */
package com.valtenor.sdk;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TriggerEvaluator
{
	BCTrigger m_trigger;
	/**
	 * The count and the two dates persist across `evaluate` calls on the same instance and change
	 * only when the trigger fires.
	 */
	private int m_triggeredCount=0;
	private Date m_lastTriggeredAt;
	private Date m_firstTriggeredAt;
	
	public BCTriggeredEvent evaluate(final List<BCBeacon> beaconsToEvaluate, List<BCSite> sitesRelevantToBeacons)
	{
		BCEventFilterContext eventFilterContext = new BCEventFilterContext();
		
		eventFilterContext.setEvent(new BCEvent());
		eventFilterContext.getEvent().setEventIdentifier(m_trigger.getEventIdentifier());
		// The history is passed into the context so filters can see it.
		eventFilterContext.setFirstTriggeredAt(m_firstTriggeredAt);
		eventFilterContext.setLastTriggeredAt(m_lastTriggeredAt);
		eventFilterContext.setTriggeredCount(m_triggeredCount);
		eventFilterContext.setBeaconsToFilter(beaconsToEvaluate);
		
		Map<String, BCSite> siteForSiteIDMap = new HashMap<String, BCSite>();
		for(BCSite site : sitesRelevantToBeacons)
		{
			// If two sites share an ID, the later one in the list wins.
			siteForSiteIDMap.put(site.getSiteID(), site);
		}
		eventFilterContext.setSiteForSiteID(siteForSiteIDMap);
		
		BCTriggeredEvent triggeredEvent = new BCTriggeredEvent();
		triggeredEvent.setEvent(eventFilterContext.getEvent());
		
		// The repeat check uses <=, so a repeat count of 0 allows one firing and a count of 2
		// allows three (at counts 0, 1 and 2). An expiry equal to the current millisecond still
		// passes.
		if (m_triggeredCount <= m_trigger.getRepeatCount() && (m_trigger.getExpiresAt() == null || m_trigger.getExpiresAt().getTime() >= new Date().getTime()))
		{
			// A trigger that is not yet valid is reported INCOMPLETE, not EXPIRED.
			if (m_trigger.getValidFrom() == null || m_trigger.getValidFrom().getTime() <= new Date().getTime())
			{
				for ( IBCEventFilter filter : m_trigger.getFilters() )
				{
					// Because && binds tighter than ||, a filter runs when beacons remain, or when
					// it is a BCEventFilter that asks to run with none. Once the list is empty,
					// later filters are skipped unless they opt in.
					if ( eventFilterContext.getBeaconsToFilter() != null && eventFilterContext.getBeaconsToFilter().size() != 0 || filter instanceof BCEventFilter && ((BCEventFilter)filter).shouldApplyFilterWhenNoBeaconsRemaining() )
					{
						if ( eventFilterContext.getBeaconsToFilter() == null || eventFilterContext.getBeaconsToFilter().size() == 0 )
						{
							// A null list is replaced with an empty one, so an opted-in filter
							// always receives a list.
							eventFilterContext.setBeaconsToFilter(new ArrayList<BCBeacon>());
						}
						List<BCBeacon> beaconsFromFilter = filter.filterBeaconsForEvent(eventFilterContext);
						// Each filter's output becomes the input of the next filter.
						eventFilterContext.setBeaconsToFilter(beaconsFromFilter);
					}
				}
				
				// if trigger is incomplete, but we have beacons left (as is the case in m_trigger without any filters), consider it to be triggered
				if (eventFilterContext.getTriggerState() == BCTriggeredEvent.BCTriggerState.BC_TRIGGER_STATE_INCOMPLETE && eventFilterContext.getBeaconsToFilter() != null && eventFilterContext.getBeaconsToFilter().size() > 0)
				{
					eventFilterContext.setTriggerState(BCTriggeredEvent.BCTriggerState.BC_TRIGGER_STATE_TRIGGERED);
				}
				triggeredEvent.setTriggerState(eventFilterContext.getTriggerState());
				
				// trigger is complete
				if (eventFilterContext.getTriggerState() == BCTriggeredEvent.BCTriggerState.BC_TRIGGER_STATE_TRIGGERED)
				{
					m_lastTriggeredAt = new Date();
					// The first firing time is set once and then kept for every later firing.
					if (m_firstTriggeredAt == null)
						m_firstTriggeredAt = m_lastTriggeredAt;
					m_triggeredCount++;
					triggeredEvent.setFirstTriggeredAt(m_firstTriggeredAt);
					triggeredEvent.setLastTriggeredAt(m_lastTriggeredAt);
					triggeredEvent.setTriggeredCount(m_triggeredCount);
					// The micro-location is built from the beacons that survived all filters.
					triggeredEvent.setFilteredMicroLocation(buildMicroLocation(eventFilterContext));
					triggeredEvent.setEvent(eventFilterContext.getEvent());
					BCEvent event = triggeredEvent.getEvent();
					
					// Only blank or null fields are filled, so values a filter already put on the
					// event are kept. An accuracy below zero, for example -1, counts as unset and
					// is replaced.
					if (event != null && eventFilterContext != null && eventFilterContext.getBeaconsToFilter() != null && eventFilterContext.getBeaconsToFilter().size() != 0) {
						BCBeacon firstBeacon = eventFilterContext.getBeaconsToFilter().get(0);
						if (BCAccountManagerHelper.isBlank(event.getSiteID())) event.setSiteID(firstBeacon.getSiteID());
						if (BCAccountManagerHelper.isBlank(event.getBeaconID())) event.setBeaconID(firstBeacon.getBeaconID());
						if (BCAccountManagerHelper.isBlank(event.getCategoryID()) && firstBeacon.getCategories() !=null && firstBeacon.getCategories().length > 0) {
							event.setCategoryID(firstBeacon.getCategories()[0].getCategoryID());
						}
						if (event.getRSSI() == null) event.setRSSI(firstBeacon.getRSSI());
						if (event.getAccuracy() == null || event.getAccuracy() < 0) event.setAccuracy(firstBeacon.getAccuracy());
						if (event.getBeganAt() == null) event.setBeganAt(new Date());
						// With no end time, the event ends when it began and so has zero length.
						if (event.getEndedAt() == null) event.setEndedAt(event.getBeganAt());
						if (firstBeacon.getMapPoint() != null) {
							
							if (event.getMapID() == null) event.setMapID(firstBeacon.getMapPoint().getMapID());
							if (firstBeacon.getMapPoint().getPoint() != null) {
								if (event.getMapX() == null) event.setMapX(firstBeacon.getMapPoint().getPoint().getX());
								if (event.getMapY() == null) event.setMapY(firstBeacon.getMapPoint().getPoint().getY());
							}
							
						}
						
					}
					
					return triggeredEvent;
				}
				else 
				{
					// When the trigger has not fired, the history is left unchanged and the state
					// is forced to INCOMPLETE, whatever state the filters set.
					triggeredEvent.setTriggerState(BCTriggeredEvent.BCTriggerState.BC_TRIGGER_STATE_INCOMPLETE);
					return triggeredEvent;
				}
			}
			else
				triggeredEvent.setTriggerState(BCTriggeredEvent.BCTriggerState.BC_TRIGGER_STATE_INCOMPLETE);
		}
		else
			triggeredEvent.setTriggerState(BCTriggeredEvent.BCTriggerState.BC_TRIGGER_STATE_EXPIRED);
		
		// This return is reached only for a trigger that is not yet valid or is expired or used
		// up; no filter has run.
		return triggeredEvent;
	}
	
	/**
	 * Collects the sites of the remaining beacons into a Set. A beacon whose site ID is not in the
	 * map adds no site but stays in the beacon list.
	 */
	private static BCMicroLocation buildMicroLocation(BCEventFilterContext filterContext)
	{
		Set<BCSite> sites = new HashSet<BCSite>();
		
		for(BCBeacon beacon : filterContext.getBeaconsToFilter())
		{
			BCSite site = filterContext.getSiteForSiteID(beacon.getSiteID());
			if(site != null)
				sites.add(site);
		}
		return new BCMicroLocation(sites, filterContext.getBeaconsToFilter());
	}
}
