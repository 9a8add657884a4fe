package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetVipOpenHistoryBean implements Serializable {

    private static final long serialVersionUID = -1988917242201200302L;

    public static class VipOpenHistories implements Serializable {

        private static final long serialVersionUID = -143391589904574459L;
    }
}
