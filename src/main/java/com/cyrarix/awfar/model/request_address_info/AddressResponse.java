/*
 * Maps the geocoding JSON onto nested static classes, results to geometry to location, so a caller
 * reaches a match's point as getAddresses().get(0).getGeometry().getLocation().getLat().
 */
package com.cyrarix.awfar.model.request_address_info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of Google's geocode/json: its status and the first matches' coordinates.
 */
public class AddressResponse {
    private String status;
    /**
     * The JSON member is named results and this annotation maps it onto the addresses field, so
     * the field can be renamed freely but the string must stay.
     */
    @SerializedName("results")
    private List<Result> addresses;

    public String getStatus() {
        return status;
    }

    public List<Result> getAddresses() {
        return addresses;
    }

    public static class Result {
        private Geometry geometry;

        public Geometry getGeometry() {
            return geometry;
        }
    }

    public static class Geometry {
        private Location location;

        public Location getLocation() {
            return location;
        }
    }

    public static class Location {
        /**
         * Primitive doubles, so a missing coordinate reads as 0.0 rather than null.
         */
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
