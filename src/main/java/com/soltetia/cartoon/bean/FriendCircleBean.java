/*
 * Holds a feed of moments from followed users. result lists Result items, each holding a type code
 * and a Value whose fields cover both a post and a manga with a chapter. Readers branch on type to
 * choose which Value fields to use. The bean itself never checks that the filled fields match the
 * type.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The moments of followed users.
 */
public class FriendCircleBean implements Serializable {

    private static final long serialVersionUID = 5729961724799798195L;
    private ArrayList<Result> result;

    public ArrayList<Result> getResult() {
        return result;
    }

    public void setResult(ArrayList<Result> result) {
        this.result = result;
    }

    /**
     * type 0 is a post, 1 a manga collected, 2 a manga read.
     */
    public static class Result implements Serializable {

        private static final long serialVersionUID = -1309742802738924530L;
        /**
         * Defaults to 0 when never set, so an unset Result reads as a post.
         */
        private int type;
        private Value value;

        public int getType() {
            return type;
        }

        public Value getValue() {
            return value;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setValue(Value value) {
            this.value = value;
        }

        /**
         * One Value shape serves all three types, so the fields a given type does not use may be
         * null.
         */
        public static class Value implements Serializable {

            /**
             * Serializing a Value needs UserInfoBean and MangaInfoBean to be Serializable as well
             * as FriendPostBean, which is.
             */
            private static final long serialVersionUID = 3399018840560992251L;
            private String id;
            /**
             * Kept as text, so ordering moments by time needs parsing by the caller.
             */
            private String happenTime;
            private UserInfoBean user;
            private FriendPostBean post;
            private MangaInfoBean manga;
            private String chapter;

            public String getId() {
                return id;
            }

            public String getHappenTime() {
                return happenTime;
            }

            public UserInfoBean getUser() {
                return user;
            }

            public FriendPostBean getPost() {
                return post;
            }

            public MangaInfoBean getManga() {
                return manga;
            }

            public String getChapter() {
                return chapter;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setHappenTime(String happenTime) {
                this.happenTime = happenTime;
            }

            public void setUser(UserInfoBean user) {
                this.user = user;
            }

            public void setPost(FriendPostBean post) {
                this.post = post;
            }

            public void setManga(MangaInfoBean manga) {
                this.manga = manga;
            }

            public void setChapter(String chapter) {
                this.chapter = chapter;
            }
        }
    }
}
