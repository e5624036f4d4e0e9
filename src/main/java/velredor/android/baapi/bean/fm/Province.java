/*
 * Province record pairing a numeric code with its name.
 */
package velredor.android.baapi.bean.fm;

/**
 * 省份
 */

public class Province {
    public int provinceCode;
    public String provinceName;
}
