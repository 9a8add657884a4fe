package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetDetailCommentBean implements Serializable {

    private static final long serialVersionUID = -7793726672609429150L;

    public static class CommentAd implements Serializable {

        private static final long serialVersionUID = -1974706600735387546L;

        public static class Ad implements Serializable {

            private static final long serialVersionUID = -1463126134131529732L;

            public static class Ads implements Serializable {

                private static final long serialVersionUID = 5022318903006569480L;
            }
        }
    }
}
