package com.app.nobrokerhood.models;

import java.util.List;

/** The backend's answer with a block's floors, each with its flats and their residents. */
public class ResidentByBlockResponse extends Response {
    private List<Floor> data;

    public List<Floor> getData() {
        return data;
    }

    /** One floor of the block. */
    public static class Floor {
        private String floorNumber;
        /**
         * Floors, their flats and those flats' residents are all ListItem types, so they can
         * flatten into one list.
         */
        private List<ResidentByBlockApartmentHeader> apartments;

        public String getFloorNumber() {
            return floorNumber;
        }

        public List<ResidentByBlockApartmentHeader> getApartments() {
            return apartments;
        }
    }
}
