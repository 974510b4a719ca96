/*
 * Groups three lists of login statistics (cities, platforms and login times) and picks the entry
 * with the highest count from the city list and from the time list. Both picks use Collections.max
 * with an inner comparator that orders entries by getCount, ascending. The platform list is only
 * stored and returned.
 */
package com.iqiyi.qis.bean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProfileInfo {
    private List<CityInfo> citylist;
    private List<PlatformInfo> platlist;
    private List<LoginTimeInfo> timelist;

    public List<CityInfo> getCitylist() {
        return citylist;
    }

    public void setCitylist(List<CityInfo> citylist) {
        this.citylist = citylist;
    }

    public List<PlatformInfo> getPlatlist() {
        return platlist;
    }

    public void setPlatlist(List<PlatformInfo> platlist) {
        this.platlist = platlist;
    }

    public List<LoginTimeInfo> getTimelist() {
        return timelist;
    }

    public void setTimelist(List<LoginTimeInfo> timelist) {
        this.timelist = timelist;
    }

    /**
     * Returns null when the list is null and returns the sole entry when there is one. Otherwise
     * it returns the entry with the largest count. An empty list that is not null reaches
     * Collections.max, which throws NoSuchElementException. getMostTime below follows the same
     * rules for timelist.
     */
    public CityInfo getMostCity() {
        if(citylist == null)
            return null;
        if(citylist.size() == 1){
            return citylist.get(0);
        }
        return Collections.max(citylist, new ComparatorCity());
    }

    public LoginTimeInfo getMostTime(){
        if(timelist == null)
            return null;
        if(timelist.size() == 1){
            return timelist.get(0);
        }
        return Collections.max(timelist, new ComparatorTime());
    }

    /**
     * A non-static inner class, so each instance holds a reference to its ProfileInfo. Worked
     * example: counts 3 and 7 give -1, 7 and 7 give 0, and 7 and 3 give 1.
     */
    class ComparatorTime implements Comparator<LoginTimeInfo> {
        @Override
        public int compare(LoginTimeInfo o1, LoginTimeInfo o2) {
            return o1.getCount() < o2.getCount() ? -1 :
                    o1.getCount() == o2.getCount() ? 0 : 1;
        }
    }

    class ComparatorCity implements Comparator<CityInfo> {
        @Override
        public int compare(CityInfo o1, CityInfo o2) {
            return o1.getCount() < o2.getCount() ? -1 :
                    o1.getCount() == o2.getCount() ? 0 : 1;
        }
    }
}
