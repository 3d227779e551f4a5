/*
 * LitePal-persisted, serializable user record that can be built from a server JSON object. The
 * JSON constructor copies the scalar fields and turns the serviceAddrs array into ServiceAddress
 * entries in serviceAddrs, which getJidAddr later scans for type 2. save, update and find store
 * and look up rows keyed by uid rather than by the id column, and save and update act on the user
 * passed in, not on this instance.
 */
package com.zalritix.istouch.client.screenmoving.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class User extends DataSupport implements Serializable {

	public static final long serialVersionUID = 1L;
	
	private int id;
	private long  uid;
	private String phoneNo;
	private String nickName;
	private String faceImg;
	private int  userAuth;
	private String jid;
	private String jidAddr;
	private long derUid;
	private String sk;
	// 对多关联
	public List<ServiceAddress> serviceAddrs = new ArrayList<ServiceAddress>();
	public String serviceaddr;
	public ServiceAddress address;
	private String xmppCode;
	
	public User()
	{
		
	}
	/**
	 * Fields the JSON lacks fall back to org.json defaults, 0 for numbers; id, jidAddr, derUid, sk
	 * and address are not read from the JSON here.
	 */
	public User(JSONObject jsonObject){
		
		this.uid =jsonObject.optLong("uid");
		this.nickName = jsonObject.optString("nickName");
		this.faceImg = jsonObject.optString("faceImg");
		this.phoneNo = jsonObject.optString("phoneNo");
		this.userAuth = jsonObject.optInt("userAuth");
		this.jid = jsonObject.optString("jid");
		this.xmppCode = jsonObject.optString("xmppCode");
	
		// Keeps the raw text of the serviceAddrs value alongside the parsed list built below.
		this.serviceaddr = jsonObject.optString("serviceAddrs");
		JSONArray jsonArray = jsonObject.optJSONArray("serviceAddrs");
		// A missing or empty array leaves serviceAddrs as the empty list created at the field;
		// otherwise each element becomes one ServiceAddress, in array order.
		if(jsonArray != null && jsonArray.length() > 0){			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tempObject = jsonArray.optJSONObject(i);
				int serviceType = tempObject.optInt("serviceType");
				String serviceAddr = tempObject.optString("serviceAddr");
				ServiceAddress tempaddress = new ServiceAddress(serviceType,serviceAddr);
				serviceAddrs.add(tempaddress);
			}
		}		
	}	
	public String getPhoneNo() {
		return phoneNo;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	/**
	 * Scans every address and keeps the last one of type 2, so types [1, 2, 2] with addresses a,
	 * b, c store and return c; with no type-2 entry it returns whatever jidAddr already held, such
	 * as a value from setJidAddr.
	 */
	public String getJidAddr() {
        for (int i = 0; i < serviceAddrs.size(); i++) {
        	ServiceAddress tempAddress = serviceAddrs.get(i);
            if(tempAddress.getServiceType() == 2)
            {
            	jidAddr = tempAddress.getServiceAddr();
            }
        }
		return jidAddr;
	}
	public void setJidAddr(String jidAddr) {
		this.jidAddr = jidAddr;
	}
	public String getSk() {
		return sk;
	}
	public void setSk(String sk) {
		this.sk = sk;
	}
	public String getServiceaddr() {
		return serviceaddr;
	}
	public void setServiceaddr(String serviceaddr) {
		this.serviceaddr = serviceaddr;
	}
	public String getXmppCode() {
		return xmppCode;
	}
	public void setXmppCode(String xmppCode) {
		this.xmppCode = xmppCode;
	}
	public long getDerUid() {
		return derUid;
	}
	public void setDerUid(long derUid) {
		this.derUid = derUid;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getFaceImg() {
		return faceImg;
	}
	public void setFaceImg(String faceImg) {
		this.faceImg = faceImg;
	}
	
	public int getUserAuth() {
		return userAuth;
	}
	public void setUserAuth(int userAuth) {
		this.userAuth = userAuth;
	}
	
	public List<ServiceAddress> getServiceAddrs() {
		
		return serviceAddrs;
	}
	public void setServiceAddrs(List<ServiceAddress> serviceAddrs) {
		this.serviceAddrs = serviceAddrs;
	}
	public ServiceAddress getAddress() {
		return address;
	}
	public void setAddress(ServiceAddress address) {
		this.address = address;
	}
	
	/**
	 * Saves the argument, not this instance. Returns false, after printing the failure, when the
	 * row was not written.
	 */
	public boolean save(User user) {
		try {
			user.saveThrows();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Writes the argument's values into every row whose uid matches it and returns the number of
	 * rows LitePal's updateAll reports as updated.
	 */
	public  int update(User user){
		return user.updateAll("uid = ?", user.getUid()+"");
	}
	
	/**
	 * Returns the first stored user with this uid, or null when no row matches.
	 */
	public static  User find(long uid){
	
		List<User> users = DataSupport.where("uid = ?", uid+"").find(User.class);
		if(users!=null&&users.size()>0){
			return users.get(0);
		}
		return null;
		
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	
	
}
