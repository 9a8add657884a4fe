package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetUserMessagesBean implements Serializable {

    private static final long serialVersionUID = -1329118863406097218L;
}
