/*
 * Plain holder for a category group with its id, name and parent id, plus nested subcategories;
 * the group id is a String while subcategory ids are int.
 */
package velredor.android.baapi.bean.telling;

import java.util.List;

public class CatrgroyGroup {

    public String id;
    public String categoryName;
    public int parentId;
    public List<TellingCatrgroy> subCategoryList;

    public static class TellingCatrgroy {

        public int id;
        public String categoryName;
        public int parentId;

    }

}
