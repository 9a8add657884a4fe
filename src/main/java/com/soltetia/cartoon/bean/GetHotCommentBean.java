package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetHotCommentBean implements Serializable {

    private static final long serialVersionUID = -8332220958070742401L;

    public static class HotcommentAd implements Serializable {

        private static final long serialVersionUID = -1605648616359128814L;

        public static class Ad implements Serializable {

            private static final long serialVersionUID = 3951481369380215280L;

            public static class Ads implements Serializable {

                private static final long serialVersionUID = 6349285570846724925L;
            }
        }
    }
}
