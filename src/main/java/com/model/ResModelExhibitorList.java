/*
 * Public-field structure: a list of flat exhibitor entries whose id, company, location, booth,
 * logo, products and connect_status fields are all Strings.
 */
package com.model;

import java.util.List;

public class ResModelExhibitorList {

    public List<Data> data;

    public class Data {
        public String exbId;

        public String companyName;

        public String companyWebsite;

        public String cityName;

        public String countryName;

        public String boothNmbr;

        public String exhibitorLogo;

        public String products;

        public String connect_status;
    }
}
