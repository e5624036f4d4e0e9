/*
 * Bundles top radios, local radios and radio categories in one result.
 */
package velredor.android.baapi.bean.fm;

import java.util.List;

public class GetNetFmCategoryResult {
    public List<FM> topRadios;
    public List<FM> localRadios;
    public List<Category> categories;
}
