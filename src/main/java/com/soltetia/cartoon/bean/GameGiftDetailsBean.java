package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GameGiftDetailsBean implements Serializable {

    private static final long serialVersionUID = -7414734759284174897L;
}
