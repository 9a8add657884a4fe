package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetGiftActivityBean implements Serializable {

    private static final long serialVersionUID = -5384398157967539215L;

    public static class RegActivity implements Serializable {

        private static final long serialVersionUID = 5680764317511566770L;

        public static class Info implements Serializable {

            private static final long serialVersionUID = -4466941446023944608L;
        }
    }
}
