/*
 * Reports the device's mobile operator, line number, SIM state and connection kind, using the
 * platform TelephonyManager and the NetworkUtils2 helpers, and offers an EncryptHelper for hybrid
 * encryption. Operator lookup reads the network operator code first and falls back to the SIM
 * operator code. Both codes must start with MCC_CN and are then classified by their MNC suffix
 * against the constant tables. The TelephonyManager is fetched once in the constructor, and each
 * telephony query returns a neutral value when it is null. EncryptHelper can generate a 24-byte
 * triple-DES key, encrypt or decrypt data with that key in CBC mode using zero padding, and wrap
 * the key with an RSA public key loaded once from a raw resource.
 */
package com.garvato.core.operatorcus;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.yy.mobile.app.AppInfo;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.HexUtils;
import com.yy.mobile.util.NetworkUtils2;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.yymobilecore.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class BaseOperatorCustomizationImpl extends AbstractBaseCore {

    /**
     * Set once in the constructor; it is null if the context returns no telephony service, and
     * every telephony query checks for that before use.
     */
    private TelephonyManager telephonyManager;
    /**
     * Created by the first getEncryptHelper call and reused afterwards; only that synchronized
     * method reads or writes it.
     */
    private EncryptHelper encryptHelper;
    //移动网络
    public static final String[] MNC_CHINA_MOBILE = {"00", "02", "07"};

    //联通网络
    public static final String[] MNC_CHINA_UNICOM = {"01", "06"};

    //电信网络
    public static final String[] MNC_CHINA_TELECOM = {"03", "05"};

    //中国国家移动运行商网络代码
    public static final String MCC_CN = "460";

    public static final String PHONE_NUMBER = "BaseOperatorCustomization.PhoneNumber";

    //网络类型
    public enum NetType {
        /**
         * Callers keep the int codes from getType rather than the ordinals, and UNAVAILABLE maps
         * to 0; MonthlyTrafficInformation defaults netType to WIFI's code.
         */
        PHONE(1),
        WIFI(2),
        UNAVAILABLE(0),;
        private int type;

        public int getType() {
            return type;
        }

        NetType(int type) {
            this.type = type;
        }
    }

    /**
     * Unkonw (0) is returned only when there is no TelephonyManager; a code that can be read but
     * fails the MCC_CN test or matches no MNC list yields Otherwise (65535).
     */
    public enum OperatorIdentifier {
        //未知运营商
        Unkonw(0),

        //移动运营商
        ChinaMobile(1),

        //联通运营商
        ChinaUnicom(2),

        //电信运营商
        ChinaTelecom(3),

        //其他运营商
        Otherwise(65535),
        ;

        private int identifier;

        public int getIdentifier() {
            return identifier;
        }

        OperatorIdentifier(int identifier) {
            this.identifier = identifier;
        }
    }

    /**
     * The service is looked up eagerly here, so AppInfo's context must be set before this core is
     * constructed.
     */
    public BaseOperatorCustomizationImpl() {
        telephonyManager = (TelephonyManager) AppInfo.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Matches by suffix only, trying MNC_CHINA_UNICOM, then MNC_CHINA_MOBILE, then
     * MNC_CHINA_TELECOM. For example "46001" ends in "01" and yields ChinaUnicom, "46000" yields
     * ChinaMobile, and "46011" matches no list and yields Otherwise. Input that
     * CollectionUtils.isEmpty rejects also gives Otherwise.
     */
    private OperatorIdentifier getOperatorFromMessage(String operator) {
        if (!CollectionUtils.isEmpty(operator)) {
            for (String value : MNC_CHINA_UNICOM) {
                if (operator.endsWith(value)) {
                    return OperatorIdentifier.ChinaUnicom;
                }
            }

            for (String value : MNC_CHINA_MOBILE) {
                if (operator.endsWith(value)) {
                    return OperatorIdentifier.ChinaMobile;
                }
            }

            for (String value : MNC_CHINA_TELECOM) {
                if (operator.endsWith(value)) {
                    return OperatorIdentifier.ChinaTelecom;
                }
            }

        }
        return OperatorIdentifier.Otherwise;
    }


    /**
     * Fallback for getOperator; it applies the same MCC_CN prefix test to the SIM operator code,
     * and logs and returns Otherwise when that test fails.
     */
    private OperatorIdentifier getOperatorFromSIM() {
        if (telephonyManager == null) {
            return OperatorIdentifier.Unkonw;
        }

        String operator = telephonyManager.getSimOperator();
        if (!CollectionUtils.isEmpty(operator) && operator.startsWith(MCC_CN)) {
            return getOperatorFromMessage(operator);
        } else {
            Logger2.info(this, "unsupported MCC&MNC :" + operator);
            return OperatorIdentifier.Otherwise;
        }
    }

    public OperatorIdentifier getOperator() {
        if (telephonyManager == null) {
            return OperatorIdentifier.Unkonw;
        }

        // MCC plus MNC of the registered network, e.g. "46003"; it is used only when it starts
        // with MCC_CN, otherwise the SIM code is consulted instead.
        String operator = telephonyManager.getNetworkOperator();
        if (!CollectionUtils.isEmpty(operator) && operator.startsWith(MCC_CN)) {
            return getOperatorFromMessage(operator);
        } else {
            //getNetworkOperator的返回值无效时，以getSimOperator的返回值再次计算运营商信息
            //假如getNetworkOperator的返回值无效，并且getSimOperator的返回值有效则保持getSimOperator的返回值
            //假如getNetworkOperator的返回值无效，并且getSimOperator的返回值也无效，则打印getSimOperator的返回值，并返回Otherwise
            Logger2.info(this, "unsupported MCC&MNC :" + operator);
            return getOperatorFromSIM();
        }
    }

    /**
     * 如果返回的内容以"+86"开头，则去掉该前缀
     */
    public String getPhoneNumber() {
        if (telephonyManager == null) {
            return "";
        }

        // May be null when the line number is unavailable; a null skips the prefix check and is
        // returned unchanged.
        String phoneNumber = telephonyManager.getLine1Number();

        if (phoneNumber != null && phoneNumber.startsWith("+86")) {
            // Drops exactly the three characters of "+86", so "+86123" becomes "123"; numbers
            // without that prefix are returned as read.
            phoneNumber = phoneNumber.substring(3);
        }

        return phoneNumber;
    }

    public NetType getNetType() {
        // When a network is available, any type that NetworkUtils2 reports other than
        // ConnectivityManager.TYPE_WIFI is classed as PHONE.
        if (!NetworkUtils2.isNetworkAvailable(AppInfo.getInstance().getContext())) {
            return NetType.UNAVAILABLE;
        } else {
            return NetworkUtils2.getNetworkType(AppInfo.getInstance().getContext()) == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.PHONE;
        }
    }

    /**
     * 获取当前手机的SIM卡状态 返回值：
     * {@link TelephonyManager#SIM_STATE_UNKNOWN}
     * {@link TelephonyManager#SIM_STATE_ABSENT}
     * {@link TelephonyManager#SIM_STATE_PIN_REQUIRED}
     * {@link TelephonyManager#SIM_STATE_PUK_REQUIRED}
     * {@link TelephonyManager#SIM_STATE_NETWORK_LOCKED}
     * {@link TelephonyManager#SIM_STATE_READY}
     */
    public int getSimState() {
        if (telephonyManager != null) {
            return telephonyManager.getSimState();
        }

        // 0 equals TelephonyManager.SIM_STATE_UNKNOWN, so a missing manager reads as an unknown
        // SIM state.
        return 0;
    }

    /**
     * Synchronized so that concurrent first calls still share one EncryptHelper per instance of
     * this core.
     */
    public synchronized EncryptHelper getEncryptHelper() {
        if (encryptHelper == null) {
            encryptHelper = new EncryptHelper();
        }
        return encryptHelper;
    }

    /**
     * The 3DES helpers and the cached public key are static; only the RSA wrapping and key
     * generation methods need an instance.
     */
    public static class EncryptHelper {

        private static final String TAG = "com.yy2.mobile.BaseOperatorCustzModel.EncryptHelper";

        /**
         * Value that InputStream.read returns at end of stream.
         */
        private static final int EOF = -1;


        //x509 格式的公钥文件
        private static byte[] PUBLIC_KEY = null;

        //CBC 初始向量
        private static byte[] IV = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};


        /**
         * 获取指定RAWResource id的数据
         *
         * @return 公钥
         */
        private synchronized static byte[] getPublicKey() {
            // The load happens once per process under the class lock. If reading throws, the error
            // is logged, null is returned, and the next call tries again.
            if (PUBLIC_KEY == null) {
                //获取文件流
                Resources res = AppInfo.getInstance().getContext().getResources();
                InputStream inputStream = res.openRawResource(R.raw.public_key);

                try {
                    ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();

                    // Copies the resource in 4096-byte chunks until read returns EOF, so a
                    // resource of any length is collected whole.
                    byte[] buf = new byte[4096];
                    int len;
                    while (true) {
                        len = inputStream.read(buf);
                        if (EOF == len) {
                            break;
                        }
                        arrayOutputStream.write(buf, 0, len);
                    }

                    PUBLIC_KEY = arrayOutputStream.toByteArray();
                    inputStream.close();
                    arrayOutputStream.close();
                } catch (Exception e) {
                    Logger2.error(TAG, e);
                }
            }
            return PUBLIC_KEY;
        }


        /**
         * 数据填充
         *
         * @param src 原始数据
         * @return 填充后的数据
         */
        private static byte[] zeroPadding(byte[] src) {
            // Rounds up to the next multiple of 8, the DESede block size, because the cipher below
            // uses NoPadding. For example 13 bytes become 13 + 8 - 5 = 16, with bytes 13 to 15
            // left zero. Aligned input, including an empty array, is returned as the same array.
            if (src.length % 8 != 0) {
                byte[] firstDest = new byte[src.length + 8 - (src.length % 8)];

                System.arraycopy(src, 0, firstDest, 0, src.length);
                return firstDest;
            }

            return src;
        }

        /**
         * 数据还原
         *
         * @param src 原始数据
         * @return 返回真实数据
         */
        private static byte[] removeZeroPadding(byte[] src) {
            int realDataLen = src.length;

            // Counts trailing zero bytes from the end without examining index 0, so a non-empty
            // array keeps at least one byte; for example, 16 bytes whose last 3 are zero give
            // realDataLen 13.
            for (int i = src.length - 1; i > 0; i--) {
                if ((src[i] & 0xff) == 0) {
                    --realDataLen;//真实数据长度
                } else {
                    break;
                }
            }

            // A new, shorter array is made only when something was trimmed; otherwise the input
            // array itself is returned.
            if (realDataLen > 0 && realDataLen != src.length) {
                byte[] dest = new byte[realDataLen];
                System.arraycopy(src, 0, dest, 0, realDataLen);
                return dest;
            }

            return src;
        }

        /**
         * 3DES CBC 加密
         *
         * @param keybyte 源数据密钥，长度24字节
         * @param src     源数据
         * @return 加密后的密文
         * @throws InvalidAlgorithmParameterException
         * @throws InvalidKeyException
         * @throws NoSuchAlgorithmException
         * @throws InvalidKeySpecException
         * @throws BadPaddingException
         * @throws IllegalBlockSizeException
         * @throws NoSuchPaddingException
         */
        public static byte[] des3EncryptedCBS(byte[] keybyte, byte[] src) throws InvalidAlgorithmParameterException,
                InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
                IllegalBlockSizeException, NoSuchPaddingException {
            // Padding must come first: with DESede/CBC/NoPadding, doFinal throws
            // IllegalBlockSizeException for lengths not divisible by 8.
            byte[] dataSrc = zeroPadding(src);

            //明文通过补零填充后进行加密
            DESedeKeySpec keySpec = new DESedeKeySpec(keybyte);
            // DESedeKeySpec needs at least 24 key bytes, throws InvalidKeyException if given
            // fewer, and uses only the first 24.
            SecretKey skey = SecretKeyFactory.getInstance("desede").generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(IV);
            cipher.init(Cipher.ENCRYPT_MODE, skey, ivParameterSpec);
            // The ciphertext is as long as the padded input, e.g. 16 bytes for 13 bytes of
            // plaintext.
            return cipher.doFinal(dataSrc);
        }

        /**
         * 3DES CBC 解密
         *
         * @param keybyte 源数据的密钥，长度24字节
         * @param src     密文
         * @return 解密后的明文
         * @throws InvalidAlgorithmParameterException
         * @throws InvalidKeyException
         * @throws NoSuchAlgorithmException
         * @throws InvalidKeySpecException
         * @throws BadPaddingException
         * @throws IllegalBlockSizeException
         * @throws NoSuchPaddingException
         */
        public static byte[] des3DecryptedCBC(byte[] keybyte, byte[] src) throws InvalidAlgorithmParameterException,
                InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
                IllegalBlockSizeException, NoSuchPaddingException {

            // src must be a whole number of 8-byte blocks, as des3EncryptedCBS produces, or
            // doFinal throws IllegalBlockSizeException; the key must match the one used to
            // encrypt.
            DESedeKeySpec key = new DESedeKeySpec(keybyte);
            SecretKey securekey = SecretKeyFactory.getInstance("desede").generateSecret(key);
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(IV);
            cipher.init(Cipher.DECRYPT_MODE, securekey, ivParameterSpec);

            byte[] result = cipher.doFinal(src);
            Logger2.verbose(TAG, "3DES Decrypted with CBC result:" + HexUtils.toHex(result));

            // Every trailing zero byte counts as padding, so the round trip returns the exact
            // original only when its last byte is non-zero.
            byte[] dataSrc = removeZeroPadding(result);
            Logger2.verbose(TAG, "3DES Decrypted with CBC result remove padding:" + HexUtils.toHex(dataSrc));
            return dataSrc;
        }


        /**
         * 传入的数据进行RSA加密
         *
         * @param src 源数据
         * @return 密文
         */
        public byte[] doRSAPulicKeyEncrypted(byte[] src) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            // PKCS#1 v1.5 padding limits the input to the modulus length minus 11 bytes, e.g. 245
            // bytes for a 2048-bit key, which a 24-byte 3DES key fits.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

            //加载 res/raw 下的公钥
            byte[] publicKeyBytes = getPublicKey();
            // x509 公钥数据转储到 X509EncodedKeySpec
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            // Expects X.509 SubjectPublicKeyInfo bytes; a resource in another format makes
            // generatePublic throw InvalidKeySpecException.
            PublicKey publicKey = kf.generatePublic(x509EncodedKeySpec);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            return cipher.doFinal(src);
        }

        /**
         * Catches any failure of doRSAPulicKeyEncrypted, including a public key that could not be
         * read, logs it, and returns null, so callers must check the result.
         */
        public byte[] genEncryptedDESKey(byte[] srcKey) {
            byte[] encryptKey = null;
            try {
                encryptKey = doRSAPulicKeyEncrypted(srcKey);
            } catch (Exception e) {
                Logger2.error(this, e);
            }
            return encryptKey;
        }

        /**
         * With 168 bits, KeyGenerator produces a 24-byte encoded key, three 8-byte DES keys that
         * include parity bits. That is the length des3EncryptedCBS and des3DecryptedCBC accept.
         * Any failure returns null.
         */
        public byte[] gen24BytesDesKey() {
            byte[] key = null;
            try {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("DESede");
                SecureRandom sr = new SecureRandom();
                keyGenerator.init(168, sr);
                SecretKey secretKey = keyGenerator.generateKey();
                key = secretKey.getEncoded();
            } catch (Exception e) {
                Logger2.error(TAG, e);
            }

            return key;
        }

    }
}
