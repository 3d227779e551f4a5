/*
 * Lazily creates one shared instance under a class lock and encrypts text with AES in CBC mode
 * with PKCS5 padding, returning Base64 without line breaks.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES（CBC，PKCS5Padding）加密上传给用户中心的数据，结果为 Base64 文本。The user centre holds the
 * same key and IV.
 */
public class AESOperator {
	private static final String TAG = "AESOperator";
	private String sKey = "q7Lm2Xc9Vb4Nz8Ra";
	private String ivParameter = "R5t1Yw8Kp3Hd6Jf0";
	private static AESOperator instance = null;

	private AESOperator() {
	}

	public static synchronized AESOperator getInstance() {
		if (instance == null) {
			instance = new AESOperator();
		}
		return instance;
	}

	/** 加密；失败时返回 null */
	public String encrypt(String sSrc) {
		try {
			// A fresh Cipher is built on each call, so concurrent callers of the shared instance
			// never share cipher state.
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes("UTF-8"), "AES");
			IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes("UTF-8"));
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			byte[] encrypted = cipher.doFinal(sSrc.getBytes("UTF-8"));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, including a null sSrc, is logged and turns into null, so callers must
			// check the result.
			Log.e(TAG, "encrypt error", e);
			return null;
		}
	}
}
