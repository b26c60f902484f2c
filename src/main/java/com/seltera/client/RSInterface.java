package com.seltera.client;

public class RSInterface {

	public static RSInterface[] interfaceCache;
	public String message;
	public boolean hidden;
	public boolean defaultHidden;
	public int scrollMax;
}
