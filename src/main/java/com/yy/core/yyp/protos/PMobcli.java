/*
 * Defines the mobile packet format: a MobHead with service and command ids plus string headers
 * keyed by 16-bit numbers, followed by an opaque body. Header setters pull values from device,
 * version and activity helpers. MobPacket packs the head and then the body into a Pack, and reads
 * them back in that same order.
 */
package com.yy.core.yyp.protos;

import android.annotation.SuppressLint;

import com.yy.common.device.DeviceInfo;
import com.yy.common.util.ActNameUtil;
import com.yy.common.util.AppConfig;
import com.yy.common.util.VersionUtil;
import com.yy.common.yyp.Marshallable;
import com.yy.common.yyp.Marshaller;
import com.yy.common.yyp.Pack;
import com.yy.common.yyp.PackReader;
import com.yy.common.yyp.PackWriter;
import com.yy.common.yyp.Uint16;
import com.yy.common.yyp.Unmarshaller;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PMobcli {
	@SuppressLint("UseSparseArrays")
	public static class MobHead {

		public static enum PlatformEnum {
			Invalid_Platform() , 
			Android_Platform() ,
			IPhone_Platform() ,
			WPhone_Platform() ;


			public int getValue() { return ordinal(); }

			/**
			 * Clamps input instead of throwing: -5 yields Invalid_Platform and 9 yields
			 * WPhone_Platform, the last constant.
			 */
			public static PlatformEnum getPlatformEnum(int platform){
				if(platform<0)
					platform = 0;
				else if(platform>= PlatformEnum.values().length)
					platform = PlatformEnum.values().length-1;



				return PlatformEnum.values()[platform];
			}

		};



		/**
		 * Each key's wire number is fixed by its constructor argument, so reordering constants
		 * leaves the keys unchanged.
		 */
		public static enum KeyEnum {
			Invalid_Key(0) ,
			Subcid_Key(1) ,
			Platform_Key(2) ,
			Deviceid_Key(3) ,
			LoginType_Key(4) ,
			AppData_Key(5) ,
			Version_Key(6) ,
			Tag_MobileActName_key(7),
			Tag_MobileAct_id(8),
			Tag_MobileJsonp_key(9),
			TestEnv_ToIpPort_Key(60001),
			TestEnv_ToNameGroup_Key(60003),
			Hdid_Key(65011);

			private int v = 0;

			KeyEnum(int v){
				this.v = v;
			}

			public int getValue() { return v; }

			;};

		public Uint16 serviceId = new Uint16(0);
		public Uint16 commandId = new Uint16(0);

        /**
         * Keys are KeyEnum numbers wrapped in Uint16; values are strings, and putIntHeader stores
         * ints as decimal text.
         */
        public Map<Uint16, String> extras = new HashMap<Uint16, String>();

		public MobHead() {
		}

		/**
		 * Writes serviceId, then commandId, then the header map; unpack must read them in exactly
		 * this order.
		 */
		public void pack(PackWriter pw) {
			pw.pushUint16(serviceId).pushUint16(commandId);
			Marshaller.marshalMap(pw, extras);
		}

		public void unpack(PackReader pr) {
			serviceId = pr.popUint16();
			commandId = pr.popUint16();
			Unmarshaller.unmarshalMap(pr, extras);
		}

		public void setSubcid(long subcid) {
			this.putHeader(KeyEnum.Subcid_Key.getValue(),String.valueOf(subcid));
		}

		public void setPlatform() {
			this.putIntHeader(KeyEnum.Platform_Key.getValue(),PlatformEnum.Android_Platform.getValue());
		}

		public void setDeviceId() {
			this.putHeader(KeyEnum.Deviceid_Key.getValue(),DeviceInfo.getInstance().getDeviceId());
		}
		public void setTestEnvNameGroup(String name,int group) {
			// Stores name and group joined by a colon, so svc and 3 give svc:3.
			this.putHeader(KeyEnum.TestEnv_ToNameGroup_Key.getValue(),name+":"+group);
		}
		public void putHeader(int key,String value) {
			extras.put(new Uint16(key),value);
		}
		public void putIntHeader(int key,int value) {
			this.putHeader(key,String.valueOf(value));
		}
		public String getHeader(int key) {
			// A fresh Uint16 is the lookup key, so a hit depends on Uint16 matching by value;
			// absent keys return null.
			return extras.get(new Uint16(key));
		}

		public void setAppData(boolean isProduct) {
			// The random UUID makes each AppData value distinct; non-product packets get a -T
			// suffix, which isFormal checks.
			UUID uuid = UUID.randomUUID();
			String id = uuid.toString();
			StringBuilder appData = new StringBuilder(id);
			if (!isProduct) {
				appData.append("-T");
			}

			this.putHeader(KeyEnum.AppData_Key.getValue(),appData.toString());
		}

		public boolean isFormal(){
			// Needs an AppData header from setAppData or unpack; without one, getAppData returns
			// null and endsWith throws NullPointerException.
			return !getAppData().endsWith("-T");
		}
		
		public String getAppData() {
			return getHeader(KeyEnum.AppData_Key.getValue());
		}

      public void setVersion()
			{
			String clientVer = VersionUtil.getLocalVersion(AppConfig.getInstance().getAppContext()).getVersionName();
			this.putHeader(KeyEnum.Version_Key.getValue(), clientVer);
			}

      public void setHdid()
			{
			this.putHeader(KeyEnum.Hdid_Key.getValue(), "Hdid");
			}
      
      public void setTagMobileActName()
			{
			this.putHeader(KeyEnum.Tag_MobileActName_key.getValue(), ActNameUtil.getActName());
			}
	}

	public static class MobPacket implements Marshallable {
		public MobHead head = new MobHead();

		public byte body[] = new byte[0];

		public MobPacket() {
		}

		/**
		 * Serializes the head and then the body into one buffer and stores it in the Pack;
		 * unString reads them back in the same order.
		 */
		public void toString(Pack po) {
			PackWriter pw = new PackWriter();
			head.pack(pw);
			pw.pushBytes(body);

			po.setData(pw.getData());
		}

		public void unString(Pack pi) {
			PackReader pr = new PackReader(pi.getData());
			head.unpack(pr);

			body = pr.popBytes();
		}
	}
}
