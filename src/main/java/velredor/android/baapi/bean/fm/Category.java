/*
 * Radio category holding an integer id and a name.
 */
package velredor.android.baapi.bean.fm;

/**
 * 电台分类
 */

public class Category {
    public int id;
    public String name;
}
