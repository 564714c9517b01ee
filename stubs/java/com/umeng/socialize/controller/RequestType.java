// Stand-in for Umeng's social SDK (sign-in and share with one local account per platform): not the real SDK.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
