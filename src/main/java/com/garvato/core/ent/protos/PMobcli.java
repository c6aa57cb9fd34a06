/*
 * Frames mobile protocol packets. A MobHead holds a max and min type pair plus a map of numeric
 * keys to string values. A MobPacket wraps one head with an opaque byte payload.
 * MobPacket.toString writes the head (maxType and minType as Uint16, then the map) and then the
 * payload into a ProtocolBuffer, and unString reads them back in the same order. The head's
 * helpers store typed values as strings under KeyEnum codes: sub channel, platform, device id,
 * request app data, version and test routing. They parse those values back and fall back to a zero
 * default when parsing fails.
 */
package com.garvato.core.ent.protos;

import android.annotation.SuppressLint;

import com.yy.mobile.device.DeviceInfo;
import com.yy.mobile.app.AppInfo;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionHelper;
import com.yy.mobile.yyprotocol.core.ProtocolBuffer;
import com.yy.mobile.yyprotocol.core.ProtocolMapReader;
import com.yy.mobile.yyprotocol.core.ProtocolMapWriter;
import com.yy.mobile.yyprotocol.core.ProtocolMarshallable;
import com.yy.mobile.yyprotocol.core.ProtocolPacket;
import com.yy.mobile.yyprotocol.core.ProtocolReader;
import com.yy.mobile.yyprotocol.core.ProtocolWriter;
import com.yy.mobile.yyprotocol.core.Uint16;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PMobcli {
    public static final int MAX_TYPE_START = 20000;

    @SuppressLint({"UseSparseArrays"})
    public static class MobHead implements ProtocolMarshallable {
        // suffix on the app data of requests that do not wait for a receive timeout
        public static final String RECEIVE_TIMEOUT_FALSE_FLAG = "-T";
        // Every typed helper stores its value here as a string keyed by its KeyEnum code, and
        // setting a key again replaces the old value. Lookups build a fresh Uint16, so they find
        // entries only if Uint16 compares by value.
        public Map<Uint16, String> extend = new HashMap();
        public Uint16 maxType = new Uint16(0);
        public Uint16 minType = new Uint16(0);

        // The wire value is the ordinal: Invalid 0, Android 1, IPhone 2, WPhone 3. Reordering
        // these constants changes what is sent.
        public enum PlatformEnum {
            Invalid_Platform,
            Android_Platform,
            IPhone_Platform,
            WPhone_Platform;

            public int getValue() {
                return ordinal();
            }

            /**
             * Out-of-range input is clamped, not rejected. For example, -5 becomes
             * Invalid_Platform and 9 becomes index 3, WPhone_Platform.
             */
            public static PlatformEnum getPlatformEnum(int type) {
                if (type < 0) {
                    type = 0;
                } else if (type >= values().length) {
                    type = values().length - 1;
                }
                return values()[type];
            }
        }

        // Codes are explicit, so declaration order does not matter. Every code, up to 60003, fits
        // the Uint16 keys used in the map.
        public enum KeyEnum {
            Invalid_Key(0),
            Subcid_Key(1),
            Platform_Key(2),
            Deviceid_Key(3),
            LoginType_Key(4),
            AppData_Key(5),
            Version_Key(6),
            Tag_MobileActName_key(7),
            Tag_MobileAct_id(8),
            Tag_MobileJsonp_key(9),
            TestEnv_ToIpPort_Key(60001),
            TestEnv_ToNameGroup_Key(60003);
            
            private int value = 0;

            private KeyEnum(int value) {
                this.value = value;
            }

            public int getValue() {
                return this.value;
            }
        }

        @Override
        public void marshall(ProtocolWriter writer) {
            // The field order here must match unmarshall: maxType, minType, then the map.
            writer.pushUint16(this.maxType).pushUint16(this.minType);
            ProtocolMapWriter.writeMap(writer, this.extend);
        }

        @Override
        public void unmarshall(ProtocolReader reader) {
            this.maxType = reader.popUint16();
            this.minType = reader.popUint16();
            // Fields are read in exactly the order marshall writes them.
            ProtocolMapReader.readUint16Map(reader, this.extend);
        }

        public void setSubCid(long subCid) {
            setExtend(KeyEnum.Subcid_Key.getValue(), String.valueOf(subCid));
        }

        // A missing key gives null, and Long.valueOf(null) throws NumberFormatException. That
        // exception is swallowed, so both absent and non-numeric values return 0.
        public long getSubCid() {
            String subCidString = getExtend(KeyEnum.Subcid_Key.getValue());
            long subCid = 0;
            try {
                subCid = Long.valueOf(subCidString).longValue();
            } catch (Exception e) {
            }
            return subCid;
        }

        public void setPlatformAndroid() {
            // The int overload stores the ordinal as a decimal string, so Android is stored as
            // "1".
            setExtend(KeyEnum.Platform_Key.getValue(), PlatformEnum.Android_Platform.getValue());
        }

        public void setDevicesId() {
            setExtend(KeyEnum.Deviceid_Key.getValue(), DeviceInfo.getInstance().getDeviceId());
        }

        public void setPlatformIphone() {
            setExtend(KeyEnum.Platform_Key.getValue(), PlatformEnum.IPhone_Platform.getValue());
        }

        public void setPlatformWinphone() {
            setExtend(KeyEnum.Platform_Key.getValue(), PlatformEnum.WPhone_Platform.getValue());
        }

        // Reads back the stored decimal string. An absent or invalid value falls back to 0, which
        // is Invalid_Platform, and "7" is clamped to WPhone_Platform.
        public com.garvato.core.ent.protos.PMobcli.MobHead.PlatformEnum getPlatform() {
            String platformStr = getExtend(KeyEnum.Platform_Key.getValue());
            int platform = 0;
            try {
                platform = Integer.valueOf(platformStr).intValue();
            } catch (Exception e) {
            }
            return PlatformEnum.getPlatformEnum(platform);
        }

        public String getDevicesId() {
            return getExtend(KeyEnum.Deviceid_Key.getValue());
        }

        public void setTestEnvIpPort(String ip, int port) {
            setExtend(KeyEnum.TestEnv_ToIpPort_Key.getValue(), ip + ":" + port);
        }

        public void setTestEnvNameGroup(String name, int group) {
            // Joins the name and group with a colon; for example ("svc", 2) is stored as "svc:2"
            // under key 60003.
            setExtend(KeyEnum.TestEnv_ToNameGroup_Key.getValue(), name + ":" + group);
        }

        public void setExtend(int key, String value) {
            this.extend.put(new Uint16(key), value);
        }

        public void setExtend(int key, int value) {
            setExtend(key, String.valueOf(value));
        }

        public String getExtend(int key) {
            return this.extend.get(new Uint16(key));
        }

        public void setAppData() {
            // A fresh random UUID string identifies each request, and this overload never adds the
            // no-timeout suffix.
            String appData = new StringBuilder(UUID.randomUUID().toString()).toString();
            setExtend(KeyEnum.AppData_Key.getValue(), String.valueOf(appData));
        }

        // For example, passing false stores "<uuid>-T", and isReceiveTimeout then returns false
        // for this head.
        public void setAppData(boolean isReceiveTimeout) {
            StringBuilder appDatasb = new StringBuilder(UUID.randomUUID().toString());
            if (!isReceiveTimeout) {
                appDatasb.append(RECEIVE_TIMEOUT_FALSE_FLAG);
            }
            setExtend(KeyEnum.AppData_Key.getValue(), appDatasb.toString());
        }

        public boolean isReceiveTimeout() {
            // App data must be set first, because getAppData returns null for an absent key and
            // endsWith would then fail.
            return !getAppData().endsWith(RECEIVE_TIMEOUT_FALSE_FLAG);
        }

        public String getAppData() {
            return getExtend(KeyEnum.AppData_Key.getValue());
        }

        // If parsing throws NumberFormatException, the result is 0. That covers UUID-style app
        // data, which is not numeric.
        public long getAppDataLong() {
            long value = 0;
            try {
                value = StringUtils.parseLong(getExtend(KeyEnum.AppData_Key.getValue()));
            } catch (NumberFormatException nfe) {
            }
            return value;
        }

        public void setVersion() {
            // Takes the version name of the locally installed app, looked up through the
            // application context.
            String version = VersionHelper.getLocalVersion(AppInfo.getInstance().getAppContext()).getVersionName();
            setExtend(KeyEnum.Version_Key.getValue(), version);
        }

        public String getVersion() {
            return getExtend(KeyEnum.Version_Key.getValue());
        }
    }

    public static class MobPacket implements ProtocolPacket {
        /**
         * Starts empty, so a packet whose data was never set still writes a valid zero-length
         * payload.
         */
        public byte[] data = new byte[0];
        public MobHead head = new MobHead();

        @Override
        public void toString(ProtocolBuffer out) {
            // The head is written before the payload, and unString relies on that same order.
            ProtocolWriter writer = new ProtocolWriter();
            this.head.marshall(writer);
            writer.pushBytes(this.data);
            out.setContent(writer.getContent());
        }

        @Override
        public void unString(ProtocolBuffer in) {
            ProtocolReader reader = new ProtocolReader(in.getContent());
            this.head.unmarshall(reader);
            this.data = reader.popBytes();
        }
    }
}
