/*
 * Bundles summary counts for places, people, events and organizations: a plain int place count
 * plus four nested holders, each with its own int counters. Nested holders stay null until set,
 * while every int reads 0 when unset, so a reader must null-check person, event, orgnization and
 * placeNew before reading their counts. Nothing here derives one count from another.
 */
package com.elrerel.grid.bean.response;

/**
 * 事件、人员、场所统计
 */

public class MainCaseNumFour {

    /**
     * A bare int kept next to the separate placeNew holder; the two are set independently and
     * never reconciled here.
     */
    private int place;
    private PersonBean person;
    private EventBean event;
    private OrgnizationBean orgnization;
    private PlaceNew placeNew;

    public PlaceNew getPlaceNew() {
        return placeNew;
    }

    public void setPlaceNew(PlaceNew placeNew) {
        this.placeNew = placeNew;
    }

    public EventBean getEvent() {
        return event;
    }

    public void setEvent(EventBean event) {
        this.event = event;
    }

    public PersonBean getPerson() {
        return person;
    }

    public void setPerson(PersonBean person) {
        this.person = person;
    }

    public int getPlace() {
        return place;
    }

    public void setPlace(int place) {
        this.place = place;
    }
    public OrgnizationBean getOrgnization() {
        return orgnization;
    }

    public void setOrgnization(OrgnizationBean orgnization) {
        this.orgnization = orgnization;
    }


    public static class OrgnizationBean {
        private int social;
        private int nonPublic;

        public int getSocial() {
            return social;
        }

        public void setSocial(int social) {
            this.social = social;
        }
        public int getNonPublic() {
            return nonPublic;
        }

        public void setNonPublic(int nonPublic) {
            this.nonPublic = nonPublic;
        }
    }

    /**
     * total sits beside focusControl and focusService, and nothing checks that it covers them. For
     * example, total 10 with 4 and 3 is stored exactly as given.
     */
    public static class PersonBean {

        private int total;
        private int focusControl;
        private int focusService;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getFocusControl() {
            return focusControl;
        }

        public void setFocusControl(int focusControl) {
            this.focusControl = focusControl;
        }

        public int getFocusService() {
            return focusService;
        }

        public void setFocusService(int focusService) {
            this.focusService = focusService;
        }
    }

    public static class EventBean {

        private int dealing;
        private int done;

        public int getDealing() {
            return dealing;
        }

        public void setDealing(int dealing) {
            this.dealing = dealing;
        }

        public int getDone() {
            return done;
        }

        public void setDone(int done) {
            this.done = done;
        }
    }

    /**
     * Its fields are public as well as having accessors, so code can change total or financeLike
     * directly without going through the setters.
     */
    public static class PlaceNew {
        public int total;
        public int financeLike; // 适用小额贷款公司上报类型

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getFinanceLike() {
            return financeLike;
        }

        public void setFinanceLike(int financeLike) {
            this.financeLike = financeLike;
        }
    }

}
