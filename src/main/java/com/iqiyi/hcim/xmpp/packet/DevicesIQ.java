/*
 * IQ packet whose child element lists devices, each written as an <item> with optional os, device
 * and devicename attributes. Devices are added one at a time through addDevice and written in
 * insertion order inside the devices element when the IQ is turned into XML.
 */
package com.iqiyi.hcim.xmpp.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class DevicesIQ extends IQ{
	
	public static final String ELEMENT_NAME = "devices";
	public static final String NAMESPACE = "jabber:iq:devices";
	/**
	 * Raw List of Device objects that is null until the first addDevice call, so getDevices can
	 * return null.
	 */
	private List devices;
	
	
	public DevicesIQ() {
		super();
	}

	public List getDevices() {
		return devices;
	}

	public void addDevice(DevicesIQ.Device device){
		if(this.devices == null){
			this.devices = new ArrayList();
		}
		this.devices.add(device);
	}
	
	/**
	 * <devices xmlns="jabber:iq:devices">
	 *  <item os="android" device="..." devicename="..."/>
	 * </devices>
	 */
	@Override
	public String getChildElementXML() {
 
		StringBuilder sb = new StringBuilder();		
		sb.append("<").append(ELEMENT_NAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
		
		// With no devices added, only the empty wrapper element is written.
		if(getDevices() != null){
			 for(DevicesIQ.Device d:(List<DevicesIQ.Device>)getDevices()){
				 sb.append(d.toXML());				 
			 }
		}
		
		sb.append("</").append(ELEMENT_NAME).append(">");
		
		return sb.toString();
	}
	
    public static class Device {
        private String os = null;
        private String device = null;
        private String devicename = null;


        public Device(String os, String device, String devicename) {
			super();
			this.os = os;
			this.device = device;
			this.devicename = devicename;
		}

		public String getOs() {
			return os;
		}

		public void setOs(String os) {
			this.os = os;
		}

		public String getDevice() {
			return device;
		}

		public void setDevice(String device) {
			this.device = device;
		}

		public String getDevicename() {
			return devicename;
		}

		public void setDevicename(String devicename) {
			this.devicename = devicename;
		}

		/**
		 * Each attribute is written only when its field is non-null, and its value is XML-escaped,
		 * so Device("android", null, "a<b") gives <item os="android" devicename="a&lt;b"/>.
		 */
		public String toXML() {
            StringBuilder buf = new StringBuilder();
            buf.append("<item");
            if (os != null) {
                buf.append(" os=\"").append(StringUtils.escapeForXML(os)).append("\"");
            }
            if (device != null) {
                buf.append(" device=\"").append(StringUtils.escapeForXML(device)).append("\"");
            }
            if (devicename != null) {
                buf.append(" devicename=\"").append(StringUtils.escapeForXML(devicename)).append("\"");
            }
            buf.append("/>");
            return buf.toString();
        }

    }
}
