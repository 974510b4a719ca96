package com.iqiyi.qis.bean;

/**
 * One city of the security profile: login count and the city's coordinates.
 */
public class CityInfo {
    private String city;
    private int count;
    private double lat;
    private double lon;

    public CityInfo(String city, int count, double lat, double lon) {
        this.city = city;
        this.count = count;
        this.lat = lat;
        this.lon = lon;
    }

    public String getCity() {
        return city;
    }

    public int getCount() {
        return count;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
