/*
 * A filter that accepts only a non-null custom value whose key is in the owning zone monitor's
 * monitoredKeys list.
 */
package com.valtenor.sdk;

final class ZoneEventPredicate
        implements BCPredicate
{
    private ZoneEventCallback outer;

    ZoneEventPredicate(ZoneEventCallback outer){
        this.outer = outer;
    }

    @Override
    public boolean apply(Object input) {
        BCCustomValue cv = (BCCustomValue) input;
        if(cv != null){
            return outer.zoneMonitor.monitoredKeys.contains(cv.getKey());
        }
        return false;
    }
}
