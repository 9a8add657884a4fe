package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetGiftCoinsBean implements Serializable {

    private static final long serialVersionUID = -2390953709000534014L;

    public static class GiftCoinHistory implements Serializable {

        private static final long serialVersionUID = -1558127812650071078L;
    }
}
