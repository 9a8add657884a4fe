package com.soltetia.cartoon.bean;

public enum ReadLocationType {
	NORMAL, LEFT, RIGHT, TOP
}
