package com.elrerel.grid.bean.response;

import java.util.List;

/** The answer for the eventSlType domain, read as its callers read {@link EventDealType}'s. */
public class EventSlType extends EventDealType {

    private List<EventDealTypeRow> eventSlType;

    @Override
    public List<EventDealTypeRow> getEventDealType() {
        return eventSlType;
    }
}
