/*
 * Describes one book-list block of the modular home page: the header fields inherited from
 * ModularSectionBean plus a list of items, each with an id, title, text and image address. Because
 * the parent is Serializable, serializing this bean writes the inherited header fields and the
 * items together.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Book-list section of the modular home page.
 */
public class ModularBookListSectionBean extends ModularSectionBean {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; the getter hands out this same list.
     */
    private ArrayList<BookListSectionItem> items;

    public ArrayList<BookListSectionItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<BookListSectionItem> items) {
        this.items = items;
    }

    /**
     * Static, so items serialize on their own without a hidden reference to an enclosing section.
     */
    public static class BookListSectionItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private int id;
        private String title;
        private String content;
        private String imageUrl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
