/*
 * Serializable list of Book entries, each with an int id and title, content and image URL strings,
 * all reached through plain getters and setters.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetBookListBean implements Serializable {

    private static final long serialVersionUID = 6741449010903671909L;
    /**
     * Null until set, so callers that iterate it must check for null first.
     */
    private ArrayList<Book> books;

    public ArrayList<Book> getBooks() {
        return books;
    }

    public void setBooks(ArrayList<Book> books) {
        this.books = books;
    }

    /**
     * Static nested class with its own serialVersionUID. Its id defaults to 0 and its strings to
     * null when absent.
     */
    public static class Book implements Serializable {

        private static final long serialVersionUID = -8304634886831080794L;
        private int id;
        private String title;
        private String content;
        private String imageUrl;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
