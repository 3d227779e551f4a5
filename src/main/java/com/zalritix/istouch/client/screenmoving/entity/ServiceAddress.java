/*
 * LitePal-persisted, serializable address entry that pairs a numeric service type with an address
 * string and also carries id and user_id fields. User builds these from its JSON and scans them
 * for type 2 to find its jid address.
 */
package com.zalritix.istouch.client.screenmoving.entity;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class ServiceAddress extends DataSupport implements Serializable{
	
	public static final long serialVersionUID = 1L;
	private int id;
	private int user_id;
	private int serviceType;	
	private String serviceAddr;	
	public ServiceAddress()
	{
		
	}
	/**
	 * Leaves id and user_id at 0; this is the constructor User's JSON constructor uses for each
	 * entry.
	 */
	public ServiceAddress(int serviceType,String serviceAddr){
		this.serviceType = serviceType;
		this.serviceAddr = serviceAddr;
	}
	public int getServiceType() {
		return serviceType;
	}
	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}
	public String getServiceAddr() {
		return serviceAddr;
	}
	public void setServiceAddr(String serviceAddr) {
		this.serviceAddr = serviceAddr;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}	

	
}
