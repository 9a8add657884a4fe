package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetPayHistoryBean implements Serializable {

    private static final long serialVersionUID = -5797651391364127373L;

    public static class PayHistory implements Serializable {

        private static final long serialVersionUID = -501665437360617759L;
    }
}
