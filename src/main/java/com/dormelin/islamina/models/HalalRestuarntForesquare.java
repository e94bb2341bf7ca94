/*
 * Mirrors a nested venue-search reply: response holds the venue list, and each venue holds a
 * location with coordinates, distance and address parts. The nested classes are inner, not static,
 * so building one by hand needs an enclosing instance.
 */
package com.dormelin.islamina.models;

import java.util.List;

public class HalalRestuarntForesquare {

    public Response response;

    public class Response {

        public boolean confident;
        /**
         * Stays null, not an empty list, until something assigns it.
         */
        public List<Venue> venues = null;

    }

    public class Location {

        public String address;
        public String crossStreet;
        public double lat;
        public double lng;
        public int distance;
        public String postalCode;
        public String cc;
        public String city;
        public String state;
        public String country;
        public List<String> formattedAddress = null;

    }

    public class Venue {

        public String id;
        public String name;
        public Location location;
        public String referralId;
        public boolean hasPerk;

    }

}
