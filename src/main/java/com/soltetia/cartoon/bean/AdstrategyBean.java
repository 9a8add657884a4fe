package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class AdstrategyBean implements Serializable {

    private static final long serialVersionUID = -2869487138549063021L;

    public static class Adstrategy implements Serializable {

        private static final long serialVersionUID = -4547050346641838077L;

        public static class Ad implements Serializable {

            private static final long serialVersionUID = -2162374480136467148L;

            public static class Ads implements Serializable {

                private static final long serialVersionUID = -5112704052643351852L;
            }
        }
    }
}
