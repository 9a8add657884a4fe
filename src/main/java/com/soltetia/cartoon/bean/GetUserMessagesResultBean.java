package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetUserMessagesResultBean implements Serializable {

    private static final long serialVersionUID = -4173990467394370793L;

    public static class RelatedContent implements Serializable {

        private static final long serialVersionUID = -8015640767299252194L;
    }

    public static class Source implements Serializable {

        private static final long serialVersionUID = 2307606707316869810L;
    }

    public static class Subject implements Serializable {

        private static final long serialVersionUID = -6560898218977633568L;
    }
}
