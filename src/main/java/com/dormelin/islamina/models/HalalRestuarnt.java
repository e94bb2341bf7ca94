/*
 * Gson fills the public fields by name. The nested classes follow the JSON nesting, so a result's
 * point is read as results.get(i).geometry.location.lat and .lng.
 */
package com.dormelin.islamina.models;

import java.util.List;

/**
 * Gson model of a Google Places nearby-search response; only the members the screens read.
 */
public class HalalRestuarnt {

    /**
     * Stays null when the response has no results member, and is empty when no place matched.
     */
    public List<Result> results;

    public static class Result {

        public String name;
        public String vicinity;
        public String icon;
        public Geometry geometry;

    }

    public static class Geometry {

        public Location location;

    }

    public static class Location {

        public double lat;
        public double lng;

    }

}
